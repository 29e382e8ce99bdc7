package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.MenuDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class BypassTest {

	/**
	 * With BYPASS_ENTER_NAME the first start makes and stores the four preset profiles and asks no
	 * name; Profiles offers Select, Edit (the character only) and Reset (back to the preset).
	 */
	@Test
	public void presetProfilesWithoutNameEntry() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB", "BYPASS_ENTER_NAME: true");
		toMenus();
		await(7);
		assertEquals(text(132) + " Buster!", shown());
		key(Phone.LEFT_SOFT);
		await(0);
		String[] names = { "Buster", "Jack", "Blossom", "Bob" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], GolfCanvas.balls[i].name);
			// Each preset profile is stored in record 4 plus its slot, so records 4 to 7.
			assertNotNull(canvas.readRecord(4 + i));
		}

		profiles(20);
		await(11);
		chooseSlot(2);
		await(0);
		assertEquals(2, GolfCanvas.selectedSlot);

		choose(12);
		await(3);
		choose(50);
		await(14);
		// Select (20), Edit (21) and Reset (23); 22 is not offered here.
		assertEquals("[20, 21, 23]", labels());
		choose(21);
		await(12);
		chooseSlot(2);
		assertEquals(text(136), shown());
		key(Phone.LEFT_SOFT);
		await(2);
		// The preset character is kind 0; '6' and fire leave slot 2 on kind 1.
		key('6', Phone.FIRE);
		await(0);
		assertEquals(1, GolfCanvas.balls[2].kind);

		// Reset must bring back both the preset name and kind 0.
		profiles(23);
		await(13);
		chooseSlot(2);
		assertEquals(text(92), shown());
		key(Phone.LEFT_SOFT);
		await(14);
		assertEquals("Blossom", GolfCanvas.balls[2].name);
		assertEquals(0, GolfCanvas.balls[2].kind);
	}
}
