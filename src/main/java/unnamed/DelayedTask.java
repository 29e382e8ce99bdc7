/*
 * A Runnable that asks the platform, through the screen's game, to open unityCatalogUrl, and
 * prints the stack trace of any exception.
 */
package unnamed;

import main.PuttPuttGolfMIDlet;

class DelayedTask implements Runnable {
    final GolfScreen screen;

    DelayedTask(GolfScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            ((GameContext)this.screen.game).platformRequest(PuttPuttGolfMIDlet.unityCatalogUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
