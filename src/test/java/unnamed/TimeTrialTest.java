package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class TimeTrialTest {

	/**
	 * Play, Time Trial, the first course: the nine holes are played with the keys against one
	 * clock that starts at the nine's limit and runs down from hole to hole; each hole's lap is
	 * stored, the laps and the time left make up the limit, the time left is written as the best
	 * time that Records reads, and the end of the nine leads back to the menus.
	 */
	@Test
	public void aNineIsPlayedAgainstTheClockAndItsTimesStored() throws Exception {
		GolfCanvas canvas = Golfer.toMainMenu();
		Golfer.choose(0, 1);
		Golfer.choose(8, 3);
		Golfer.choose(22, 1);
		// The nine's limit, built the way the game builds times; each hole must start with the
		// time the previous one ended on.
		long limit = GolfCanvas.toMillis((byte) 4, (byte) 30, (short) 0), left = limit;
		for (int hole = 0; hole < 9; hole++) {
			PlayScreen play = Golfer.tee(hole);
			assertEquals(left, play.timeLeft);
			Golfer.holeOut(play, 8);
			assertTrue("hole " + (hole + 1) + " ran the clock", play.timeLeft < left && play.timeLeft > 0);
			left = play.timeLeft;
			// No fire after the ninth hole: the result has to stay up for the checks below.
			if (hole < 8)
				Phone.press(Phone.FIRE);
		}
		Profile profile = GolfCanvas.balls[GolfCanvas.selectedSlot];
		SlotTable laps = (SlotTable) profile.getStats();
		long sum = 0;
		for (int hole = 0; hole < 9; hole++) {
			// Each hole's lap is stored as a counts, levels, ids triple.
			long lap = GolfCanvas.toMillis(laps.counts[hole], laps.levels[hole], laps.ids[hole]);
			assertTrue("lap " + (hole + 1), lap > 0);
			sum += lap;
		}
		assertEquals(8, laps.mode);
		assertEquals(sum, GolfCanvas.toMillis(laps.gapZ, laps.gapY, laps.gapX));
		assertEquals(left, GolfCanvas.toMillis(laps.stepZ, laps.stepY, laps.stepX));
		// Laps plus time left equal the limit, so no time is lost between holes.
		assertEquals(limit, sum + left);

		// Mode 2 is the time trial, read for the first course.
		profile.loadTimes(2, 0);
		assertEquals(left, GolfCanvas.toMillis(profile.bestTimeHigh, profile.bestTimeMid, profile.bestTimeLow));
		assertTrue(((PlayScreen) Phone.screen()).roundOver);
		Phone.press(Phone.FIRE);
		MenuDriver.await(0);
		// Mode 2's record for this slot now exists; for slot 0 that is 8 + 0 + 6 = 14.
		assertTrue(canvas.readRecord(8 + GolfCanvas.selectedSlot * 12 + 2 * 3) != null);
	}
}
