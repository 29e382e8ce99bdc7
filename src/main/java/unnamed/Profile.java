/*
 * Holds one player slot's progress and settings, and moves them between memory and the record
 * store that GolfCanvas.getInstance() returns. A single entry under key 0 of store holds the
 * current run. It is a ShotStats, or a SlotTable when GolfCanvas.ballMode is 2, so ensureStats,
 * loadRecord or setValue must put it there before the methods that cast it are called. Many
 * methods read the shared globals GolfCanvas.ballMode, levelType, levelIndex and the elapsed clock
 * instead of taking them as arguments. The byte value 100 marks "nothing stored" throughout. Times
 * are kept as minute, second and millisecond parts, which GolfCanvas.toMillis joins into one
 * number and splitTime splits again.
 */
package unnamed;

public class Profile {
    /**
     * Created by the constructor with a size of 40 by 40; nothing else in this class changes it.
     */
    public Rect settings;
    /**
     * selectedA, selectedB and selectedC are the indexes that getSlotValue uses into valuesA,
     * valuesB and valuesC; reset() sets all four selections to 0.
     */
    public byte selectedA;
    public byte selectedB;
    public byte selectedC;
    public byte selectedD;
    public byte flags;
    /**
     * Each of these arrays has 3 entries indexed by GolfCanvas.levelType. valuesB holds the level
     * stored for mode 0, valuesA for mode 1 and valuesC for mode 2; setValue clears valuesD to 0
     * in mode 2.
     */
    public byte[] valuesD;
    public byte[] valuesA;
    public byte[] valuesB;
    public byte[] valuesC;
    public byte defaultValue;
    /**
     * In mode 2, loadTimes reads the best time into these fields: bestTimeLow takes the
     * milliseconds, bestTimeMid the seconds and bestTimeHigh the minutes, matching the stepX,
     * stepY, stepZ order that saveTimes writes.
     */
    public short bestTimeLow;
    public byte bestTimeMid;
    public byte bestTimeHigh;
    /**
     * In modes other than 2, loadTimes reads the best record into threshold, extraB, extraC and
     * extraD: the stored speed total, then power, accuracy and spin. A value of 100 means no
     * record was read; extraA is reset to 100 but never read from the record.
     */
    public int threshold;
    public int extraA;
    public byte extraB;
    public byte extraC;
    public byte extraD;
    String name;
    /**
     * Chooses this profile's record ids (4 + slotIndex, and the blocks of 12 ids at 8 and 56). It
     * also indexes the four-name array in reset(), so it must be 0 to 3 there.
     */
    byte slotIndex;
    public boolean flagMode;
    public boolean enabled;
    public boolean optionA;
    public boolean optionC;
    public boolean optionB;
    public boolean optionD;
    public byte kind;
    /**
     * Cleared by reset(), set to true by every save() before the record is written, and restored
     * by load().
     */
    public boolean dirty;
    /**
     * True only after loadRecord has found a run record; hasProgress checks it in mode 1.
     */
    boolean loaded;
    /**
     * The last ShotStats and SlotTable read by loadRecord. They are the same objects it puts under
     * key 0, so changes made through store also show here.
     */
    ShotStats lastBlock;
    SlotTable lastPage;
    /**
     * This class only uses key 0.
     */
    IntHashMap store;

    /**
     * The four arrays are allocated before reset() because reset() fills them. settings has no
     * initializer, so the null check always creates it here.
     */
    public Profile(byte slotIndex) {
        this.slotIndex = slotIndex;
        if (settings == null) {
            settings = new Rect();
        }
        valuesA = new byte[3];
        valuesB = new byte[3];
        valuesC = new byte[3];
        valuesD = new byte[3];
        settings.width = 40;
        settings.height = 40;
        store = new IntHashMap(1);
        enabled = true;
        reset();
    }

    /**
     * Returns the profile fields to a fresh state without touching the record store or the key-0
     * entry.
     */
    void reset() {
        dirty = false;
        flags = 0;
        fill(valuesD, (byte) 0);
        selectedB = 0;
        selectedC = 0;
        selectedD = 0;
        selectedA = 0;
        defaultValue = 100;
        fill(valuesA, (byte) 0);
        fill(valuesB, (byte) 100);
        fill(valuesC, (byte) 100);
        // valuesB and valuesC hold 100 for each level type except type 0, which starts at level 0;
        // valuesA starts at 0 for all three types.
        valuesB[0] = 0;
        valuesC[0] = 0;
        // When GolfCanvas.bypassEnterName is set, slots 0 to 3 get fixed names; otherwise the name
        // stays a placeholder until setName changes it.
        if (GolfCanvas.bypassEnterName)
            name = (new String[] { "Buster", "Jack", "Blossom", "Bob" })[slotIndex];
        else
            name = "new profile";
        flagMode = false;
        enabled = true;
        optionA = true;
        optionB = true;
        optionC = true;
        optionD = true;
        threshold = 100;
        extraA = 100;
        extraB = 100;
        extraC = 100;
        extraD = 100;
        loaded = false;
        kind = 0;
    }

