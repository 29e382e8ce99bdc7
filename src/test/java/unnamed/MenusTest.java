package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MenuDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

import main.PuttPuttGolfMIDlet;

@RunWith(Phone.Fresh.class)
public class MenusTest {

	/**
	 * The main menu with the catalog item: Help turns its four pages, About its two; Options turns
	 * the sound on, off and on and switches the language; Back asks before quitting and No stays; the
	 * catalog item asks, hands its URL to the host, saves (the sound on) and ends the MIDlet.
	 */
	@Test
	public void mainMenuOptionsQuitAndCatalog() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB,fr-FR", "BYPASS_ENTER_NAME: TRUE",
				"UNITYGAMECATALOG: http://example.com/games");
		toMenus();
		await(7);
		key(Phone.LEFT_SOFT);
		await(0);
		assertEquals("[10, 12, 13, 14, 172]", labels());

		choose(13);
		await(4);
		// Help has four pages: fire steps from page 1 to 4, then back to 1.
		for (int page : new int[] { 2, 3, 4, 1 }) {
			key(Phone.FIRE);
			assertEquals(page, GolfCanvas.textIndex);
		}
		key(Phone.RIGHT_SOFT);
		await(0);
		choose(14);
		await(5);
		key(Phone.FIRE);
		assertEquals(2, GolfCanvas.textIndex);
		key(Phone.RIGHT_SOFT);
		await(0);

		choose(12);
		await(3);
		assertEquals("[16, 50, 11, 58]", labels());
		// The sound starts off (toMenus answers no); selecting item 16 turns it on and each fire
		// flips it again.
		choose(16);
		assertTrue(SoundManager.enabled);
		key(Phone.FIRE);
		assertEquals(false, SoundManager.enabled);
		key(Phone.FIRE);
		String play = text(10);
		choose(58);
		await(15);
		choose(60);
		await(3);
		// Text 10 changes with the language, so the switch took effect.
		assertNotEquals(play, text(10));
		key(Phone.RIGHT_SOFT);
		await(0);

		// Back asks before quitting; the next right soft answers No and the main menu stays.
		key(Phone.RIGHT_SOFT);
		assertEquals(text(15), shown());
		key(Phone.RIGHT_SOFT);
		assertNull(shown());
		assertEquals(0, GolfScreen.state);

		choose(172);
		assertEquals(text(173), shown());
		key(Phone.LEFT_SOFT);
		Phone.await("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof PuttPuttGolfMIDlet));
		Phone.await("the request", () -> "http://example.com/games".equals(Phone.requested));
		GameContext.readBuffer = canvas.readRecord(0);
		GameContext.readPos = 0;
		GameContext.readString();
		// The settings are saved before the MIDlet ends, with the sound back on.
		assertTrue(GameContext.readBoolean());
	}
}
