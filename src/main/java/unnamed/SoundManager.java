package unnamed;

public class SoundManager {

    public static Playable driver;
    private final int channelCount = 11;
    public static int currentSound;
    public static boolean enabled = false;
    public static boolean allSoundsLoaded = false; // set when the requested slot is not below the channel count

    public SoundManager() {
        driver = new SoundPlayer(GolfCanvas.instance, channelCount);
    }

    /**
     * Loads the sound of the given slot, or, past the last slot, flags that all sounds are loaded
     * and clears the resource cache.
     */
    public synchronized void loadSound(int slot) {
        allSoundsLoaded = false;
        // Any slot of channelCount (11) or above is past the last, so only 0 to 10 reach
        // loadSlot.
        if (slot > channelCount || slot == channelCount) { 
            allSoundsLoaded = true;
            ResourceLoader.clearCache();
        } else {
            loadSlot(slot);
            GolfCanvas.soundLoadStep = slot;
        }
    }

    public synchronized void loadSlot(int slot) {

        int priority;
        int resourceId;
        int loopCount;

        // The channel is unloaded before the switch, so a slot with no resource ends up unloaded
        // but still enabled.
        prepareChannel(slot);
        /* Each supported slot has its own resource. */
        switch (slot) {
            case 0:
                resourceId = 0xA002;
                loopCount = 1;
                priority = 0;
                break;
            case 4:
                resourceId = 0xA004;
                loopCount = 1;
                priority = 0;
                break;
            case 5:
                resourceId = 0xA003;
                loopCount = 1;
                priority = 0;
                break;
            case 6:
                resourceId = 0xA000;
                loopCount = 1;
                priority = 0;
                break;
            case 7:
                resourceId = 0xA005;
                loopCount = 1;
                priority = 0;
                break;
            case 8:
                resourceId = 0xA006;
                loopCount = 1;
                priority = 0;
                break;
            case 9:
                resourceId = 0xA001;
                loopCount = 1;
                priority = 0;
                break;
            default:
                driver.setEnabled(true);
                return;
        }
        // Only slots 0 and 4 to 9 load a resource; each of them uses loop count 1 and priority 0.
        driver.load(slot, resourceId, loopCount, priority); 
        driver.setEnabled(true);
    }

    /**
     * Unloads the resource of the given channel.
     */
    private void prepareChannel(int channel) {
        driver.unload(channel);
    }

    /**
     * Requests the given tone unless it is already playing; the request is only made while sound is enabled.
     */
    public synchronized void playSound(int tone) {
        // A tone that is already playing is left alone; any other request first stops channel 0,
        // even while sound is disabled.
        if (!driver.isPlaying(tone)) {
            // Stop all current tone playback
            driver.stop(0);
            if (enabled) {
                driver.request(0, tone);
                currentSound = tone;
            }
        }
    }

    public void silence() {
        // Passing -1 stops playback on every channel, not just channel 0.
        driver.stop(-1);
    }
}