    /**
     * Sets every stat and all three curve arrays to the 100 marker, which recalcStats skips when
     * summing and which getLevel and saveRecord treat as an empty mode. A null argument is
     * ignored.
     */
    void resetStats(ShotStats x) {
        if (x != null) {
            x.mode = 100;
            x.speed = 100;
            x.range = 100;
            x.power = 100;
            x.accuracy = 100;
            x.spin = 100;
            fill(x.curveA, (byte) 100);
            fill(x.curveB, (byte) 100);
            fill(x.curveC, (byte) 100);
        }
    }

    /**
     * Unlike resetStats, only mode gets the 100 marker. The per-entry arrays and all five time
     * triples are set to zero, so sums over them start from zero.
     */
    void resetPage(SlotTable x) {
        if (x != null) {
            x.mode = 100;
            fill(x.counts, (byte) 0);
            fill(x.levels, (byte) 0);
            fill(x.ids, (byte) 0);
            x.startX = 0;
            x.startY = 0;
            x.startZ = 0;
            x.endX = 0;
            x.endY = 0;
            x.endZ = 0;
            x.speedX = 0;
            x.speedY = 0;
            x.speedZ = 0;
            x.gapX = 0;
            x.gapY = 0;
            x.gapZ = 0;
            x.stepX = 0;
            x.stepY = 0;
            x.stepZ = 0;
        }
    }

    private void fill(byte[] x, byte v) {
        for (int i = 0; i < x.length; i++)
            x[i] = v;
    }

    /**
     * Overload for SlotTable's short array ids; the byte value is widened to short.
     */
    private void fill(short[] v, byte b) {
        for (int i = 0; i < v.length; i++)
            v[i] = b;
    }

    /**
     * Rebuilds the key-0 entry so it keeps only the current entry's first x entries, and records x
     * as the level for GolfCanvas.levelType. A fresh reset object is filled and then swapped in,
     * so each entry from x upward returns to its reset value. The current entry is read without a
     * null check, so it must exist.
     */
    public void setValue(byte x) {
        if (GolfCanvas.ballMode != 2) {
            ShotStats threaded = new ShotStats();
            resetStats(threaded);
            ShotStats outbound = (ShotStats) store.get(0);
            if (GolfCanvas.ballMode == 0)
                valuesB[GolfCanvas.levelType] = x;
            else if (GolfCanvas.ballMode == 1)
                valuesA[GolfCanvas.levelType] = x;
            threaded.mode = x;
            flags = 0;
            // Example: x = 3 copies entries 0, 1 and 2, and curve entries from index 3 onward stay
            // at 100.
            for (int i = 0; i < x; i++) {
                threaded.curveB[i] = outbound.curveB[i];
                threaded.curveC[i] = outbound.curveC[i];
                threaded.curveA[i] = outbound.curveA[i];
            }
            store.remove(0);
            store.put(0, threaded);
        } else {
            SlotTable waiting = new SlotTable();
            resetPage(waiting);
            SlotTable pending = (SlotTable) store.get(0);
            valuesC[GolfCanvas.levelType] = x;
            valuesD[GolfCanvas.levelType] = 0;
            waiting.mode = x;
            for (int j = 0; j < waiting.mode; j++) {
                waiting.levels[j] = pending.levels[j];
                waiting.ids[j] = pending.ids[j];
                waiting.counts[j] = pending.counts[j];
            }
            // For x up to 8 the step is the elapsed clock as it stands. From x = 9 on, the saved
            // speed is carried over and added to the clock: a clock of 0:10.000 plus a speed of
            // 1:05.250 gives a step of 1:15.250.
            if (x <= 8) {
                waiting.stepZ = (byte) GolfCanvas.elapsedMin;
                waiting.stepX = (short) GolfCanvas.elapsedMs;
                waiting.stepY = (byte) GolfCanvas.elapsedSec;
            } else {
                waiting.speedZ = pending.speedZ;
                waiting.speedX = pending.speedX;
                waiting.speedY = pending.speedY;
                long key = GolfCanvas.toMillis((byte) GolfCanvas.elapsedMin, (byte) GolfCanvas.elapsedSec, (short) GolfCanvas.elapsedMs) + GolfCanvas.toMillis(waiting.speedZ, waiting.speedY, waiting.speedX);
                int[] mid = GolfCanvas.splitTime(key);
                // If splitTime returns null, the step parts keep the 0 that resetPage gave them.
                if (mid != null) {
                    waiting.stepZ = (byte) mid[0];
                    waiting.stepY = (byte) mid[1];
                    waiting.stepX = (short) mid[2];
                }
            }
            store.remove(0);
            store.put(0, waiting);
        }
    }

    /**
     * True when speed, the sum that recalcStats builds from curveB, is zero or less. The key-0
     * entry must be a ShotStats.
     */
    public boolean isAtOrUnderPar() {
        if (((ShotStats) store.get(0)).speed > 0)
            return false;
        return true;
    }

    /**
     * Stores result b for level a in entry, which must be a ShotStats: curveC keeps b and curveB
     * keeps b minus GolfCanvas.cellTypes[a]. For b = 5 and cellTypes[a] = 4, curveB[a] is 1. mode
     * is raised to at least a, with the 100 marker counting as 0, and recalcStats then refreshes
     * the totals.
     */
    public void setLevelValue(Settings entry, byte a, int b) {
        if (GolfCanvas.ballMode == 0)
            valuesB[GolfCanvas.levelType] = a;
        else if (GolfCanvas.ballMode == 1)
            valuesA[GolfCanvas.levelType] = a;
        ShotStats stats = (ShotStats) entry;
        stats.curveC[a] = (byte) b;
        stats.curveB[a] = (byte) (b - GolfCanvas.cellTypes[a]);
        if (stats.mode == 100)
            stats.mode = 0;
        if (stats.mode < a)
            stats.mode = a;
        recalcStats(stats);
    }

