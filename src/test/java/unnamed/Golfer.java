package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * A player for the tests, with the phone's keys only: from the start to the main menu, through
 * the menus, and round a hole. Each shot is chosen by running the ball as Ball.update moves it
 * (whole pixels a frame, friction by the frame time) for every heading the aim keys reach and
 * every power: the quickest to the cup in frames, a shot left short counting a next shot and its
 * distance to the cup round the level walls, so doglegs and islands take two shots or more.
 */
class Golfer {
	/**
	 * Device key codes for up, left and right, beside Phone's soft keys, down and fire.
	 */
	static final int UP = -1, LEFT = -3, RIGHT = -4;
	/** Grid step of the distances round the walls, in map pixels. */
	static final int G = 4;
	/** Mean frame time in ms: the ball's friction per frame grows with it. */
	static double frameMs = 32;

	/** Starts the game (BYPASS, en-GB only), sound off, and goes on to the main menu. */
	static GolfCanvas toMainMenu() throws Exception {
		GolfCanvas canvas = Phone.start("LangList: en-GB", "BYPASS_ENTER_NAME: TRUE");
		MenuDriver.toMenus();
		MenuDriver.await(7);
		Phone.press(Phone.LEFT_SOFT);
		MenuDriver.await(0);
		return canvas;
	}

	/** Selects item (1 = the first) of the menu in the given state with down and fire. */
	static void choose(int state, int item) throws Exception {
		MenuDriver.await(state);
		GolfScreen menu = (GolfScreen) Phone.screen();
		// The downs below count from the first item, so wait until the menu shows it.
		Phone.await("the first item", () -> menu.menuIndex == 1);
		for (int i = 1; i < item; i++)
			Phone.press(Phone.DOWN);
		Phone.await("item " + item, () -> menu.menuIndex == item);
		Phone.press(Phone.FIRE);
	}

	/** Waits for hole index (0 = hole 1) loaded, the ball on the tee, ready to aim. */
	static PlayScreen tee(int index) throws Exception {
		Phone.await("hole " + (index + 1), () -> Phone.screen() instanceof PlayScreen && !Phone.screen().loading && GolfCanvas.levelIndex == index
				&& ((PlayScreen) Phone.screen()).phase == PlayScreen.AIM && ((PlayScreen) Phone.screen()).strokes == 0);
		return (PlayScreen) Phone.screen();
	}

	/** Plays the hole until the ball drops (or the clock runs out) in at most maxShots shots; returns the strokes. */
	static int holeOut(PlayScreen s, int maxShots) throws Exception {
		double[] field = field(s);
		while (s.phase == PlayScreen.AIM) {
			assertTrue("hole " + (GolfCanvas.levelIndex + 1) + " in " + maxShots + " shots", s.strokes < maxShots);
			shoot(s, field);
		}
		return s.strokes;
	}

	/** Turns, sets the power and shoots as planned, then waits for the ball at rest or the result. */
	static void shoot(PlayScreen s, double[] field) throws Exception {
		int[] plan = plan(s, field);
		// The heading the presses lead to, worked out first so the wait below can compare against
		// it.
		int angle = turned(PlayScreen.savedAngle, plan[0]), strokes = s.strokes;
		for (int i = 0; i < Math.abs(plan[0]); i++)
			Phone.press(plan[0] > 0 ? RIGHT : LEFT);
		// Each press moves the power by 10, so s.power and plan[1] must lie on the same grid of 10
		// for this loop to meet plan[1].
		for (int i = s.power; i != plan[1]; i += plan[1] > i ? 10 : -10)
			Phone.press(plan[1] > i ? UP : Phone.DOWN);
		Phone.await("aim and power", () -> PlayScreen.savedAngle == angle && s.power == plan[1]);
		Phone.press(Phone.FIRE);
		Phone.await("the ball at rest", () -> {
			// A running mean of the frame time, weighting each poll by 0.02; frames over 100 ms
			// count as 100, so one stall barely moves it.
			frameMs = frameMs * 0.98 + Math.min(GolfCanvas.frameTime, 100) * 0.02;
			return s.strokes == strokes + 1 && (s.phase == PlayScreen.AIM && s.ball.stopped || s.phase == PlayScreen.RESULT);
		});
	}

