package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class CourseDataTest {

	@BeforeClass
	public static void device() throws Exception {
		Phone.install();
	}

	/**
	 * All 54 holes load as the game joins them (changeState steps 1-12, then LevelLoader.load): walls
	 * closed and facing the play area, the tee's ball start and the cup inside the outline and clear of the islands, the flag pin
	 * built, kind-9 areas given their polygons and tunnel entrances linked to exits.
	 */
	@Test
	public void everyHoleLoadsWithTeeCupAndClosedWalls() {
		GolfCanvas canvas = new GolfCanvas(new MIDlet() {
			protected void startApp() {}
			protected void pauseApp() {}
			protected void destroyApp(boolean unconditional) {}
		});
		// init runs from this step only; the holes are then built by changeState and load below.
		GolfCanvas.initStep = 3;
		canvas.init();
		LevelLoader loader = new LevelLoader();
		int slopes = 0, areas = 0, tunnels = 0;
		// Three courses of 18 holes each: 54 holes.
		for (byte course = 0; course < 3; ++course) {
			for (byte hole = 0; hole < 18; ++hole) {
				String where = "course " + course + " hole " + (hole + 1);
				GolfCanvas.levelType = course;
				// Cleared for each hole, so a hole that sets no tee or cup cannot pass on the last
				// hole's values.
				canvas.targetX = canvas.targetY = -1;
				canvas.holeBounds = null;
				for (int step = 1; step <= 12; ++step) {
					canvas.changeState(hole, step);
				}
				loader.load(new Ball(), hole, course);

				assertTrue(where, loader.cellCount > 0);
				// At most four chains; flagsA -1 ends the list, and chain i runs from cell
				// flagsA[i] to cell flagsB[i].
				for (int chain = 0; chain < 4 && loader.flagsA[chain] != -1; ++chain) {
					Point first = loader.cells[loader.flagsA[chain]].start, last = loader.cells[loader.flagsB[chain]].end;
					assertTrue(where + " chain " + chain + " closed", first.x == last.x && first.y == last.y);
				}
				// the ball is pushed out of a wall to its sideOf -1 side: that must be the play area
				for (int i = 0; i < loader.cellCount; ++i) {
					Beam wall = loader.cells[i];
					int dx = Integer.signum(wall.end.x - wall.start.x), dy = Integer.signum(wall.end.y - wall.start.y);
					// The midpoint moved 2 pixels along (-dy, dx). Example: a wall from (0, 0) to
					// (10, 0) gives dx 1, dy 0 and the point (5, 2).
					int x = (wall.start.x + wall.end.x) / 2 - 2 * dy, y = (wall.start.y + wall.end.y) / 2 + 2 * dx;
					assertTrue(where + " wall " + i, wall.sideOf(x, y) == -1 && inPlay(loader, x, y));
				}
				assertTrue(where + " tee", inPlay(loader, canvas.targetX, canvas.targetY));
				Rect cup = canvas.holeBounds;
				assertNotNull(where + " cup", cup);
				assertTrue(where + " cup", inPlay(loader, cup.x, cup.y) && inPlay(loader, cup.x + cup.width, cup.y + cup.height));
				// Exactly one animation per hole, the flag pin.
				assertEquals(where + " flag pin", 1, canvas.animations.length);
				for (int i = 0; i < canvas.hazards.length; ++i) {
					GamePiece piece = canvas.hazards[i];
					if (piece.kind == 9) {
						assertNotNull(where + " area", piece.collider);
						++areas;
					} else if (piece.kind == 7) {
						assertEquals(where + " tunnel", 8, piece.getSelected().kind);
						++tunnels;
					}
				}
				slopes += loader.stepCount;
			}
		}
		// Totals over all 54 holes: a loader change that adds or drops a slope, area or tunnel
		// fails here.
		assertEquals(8, slopes);
		assertEquals(7, areas);
		assertEquals(7, tunnels);
	}

	/** Inside the first wall chain (the outline) and outside the others (islands), by ray crossing. */
	private static boolean inPlay(LevelLoader loader, int x, int y) {
		for (int chain = 0; chain < 4 && loader.flagsA[chain] != -1; ++chain) {
			boolean inside = false;
			for (int i = loader.flagsA[chain]; i <= loader.flagsB[chain]; ++i) {
				Point a = loader.cells[i].start, b = loader.cells[i].end;
				// A ray to the right: the half-open test counts a shared vertex once and skips
				// horizontal walls, so b.y - a.y is never 0.
				if ((a.y > y) != (b.y > y) && x < a.x + (y - a.y) * (b.x - a.x) / (double) (b.y - a.y)) {
					inside = !inside;
				}
			}
			// Chain 0 must hold the point and every later chain must not.
			if (inside != (chain == 0)) {
				return false;
			}
		}
		return true;
	}
}
