/*
 * Sets all shot values and each entry of three 18-byte curves to 100, then raises the inherited
 * level by 18 times 3 plus 11, so 65.
 */
package unnamed;

class ShotStats extends Settings
{
	public int speed = 100;

	public int range = 100;

	public byte power = 100;

	public byte accuracy = 100;

	public byte spin = 100;

	public byte[] curveA = new byte[18];

	byte[] curveB = new byte[18];

	byte[] curveC = new byte[18];

	public ShotStats()
	{
		for (int i = 0; i < 18; i++)
		{
			curveB[i] = 100;
			curveC[i] = 100;
			curveA[i] = 100;

			this.level += 3;
		}

		this.level += 11;
	}
}
