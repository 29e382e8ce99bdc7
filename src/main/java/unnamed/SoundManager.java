package unnamed;

public class SoundManager {

    public static Playable driver;
    private final int channelCount = 11;
    public static int currentLevel;
    public static boolean enabled = false;
    public static boolean outOfRange = false; // set when the requested level is not below the channel count

    public SoundManager() {
        driver = new SoundPlayer(GolfCanvas.instance, channelCount);
    }

    /**
     * Switches to the given level, or flags it as out of range and clears the resource cache.
     */
    public synchronized void setVolume(int level) {
        outOfRange = false;
        // Any level of channelCount (11) or above is out of range, so only 0 to 10 reach
        // setChannel.
        if (level > channelCount || level == channelCount) { 
            outOfRange = true;
            ResourceLoader.clearCache();
        } else {
            setChannel(level);
            GolfCanvas.volumeStep = level;
        }
    }

    public synchronized void setChannel(int level) {

        int priority;
        int resourceId;
        int loopCount;

        // The channel is unloaded before the switch, so a level with no resource ends up unloaded
        // but still enabled.
        prepareChannel(level);
        /* Each supported level has its own resource. */
        switch (level) {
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
        // Only levels 0 and 4 to 9 load a resource; each of them uses loop count 1 and priority 0.
        driver.load(level, resourceId, loopCount, priority); 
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
    public synchronized void setTone(int tone) {
        // A tone that is already playing is left alone; any other request first stops channel 0,
        // even while sound is disabled.
        if (!driver.isPlaying(tone)) {
            // Stop all current tone playback
            driver.stop(0);
            if (enabled) {
                driver.request(0, tone);
                currentLevel = tone;
            }
        }
    }

    public void silence() {
        // Passing -1 stops playback on every channel, not just channel 0.
        driver.stop(-1);
    }
}
