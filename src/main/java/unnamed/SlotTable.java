/*
 * Holds eighteen slots, each with a short id and byte level and count, plus start, end, speed, gap
 * and step triples; construction zeroes every slot and raises the inherited level.
 */
package unnamed;

class SlotTable extends Settings {

	public SlotTable() {
        for(int b = 0; b < 18; b++) {
             ids[b] = 0;
             levels[b] = 0;
             counts[b] = 0;
             // Four per slot plus the 20 below adds 92 to level in all.
             level += 4;
        }
        level += 20;
	}

	public short ids[] = new short[18];
	public byte levels[] = new byte[18];
	public byte counts[] = new byte[18];
	public short startX;
	public byte startY;
	public byte startZ;
	public short endX;
	public byte endY;
	public byte endZ;
	public short speedX;
	public byte speedY;
	public byte speedZ;
	public short gapX;
	public byte gapY;
	public byte gapZ;
	public short stepX;
	public byte stepY;
	public byte stepZ;

}
