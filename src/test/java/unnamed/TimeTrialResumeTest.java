package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class TimeTrialResumeTest {

	/**
	 * A time trial left on hole 2 (back, yes) resumes, from Play, Time Trial and the same course,
	 * at hole 2 with the time left after hole 1, as a tournament resumes at the hole it was left on.
	 */
	@Test
	public void aTimeTrialLeftOnAHoleResumesThereWithTheTimeLeft() throws Exception {
		Golfer.toMainMenu();
		Golfer.choose(0, 1);
		Golfer.choose(8, 3);
		Golfer.choose(22, 1);
		PlayScreen play = Golfer.tee(0);
		Golfer.holeOut(play, 8);
		// Read before fire, which loads hole 2.
		int left = play.timeLeft;
		Phone.press(Phone.FIRE);
		Golfer.tee(1);
		Phone.press(Phone.RIGHT_SOFT);
		// play stays unassigned so the lambdas can use it.
		Phone.await("the question", () -> play.dialog.active);
		Phone.press(Phone.LEFT_SOFT);
		Golfer.choose(0, 1);
		Golfer.choose(8, 3);
		Golfer.choose(22, 1);
		Phone.await("the hole", () -> Phone.screen() instanceof PlayScreen && !play.loading && play.phase == PlayScreen.AIM);
		// levelIndex 1 is hole 2.
		assertEquals(1, GolfCanvas.levelIndex);
		assertEquals(left, play.timeLeft);
	}
}