    /**
     * Recomputes range and speed as the sums of curveC and curveB over entries 0 to mode, skipping
     * 100 markers, and power as a sum of GolfCanvas.cellTypes. Before that, mode is raised to at
     * least GolfCanvas.levelIndex, with 100 counting as 0. Example: curveB values of 1, -1 and 100
     * with mode 2 give a speed of 0.
     */
    public void recalcStats(ShotStats k) {
        if (k != null) {
            if (k.mode == 100)
                k.mode = 0;
            if (k.mode < GolfCanvas.levelIndex)
                k.mode = GolfCanvas.levelIndex;
            k.range = 0;
            k.power = 0;
            k.speed = 0;
            for (int i = 0; i <= k.mode; i++) {
                if (k.curveC[i] != 100)
                    k.range += k.curveC[i];
                if (k.curveB[i] != 100)
                    k.speed += k.curveB[i];
            }
            // Below level 9 the total covers the first nine levels; from level 9 on it covers all
            // totalSlots levels.
            if (getCurrentLevel() < 9) {
                for (int i = 0; i < 9; i++)
                    k.power += GolfCanvas.cellTypes[i];
            } else {
                for (int i = 0; i < GolfCanvas.totalSlots; i++)
                    k.power += GolfCanvas.cellTypes[i];
            }
        }
    }

    /**
     * c must be a SlotTable. Entry min stores sum as minutes, avg as seconds and max as
     * milliseconds, and min is recorded as the level in valuesC. The gap triple is then rebuilt as
     * the running sum of entries 0 to min, and the step triple is set to z, y and x.
     */
    public void setTime(Settings c, int min, int max, int avg, int sum, int x, int y, int z) {
        SlotTable sup = (SlotTable) c;
        valuesC[GolfCanvas.levelType] = (byte) min;
        sup.ids[min] = (short) max;
        sup.levels[min] = (byte) avg;
        sup.counts[min] = (byte) sum;
        if (sup.mode == 100)
            sup.mode = 0;
        if (sup.mode < min)
            sup.mode = (byte) min;
        sup.gapX = 0;
        sup.gapY = 0;
        sup.gapZ = 0;
        // Carries are applied after each entry is added. One carry per part is enough only while
        // each stored entry is in range, under 1000 ms and under 60 s. Example: a running 0:59.800
        // plus 0:00.300 gives 1100 ms, which becomes 100 ms and 60 s, which becomes 0 s and one
        // more minute: 1:00.100.
        for (int i = 0; i <= min; i++) {
            sup.gapX += sup.ids[i];
            sup.gapY += sup.levels[i];
            sup.gapZ += sup.counts[i];
            if (sup.gapX > 999) {
                sup.gapX -= 1000;
                sup.gapY++;
            }
            if (sup.gapY > 59) {
                sup.gapY -= 60;
                sup.gapZ++;
            }
            // A total past 59 minutes clears the whole triple, and any later entries are summed
            // from zero.
            if (sup.gapZ > 59) {
                sup.gapX = 0;
                sup.gapY = 0;
                sup.gapZ = 0;
            }
        }
        sup.stepZ = (byte) z;
        sup.stepY = (byte) y;
        sup.stepX = (short) x;
    }

    /**
     * Fills L with the step triple in the order minutes, seconds, milliseconds and returns the
     * same array; a null array or one shorter than 3 is returned as it came. At
     * GolfCanvas.levelIndex 9 the step is first recomputed as the clock plus the stored speed and
     * written back into the table. With no table stored, the raw clock is copied instead.
     */
    public int[] getTimestamp(int[] L) {
        if (L != null && L.length >= 3) {
            SlotTable objectType = (SlotTable) store.get(0);
            if (objectType != null) {
                if (GolfCanvas.levelIndex == 9) {
                    long current = GolfCanvas.toMillis((byte) GolfCanvas.elapsedMin, (byte) GolfCanvas.elapsedSec, (short) GolfCanvas.elapsedMs) + GolfCanvas.toMillis(objectType.speedZ, objectType.speedY, objectType.speedX);
                    int[] item = GolfCanvas.splitTime(current);
                    if (item != null) {
                        objectType.stepZ = (byte) item[0];
                        objectType.stepY = (byte) item[1];
                        objectType.stepX = (short) item[2];
                    }
                }
                L[0] = objectType.stepZ;
                L[1] = objectType.stepY;
                L[2] = objectType.stepX;
            } else {
                L[0] = GolfCanvas.elapsedMin;
                L[1] = GolfCanvas.elapsedSec;
                L[2] = GolfCanvas.elapsedMs;
            }
        }
        return L;
    }