	/** The heading after k presses of right (k < 0: left), as PlayScreen.turn keeps it. */
	static int turned(int angle, int k) {
		int full = FixedMath.fromInt(360);
		// 5 degrees a press; the second modulo brings negatives into 0 to 360. Example: angle 0
		// and k -1 give -5, then 355.
		return ((angle + FixedMath.fromInt(5 * k)) % full + full) % full;
	}

	/**
	 * {presses of right (negative: left), power} of the quickest shot from where the ball lies:
	 * frames of roll and key presses, plus for a ball left short a next shot and its distance to
	 * the cup; each shot is tried with frames a little shorter and longer than the mean.
	 */
	static int[] plan(PlayScreen s, double[] field) {
		int[] best = null, rest = new int[3];
		double bestCost = Double.MAX_VALUE;
		// k from -35 to 36 is 72 presses of 5 degrees, every heading once; power runs from 10 to
		// 100 in tens.
		for (int k = -35; k <= 36; k++)
			for (int power = 10; power <= 100; power += 10) {
				double cost = 0;
				for (double ms : new double[] { frameMs * 0.92, frameMs, frameMs * 1.08 }) {
					int result = run(s, turned(PlayScreen.savedAngle, k), power, ms, rest);
					// The worst of the three frame times counts. A holed shot costs its frames;
					// one left short adds 50 and a third of its distance round the walls, and one
					// that nears a wall adds 200 more.
					cost = Math.max(cost, rest[2] + (result == 2 ? 0 : 50 + at(s, field, rest[0], rest[1]) / 3 + (result == 0 ? 200 : 0)));
				}
				// Key presses are added, so of shots that cost the same, the one with fewer
				// presses wins.
				cost += Math.abs(k) + Math.abs(power - s.power) / 10;
				if (cost < bestCost) {
					bestCost = cost;
					best = new int[] { k, power };
				}
			}
		return best;
	}

	/**
	 * Runs the ball from where it lies as Ball.update does, frame by frame with the given frame
	 * time: 2 when it drops into the cup, 1 when it comes to rest clear of the walls, 0 when it
	 * nears a wall; rest is where it stopped or the last place clear of the walls, and the frames.
	 */
	static int run(PlayScreen s, int angle, int power, double ms, int[] rest) {
		int x = s.ball.x, y = s.ball.y;
		// Power is a share of MAX_SPEED, never below 2.2.
		int speed = Math.min(Ball.MAX_SPEED, Math.max(FixedMath.parse("2.2"), Ball.MAX_SPEED * power / 100));
		// Friction per frame scales with the frame time in seconds: at 32 ms it is FRICTION times
		// 0.032.
		int friction = FixedMath.multiply(Ball.FRICTION, (int) Math.round(ms) * FixedMath.parse("0.001"));
		int sin = FixedMath.sin(angle), cos = FixedMath.cos(angle);
		// A point 3 pixels ahead of the centre along the heading; each step's path is tested up to
		// it.
		int headX = FixedMath.round(3 * sin), headY = -FixedMath.round(3 * cos);
		GamePiece cup = cup(s);
		rest[0] = x;
		rest[1] = y;
		rest[2] = 0;
		for (; speed >= Ball.MIN_SPEED; speed -= friction) {
			int dx = FixedMath.round(FixedMath.multiply(speed, sin)), dy = -FixedMath.round(FixedMath.multiply(speed, cos));
			// A speed that rounds to no movement has stopped the ball.
			if (dx == 0 && dy == 0)
				break;
			int px = x, py = y;
			x += dx;
			y += dy;
			// The ball drops when its path crosses one of the cup's edges.
			if (cup.bounds.contains(x, y))
				for (Beam edge : cup.shapes)
					if (distance(px, py, x + headX, y + headY, edge.start.x, edge.start.y, edge.end.x, edge.end.y) == 0)
						return 2;
			for (int i = 0; i < s.loader.cellCount; i++) {
				Beam wall = s.loader.cells[i];
				// Coming within 4 pixels of a wall means a bounce this run does not model; rest
				// keeps the last clear place.
				if (distance(px, py, x + headX, y + headY, wall.start.x, wall.start.y, wall.end.x, wall.end.y) < 4)
					return 0;
			}
			rest[0] = x;
			rest[1] = y;
			rest[2]++;
		}
		return 1;
	}

