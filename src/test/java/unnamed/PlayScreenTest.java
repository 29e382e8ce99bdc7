package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class PlayScreenTest {

	/**
	 * Play, Tournament: hole 1 of the first course loads with the ball on the tee and is played
	 * with the keys until the ball drops; the strokes and strokes over par are stored for the
	 * profile and its record, and the result panel shows. Fire loads hole 2; back and yes leave
	 * to the menus, and Tournament again resumes at hole 2. A practice hole stores its result too,
	 * and after its result fire leads back to the menus.
	 */
	@Test
	public void holesArePlayedWithTheKeysAndTheirResultsStored() throws Exception {
		GolfCanvas canvas = Golfer.toMainMenu();
		Golfer.choose(0, 1);
		Golfer.choose(8, 1);
		PlayScreen play = Golfer.tee(0);
		assertEquals(0, GolfCanvas.levelType);
		assertEquals(canvas.targetX, play.ball.x);
		assertEquals(canvas.targetY, play.ball.y);

		int strokes = Golfer.holeOut(play, 6);
		assertEquals(PlayScreen.RESULT, play.phase);
		assertNotNull(play.panel);
		assertEquals(2, play.panel.state);
		Profile profile = GolfCanvas.balls[GolfCanvas.selectedSlot];
		ShotStats stats = (ShotStats) profile.getStats();
		assertEquals(strokes, stats.curveC[0]);
		// curveB holds strokes minus the hole's par taken from cellTypes, so a par 3 holed in 5
		// stores 2.
		assertEquals(strokes - GolfCanvas.cellTypes[0], stats.curveB[0]);
		assertEquals(strokes, stored(canvas, 0, 0)[2]);

		Phone.press(Phone.FIRE);
		play = Golfer.tee(1);
		Phone.press(Phone.RIGHT_SOFT);
		// The question must be showing before left soft answers it.
		Phone.await("the question", () -> ((PlayScreen) Phone.screen()).dialog.active);
		Phone.press(Phone.LEFT_SOFT);
		MenuDriver.await(0);
		Golfer.choose(0, 1);
		Golfer.choose(8, 1);
		play = Golfer.tee(1);
		assertEquals(0, GolfCanvas.levelType);
		// Resuming on hole 2 leaves hole 1's stored strokes as they were.
		assertEquals(strokes, ((ShotStats) profile.getStats()).curveC[0]);

		// Practice: the first course, the first hole of the list
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.LEFT_SOFT);
		Golfer.choose(0, 1);
		Golfer.choose(8, 2);
		Golfer.choose(22, 1);
		Golfer.choose(29, 1);
		play = Golfer.tee(0);
		strokes = Golfer.holeOut(play, 6);
		assertEquals(1, GolfCanvas.ballMode);
		assertEquals(strokes, ((ShotStats) profile.getStats()).curveC[0]);
		// Practice stores under mode 1, so its record is read with mode 1.
		assertEquals(strokes, stored(canvas, 1, 0)[2]);
		assertTrue(play.roundOver);
		Phone.press(Phone.FIRE);
		Phone.await("the menus", () -> Phone.screen() instanceof GolfScreen && !Phone.screen().loading);
	}

	/** {curveA, curveB, curveC} of hole index in the stored record of mode on the first course. */
	static int[] stored(GolfCanvas canvas, int mode, int index) {
		// Each slot spans 12 record ids and each mode 3 of them, with the first course first; slot
		// 1 in mode 2 reads record 8 + 12 + 6 = 26.
		GameContext.readBuffer = canvas.readRecord(8 + GolfCanvas.selectedSlot * 12 + mode * 3);
		// Twelve bytes come before the holes, then three per hole, so hole index 2 starts at byte
		// 12 + 6 = 18.
		GameContext.readPos = 12 + 3 * index;
		return new int[] { GameContext.readByte(), GameContext.readByte(), GameContext.readByte() };
	}
}
