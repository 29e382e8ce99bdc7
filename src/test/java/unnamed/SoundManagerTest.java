package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class SoundManagerTest {

	/**
	 * No at the sound prompt turns the sounds off: a tone queues nothing. Options > Sound turns them
	 * on: a tone is queued and the frame loop hands it to a player (this machine has no audio line,
	 * so that player fails and the game goes on).
	 */
	@Test
	public void tonesPlayOnlyWhileSoundIsOn() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB", "BYPASS_ENTER_NAME: TRUE");
		Phone.await("the sound prompt", () -> Phone.screen() instanceof TitleScreen && ((TitleScreen) Phone.screen()).phase == TitleScreen.SOUND_PROMPT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("sound off", () -> !SoundManager.enabled);
		// -1 means no slot is queued.
		assertEquals(-1, tone());

		MenuDriver.key(Phone.FIRE);
		MenuDriver.await(7);
		MenuDriver.key(Phone.LEFT_SOFT);
		MenuDriver.await(0);
		MenuDriver.choose(12);
		MenuDriver.await(3);
		MenuDriver.choose(16);
		Phone.await("sound on", () -> SoundManager.enabled);
		assertEquals(4, tone());
		// The frame loop sets pendingSlot back to -1 once it has started the tone.
		Phone.await("the frame loop to start it", () -> (Integer) Phone.field(SoundManager.driver, SoundPlayer.class, "pendingSlot") == -1);
		canvas.onStateChange(3);
	}

	/** Requests tone 4 as the menus do and returns the slot queued, before the frame loop can take it. */
	private static int tone() {
		// Holding the driver's lock keeps the frame loop from taking the slot before it is read.
		synchronized (SoundManager.driver) {
			GolfCanvas.soundManager.playSound(4);
			return (Integer) Phone.field(SoundManager.driver, SoundPlayer.class, "pendingSlot");
		}
	}
}
