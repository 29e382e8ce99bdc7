package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen a hole is played on (slot 2): loads the hole chosen in the menus one step a frame,
 * aims with a preview of the path, runs the shot against the pieces, the level walls and the
 * slopes, counts the strokes, stores the result and goes on to the next hole or the menus.
 */
public class PlayScreen extends GameScreen
{
	/** True while the shot preview is computed; hits then cut puttTrail, the ball stays. */
	static boolean simulating;
	/** Set while the ball lies in a kind 9 area; static pieces then stop colliding with it. */
	static boolean ballOut;
	/** While set, a bounce applies no friction and no restart. */
	static boolean hasSlope;
	/** Aim heading in fixed-point degrees, used instead of the ball's angle while simulating. */
	static int savedAngle;
	/** Simulated path of the shot, cut at the first hit, and the bounce stub from that hit. */
	static Beam puttTrail = new Beam(), plannedTrail = new Beam();

	/**
	 * Phases: AIM takes the turn, power and shot keys, ROLL moves the ball until it stops or
	 * drops, RESULT shows the score panel.
	 */
	static final byte AIM = 0;
	static final byte ROLL = 1;
	static final byte RESULT = 2;

	GolfCanvas game;
	Ball ball;
	LevelLoader loader;
	/** The level walls, tested through GamePiece.collideBall like the walls of any piece. */
	GamePiece levelWalls;
	ResultPanel panel;
	MessageBox2 dialog;
	byte phase;
	/** Shot strength in percent of Ball.MAX_SPEED. */
	int power = 50;
	int strokes;
	/** Where the last shot started; a ball in a kind 9 area goes back there. */
	int shotX, shotY;
	/** Set when the round is over, so the result leads back to the menus. */
	boolean roundOver;
	/** Time trial: milliseconds left for this nine, and spent on this hole. */
	int timeLeft, lapTime;

	public PlayScreen(GolfCanvas canvas)
	{
		this.game = canvas;
		dialog = new MessageBox2(canvas);
	}

	protected void keyPressed(int keyCode)
	{
		if (dialog.active)
		{
			// Yes leaves to the menus; the progress saved at the start of the hole stays.
			if (dialog.update() == 1)
			{
				game.startPhase = 1;
				game.showStartScreen();
			}
			return;
		}
		switch (phase)
		{
		case AIM:
			switch (keyCode)
			{
			// Each action has two key codes; any other code is ignored.
			case 2:
			case 20:
				turn(-5);
				break;
			case 5:
			case 22:
				turn(5);
				break;
			case 1:
			case 18:
				// Power moves in steps of 10 and stays within 10 to 100, starting from 50.
				power = Math.min(100, power + 10);
				break;
			case 6:
			case 24:
				power = Math.max(10, power - 10);
				break;
			case 8:
			case 21:
			case 27:
				shoot();
				break;
			case 29:
				dialog.show(game.getText(15), 3);
				dialog.setKeys(3, 4);
				dialog.setStates(1, 0);
				break;
			}
			break;
		case RESULT:
			switch (keyCode)
			{
			case 1:
			case 18:
				panel.moveCursor(true);
				break;
			case 6:
			case 24:
				panel.moveCursor(false);
				break;
			case 8:
			case 21:
			case 27:
				nextHole();
				break;
			}
			break;
		}
	}

	/**
	 * Turns the aim by whole degrees and keeps savedAngle from 0 up to 360 in fixed point. One
	 * wrap is enough while a step is under 360: at 2 degrees, turn(-5) gives -3 and then 357.
	 */
	void turn(int degrees)
	{
		savedAngle += FixedMath.fromInt(degrees);
		if (savedAngle < 0)
			savedAngle += FixedMath.fromInt(360);
		else if (savedAngle >= FixedMath.fromInt(360))
			savedAngle -= FixedMath.fromInt(360);
	}

	void shoot()
	{
		// Stored before the ball moves, so a ball that ends in a kind 9 area can be put back here;
		// the stroke still counts.
		shotX = ball.x;
		shotY = ball.y;
		ball.angle = savedAngle;
		ball.setSpeed(power);
		ball.stopped = false;
		ball.bounceCount = 0;
		strokes++;
		phase = ROLL;
		GolfCanvas.soundManager.playSound(5);
	}

