package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screen a hole is played on (slot 2). Only the shared shot state that GamePiece and Aimer read
 * is here so far.
 */
public class PlayScreen extends GameScreen
{
	/** True while the shot preview is computed; hits then cut puttTrail, the ball stays. */
	static boolean simulating;
	static boolean ballOut;
	/** While set, a bounce applies no friction and no restart. */
	static boolean hasSlope;
	/** Aim heading in fixed-point degrees, used instead of the ball's angle while simulating. */
	static int savedAngle;
	/** Simulated path of the shot, cut at the first hit, and the bounce stub from that hit. */
	static Beam puttTrail = new Beam(), plannedTrail = new Beam();

	public PlayScreen(GolfCanvas canvas)
	{
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void exit(boolean launch)
	{
	}

	protected void enter(boolean launch)
	{
	}

	protected void destroy()
	{
	}

	protected void update()
	{
	}

	protected void show()
	{
	}

	protected void paint(Graphics g)
	{
	}
}
