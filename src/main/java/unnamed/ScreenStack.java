/*
 * Holds game screens in numbered slots and switches between them in steps. select records the
 * target and stops drawing, render then marks the current screen as stopping, commit exits the old
 * screen and makes the target current, and resumeDrawing lets painting continue. render also paces
 * frames by summing time deltas against the current screen's frameInterval. Keys, pause and resume
 * reach only the current screen and are ignored while a switch is pending.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScreenStack
{
    private GameScreen[] screens = null;
    private int currentIndex = -1;
    private int pendingIndex = -1;
    private boolean pendingFlag;
    private long elapsedTime;
    private boolean drawing = true;

    /**
     * Runs only once; later calls keep the first array and the static references already set on
     * GameScreen.
     */
    public void init(int maxScreens, Object lock)
    {
        if (screens == null)
        {
            GameScreen.screenStack = this;
            GameScreen.lock = lock;
            screens = new GameScreen[maxScreens];
        }
    }

    public void setScreen(int index, GameScreen screen, int frameInterval, boolean destroyOnLeave)
    {
        if (screens == null || screen == null)
        {
            return;
        }

        if (index < 0 || index >= screens.length)
        {
            return;
        }

        if (screen.equals(screens[index]))
        {
            return;
        }

        // A different screen already in the slot is destroyed before the new one takes its place;
        // installing the same screen again returned early above.
        screen.slot = index;

        if (screens[index] != null)
        {
            screens[index].destroy();
            screens[index] = null;
        }

        screens[index] = screen;
        screens[index].frameInterval = frameInterval;
        screens[index].destroyOnLeave = destroyOnLeave;
        // A new screen starts loading with keys off until commit enters it and render paints it.
        screens[index].loading = true;
        screens[index].keysEnabled = false;
    }

    public void select(int index, boolean flag)
    {
        // The target slot must already hold a screen, since its fields are set here without a
        // check.
        pendingIndex = index;
        pendingFlag = flag;
        drawing = false;
        screens[pendingIndex].stage = 0;
        screens[pendingIndex].hasFocus = false;
    }

    public boolean hasScreen(int index)
    {
        if (screens[index] != null)
        {
            return true;
        }

        return false;
    }

    public void handleKey(int keyCode)
    {
        // Keys reach a screen only after it has been painted once, which sets keysEnabled, and not
        // while a switch is pending.
        if (screens != null && pendingIndex < 0 && currentIndex >= 0 &&
                screens[currentIndex] != null && !screens[currentIndex].loading &&
                screens[currentIndex].keysEnabled)
        {
            screens[currentIndex].keyPressed(keyCode);
        }
    }

    public void pause()
    {
        if (screens == null || pendingIndex >= 0 || currentIndex < 0 ||
                screens[currentIndex] == null)
        {
            return;
        }

        cancelTimer();
        screens[currentIndex].exit(true);
    }

    public void resume()
    {
        if (screens == null || pendingIndex >= 0 || currentIndex < 0 ||
                screens[currentIndex] == null)
        {
            return;
        }

        screens[currentIndex].enter(true);
    }

    public void commit()
    {
        if (screens == null)
        {
            return;
        }

        if (pendingIndex >= 0)
        {
            // Setting the timer to -1 makes the first frame after the switch wait one millisecond
            // longer than frameInterval.
            cancelTimer();

            if (pendingIndex < screens.length && screens[pendingIndex] != null)
            {
                if (currentIndex >= 0 && screens[currentIndex] != null)
                {
                    screens[currentIndex].exit(false);

                    // A screen marked destroyOnLeave is destroyed when left, while the others stay in
                    // their slots for reuse.
                    if (screens[currentIndex].destroyOnLeave)
                    {
                        screens[currentIndex].destroy();
                        screens[currentIndex] = null;
                    }
                }

                // The new screen remembers the slot it came from, which is -1 for the first screen
                // shown.
                screens[pendingIndex].previousSlot = currentIndex;
                currentIndex = pendingIndex;
                screens[pendingIndex].frameCount = 0;
                screens[pendingIndex].firstFrame = true;
                screens[pendingIndex].dirty = false;
            }

            pendingIndex = -1;
            return;
        }

        // With no switch pending, a current screen that is still loading is entered, and keys stay
        // off until its first paint.
        if (currentIndex < 0 || !screens[currentIndex].loading)
        {
            return;
        }

        screens[currentIndex].keysEnabled = false;
        screens[currentIndex].enter(false);
    }

    private void cancelTimer()
    {
        elapsedTime = -1L;
    }

    public void update()
    {
        // Needs a current screen, so it may only run after a commit has set currentIndex.
        if (screens[currentIndex] != null && !screens[currentIndex].loading)
        {
            screens[currentIndex].update();
        }
    }

    public void render(Graphics g, int delta)
    {
        // Frames run once the accumulated time reaches the screen's frameInterval, in ms.
        elapsedTime += delta;

        if (screens[currentIndex] != null && elapsedTime >= screens[currentIndex].frameInterval)
        {
            // Leftover time is dropped: with frameInterval 50 and deltas of 30, a frame runs when
            // the total reaches 60 and counting restarts from 0, not 10.
            elapsedTime = 0L;

            if (!screens[currentIndex].dirty)
            {
                screens[currentIndex].elapsedTime = 0L;
                screens[currentIndex].dirty = true;
            }

            if (!screens[currentIndex].loading)
            {
                screens[currentIndex].update();
            }

            if (drawing)
            {
                screens[currentIndex].show();

                // show may flag a state change or a load, in which case this frame is not painted
                // and keys stay as they were.
                if (screens[currentIndex].stateChanged || screens[currentIndex].loading)
                {
                    return;
                }

                screens[currentIndex].paint(g);
                screens[currentIndex].keysEnabled = true;
            }
            else if (screens[currentIndex] != null)
            {
                // While drawing is off after select, the screen is marked stopping and loading,
                // which isCurrentDone then reports.
                screens[currentIndex].stateChanged = true;
                screens[currentIndex].loading = true;
                screens[currentIndex].keysEnabled = false;
            }
        }
    }

    public boolean isCurrentDone()
    {
        if (currentIndex < 0 || screens[currentIndex] == null)
        {
            return true;
        }

        return screens[currentIndex].loading;
    }

    public boolean resumeDrawing()
    {
        drawing = true;

        if (currentIndex < 0 || screens[currentIndex] == null)
        {
            return true;
        }

        return screens[currentIndex].loading;
    }
}
