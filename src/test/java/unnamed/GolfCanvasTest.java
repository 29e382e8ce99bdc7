package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

import main.PuttPuttGolfMIDlet;

@RunWith(Phone.Fresh.class)
public class GolfCanvasTest {

	/**
	 * The title runs on its own from the loading dots to the language list; the language, the sound
	 * prompt, press start and the welcome box lead to the main menu, where Back and Yes save the
	 * settings (sound on, as answered) and end the MIDlet.
	 */
	@Test
	public void titleLeadsToTheMainMenuWhoseQuitSavesAndEnds() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB,fr-FR", "BYPASS_ENTER_NAME: TRUE");
		Phone.await("the language list", () -> Phone.screen() instanceof TitleScreen && ((TitleScreen) Phone.screen()).phase == TitleScreen.LANGUAGE_LIST);
		Phone.press(Phone.FIRE);
		Phone.await("the sound prompt", () -> ((TitleScreen) Phone.screen()).phase == TitleScreen.SOUND_PROMPT);
		// Left soft answers yes, so the settings record saves the sound flag as true.
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("press start", () -> ((TitleScreen) Phone.screen()).phase == TitleScreen.PRESS_START);
		Phone.press(Phone.FIRE);
		Phone.await("the welcome box", () -> Phone.screen() instanceof GolfScreen && ((GolfScreen) Phone.screen()).state == 7);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("the main menu", () -> ((GolfScreen) Phone.screen()).state == 0);
		// Right soft on the main menu asks before quitting; left soft answers yes.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof PuttPuttGolfMIDlet));

		// Record 0 is the settings record: "GOLF SAVES", then the sound flag.
		GameContext.readBuffer = canvas.readRecord(0);
		GameContext.readPos = 0;
		assertEquals("GOLF SAVES", GameContext.readString());
		assertTrue(GameContext.readBoolean());
		// Once the MIDlet has ended, the player is no longer enabled, whatever the saved flag
		// says.
		assertFalse(canvas.soundPlayer.isEnabled());
	}
}