    /**
     * Copies entry x's minutes, seconds and milliseconds into G; G is left as it is when it is too
     * short or no table is stored. x must be within the table's arrays.
     */
    public int[] getBest(int[] G, byte x) {
        if (G != null && G.length >= 3) {
            SlotTable table = (SlotTable) store.get(0);
            if (table != null) {
                G[0] = table.counts[x];
                G[1] = table.levels[x];
                G[2] = table.ids[x];
            }
        }
        return G;
    }

    /**
     * Returns the gap triple, the running total that setTime builds, in the order minute, second,
     * millisecond.
     */
    public int[] getElapsed(int[] D) {
        if (D != null && D.length >= 3) {
            SlotTable i = (SlotTable) store.get(0);
            if (i != null) {
                D[0] = i.gapZ;
                D[1] = i.gapY;
                D[2] = i.gapX;
            }
        }
        return D;
    }

    /**
     * Returns the end triple, which snapshotBest copies from the gap total.
     */
    public int[] getTotal(int[] out) {
        if (out != null && out.length >= 3) {
            SlotTable table = (SlotTable) store.get(0);
            if (table != null) {
                out[0] = table.endZ;
                out[1] = table.endY;
                out[2] = table.endX;
            }
        }
        return out;
    }

    /**
     * Copies the start triple, which snapshotTotal sets, into q. Unlike the neighbouring getters
     * it returns nothing, so the caller reads q.
     */
    public void getStat(int[] q) {
        if (q != null && q.length >= 3) {
            SlotTable table = (SlotTable) store.get(0);
            if (table != null) {
                q[0] = table.startZ;
                q[1] = table.startY;
                q[2] = table.startX;
            }
        }
    }

    /**
     * Saves the current gap total into the start triple, then updates speed through
     * computeRemaining so that both use the same total.
     */
    public void snapshotTotal() {
        SlotTable table = (SlotTable) store.get(0);
        if (table != null) {
            table.startZ = table.gapZ;
            table.startY = table.gapY;
            table.startX = table.gapX;
        }
        computeRemaining();
    }

    /**
     * Saves the current gap total into the end triple; nothing else changes.
     */
    public void snapshotBest() {
        SlotTable var = (SlotTable) store.get(0);
        if (var != null) {
            var.endZ = var.gapZ;
            var.endY = var.gapY;
            var.endX = var.gapX;
        }
    }

    /**
     * Sets speed to the clock minus the gap total, or to zero when the total is larger than the
     * clock. Example: a total of 1:10.000 and a clock of 1:30.500 give 0:20.500.
     */
    public void computeRemaining() {
        SlotTable table = (SlotTable) store.get(0);
        if (table != null) {
            long pos = GolfCanvas.toMillis(table.gapZ, table.gapY, table.gapX);
            long safe = GolfCanvas.toMillis((byte) GolfCanvas.elapsedMin, (byte) GolfCanvas.elapsedSec, (short) GolfCanvas.elapsedMs);
            if (pos <= safe) {
                pos = safe - pos;
                int[] at = GolfCanvas.splitTime(pos);
                if (at != null) {
                    table.speedZ = (byte) at[0];
                    table.speedY = (byte) at[1];
                    table.speedX = (short) at[2];
                }
            } else {
                table.speedZ = 0;
                table.speedY = 0;
                table.speedX = 0;
            }
        }
    }

    /**
     * Picks the stored level for GolfCanvas.levelType by mode: valuesC in mode 2, valuesB in modes
     * 0, 1 and 3, and 0 for any other mode. In modes 1 and 3 with flagMode set, it returns the
     * last row index instead, one less than GolfCanvas.maxRowsFor(levelType).
     */
    public byte getCurrentLevel() {
        if (GolfCanvas.ballMode == 2)
            return valuesC[GolfCanvas.levelType];
        if (GolfCanvas.ballMode == 0)
            return valuesB[GolfCanvas.levelType];
        if (GolfCanvas.ballMode != 1 && GolfCanvas.ballMode != 3)
            return 0;
        if (!flagMode)
            return valuesB[GolfCanvas.levelType];
        else
            return (byte) (GolfCanvas.maxRowsFor(GolfCanvas.levelType) - 1);
    }

    /**
     * Uses the same mode dispatch as getCurrentLevel, but over the selection fields: selectedD in
     * mode 2, selectedB in modes 0, 1 and 3, and a fixed 2 when flagMode is set in modes 1 and 3.
     */
    public byte getCurrentPosition() {
        if (GolfCanvas.ballMode == 2)
            return selectedD;
        if (GolfCanvas.ballMode == 0)
            return selectedB;
        if (GolfCanvas.ballMode != 1 && GolfCanvas.ballMode != 3)
            return 0;
        if (!flagMode)
            return selectedB;
        else
            return 2;
    }

