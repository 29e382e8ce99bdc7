package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameContextTest {

	/** The settings record as SaveData writes it reads back field by field, filling its buffer exactly. */
	@Test
	public void settingsRecordRoundTrips() {
		GameContext.writePos = 0;
		// "GOLF SAVES" is 10 characters plus 2, a byte for each boolean and 4 for the int: 18
		// bytes, so the check below fails if any writer uses more or fewer.
		GameContext.writeBuffer = new byte["GOLF SAVES".length() + 2 + 2 + 4];
		GameContext.writeString("GOLF SAVES");
		GameContext.writeBoolean(true);
		GameContext.writeBoolean(false);
		GameContext.writeInt(-1);
		assertEquals(GameContext.writeBuffer.length, GameContext.writePos);

		GameContext.readPos = 0;
		GameContext.readBuffer = GameContext.writeBuffer;
		assertEquals("GOLF SAVES", GameContext.readString());
		assertEquals(true, GameContext.readBoolean());
		assertEquals(false, GameContext.readBoolean());
		assertEquals(-1, GameContext.readInt());
	}

	/** TileMap culls sprites with a lower-bound search over its sorted keys, last index inclusive. */
	@Test
	public void sortedKeysAreSearchedForTheFirstKeyNotBelow() {
		// Each key holds its value in the high 16 bits and its index in the low bits.
		int[] keys = { 5 << 16 | 1, -3 << 16 | 0, 9 << 16 | 2 };
		GameContext.sort(keys, 3);
		assertEquals(-3 << 16, keys[0]);
		// The second argument is the last index, inclusive; the result is the first index whose
		// key is not below the value, 3 when every key is below.
		assertEquals(0, GameContext.binarySearch(keys, 2, -4 << 16));
		assertEquals(1, GameContext.binarySearch(keys, 2, 0));
		// 6 << 16 lies between 5 << 16 | 1 and 9 << 16 | 2, so index 2.
		assertEquals(2, GameContext.binarySearch(keys, 2, 6 << 16));
		assertEquals(3, GameContext.binarySearch(keys, 2, 10 << 16));
		// A last index of -1 is an empty range: 0.
		assertEquals(0, GameContext.binarySearch(keys, -1, 0));
	}
}
