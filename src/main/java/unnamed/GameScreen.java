/*
 * Abstract base for a screen: subclasses supply the key, enter, exit, update, show, paint and
 * destroy hooks, and share per-screen flags such as stateChanged, loading and dirty that those
 * hooks read and set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen
{
	static ScreenStack screenStack;
	
	static Object lock;
	
	int slot = 0;
	
	int previousSlot = -1;
	
	boolean firstFrame = true;
	
	int frameCount = 0;
	
	boolean destroyOnLeave = false;
	
	public long elapsedTime = 0;
	
	/**
	 * Subclasses set stage to choose which resources to load on entry.
	 */
	public int stage;
	public int frameInterval;
	
	public boolean dirty;
	
	public boolean loading;
	
	public boolean keysEnabled;
	
	public boolean stateChanged = false;
	
	public boolean hasFocus;
	
	protected abstract void keyPressed(int keyCode);
	
	protected abstract void exit(boolean launch);
	
	protected abstract void enter(boolean launch);
	
	protected abstract void destroy();
	
	protected abstract void update();
	
	protected abstract void show();
	
	protected abstract void paint(Graphics g);
	
	/**
	 * Creates a new game screen.
	 */
	public GameScreen()
	{
		this.destroyOnLeave = false;
		this.stateChanged = false;
		this.keysEnabled = false;
	}
}
