package unnamed;

/**
 * Phone-keypad text field; state and changed are static, so all instances share them.
 */
public class TextEntry
{
	public GameContext owner;

	/** The maximum allowed length of the text body. */
	private int maxLength;

	/** The state of the text entry. */
	public static int state = -1;

	/** The user-input text body. */
	public String text;

	/** Case names for the input modes. */
	public static final String[] CASE_NAMES = { "abc", "ABC" };

	/** Converts key presses into characters. */
	private KeyHandler input;

	/** A flag which indicates if the text body is being edited. */
	private boolean active;

	/**
	 * Indicates that the contents of the text body have changed.
	 */
	public static boolean changed;

	/** The text stored when editing is confirmed. */
	public String result;

	/**
	 * Constructs a new text entry field using the specified game context,
	 * maximum text length, and initial state.
	 * 
	 * @param game
	 * @param maxLen
	 * @param initialState
	 */
	public TextEntry(GameContext game, int maxLen, int initialState)
	{
		this.owner = game;
		this.input = new KeyHandler();
		this.maxLength = maxLen;
		// Writes the shared static state, affecting every TextEntry.
		state = initialState;
	}

	/**
	 * Activates the text entry field with the passed text.
	 * 
	 * @param s
	 */
	public void begin(String s)
	{
		this.active = true;

		result = s;
		text = s;
		changed = false;

		input.setEnabled(true);
		input.setCaseMode(1);
	}

	/**
	 * Handles key presses for the text entry field.
	 * 
	 * @param keyCode
	 * @return
	 */

	public int keyPressed(int keyCode)
	{
		// Only digit keys and the clear key are handled.
		if ((keyCode >= 16 && keyCode <= 25) || GolfCanvas.keyRight)
		{
			// If the current text field is in the user edit state.
			if (this.active)
			{
				// Shift the key into the '0'..'9' character range.
				keyCode += 32;
				// Key codes 16..25 become 48..57, the codes of '0'..'9', before the handler maps
				// them to characters.
				keyCode = input.keyPressed(keyCode);
				processInput();
			}
		}

		// Returns the handler's result when active; otherwise the code is returned unchanged.
		return keyCode;
	}

	/**
	 * Applies the current input to the text body. Returns true when a
	 * character key was handled.
	 */
	public boolean processInput()
	{
		boolean validKey = false;

		if (active)
		{
			// If any soft key is pressed, stop editing and keep the text.
			if (GolfCanvas.keyBack || GolfCanvas.keyLeft)
			{
				result = text;
				active = false;
			}
			// Otherwise, process the key state and apply modifications to the text body
			else
			{
				if (GolfCanvas.keyRight)
				{
					// If the text body is currently anything but empty.
					if (text.length() > 0)
					{
						// Clear removes the last character; on empty text it does nothing.
						text = text.substring(0, text.length() - 1);
						changed = true;
					}
				}
				else
				{
					input.commit();
					char c = input.getLastChar();

					// If the text state has not changed and the current key
					// is a valid character.
					if (!changed && c >= 32 && !owner.isKeyPressed((byte) 5) && !owner.isKeyPressed((byte) 2)
							&& !owner.isKeyPressed((byte) 1) && !owner.isKeyPressed((byte) 6))
					{
						// If the last character is being replaced,
						// or if the text body is full.
						if ((input.isLastRepeat() && text.length() > 0)
								|| (text.length() > 0 && text.length() == maxLength))
						{
							// Erase the last character for now.
							text = text.substring(0, text.length() - 1);
						}

						// If there is room for another character.
						if (maxLength > text.length())
						{
							// Append the new character to the text body.
							text += c;
						}
					}

					validKey = true;
				}
			}
		}

		return validKey;
	}
}
