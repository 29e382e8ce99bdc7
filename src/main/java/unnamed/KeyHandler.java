/*
 * Multi-tap text input. keyPressed turns phone key codes into characters, holds the latest one as
 * a pending character and returns 0 for it. commit then moves that character and its repeat flag
 * to where getLastChar and isLastRepeat read them. Repeated presses of one digit key within 1000
 * ms step through that key's letters. All cycling state is guarded by one lock, and nothing is
 * translated while the handler is disabled.
 */
package unnamed;

public class KeyHandler {
    /**
     * Indexed by digit; each entry is the cycle for that key and ends with the digit itself, so
     * key 1 gives *, #, then 1.
     */
    private static final String[] keyLetters = new String[]{"0", "*#1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private Object lock;
    private volatile boolean enabled;
    private int lastKey;
    private int pressCount;
    private int previousKey;
    private int caseMode;
    private char pendingChar;
    private boolean repeatPending;
    private int savedCaseMode;
    private char lastChar;
    private boolean lastRepeat;
    long lastPressTime;
    boolean timedOut;

    public KeyHandler() {
        this.lock = new Object();
        this.enabled = false;
        this.lastPressTime = System.currentTimeMillis();
        this.timedOut = false;
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
        this.reset();
    }

    public void reset() {
        synchronized(this.lock) {
            this.lastKey = 0;
            this.pressCount = 0;
            this.previousKey = 0;
            this.caseMode = 0;
            this.pendingChar = 0;
            this.repeatPending = false;
            this.savedCaseMode = 0;
            this.lastChar = 0;
            this.lastRepeat = false;
        }

    }

    public char getLastChar() {
        return this.lastChar;
    }

    public boolean isLastRepeat() {
        return this.lastRepeat;
    }

    public void setCaseMode(int modeIn) {
        synchronized(this.lock) {
            this.caseMode = modeIn;
            this.savedCaseMode = modeIn;
        }

    }

    /**
     * Does nothing while disabled. Clears the pending character, so a second commit with no press
     * in between yields 0, and records lastKey as previousKey so the next press of the same key
     * marks a repeat.
     */
    public void commit() {
        if (this.enabled) {
            synchronized(this.lock) {
                this.savedCaseMode = this.caseMode;
                this.lastChar = this.pendingChar;
                this.pendingChar = 0;
                this.lastRepeat = this.repeatPending;
                this.repeatPending = false;
                this.previousKey = this.lastKey;
            }

        }
    }

    /**
     * Returns 0 when the translated code is printable (32 to 127), 8 or 10, since that code is
     * then held as pendingChar; other codes come back translated for the caller. Key code 0, or
     * any key while disabled, comes back unchanged. Example: key 2 (code 50) pressed twice within
     * a second holds a, then b.
     */
    public int keyPressed(int keyCode) {
        if (keyCode != 0 && this.enabled) {
            synchronized(this.lock) {
                keyCode = this.translateKey(keyCode);
                if (keyCode >= 32 && keyCode <= 127 || keyCode == 8 || keyCode == 10) {
                    this.pendingChar = (char)keyCode;
                    keyCode = 0;
                }
            }
        }

        return keyCode;
    }

    private int translateKey(int key) {
        this.timedOut = false;
        // A gap of over 1000 ms starts a fresh cycle and clears TextEntry.changed; lastPressTime
        // is refreshed only here on a timeout, or below on a digit.
        if (System.currentTimeMillis() - this.lastPressTime > 1000L) {
            this.lastPressTime = System.currentTimeMillis();
            this.timedOut = true;
            TextEntry.changed = false;
        }

        // The * key (42) toggles case mode between 0 and 1 and produces no character; the # key
        // (35) becomes a space.
        if (key == 42) {
            this.toggleCase();
            key = 0;
            this.pressCount = 0;
            this.lastKey = 0;
        } else if (key == 35) {
            key = 32;
            this.pressCount = 0;
            this.lastKey = 0;
        } else if (key >= 48 && key <= 57 && !TextEntry.changed) {
            String cycle = keyLetters[key - 48];
            if (key == this.lastKey && !this.timedOut) {
                this.lastPressTime = System.currentTimeMillis();
                ++this.pressCount;
                // Wraps round; for key 7 (pqrs7) a sixth quick press gives p again.
                if (this.pressCount >= cycle.length()) {
                    this.pressCount = 0;
                }

                if (this.previousKey == key) {
                    this.repeatPending = true;
                }
            } else {
                this.lastPressTime = System.currentTimeMillis();
                this.lastKey = key;
                this.pressCount = 0;
            }

            key = cycle.charAt(this.pressCount);
        } else {
            this.pressCount = 0;
        }

        return key;
    }

    private void toggleCase() {
        ++this.caseMode;
        if (this.caseMode > 1) {
            this.caseMode = 0;
        }

    }
}
