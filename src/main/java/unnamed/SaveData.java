package unnamed;

/**
 * Reads and writes record 0: tag, two booleans and the current slot; player slots load themselves.
 */
public class SaveData
{
	public GolfCanvas game;

	/** The header tag read from the stored data. */
	String saveTag;

	/**
	 * True when no valid saved data was found.
	 */
	boolean firstRun;

	int saveCount;

	/**
	 * Set when the current slot was restored from saved data.
	 */
	public static boolean restored;

	/** The size of the save data in bytes. */
	int dataSize;

	int headerLength;

	/**
	 * Constructs the save data handler for the specified game.
	 * 
	 * @param game
	 */
	public SaveData(GolfCanvas game)
	{
		this.game = game;

		this.saveTag = "";

		this.firstRun = true;
		this.saveCount = 0;
		this.dataSize = 0;

		// readString and writeString store a 2-byte length plus the characters, so "GOLF SAVES"
		// takes 10 + 2 = 12 bytes for single-byte characters.
		headerLength = measureTag("GOLF SAVES");
		dataSize += headerLength;

		restored = false;
	}

	/**
	 * Indicates whether the game is being loaded for the first time.
	 * 
	 * @return
	 */
	public boolean isFirstRun()
	{
		return firstRun;
	}

	int measureTag(String str)
	{
		int length = str.length();
		int utf8Bytes = length + 2;

		return utf8Bytes;
	}

	int headerBytes()
	{
		return 4;
	}

	/**
	 * Loads the saved settings and player slots. If no valid save has been
	 * found, the first run flag is set.
	 */
	public synchronized void load()
	{
		GameContext.readPos = 0;

		GameContext.readBuffer = ((GameContext)game).readRecord(0);

		// Check if the data was loaded.
		if (GameContext.readBuffer != null)
		{
			firstRun = false;
			dataSize = 0;

			saveTag = GameContext.readString();
			if (saveTag.compareTo("GOLF SAVES") == 0)
			{
				SoundManager.enabled = GameContext.readBoolean();
				// The stored sound flag is read to advance the buffer, then sound always starts
				// off.
				SoundManager.enabled = false;

				GolfCanvas.optionEnabled = GameContext.readBoolean();
				GolfCanvas.selectedSlot = GameContext.readInt();

				// Load all the player slots.
				if (!GolfCanvas.bypassEnterName)
				{
					// Every slot but the current one loads first, then the current slot; this is
					// the order they were read.
					for (int i = 0; i < 4; i++)
					{
						if (GolfCanvas.selectedSlot != i)
						{
							GolfCanvas.balls[i].load();
							// slotLimit drops once per occupied slot.
							if(GolfCanvas.balls[i].dirty) GolfCanvas.slotLimit--;
						}
					}

					if (GolfCanvas.selectedSlot != -1){
						GolfCanvas.balls[GolfCanvas.selectedSlot].load();
					if(GolfCanvas.balls[GolfCanvas.selectedSlot].dirty)
					{
						GolfCanvas.slotLimit--;
						restored = true;
					}
				}

				}
				else
				{

					if (GolfCanvas.selectedSlot != -1) {
						for (int i = 0; i < 4; i++) 
							if (GolfCanvas.selectedSlot != i) 
							GolfCanvas.balls[i].load();
						GolfCanvas.balls[GolfCanvas.selectedSlot].load();
						// In quick play a valid current slot leaves no free slots.
						GolfCanvas.slotLimit = 0;
					}
				}

			}
			else
			{
				this.firstRun = true;
				// A tag mismatch is treated like no saved data.
				GolfCanvas.selectedSlot = -1;
			}
		}
		else
		{
			this.firstRun = true;
			GolfCanvas.selectedSlot = -1;
		}

		if (firstRun)
		{
			System.out.println("FIRST TIME");
		}
	}

	/**
	 * Writes the header tag, the settings and the current slot to the record
	 * store.
	 */
	public void save()
	{
		dataSize = 0;

		dataSize += headerLength;

		// Two one-byte booleans.
		dataSize += 2;

		// Four bytes for the selectedSlot int; the total must match what is written or the buffer
		// overflows.
		dataSize += headerBytes();

		// firstRun is set after every save.
		this.firstRun = true;

		GameContext.writePos = 0;
		GameContext.writeBuffer = new byte[dataSize];
		GameContext.writeString("GOLF SAVES");
		GameContext.writeBoolean(SoundManager.enabled);
		GameContext.writeBoolean(GolfCanvas.optionEnabled);

		GameContext.writeInt(GolfCanvas.selectedSlot);

		((GameContext)game).writeRecord(0, GameContext.writeBuffer);
	}
}
