package unnamed;

/**
 * The sound driver behind SoundManager: numbered slots that are loaded from resources and played
 * on request.
 */
public interface Playable {

    void setEnabled(boolean enabled);

    /**
     * A slot holds one resource, loaded with its loop count and priority.
     */
    void load(int slot, int resourceId, int loopCount, int priority);

    void unload(int slot);

    boolean isPlaying(int slot);

    void stop(int mode);

    void request(int type, int slot);
}
