/*
 * Times successive tick calls with the system millisecond clock. It keeps the last frame gap in
 * milliseconds, that gap scaled by FixedMath.parse("0.001"), and a running total of the scaled
 * gaps. A frames-per-second count is refreshed once per window, and reset restarts everything
 * except the window and the last count.
 */
package unnamed;

public class FrameTimer
{
	private int window;
	private int frames;
	private long windowStart;
	private long lastTime;
	private int msPerSec = 1000;
	private int deltaMs;
	private int deltaSec;
	private int fps;
	private int elapsedSec;

	public FrameTimer()
	{
		setWindow(1);
		reset();
	}

	public void reset()
	{
		frames = 0;
		windowStart = System.currentTimeMillis();
		lastTime = windowStart;
		elapsedSec = 0;
		deltaMs = 0;
		deltaSec = 0;
	}

	public void setWindow(int secs)
	{
		window = msPerSec * secs;
	}

	public int getDeltaSec()
	{
		return deltaSec;
	}

	public int getDeltaMs()
	{
		return deltaMs;
	}

	public void tick()
	{
		long t = System.currentTimeMillis();
		++frames;

		if ((t - windowStart) > window)
		{
			long e = t - windowStart;

			// Example: 30 frames counted over a 1005 ms window gives 30*1000/1005 = 29.
			if (e > 0) fps = (int) ((frames * msPerSec) / e);

			frames = 0;
			windowStart = t;
		}

		deltaMs = (int) (t - lastTime);
		deltaSec = (deltaMs * FixedMath.parse("0.001"));
		lastTime = t;

		elapsedSec += deltaSec;
	}

	public int getElapsed()
	{
		return elapsedSec;
	}
}
