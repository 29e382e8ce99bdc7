package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static unnamed.MenuDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class ProfilesTest {

	/**
	 * The first start asks for a name: an empty one gets its message, a multi-tap one ("444", a
	 * pause, "3", a pause, "3" is "ie") and a character make the first profile. Options, Profiles:
	 * New with a taken name gets its message, one of nine letters keeps eight; Select; Delete of
	 * the current profile picks the other one; Edit offers the name and the edited profile's own
	 * character.
	 */
	@Test
	public void newSelectDeleteAndEdit() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB");
		toMenus();
		await(17);
		key(Phone.FIRE);
		assertEquals(text(135), shown());
		key(Phone.RIGHT_SOFT);
		await(17);
		key('4', '4', '4');
		// The pause ends the '4' taps, so the following '3' starts a new letter.
		Thread.sleep(500);
		key('3');
		Thread.sleep(600);
		key('3');
		assertEquals("ie", menu().profileSelector.nameInput.text);
		key(Phone.FIRE);
		await(2);
		key('6', '6', Phone.FIRE);
		await(0);
		assertEquals("ie", GolfCanvas.balls[0].name);
		assertEquals(2, GolfCanvas.balls[0].kind);

		profiles(19);
		await(17);
		// These are the keys that made the first name, so New meets a taken name.
		key('4', '4', '4', '3', '3', Phone.FIRE);
		assertEquals(text(134), shown());
		key(Phone.RIGHT_SOFT);
		await(17);
		key('2', '3', '4', '5', '6', '7', '8', '9', '2');
		// Nine keys give nine letters, but the name holds eight: the ninth letter takes the eighth
		// place.
		assertEquals("adgjmpta", menu().profileSelector.nameInput.text);
		key(Phone.FIRE);
		await(2);
		key('4', Phone.FIRE);
		await(0);
		assertEquals(1, GolfCanvas.selectedSlot);
		assertEquals(3, GolfCanvas.balls[1].kind);

		profiles(20);
		await(11);
		chooseSlot(0);
		await(0);
		assertEquals(0, GolfCanvas.selectedSlot);

		profiles(22);
		await(13);
		chooseSlot(0);
		assertEquals(text(91), shown());
		key(Phone.LEFT_SOFT);
		await(14);
		assertFalse(GolfCanvas.balls[0].dirty);
		// The deleted profile's record reads back as null.
		assertNull(canvas.readRecord(4));
		// Deleting the current profile makes the other one current.
		assertEquals(1, GolfCanvas.selectedSlot);
		choose(20);
		assertEquals(text(137), shown());
		key(Phone.RIGHT_SOFT);

		choose(21);
		await(12);
		chooseSlot(1);
		assertEquals(text(136), shown());
		key(Phone.LEFT_SOFT);
		await(17);
		assertEquals("adgjmpta", menu().profileSelector.nameInput.text);
		// Right soft takes off the last letter, so the name is saved as "adgjmpt".
		key(Phone.RIGHT_SOFT, Phone.FIRE);
		await(2);
		// Edit starts on the character this profile was made with (kind 3 above).
		assertEquals(3, menu().profileSelector.charIndex);
		key('6', Phone.FIRE);
		await(0);
		assertEquals("adgjmpt", GolfCanvas.balls[1].name);
		assertEquals(0, GolfCanvas.balls[1].kind);
	}
}