	/** The cup: the kind 6 piece. */
	static GamePiece cup(PlayScreen s) {
		for (GamePiece p : s.game.hazards)
			if (p.kind == 6)
				return p;
		throw new AssertionError("no cup");
	}

	/** Distance from (x, y) to the cup along the fairway, from the grid of field(). */
	static double at(PlayScreen s, double[] field, int x, int y) {
		// Points off the map are clamped to the nearest cell.
		int cols = s.game.mapPixW / G, i = Math.max(0, Math.min(cols - 1, x / G)), j = Math.max(0, Math.min(s.game.mapPixH / G - 1, y / G));
		double d = field[j * cols + i];
		// An unreachable cell counts as 10000; otherwise the straight distance from the cell
		// centre is added.
		return d == Double.MAX_VALUE ? 10000 : d + Math.hypot(x - i * G - G / 2, y - j * G - G / 2);
	}

	/** Distances to the cup centre over a grid of G pixels, stepping only where no level wall is near. */
	static double[] field(PlayScreen s) {
		int cols = s.game.mapPixW / G, rows = s.game.mapPixH / G;
		double[] field = new double[cols * rows];
		Arrays.fill(field, Double.MAX_VALUE);
		GamePiece cup = cup(s);
		// The start cell is taken from the first edge of the cup, offset by (4, 2).
		int start = (cup.shapes[0].start.y + 2) / G * cols + (cup.shapes[0].start.x + 4) / G;
		field[start] = 0;
		PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
		queue.add(new double[] { 0, start });
		while (!queue.isEmpty()) {
			double[] e = queue.poll();
			int c = (int) e[1], i = c % cols, j = c / cols;
			// A stale entry: the cell has since been reached by a shorter way.
			if (e[0] > field[c])
				continue;
			for (int di = -1; di <= 1; di++)
				for (int dj = -1; dj <= 1; dj++) {
					int ni = i + di, nj = j + dj, n = nj * cols + ni;
					// Eight neighbours: a step costs G straight or G times the square root of 2
					// diagonally.
					double d = e[0] + G * Math.hypot(di, dj);
					if (ni < 0 || nj < 0 || ni >= cols || nj >= rows || d >= field[n])
						continue;
					boolean clear = true;
					for (int w = 0; w < s.loader.cellCount && clear; w++) {
						Beam wall = s.loader.cells[w];
						// The step between the two cell centres must keep 3 pixels clear of every
						// wall.
						clear = distance(i * G + 2, j * G + 2, ni * G + 2, nj * G + 2, wall.start.x, wall.start.y, wall.end.x, wall.end.y) >= 3;
					}
					if (clear) {
						field[n] = d;
						queue.add(new double[] { d, n });
					}
				}
		}
		return field;
	}

	/** Least distance between segments a-b and c-d; 0 when they cross. */
	static double distance(double ax, double ay, double bx, double by, double cx, double cy, double dx, double dy) {
		double d1 = side(ax, ay, bx, by, cx, cy), d2 = side(ax, ay, bx, by, dx, dy), d3 = side(cx, cy, dx, dy, ax, ay), d4 = side(cx, cy, dx, dy, bx, by);
		// The segments cross or touch. When both ends of a-b lie on the line of c-d, the end-point
		// distances below decide instead, and give 0 where the segments overlap.
		if (d1 * d2 <= 0 && d3 * d4 <= 0 && (d1 != 0 || d2 != 0))
			return 0;
		return Math.min(Math.min(toSegment(ax, ay, cx, cy, dx, dy), toSegment(bx, by, cx, cy, dx, dy)),
				Math.min(toSegment(cx, cy, ax, ay, bx, by), toSegment(dx, dy, ax, ay, bx, by)));
	}

	static double side(double ax, double ay, double bx, double by, double px, double py) {
		// Twice the signed area of a, b, p: its sign gives the side of a-b that p lies on, 0 on
		// the line.
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	static double toSegment(double px, double py, double ax, double ay, double bx, double by) {
		double lx = bx - ax, ly = by - ay, len = lx * lx + ly * ly;
		// t is clamped to 0 to 1 so the nearest point stays on the segment; a segment of zero
		// length uses its start.
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * lx + (py - ay) * ly) / len));
		return Math.hypot(px - ax - t * lx, py - ay - t * ly);
	}
}
