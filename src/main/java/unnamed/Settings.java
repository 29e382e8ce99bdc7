package unnamed;

/**
 * Plain holder of the chosen mode and level, starting at level 1.
 */
public class Settings {
    public byte mode = 0;
    int level = 1;
}
