package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.MenuDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Phone.Fresh.class)
public class RecordsTest {

	/**
	 * Results stored the way the game stores them show under Options, Records: per course the par,
	 * the score and the medal, with the award first; the practice pars and scores hole by hole; the best
	 * time. Resetting the fourth profile keeps the first one's course bests.
	 */
	@Test
	public void recordsShowWhatTheGameStored() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB", "BYPASS_ENTER_NAME: TRUE");
		toMenus();
		await(7);
		key(Phone.LEFT_SOFT);
		await(0);
		Profile p = GolfCanvas.balls[0];
		play(canvas, p, 1, 1, 5, 0, 2);
		play(canvas, p, 0, 1, 18, 2, 0);
		play(canvas, p, 0, 0, 18, 1, 1);
		p.selectedB = 1;
		GolfCanvas.ballMode = 2;
		p.delete();
		p.ensureStats();
		for (int h = 0; h < 9; h++)
			p.setTime(p.getStats(), h, 500, 20, 0, 500, 25, 1);
		p.saveTimes(2, 0);
		p.save();

		records(25);
		await(23);
		assertEquals(text(94), shown());
		// The award shows first; the panel is read only after its box closes.
		Phone.await("the award box closed", () -> shown() == null);
		ResultPanel panel = menu().resultPanel;
		// minutes holds each course's par, seconds the strokes over par, hundredths the medal; 100
		// fills the course with nothing stored.
		assertArrayEquals(new int[] { 72, 73, 100 }, panel.minutes);
		// Over 18 holes the -1 and +1 of h % 2 * 2 - 1 cancel, so over par is 18 × extra: 18 and
		// 36.
		assertArrayEquals(new int[] { 18, 36, 100 }, panel.seconds);
		assertArrayEquals(new int[] { 0, 1, 100 }, panel.hundredths);

		key(Phone.RIGHT_SOFT);
		await(18);
		choose(26);
		await(28);
		choose(44);
		await(24);
		assertEquals(text(112), shown());
		assertArrayEquals(new byte[] { 3, 5, 4, 4, 4 }, java.util.Arrays.copyOf(GolfCanvas.cellTypes, 5));
		// Pars 3, 5, 4, 4, 4 with -1, +1, -1, +1, -1 give 2, 6, 3, 5, 3; holes past the fifth show
		// 100.
		assertArrayEquals(new byte[] { 2, 6, 3, 5, 3, 100 }, java.util.Arrays.copyOf(panel.statsData.curveC, 6));
		assertArrayEquals(new byte[] { -1, 1, -1, 1, -1, 100 }, java.util.Arrays.copyOf(panel.statsData.curveB, 6));

		Phone.await("the award box closed", () -> shown() == null);
		key(Phone.RIGHT_SOFT);
		await(28);
		key(Phone.RIGHT_SOFT);
		await(18);
		choose(27);
		await(25);
		assertArrayEquals(new int[] { 1, 100, 100 }, panel.minutes);
		assertArrayEquals(new int[] { 25, 100, 100 }, panel.seconds);
		assertArrayEquals(new int[] { 500, 100, 100 }, panel.hundredths);

		key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		await(0);
		profiles(23);
		await(13);
		chooseSlot(3);
		key(Phone.LEFT_SOFT);
		await(14);
		choose(20);
		await(11);
		chooseSlot(0);
		await(0);
		records(25);
		await(23);
		// Resetting slot 3 leaves slot 0's course bests as they were.
		assertArrayEquals(new int[] { 72, 73, 100 }, menu().resultPanel.minutes);
	}

	/**
	 * Course c in mode m, holes 0..n-1 of par + (h % 2 * 2 - 1) + extra strokes, as PlayScreen
	 * stores a round; the medal is a result icon, the award a status.
	 */
	static void play(GolfCanvas canvas, Profile p, int m, int c, int n, int extra, int award) {
		GolfCanvas.ballMode = (byte) m;
		GolfCanvas.levelType = (byte) c;
		// Fills cellTypes with course c's pars, which the stroke counts below are built on.
		canvas.loadLevelTable((byte) 0, (byte) c);
		p.delete();
		p.ensureStats();
		for (byte h = 0; h < n; h++) {
			GolfCanvas.levelIndex = h;
			// h % 2 * 2 - 1 is -1 on even holes and +1 on odd ones.
			p.setLevelValue(p.getStats(), h, GolfCanvas.cellTypes[h] + h % 2 * 2 - 1 + extra);
			p.setHit((byte) (h % 3));
		}
		p.setBonus((byte) c);
		p.setStatusValue((byte) award);
		if (m == 0)
			p.saveTimes(0, c);
		p.saveRecord(m, c);
		p.save();
	}
}
