package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MenuDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class SavingTest {

	/**
	 * Two profiles, sound on, five holes of course 1 played; deleting the current profile makes
	 * the other one current, which only the end saves. The host ends the MIDlet; the next start
	 * welcomes that profile back with its game, which Play continues, and shows its records.
	 */
	@Test
	public void theNextStartFindsWhatTheLastOneLeft() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB");
		toMenus();
		await(17);
		key('6', '2', '9', '9', Phone.FIRE);
		await(2);
		key('6', Phone.FIRE);
		await(0);
		RecordsTest.play(canvas, GolfCanvas.balls[0], 0, 0, 5, 0, 100);
		profiles(19);
		await(17);
		key('5', '6', Phone.FIRE);
		await(2);
		key(Phone.FIRE);
		await(0);
		profiles(22);
		await(13);
		chooseSlot(1);
		key(Phone.LEFT_SOFT);
		await(14);
		key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		await(0);
		choose(12);
		await(3);
		choose(16);
		// The new current profile is written only here, when the host ends the MIDlet.
		Phone.end();

		canvas = Phone.restart("LangList: en-GB");
		toMenus();
		await(7);
		// The welcome ends with 5, the holes play stored for this profile.
		assertEquals(text(131) + " max!\n" + text(133) + "\n" + text(25) + "\n" + text(43) + " " + text(128) + " 5", shown());
		assertEquals(1, GolfCanvas.balls[0].kind);
		assertFalse(GolfCanvas.balls[1].dirty);
		GameContext.readBuffer = canvas.readRecord(0);
		GameContext.readPos = 0;
		GameContext.readString();
		// Record 0 holds a string and then the sound flag, which is on from Options.
		assertTrue(GameContext.readBoolean());
		key(Phone.RIGHT_SOFT);
		await(0);
		records(25);
		await(23);
		assertEquals(34, menu().resultPanel.minutes[0]);
		// Five holes at -1, +1, -1, +1, -1 end one under par.
		assertEquals(-1, menu().resultPanel.seconds[0]);
		key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		await(0);
		choose(10);
		await(8);
		choose(25);
		Phone.await("the game", () -> Phone.screen() instanceof PlayScreen);
		assertEquals(0, GolfCanvas.ballMode);
		// play left levelIndex at 4, the last of its five holes, and Play continues from there.
		assertEquals(4, GolfCanvas.levelIndex);
	}
}
