package unnamed;

/**
 * Base of the stored stats: mode is the last entry index in use, and level grows to the record
 * size in bytes.
 */
public class Settings {
    public byte mode = 0;
    int level = 1;
}