    /**
     * Reports whether the slot has anything stored for GolfCanvas.ballMode and level type type,
     * loading records as a side effect. The key-0 entry is deleted first. Afterwards it holds only
     * what loadRecord read in mode 1 and is empty in the other modes, so callers that need the run
     * must load it again. Modes other than 0, 1 and 2 give false.
     */
    public boolean hasProgress(byte type) {
        boolean outcome = false;
        delete();
        switch (GolfCanvas.ballMode) {
            case 0:
                loadTimes(GolfCanvas.ballMode, type);
                // Mode 0 counts as progress when a position is selected or when loadTimes has
                // moved extraC off its 100 default.
                if (selectedB == 0) {
                    if (extraC == 100)
                        outcome = false;
                    else
                        outcome = true;
                } else
                    outcome = true;
                break;
            case 1:
                loadRecord(GolfCanvas.ballMode, type);
                // Mode 1 needs a loaded run whose speed total is not the 100 marker.
                if (loaded) {
                    if (getOverPar() == 100)
                        outcome = false;
                    else
                        outcome = true;
                } else
                    outcome = false;
                break;
            case 2:
                loadTimes(GolfCanvas.ballMode, type);
                // Mode 2 counts as progress when a position is selected or any best-time part is
                // nonzero.
                if (selectedC == 0) {
                    if (bestTimeHigh + bestTimeMid + bestTimeLow == 0)
                        outcome = false;
                    else
                        outcome = true;
                } else
                    outcome = true;
                break;
        }
        return outcome;
    }

    /**
     * Creates the key-0 entry only when none exists, choosing its type by GolfCanvas.ballMode; an
     * existing entry of the other type is kept.
     */
    public void ensureStats() {
        if (!store.containsKey(0)) {
            if (GolfCanvas.ballMode == 2) {
                store.put(0, new SlotTable());
                resetPage((SlotTable) store.get(0));
            } else {
                store.put(0, new ShotStats());
                resetStats((ShotStats) store.get(0));
            }
        }
    }

    /**
     * Returns the key-0 entry cast to the type for the current mode, or null when none is stored.
     */
    public Settings getStats() {
        if (store.containsKey(0)) {
            if (GolfCanvas.ballMode == 2)
                return (SlotTable) (SlotTable) store.get(0);
            return (ShotStats) (ShotStats) store.get(0);
        }
        return null;
    }

    /**
     * Drops only the entry in memory; the stored records remain.
     */
    public void delete() {
        store.remove(0);
    }

    public void setName(String m) {
        name = m;
    }

    public String getName() {
        return name;
    }

    /**
     * For x of 0, 1 or 2, writes the selected index of mode 0, 1 or 2 into objects[0] and the
     * stored value at that index into objects[1]. Any other x, a null array or an array shorter
     * than 2 leaves objects unchanged.
     */
    public void getSlotValue(byte x, byte[] objects) {
        if (objects != null && objects.length >= 2) {
            switch (x) {
                case 0:
                    objects[0] = selectedB;
                    objects[1] = valuesB[selectedB];
                    break;
                case 1:
                    objects[0] = selectedA;
                    objects[1] = valuesA[selectedA];
                    break;
                case 2:
                    objects[0] = selectedC;
                    objects[1] = valuesC[selectedC];
                    break;
            }
        }
    }

    /**
     * Stores v in curveA at GolfCanvas.levelIndex, where getHitAt reads it back. Nothing happens
     * when no entry is stored.
     */
    public void setHit(byte v) {
        ShotStats object = (ShotStats) store.get(0);
        if (object != null)
            object.curveA[GolfCanvas.levelIndex] = v;
    }

    public void setBonus(byte n) {
        ShotStats stats = (ShotStats) store.get(0);
        if (stats != null)
            stats.accuracy = n;
    }

    /**
     * Returns curveB at the current level index, the b minus cellTypes value that setLevelValue
     * stored, or 100 when no entry exists.
     */
    public byte getHoleOverPar() {
        ShotStats val = (ShotStats) store.get(0);
        if (val != null)
            return val.curveB[GolfCanvas.levelIndex];
        else
            return 100;
    }

    /**
     * Reads mode through Settings, so it works for either entry type. It returns 0 both for a
     * missing entry and for the 100 marker.
     */
    public byte getLevel() {
        Settings entry = (Settings) store.get(0);
        if (entry != null && entry.mode != 100)
            return entry.mode;
        else
            return 0;
    }

    /**
     * Returns the speed total, or 100 when no entry exists; getOverPar returns the same value.
     */
    public int getTotalOverPar() {
        ShotStats stats = (ShotStats) store.get(0);
        if (stats != null)
            return stats.speed;
        else
            return 100;
    }

    public int getOverPar() {
        ShotStats object = (ShotStats) store.get(0);
        if (object != null)
            return object.speed;
        else
            return 100;
    }

    public byte getHitAt(byte v) {
        ShotStats stats = (ShotStats) store.get(0);
        if (stats != null)
            return stats.curveA[v];
        else
            return 100;
    }

    public byte getBonus() {
        ShotStats stats = (ShotStats) store.get(0);
        if (stats != null)
            return stats.accuracy;
        else
            return 100;
    }

    /**
     * In mode 0 the value is the profile field defaultValue, which save() stores with the profile;
     * other modes use the entry's spin. In both cases it returns 100 when no entry is stored.
     */
    public byte getStatusValue() {
        ShotStats stats = (ShotStats) store.get(0);
        if (stats != null) {
            if (GolfCanvas.ballMode == 0)
                return defaultValue;
            return stats.spin;
        }
        return 100;
    }

    /**
     * Mirrors getStatusValue and, like it, needs an entry to exist even in mode 0, where only
     * defaultValue changes.
     */
    public void setStatusValue(byte i) {
        ShotStats var = (ShotStats) store.get(0);
        if (var != null) {
            if (GolfCanvas.ballMode == 0) {
                defaultValue = i;
                return;
            }
            var.spin = i;
        }
    }

