package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MenuDriver.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import main.PuttPuttGolfMIDlet;

@RunWith(Phone.Fresh.class)
public class MotoKeysTest {

	/**
	 * One language in LangList: no language list, the game speaks it and Options has no Language
	 * item. MOTO_KEYS=yes: the right soft key answers Yes and selects, the left one goes back and
	 * asks before quitting, and the labels are drawn on the swapped sides.
	 */
	@Test
	public void oneLanguageAndSwappedSoftKeys() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: de-DE", "MOTO_KEYS: yes", "BYPASS_ENTER_NAME: TRUE");
		Phone.await("the sound prompt", () -> Phone.screen() instanceof TitleScreen
				&& ((TitleScreen) Phone.screen()).phase == TitleScreen.SOUND_PROMPT);
		// With one language there is no list: the game takes that language.
		assertEquals("de-DE", PuttPuttGolfMIDlet.language);
		assertEquals("Zur\u00fcck", text(7));
		// With MOTO_KEYS the right soft key answers Yes, so the sound is on.
		key(Phone.RIGHT_SOFT);
		Phone.await("press start", () -> ((TitleScreen) Phone.screen()).phase == TitleScreen.PRESS_START);
		assertTrue(SoundManager.enabled);
		key(Phone.FIRE);
		await(7);
		key(Phone.RIGHT_SOFT);
		await(0);

		Map<String, Integer> drawn = new ConcurrentHashMap<>();
		Field font = GameContext.class.getDeclaredField("font");
		font.setAccessible(true);
		// Wraps the font to note the x of each string drawn. The map is concurrent because the
		// game's thread draws while the test reads it.
		font.set(canvas, new PixelFont((PixelFont) font.get(canvas)) {
			public void drawText(Graphics g, String s, int x, int y, int anchor) {
				drawn.put(s, x);
				super.drawText(g, s, x, y, anchor);
			}
		});
		Phone.await("the soft key labels", () -> drawn.containsKey(text(5)) && drawn.containsKey(text(9)));
		// The screen is 240 wide: text 5 must be drawn right of the middle and text 9 left of it.
		assertTrue(drawn.get(text(5)) > 120 && drawn.get(text(9)) < 120);

		key(Phone.LEFT_SOFT);
		assertEquals(text(15), shown());
		key(Phone.LEFT_SOFT);
		assertNull(shown());
		// Down to the second item, Options; right soft selects it, and Options has no Language
		// item (58).
		key(Phone.DOWN, Phone.RIGHT_SOFT);
		await(3);
		assertEquals("[16, 50, 11]", labels());
		key(Phone.LEFT_SOFT);
		await(0);
	}
}
