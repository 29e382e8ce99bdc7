/*
 * Moves a ball each tick along its fixed-point heading. update() steps the position, builds the
 * head beam ahead of the ball plus two offset copies of it, applies friction, and stops the ball
 * when speed or the rounded step reaches zero. It also counts stops to flag a ball that keeps
 * stalling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A moving ball.
 */
public class Ball {
	/**
	 * Fixed-point speeds per tick; FRICTION is subtracted per unit of dt.
	 */
	public static final int MAX_SPEED = FixedMath.parse("7.5");
	public static final int MIN_SPEED = FixedMath.parse("1.2");
	public static final int FRICTION = FixedMath.parse("1.1");
	public Image image = null;
	public Beam head = new Beam();
	public Beam tailA = new Beam();
	public Beam tailB = new Beam();
	public Beam trail = new Beam();
	Point velocity = new Point();
	Point delta = new Point();
	int lastX, lastY;
	public Rect bounds = new Rect();
	public int x, y, radius, offsetX, offsetY, speed;
	public int angle;
	public int idleTicks;
	public int bounceCount;
	boolean dragging;
	public boolean stopped;
	public boolean visible;
	public boolean wasStuck;

	Ball() {
		reset();
	}

	public void reset() {
		radius = 2;
		velocity.x = 0;
		velocity.y = 0;
		delta.x = 0;
		delta.y = 0;
		dragging = false;
		stopped = false;
		visible = true;
		head.reset();
		tailA.reset();
		tailB.reset();
		offsetX = x - GolfCanvas.camX;
		offsetY = y - GolfCanvas.camY;
		// A square of side 2 * (radius - 1) centred on the ball: 2 by 2 at (x - 1, y - 1) for
		// radius 2.
		bounds.setBounds(x - (radius - 1), y - (radius - 1), (radius - 1) << 1, (radius - 1) << 1);
		setSpeed(5);
		idleTicks = 0;
		bounceCount = 0;
		wasStuck = false;
	}

	public void startDrag() {
		dragging = true;
		bounds.setBounds(x - (radius - 1), y - (radius - 1), (radius - 1) << 1, (radius - 1) << 1);
	}

	public void endDrag() {
		dragging = false;
	}

	/**
	 * Percent of MAX_SPEED, clamped to at least 2.2: 5 percent gives 0.375, raised to 2.2.
	 */
	public void setSpeed(int percent) {
		speed = MAX_SPEED * percent / 100;
		int minSpeed = FixedMath.parse("2.2");
		if (speed < minSpeed) {
			speed = minSpeed;
		} else if (speed > MAX_SPEED) {
			speed = MAX_SPEED;
		}
	}

	public void update(int dt) {

		// Set by the stall check on an earlier update; it relaunches the ball at MIN_SPEED with
		// fresh counters.
		if (wasStuck) {
			wasStuck = false;
			speed = MIN_SPEED;
			idleTicks = 0;
			bounceCount = 0;
		}
		if (!dragging && !stopped) {
			idleTicks += dt;
			// Every 2048 time units, more than 5 stops marks the ball as stuck.
			if (idleTicks >= 2048) {
				idleTicks = 0;
				if (bounceCount > 5) {
					bounceCount = 0;
					wasStuck = true;
				}
			}
			if (speed > MAX_SPEED) {
				speed = MAX_SPEED;
			}

			if (speed >= MIN_SPEED) {
				int sin = FixedMath.sin(angle);
				int cos = FixedMath.cos(angle);

				head.start.set(x, y);
				delta.x = FixedMath.multiply(speed, sin);
				// Screen y grows downward, so heading 0 moves up.
				delta.y =  - FixedMath.multiply(speed, cos);
				delta.x = FixedMath.round(delta.x);
				delta.y = FixedMath.round(delta.y);
				// update the ball's location
				x += delta.x;
				y += delta.y;
				// The head beam runs from the old position to radius + 1 units beyond the new one.
				int offX = FixedMath.round((radius + 1) * sin);
				int offY =  - FixedMath.round(
				(radius + 1) * cos);

				head.end.set(x + offX, y + offY);
				tailA.copyFrom(head);
				tailB.copyFrom(head);
				// Copies shifted one unit left and one unit down widen the area the travel segment
				// covers.
				tailA.start.x--;
				tailA.end.x--;
				tailB.start.y++;
				tailB.end.y++;
				speed -= FixedMath.multiply(FRICTION, dt);

				// A slow speed can round to a zero step, which also counts as stopped.
				if (delta.x == 0 && delta.y == 0) {
					stopped = true;
				}
			} else {
				stopped = true;
			}

			if (stopped) {
				speed = 0;
				velocity.x = velocity.y = delta.x = delta.y = 0;
				head.setEnds(x, y, x, y);

				if (bounceCount == 0) {
					idleTicks = 0;
					wasStuck = false;
				}
				// Capped at 10 so the stall count cannot grow without bound.
				if (bounceCount < 10) {
					bounceCount++;
				}
			}
			bounds.x = x - (radius - 1);
			bounds.y = y - (radius - 1);

			offsetX = x - GolfCanvas.camX;
			offsetY = y - GolfCanvas.camY;
		}
	}

	public void drawAt(Graphics g, int locX, int locY) {
		if (visible) {
			GameContext.drawImage(g, image, x - radius  - locX, y - radius  - locY, Graphics.TOP | Graphics.LEFT);
		}
	}

}