    /**
     * Removes every record of this slot from the store without changing any field in memory.
     */
    public void clearRecords() {
        GameContext game = GolfCanvas.getInstance();
        // Record ids: 4 + slot is the profile, 8 + ... the saved runs, 56 + ... the best results.
        game.removeRecord(slotIndex + 4);
        // Run records are laid out per slot as 4 modes by 3 level types, so each slot owns 12
        // consecutive ids: 8 + slot * 12 + mode * 3 + type. For slot 1, mode 2, type 1 that is 8 +
        // 12 + 6 + 1 = 27, and the matching best-result record is 56 + 12 + 6 + 1 = 75.
        int base = 8 + slotIndex * 4 * 3;
        // The nested loops cover all 4 modes and 3 level types, so 24 ids are removed in addition
        // to the profile record.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                game.removeRecord(base + i * 3 + j);
                game.removeRecord(56 + slotIndex * 4 * 3 + i * 3 + j);
            }
        }
    }

    /**
     * Clears the stored runs for one mode (type) and resets the matching levels and selection in
     * memory. The profile record is removed first and written again by the save() at the end.
     */
    public void deleteRecord(final int type) {
        GameContext game = GolfCanvas.getInstance();
        game.removeRecord(slotIndex + 4);
        int base = 8 + slotIndex * 4 * 3;
        switch (type) {
            case 0:
                for (int i = 0; i < 3; i++) {
                    game.removeRecord(base + type * 3 + i);
                    game.removeRecord(56 + slotIndex * 4 * 3 + type * 3 + i);
                    // Level type 0 is reset to 0 after the game, so it stays available, as in
                    // reset().
                    valuesB[i] = 100;
                }
                valuesB[0] = 0;
                selectedB = 0;
                defaultValue = 100;
                break;
            // Mode 1 sets valuesA back to 0 for all three types, its fresh state from reset().
            case 1:
                for (int i = 0; i < 3; i++) {
                    game.removeRecord(base + type * 3 + i);
                    valuesA[i] = 0;
                }
                selectedA = 0;
                break;
            // Mode 2 sets valuesC back to the reset() pattern: 100 for every type except type 0.
            case 2:
                for (int i = 0; i < 3; i++) {
                    game.removeRecord(base + type * 3 + i);
                    valuesC[i] = 100;
                }
                selectedC = 0;
                valuesC[0] = 0;
                break;
        }
        save();
    }

    /**
     * Reads this slot's profile record in exactly the field order that save() writes, so a change
     * to one needs the same change to the other. Reading also sets the global GolfCanvas.ballMode.
     * With no record, the fields keep their current values.
     */
    public void load() {
        GameContext game = GolfCanvas.getInstance();
        // The read cursor and buffer are shared statics, so the cursor must be reset before each
        // record is read.
        GameContext.readPos = 0;
        GameContext.readBuffer = game.readRecord(slotIndex + 4);
        if (GameContext.readBuffer != null) {
            name = GameContext.readString();
            kind = GameContext.readByte();
            GolfCanvas.ballMode = GameContext.readByte();
            selectedA = GameContext.readByte();
            selectedB = GameContext.readByte();
            selectedC = GameContext.readByte();
            selectedD = GameContext.readByte();
            for (int i = 0; i < 3; i++) {
                valuesA[i] = GameContext.readByte();
                valuesB[i] = GameContext.readByte();
                valuesC[i] = GameContext.readByte();
                valuesD[i] = GameContext.readByte();
            }
            defaultValue = GameContext.readByte();
            flags = GameContext.readByte();
            flagMode = GameContext.readBoolean();
            enabled = GameContext.readBoolean();
            optionA = GameContext.readBoolean();
            optionB = GameContext.readBoolean();
            optionC = GameContext.readBoolean();
            optionD = GameContext.readBoolean();
            dirty = GameContext.readBoolean();
        }
    }

    /**
     * Writes the profile record with dirty forced to true, so a later load() sees it set. The
     * buffer is sized as the name's length plus 2 for the string, plus 27 for the rest: kind,
     * mode, four selections, 12 level values, defaultValue, flags and seven booleans. For the name
     * "new profile" that is 11 + 2 + 27 = 40 bytes.
     */
    public void save() {
        GameContext game = GolfCanvas.getInstance();
        GolfCanvas.menu.save();
        dirty = true;
        int total = name.length() + 2;
        total += 1 + 1 + 4 + 4 * 3 + 1 + 1 + 7;
        GameContext.writePos = 0;
        GameContext.writeBuffer = new byte[total];
        GameContext.writeString(name);
        GameContext.writeByte(kind);
        GameContext.writeByte(GolfCanvas.ballMode);
        GameContext.writeByte(selectedA);
        GameContext.writeByte(selectedB);
        GameContext.writeByte(selectedC);
        GameContext.writeByte(selectedD);
        for (int i = 0; i < 3; i++) {
            GameContext.writeByte(valuesA[i]);
            GameContext.writeByte(valuesB[i]);
            GameContext.writeByte(valuesC[i]);
            GameContext.writeByte(valuesD[i]);
        }
        GameContext.writeByte(defaultValue);
        GameContext.writeByte(flags);
        GameContext.writeBoolean(flagMode);
        GameContext.writeBoolean(enabled);
        GameContext.writeBoolean(optionA);
        GameContext.writeBoolean(optionB);
        GameContext.writeBoolean(optionC);
        GameContext.writeBoolean(optionD);
        GameContext.writeBoolean(dirty);
        game.writeRecord(slotIndex + 4, GameContext.writeBuffer);
    }

    /**
     * Reads the run record for mode and level type into a new object, puts it under key 0 and sets
     * loaded. In mode 2 it reads a SlotTable and also sets GolfCanvas.levelIndex to the level
     * stored for the type; other modes read a ShotStats. With no record, levelIndex becomes 0,
     * loaded becomes false and the key-0 entry is left as it was.
     */
    public void loadRecord(final int mode, final int levelType) {
        GameContext game = GolfCanvas.getInstance();
        // recordId is never -1 for the slot and mode values in use, so that check always passes.
        int recordId = 8 + slotIndex * 4 * 3 + mode * 3 + levelType;
        if (recordId != -1) {
            GameContext.readPos = 0;
            GameContext.readBuffer = game.readRecord(recordId);
            if (GameContext.readBuffer != null) {
                if (mode == 2) {
                    // Field order is gap, mode, end, start, then mode + 1 entries, then speed and
                    // step; each triple is read as a short followed by two bytes.
                    SlotTable packets = new SlotTable();
                    packets.gapX = GameContext.readShort();
                    packets.gapY = GameContext.readByte();
                    packets.gapZ = GameContext.readByte();
                    packets.mode = GameContext.readByte();
                    packets.endX = GameContext.readShort();
                    packets.endY = GameContext.readByte();
                    packets.endZ = GameContext.readByte();
                    packets.startX = GameContext.readShort();
                    packets.startY = GameContext.readByte();
                    packets.startZ = GameContext.readByte();
                    GolfCanvas.levelIndex = valuesC[levelType];
                    for (int i = 0; i <= packets.mode; i++) {
                        packets.ids[i] = GameContext.readShort();
                        packets.levels[i] = GameContext.readByte();
                        packets.counts[i] = GameContext.readByte();
                    }
                    packets.speedX = GameContext.readShort();
                    packets.speedY = GameContext.readByte();
                    packets.speedZ = GameContext.readByte();
                    packets.stepX = GameContext.readShort();
                    packets.stepY = GameContext.readByte();
                    packets.stepZ = GameContext.readByte();
                    store.put(0, packets);
                    lastPage = packets;
                    loaded = true;
                } else {
                    // Field order is speed and range as ints; then power, mode, accuracy and spin;
                    // then mode + 1 entries of curveA, curveB and curveC.
                    ShotStats nick = new ShotStats();
                    nick.speed = GameContext.readInt();
                    nick.range = GameContext.readInt();
                    nick.power = GameContext.readByte();
                    nick.mode = GameContext.readByte();
                    nick.accuracy = GameContext.readByte();
                    nick.spin = GameContext.readByte();
                    for (int i = 0; i <= nick.mode; i++) {
                        nick.curveA[i] = GameContext.readByte();
                        nick.curveB[i] = GameContext.readByte();
                        nick.curveC[i] = GameContext.readByte();
                    }
                    store.put(0, nick);
                    lastBlock = nick;
                    loaded = true;
                }
            } else {
                GolfCanvas.levelIndex = 0;
                loaded = false;
            }
        }
    }

    /**
     * Writes the key-0 entry back in the layout that loadRecord reads. Nothing is written when
     * there is no entry or when its mode is still the 100 marker. The buffer size is taken from
     * the entry's level field, not computed here.
     */
    public void saveRecord(final int mode, final int levelType) {
        GameContext game = GolfCanvas.getInstance();
        if (mode == 2) {
            SlotTable table = (SlotTable) store.get(0);
            if (table != null && table.mode != 100) {
                int total = table.level;
                GameContext.writePos = 0;
                GameContext.writeBuffer = new byte[total];
                GameContext.writeShort(table.gapX);
                GameContext.writeByte(table.gapY);
                GameContext.writeByte(table.gapZ);
                GameContext.writeByte(table.mode);
                GameContext.writeShort(table.endX);
                GameContext.writeByte(table.endY);
                GameContext.writeByte(table.endZ);
                GameContext.writeShort(table.startX);
                GameContext.writeByte(table.startY);
                GameContext.writeByte(table.startZ);
                for (int i = 0; i <= table.mode; i++) {
                    GameContext.writeShort(table.ids[i]);
                    GameContext.writeByte(table.levels[i]);
                    GameContext.writeByte(table.counts[i]);
                }
                GameContext.writeShort(table.speedX);
                GameContext.writeByte(table.speedY);
                GameContext.writeByte(table.speedZ);
                GameContext.writeShort(table.stepX);
                GameContext.writeByte(table.stepY);
                GameContext.writeByte(table.stepZ);
                game.writeRecord(8 + slotIndex * 4 * 3 + GolfCanvas.ballMode * 3 + GolfCanvas.levelType, GameContext.writeBuffer);
            }
            return;
        }
        ShotStats val = (ShotStats) store.get(0);
        if (val != null && val.mode != 100) {
            // At level index 9, power is recomputed over all totalSlots levels before writing, so
            // the saved value covers the whole course.
            if (GolfCanvas.levelIndex == 9) {
                val.power = 0;
                for (int i = 0; i < GolfCanvas.totalSlots; i++)
                    val.power += GolfCanvas.cellTypes[i];
            }
            int size = val.level;
            GameContext.writePos = 0;
            GameContext.writeBuffer = new byte[size];
            GameContext.writeInt(val.speed);
            GameContext.writeInt(val.range);
            GameContext.writeByte(val.power);
            GameContext.writeByte(val.mode);
            GameContext.writeByte(val.accuracy);
            GameContext.writeByte(val.spin);
            for (int i = 0; i <= val.mode; i++) {
                GameContext.writeByte(val.curveA[i]);
                GameContext.writeByte(val.curveB[i]);
                GameContext.writeByte(val.curveC[i]);
            }
            game.writeRecord(8 + slotIndex * 4 * 3 + mode * 3 + levelType, GameContext.writeBuffer);
        }
    }

    /**
     * Loads the best-result record into the best-time fields in mode 2, or into threshold and
     * extraB to extraD in other modes. Each field first gets its default, 0 for the time parts and
     * 100 for the others, so a missing record leaves those defaults.
     */
    public void loadTimes(final int mode, final int levelType) {
        GameContext game = GolfCanvas.getInstance();
        // Best-result records use the same layout as run records, offset to base 56 (after run ids 8..55).
        int recordId = 56 + slotIndex * 4 * 3 + mode * 3 + levelType;
        bestTimeLow = 0;
        bestTimeMid = 0;
        bestTimeHigh = 0;
        threshold = 100;
        extraA = 100;
        extraB = 100;
        extraC = 100;
        extraD = 100;
        if (recordId != -1) {
            GameContext.readPos = 0;
            GameContext.readBuffer = game.readRecord(recordId);
            if (GameContext.readBuffer != null) {
                if (mode == 2) {
                    bestTimeLow = GameContext.readShort();
                    bestTimeMid = GameContext.readByte();
                    bestTimeHigh = GameContext.readByte();
                } else {
                    threshold = GameContext.readInt();
                    extraB = GameContext.readByte();
                    extraC = GameContext.readByte();
                    extraD = GameContext.readByte();
                }
            }
        }
    }

    /**
     * Compares the current run with the stored best, rewrites the best record when the run beats
     * it, then restores the defaults that loadTimes starts from. Mode 1 writes nothing.
     */
    public void saveTimes(final int mode, final int levelType) {
        loadTimes(mode, levelType);
        GameContext game = GolfCanvas.getInstance();
        if (mode == 2) {
            SlotTable table = (SlotTable) store.get(0);
            if (table != null) {
                long runTime = GolfCanvas.toMillis(table.stepZ, table.stepY, table.stepX);
                long bestTime = GolfCanvas.toMillis(bestTimeHigh, bestTimeMid, bestTimeLow);
                // The time is the time left on the clock, so more is better. A new best is written
                // only when the run left time and either no best is stored (zero) or the stored
                // best left less. For example, a stored 0:40.500 left is replaced by a run that
                // left 0:45.000 but kept against one that left 0:30.000.
                if (runTime != 0 && (bestTime < runTime || bestTime == 0)) {
                    int dest = 6;
                    GameContext.writePos = 0;
                    // Six bytes: milliseconds as a short, then seconds and minutes, the order in
                    // which loadTimes reads them into bestTimeLow, bestTimeMid and bestTimeHigh.
                    GameContext.writeBuffer = new byte[6];
                    GameContext.writeShort(table.stepX);
                    GameContext.writeByte(table.stepY);
                    GameContext.writeByte(table.stepZ);
                    game.writeRecord(56 + slotIndex * 4 * 3 + mode * 3 + levelType, GameContext.writeBuffer);
                }
            }
        } else if (mode == 0) {
            ShotStats d = (ShotStats) store.get(0);
            // In mode 0 a lower speed total wins, and a tie also rewrites the record. Example: a
            // stored 3 is replaced by a run of 2 or 3 but kept against a run of 4; a threshold of
            // 100 means no record was read.
            if (d != null && (threshold >= d.speed || threshold == 100)) {
                int target = 4 + 1 + 1 + 1 + 1;
                GameContext.writePos = 0;
                // Eight bytes: the speed as an int, then power, accuracy and spin, which loadTimes
                // reads back as threshold, extraB, extraC and extraD.
                GameContext.writeBuffer = new byte[4 + 1 + 1 + 1 + 1];
                GameContext.writeInt(d.speed);
                GameContext.writeByte(d.power);
                GameContext.writeByte(d.accuracy);
                GameContext.writeByte(d.spin);
                game.writeRecord(56 + slotIndex * 4 * 3 + mode * 3 + levelType, GameContext.writeBuffer);
            }
        }
        // Resetting these fields means no best value from this call is left in them afterwards.
        bestTimeLow = 0;
        bestTimeMid = 0;
        bestTimeHigh = 0;
        threshold = 100;
        extraA = 100;
        extraB = 100;
        extraC = 100;
        extraD = 100;
    }
}