	protected void exit(boolean launch)
	{
		// Leaving for the menus drops the course, the walls and the panel; ball and loader stay
		// until destroy and are reused by the next hole.
		if (!launch)
		{
			game.releaseCourse();
			levelWalls = null;
			panel = null;
		}
		game.frameTimer.reset();
	}

	/**
	 * Loads the hole one GolfCanvas.changeState step a frame behind the loading dots, then the
	 * walls and slopes, and puts the ball on the tee.
	 */
	protected void enter(boolean launch)
	{
		if (launch)
			return;
		game.resetInput();
		// Stages 1 to 12 each run one changeState step and return, so the ball is placed on the
		// thirteenth call. Stage 1 also resets the scroll and loads level table 0.
		stage++;
		if (stage == 1)
		{
			GolfCanvas.camX = GolfCanvas.camY = 0;
			GolfCanvas.lastScrollX = GolfCanvas.lastScrollY = 0;
			game.loadLevelTable((byte) 0, GolfCanvas.levelType);
		}
		if (stage <= 12)
		{
			game.changeState(GolfCanvas.levelIndex, stage);
			return;
		}
		if (ball == null)
		{
			ball = new Ball();
			loader = new LevelLoader();
			// A square of side 2 * radius + 1 gives the ball a centre pixel: radius 3 gives 7 by
			// 7.
			ball.image = Image.createImage(ball.radius * 2 + 1, ball.radius * 2 + 1);
			Graphics g = ball.image.getGraphics();
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, ball.radius * 2 + 1, ball.radius * 2 + 1);
		}
		ball.x = game.targetX;
		ball.y = game.targetY;
		ball.reset();
		ball.stopped = true;
		loader.load(ball, GolfCanvas.levelIndex, GolfCanvas.levelType);
		// The aim starts from the heading the ball has after the load.
		savedAngle = ball.angle;
		// Only the first cellCount entries of loader.cells are walls.
		Beam[] cells = new Beam[loader.cellCount];
		System.arraycopy(loader.cells, 0, cells, 0, cells.length);
		levelWalls = new GamePiece((byte) -1);
		levelWalls.setShapes(cells, (byte) 0);
		// The bounds cover the whole map, so no ball position falls outside the walls' box.
		levelWalls.bounds.setBounds(0, 0, game.mapPixW, game.mapPixH);
		strokes = 0;
		phase = AIM;
		roundOver = false;
		Profile p = player();
		p.ensureStats();
		switch (GolfCanvas.ballMode)
		{
		case 0:
			// Continue resumes at this hole of this course.
			p.setValue(GolfCanvas.levelIndex);
			p.selectedB = GolfCanvas.levelType;
			break;
		case 1:
			p.selectedA = GolfCanvas.levelType;
			break;
		case 2:
			// Each nine starts from its time limit; the back nine adds the time left from the front.
			game.loadLevelTable((byte) 2, GolfCanvas.levelType);
			if (GolfCanvas.levelIndex == 0 || GolfCanvas.levelIndex == 9)
				p.setValue(GolfCanvas.levelIndex);
			else
				p.valuesC[GolfCanvas.levelType] = GolfCanvas.levelIndex;
			p.selectedC = GolfCanvas.levelType;
			int[] limit = p.getTimestamp(new int[3]);
			timeLeft = (int) GolfCanvas.toMillis((byte) limit[0], (byte) limit[1], (short) limit[2]);
			lapTime = 0;
			break;
		}
		// Multiplayer profiles are never saved here.
		if (GolfCanvas.ballMode != 3)
			save(p);
		follow();
		loading = false;
		stateChanged = false;
		GolfCanvas.started = false;
		// The frame timer is reset last, so the load time does not count as one frame.
		ResourceLoader.clearCache();
		game.frameTimer.reset();
	}

	/** The profile that plays the hole: in multiplayer the player whose turn it is. */
	Profile player()
	{
		if (GolfCanvas.ballMode == 3)
			return GolfCanvas.ballsBackup[GolfScreen.currentPlayer];
		return GolfCanvas.balls[GolfCanvas.selectedSlot];
	}

	void save(Profile p)
	{
		p.saveRecord(GolfCanvas.ballMode, GolfCanvas.levelType);
		p.save();
	}

	protected void destroy()
	{
		ball = null;
		loader = null;
	}

	protected void update()
	{
		int dt = game.frameTimer.getDeltaSec();
		GamePiece[] pieces = game.hazards;
		// The clock runs while aiming and rolling, but not on the result.
		if (GolfCanvas.ballMode == 2 && phase != RESULT)
		{
			timeLeft -= GolfCanvas.frameTime;
			lapTime += GolfCanvas.frameTime;
			if (timeLeft <= 0)
			{
				// Out of time: the run ends and the next one starts again from the first hole.
				timeLeft = 0;
				player().valuesC[GolfCanvas.levelType] = 0;
				save(player());
				showResult(true);
				return;
			}
		}
		if (phase == AIM)
		{
			// The preview: the same tests as a shot, on the trail instead of the ball.
			simulating = true;
			// The preview points power pixels along the heading, with 0 pointing up the screen. At
			// power 50 and heading 90 the end is 50 pixels right of the ball.
			puttTrail.setEnds(ball.x, ball.y, ball.x + FixedMath.round(FixedMath.sin(savedAngle) * power),
					ball.y - FixedMath.round(FixedMath.cos(savedAngle) * power));
			// A point at the trail's end until a hit sets the bounce stub.
			plannedTrail.setEnds(puttTrail.end.x, puttTrail.end.y, puttTrail.end.x, puttTrail.end.y);
			collide(pieces);
			// The slopes also run under simulating; resetSprites then undoes what the preview did
			// to them.
			for (int i = 0; i < loader.stepCount; i++)
				loader.aimers[i].update();
			simulating = false;
			loader.resetSprites();
		}
		else if (phase == ROLL)
		{
			ball.update(dt);
			// Recomputed each frame from the slopes' current states.
			hasSlope = false;
			for (int i = 0; i < loader.stepCount; i++)
			{
				loader.aimers[i].update();
				loader.aimers[i].step(dt);
				hasSlope |= loader.aimers[i].state != 0;
			}
			// A holed ball skips the stop check and this frame's animation updates.
			if (collide(pieces))
			{
				holed();
				return;
			}
			if (ball.stopped)
			{
				if (ballOut)
				{
					ballOut = false;
					ball.x = shotX;
					ball.y = shotY;
				}
				// The next aim starts from the heading the ball stopped with.
				savedAngle = ball.angle;
				loader.resetSprites();
				phase = AIM;
			}
			follow();
		}
		LevelAnimation.updateAll(GolfCanvas.frameTime, ball, game.frameTimer);
		if (pieces != null)
			for (int i = 0; i < pieces.length; i++)
				pieces[i].seekAnim(GolfCanvas.frameTime);
	}

	/**
	 * Runs the ball, or the preview trail, against every piece and the level walls. Returns true
	 * when a real ball drops into the cup; a tunnel entrance moves it to its exit, a kind 9 area
	 * takes it out of play.
	 */
	boolean collide(GamePiece[] pieces)
	{
		if (pieces != null)
			for (int i = 0; i < pieces.length; i++)
			{
				pieces[i].updateHover(ball);
				// In the preview, hits only shape the trail; the cup, tunnels and kind 9 areas are
				// not acted on.
				if (pieces[i].collideBall(ball, i) && !simulating)
					switch (GamePiece.hitKind)
					{
					case 6:
						return true;
					case 7:
						GamePiece exit = pieces[i].getSelected();
						if (exit != null)
						{
							// The ball comes out at the centre of the exit's bounds: x 40 and
							// width 16 give 48. head is collapsed to that point so the last
							// segment does not run from the entrance to the exit.
							ball.x = exit.bounds.x + (exit.bounds.width >> 1);
							ball.y = exit.bounds.y + (exit.bounds.height >> 1);
							ball.head.setEnds(ball.x, ball.y, ball.x, ball.y);
						}
						break;
					case 9:
						ballOut = true;
						ball.stopped = true;
						break;
					}
			}
		// The walls are tested last, also in the preview and after a tunnel move.
		levelWalls.updateHover(ball);
		levelWalls.collideBall(ball, -1);
		return false;
	}

	/**
	 * Keeps the ball in view: the map, the wall sprites and the pieces move by the scroll change.
	 */
	void follow()
	{
		// The old scroll is kept so the pieces can be moved by the difference.
		GolfCanvas.lastScrollX = GolfCanvas.camX;
		GolfCanvas.lastScrollY = GolfCanvas.camY;
		int viewW = Math.min(game.mapPixW, GolfCanvas.screenWidth);
		int viewH = Math.min(game.mapPixH, GolfCanvas.screenHeight);
		// The camera centres on the ball but stays inside the map. With a map 400 wide, a
		// 240-pixel screen and the ball at 380, the value is 260, clamped to 160. A map narrower
		// than the screen gives 0.
		GolfCanvas.camX = Math.max(0, Math.min(game.mapPixW - viewW, ball.x - (viewW >> 1)));
		GolfCanvas.camY = Math.max(0, Math.min(game.mapPixH - viewH, ball.y - (viewH >> 1)));
		game.tileMap.setScroll(GolfCanvas.camX, GolfCanvas.camY);
		LevelAnimation.scrollAll();
		if (game.hazards != null)
			for (int i = 0; i < game.hazards.length; i++)
				game.hazards[i].moveBy(GolfCanvas.lastScrollX - GolfCanvas.camX, GolfCanvas.lastScrollY - GolfCanvas.camY);
	}

	/**
	 * Stores the hole's strokes for the player and shows the scores.
	 */
	void holed()
	{
		GolfCanvas.soundManager.playSound(6);
		Profile p = player();
		// The last hole is maxSlot - 1. A time trial's front nine ends at 8, and so does
		// multiplayer variant 0.
		byte last = (byte) (GolfCanvas.maxSlot - 1);
		if (GolfCanvas.ballMode == 2)
		{
			int[] lap = GolfCanvas.splitTime(lapTime);
			int[] left = GolfCanvas.splitTime(timeLeft);
			p.setTime(p.getStats(), GolfCanvas.levelIndex, lap[2], lap[1], lap[0], left[2], left[1], left[0]);
			last = (byte) (GolfCanvas.levelIndex <= 8 ? 8 : last);
		}
		else
			p.setLevelValue(p.getStats(), GolfCanvas.levelIndex, strokes);
		if (GolfCanvas.ballMode == 3 && GolfCanvas.levelVariant == 0)
			last = 8;
		// && binds tighter than ||. Mode 1 always ends after one hole; otherwise the round ends
		// only at the last hole, and in multiplayer only after the last player.
		roundOver = GolfCanvas.ballMode == 1 || GolfCanvas.levelIndex == last
				&& (GolfCanvas.ballMode != 3 || GolfScreen.currentPlayer == GolfScreen.playerCount - 1);
		if (GolfCanvas.ballMode == 2 && roundOver)
		{
			// A finished front nine carries its time left to the back nine; after the back nine
			// the next run starts again.
			if (last == 8)
				p.computeRemaining();
			p.saveTimes(2, GolfCanvas.levelType);
			// 9 resumes the next run at the back nine; 0 starts it from the first hole.
			p.valuesC[GolfCanvas.levelType] = (byte) (last == 8 ? 9 : 0);
			// A finished course opens the next one for time trials.
			if (last != 8 && GolfCanvas.levelType < 2 && p.selectedD == GolfCanvas.levelType)
				p.selectedD = (byte) (GolfCanvas.levelType + 1);
		}
		if (GolfCanvas.ballMode == 0 && roundOver)
		{
			p.saveTimes(0, GolfCanvas.levelType);
			// The tour goes on with the next course.
			if (GolfCanvas.levelType < 2)
			{
				p.selectedB = (byte) (GolfCanvas.levelType + 1);
				if (p.valuesB[p.selectedB] == 100)
					p.valuesB[p.selectedB] = 0;
			}
		}
		if (GolfCanvas.ballMode != 3)
			save(p);
		showResult(roundOver);
	}

	void showResult(boolean over)
	{
		roundOver = over;
		if (panel == null)
			panel = new ResultPanel(game);
		if (GolfCanvas.ballMode == 3)
			panel.showResult(2, GolfCanvas.ballsBackup, GolfScreen.currentPlayer);
		else
			panel.showResult(2, GolfCanvas.balls, GolfCanvas.selectedSlot);
		phase = RESULT;
	}

	/**
	 * After the result: the next player or the next hole, or back to the menus once the round is
	 * over.
	 */
	void nextHole()
	{
		if (roundOver)
		{
			GolfScreen.currentPlayer = 0;
			game.startPhase = 1;
			game.showStartScreen();
			return;
		}
		// The player index only goes up in multiplayer; the hole advances once every player has
		// played it.
		if (GolfCanvas.ballMode != 3 || ++GolfScreen.currentPlayer == GolfScreen.playerCount)
		{
			GolfScreen.currentPlayer = 0;
			GolfCanvas.levelIndex++;
		}
		// Stage 0 and the flags make the next enter load the new hole from stage 1.
		stage = 0;
		loading = true;
		stateChanged = true;
	}

	protected void show()
	{
	}

	protected void paint(Graphics g)
	{
		int cx = GolfCanvas.camX, cy = GolfCanvas.camY;
		g.setColor(0);
		g.fillRect(0, 0, GolfCanvas.screenWidth, GolfCanvas.screenHeight);
		game.tileMap.paint(g);
		LevelAnimation.paintAll(g);
		if (game.hazards != null)
			for (int i = 0; i < game.hazards.length; i++)
				game.hazards[i].paint(g);
		if (phase == AIM)
		{
			g.setColor(0xFFFFFF);
			g.drawLine(puttTrail.start.x - cx, puttTrail.start.y - cy, puttTrail.end.x - cx, puttTrail.end.y - cy);
			g.drawLine(plannedTrail.start.x - cx, plannedTrail.start.y - cy, plannedTrail.end.x - cx, plannedTrail.end.y - cy);
		}
		ball.drawAt(g, cx, cy);
		game.setFont(game.pageRefsAlt);
		// levelIndex is zero-based and is shown plus one.
		String hud = game.getText(128) + " " + (GolfCanvas.levelIndex + 1) + "  " + game.getText(77) + " "
				+ GolfCanvas.cellTypes[GolfCanvas.levelIndex] + "  " + strokes;
		if (GolfCanvas.ballMode == 2)
		{
			int[] left = GolfCanvas.splitTime(timeLeft);
			// The second part gets a leading zero: {3, 7} shows as 3:07.
			hud += "  " + left[0] + (left[1] < 10 ? ":0" : ":") + left[1];
		}
		else if (GolfCanvas.ballMode == 3)
			hud = player().getName() + "  " + hud;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, GolfCanvas.screenWidth, GolfCanvas.dataIdB + 4);
		g.setColor(0);
		game.drawString(g, hud, 2, 2, Graphics.TOP | Graphics.LEFT);
		if (phase == AIM)
		{
			g.drawRect(GolfCanvas.screenWidth - 54, 3, 51, GolfCanvas.dataIdB - 3);
			// The bar is power / 2 pixels in a 51-pixel frame: 5 at power 10 and 50 at 100.
			g.fillRect(GolfCanvas.screenWidth - 53, 4, power >> 1, GolfCanvas.dataIdB - 4);
			if (!dialog.active)
				game.drawButtons(37, 9, false, g, game.pageRefsAlt, null);
		}
		if (phase == RESULT)
		{
			panel.paint(g);
			game.drawButtons(30, 37, false, g, game.pageRefsAlt, null);
		}
		if (dialog.active)
			dialog.paint(g);
	}
}
