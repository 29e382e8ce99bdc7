/*
 * Runs a group of profile screens keyed by the shared GolfScreen.state: a list of profile slots
 * (states 10 to 13), a name field backed by TextEntry (state 17) and a character picker (state 2).
 * open() must run first to load the font, build the dialog and cursor rectangles and load the
 * picker art. beginEdit() must run before state 17 is painted or handled, because it creates
 * nameInput. Input passes from handleKey and handleCommand through a duplicate check to saveName,
 * which writes the name and chosen character into GolfCanvas.balls, or into GolfCanvas.ballsBackup
 * when the screen was opened from state 21.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProfileNameScreen {

	final int kEditLimit = 4;
	GolfCanvas canvas;
	GolfScreen session;
	Rect dialogBox, cursor, lastBox, lastCursor;
	Image arrowImage;
	SpriteSheet spriteSheet;
	public TextEntry nameInput;
	boolean cursorVisible;
	/**
	 * Milliseconds since the caret blink cycle restarted, advanced by the frame timer in
	 * paintInputField.
	 */
	long blinkTimer;
	/**
	 * Two ids set in state 17 before the duplicate check; this class only stores them.
	 */
	int[] messageIds;
	/**
	 * Indices into GolfCanvas.balls, one per listed row; selectedIndex indexes this array in the
	 * list states, so it must be filled before those states are painted or confirmed.
	 */
	byte[] profileSlots;

	private int insetX, insetY, cornerSize;
	private int textX, textY, lineHeight;
	private int spriteX, spriteY;
	private int savedState;

	byte selectedIndex;
	/** index of the character sprite chosen in the picker (0..3) */
	byte charIndex;
	private ImageSprite[] fontData;
	/**
	 * When true, open() takes its slot argument as the selected row; confirming state 12 clears
	 * it.
	 */
	static boolean fromSlot;

	public ProfileNameScreen(GolfCanvas canvas, GolfScreen session) {
		this.insetX = 28;
		// The dialog fills the screen minus insetX across and minus 40% of the height down, e.g.
		// 128 of 320 pixels.
		this.insetY = GolfCanvas.screenHeight * 40 / 100;
		this.cornerSize = 16;
		this.blinkTimer = 0L;
		this.spriteX = 62;
		this.spriteY = 84;
		this.charIndex = 0;
		this.canvas = canvas;
		this.session = session;
	}

	public void open(int slot) {
		this.charIndex = 0;
		if (this.fontData == null) {
			this.fontData = ResourceLoader.loadSprites(1028);
		}

		// Font height is measured again on every open, so all of the layout below follows the
		// loaded font.
		GolfCanvas.fontHeight = this.canvas.measureSprites(this.fontData);
		if (fromSlot) {
			this.selectedIndex = (byte) slot;
		}

		this.messageIds = new int[2];
		// The dialog is built once and kept until release, while the cursor is rebuilt on every
		// open.
		if (this.dialogBox == null) {
			this.dialogBox = new Rect(GolfCanvas.screenWidth - this.insetX, GolfCanvas.screenHeight - this.insetY);
			this.dialogBox.set(this.insetX >> 1, this.insetY >> 1);
		}

		// The cursor is half the screen wide and 1.25 font heights tall, and lineHeight is 1.5
		// font heights, so a font height of 16 gives 20 and 24.
		this.cursor = new Rect(GolfCanvas.screenWidth >> 1, GolfCanvas.fontHeight + (GolfCanvas.fontHeight >> 2));
		this.textX = this.dialogBox.x + (this.dialogBox.width >> 1);
		this.lineHeight = GolfCanvas.fontHeight + (GolfCanvas.fontHeight >> 1);
		this.textY = this.dialogBox.y + (this.dialogBox.height >> 1) - this.lineHeight;
		this.cursor.x = (this.dialogBox.width - this.cursor.width >> 1) + (this.insetX >> 1);
		if (GolfCanvas.ballMode == 3) {
			// Subtraction binds before the shift, so the cursor is centred on a row: ballMode 3
			// always uses the second row, other modes the selected one.
			this.cursor.y = this.textY - (this.cursor.height - GolfCanvas.fontHeight >> 1) + this.lineHeight;
		} else {
			this.cursor.y = this.textY - (this.cursor.height - GolfCanvas.fontHeight >> 1)
					+ this.selectedIndex * this.lineHeight;
		}

		// States 9 and 10 centre the cursor in the dialog whatever the row.
		if (GolfScreen.state == 9 || GolfScreen.state == 10) {
			this.cursor.y = this.dialogBox.y + (this.dialogBox.height - this.cursor.height >> 1);
		}

		// Remembers which state opened the screen. The value 21 switches saving and duplicate
		// checks to GolfCanvas.ballsBackup.
		this.savedState = GolfScreen.state;
		this.loadAssets();
	}

	/**
	 * Drops the cached art and rectangles; open() must run again before painting, since the paint
	 * paths use them.
	 */
	public void release() {
		this.profileSlots = null;
		this.spriteSheet = null;
		this.dialogBox = null;
		this.nameInput = null;
		this.cursor = null;
		this.lastCursor = null;
		this.lastBox = null;
		this.fontData = null;
	}

	public void paint(Graphics graphics) {
		switch (GolfScreen.state) {
		case 2:
			this.paintCharPicker(graphics);
			if (!this.session.dialog.active) {
				this.canvas.drawButtons(this.session.softKeyRight, this.session.softKeyLeft, false, graphics,
						this.canvas.pageRefsAlt, null);
			}
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			this.paintSelectList(graphics);
			if (!this.session.dialog.active) {
				this.canvas.drawButtons(this.session.softKeyRight, this.session.softKeyLeft, false, graphics,
						this.canvas.pageRefsAlt, null);
			}
			break;
		// State 17 draws its own soft keys in paintInputField.
		case 17:
			this.paintSelectList(graphics);
			this.paintInputField(graphics);
		}

	}

	private void paintSelectList(Graphics graphics) {
		GolfCanvas.drawFrame(graphics, this.dialogBox, this.cornerSize);
		this.canvas.setFont(this.canvas.pageRefsAlt);
		// Anchor 17 is HCENTER|TOP; in ballMode 3 a label built from text 121 and the player
		// number sits above the title.
		if (GolfCanvas.ballMode == 3) {
			this.canvas.drawString(graphics,
					(new StringBuffer(String.valueOf(this.canvas.getText(121))))
							.append(GolfScreen.currentPlayer).toString(),
					this.dialogBox.x + (this.dialogBox.width >> 1), this.dialogBox.y + this.lineHeight, 17);
			this.canvas.drawString(graphics, this.session.title,
					this.dialogBox.x + (this.dialogBox.width >> 1),
					this.dialogBox.y + (this.lineHeight << 1) + (this.lineHeight >> 1), 17);
		} else {
			this.canvas.drawString(graphics, this.session.title,
					this.dialogBox.x + (this.dialogBox.width >> 1),
					this.dialogBox.y + (this.lineHeight >> 1), 17);
		}

		// The row highlight and names are skipped when editing backup profiles, when there are no
		// slots, when TextEntry.state is 14, or when no slot is selected.
		if (this.savedState == 21 || this.profileSlots.length <= 0 || TextEntry.state == 14
				|| GolfCanvas.selectedSlot == -1) {
			return;
		}

		this.cursor.fill(graphics, 16444375);

		for (int i = 0; i < this.profileSlots.length; ++i) {
			this.canvas.setFont(this.fontData);
			this.canvas.drawString(graphics,
					GolfCanvas.balls[this.profileSlots[i]].name,
					this.textX, this.textY + i * this.lineHeight - 1, 17);
		}

	}

	private void paintCharPicker(Graphics graphics) {
		this.canvas.setFont(this.canvas.pageRefsAlt);
		this.canvas.drawString(graphics, this.session.title,
				this.dialogBox.x + (this.dialogBox.width >> 1),
				this.spriteY - ((GolfCanvas.dataIdB >> 1) + this.lineHeight), 17);
		this.spriteSheet.paint(graphics, this.charIndex, this.spriteX, this.spriteY, 0);
		// The left arrow is centred in the gap between the screen edge and the sprite, e.g.
		// (62-10)>>1 = 26. The right arrow uses transform 2 (mirror) and sits the same distance
		// past the sprite's right edge; both are centred vertically on sprite 1.
		graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(),
				0, this.spriteX - this.arrowImage.getWidth() >> 1,
				this.spriteY + (this.spriteSheet.getSprite(1).getHeight(0) - this.arrowImage.getHeight() >> 1), 20);
		graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(),
				2, this.spriteX + this.spriteSheet.getSprite(1).getWidth(0)
						+ (this.spriteX - this.arrowImage.getWidth() >> 1),
				this.spriteY + (this.spriteSheet.getSprite(1).getHeight(0) - this.arrowImage.getHeight() >> 1), 20);
		this.canvas.setFont(this.canvas.pageRefsAlt);
		// With name entry bypassed, the stored name is shown. Otherwise the text still being typed is
		// shown.
		if (GolfCanvas.bypassEnterName) {
			if (GolfCanvas.ballMode == 3) {
				this.canvas.drawString(graphics,
						GolfCanvas.ballsBackup[GolfScreen.currentPlayer - 1].name, GolfCanvas.screenWidth >> 1,
						this.spriteY + this.spriteSheet.getSprite(0).getHeight(0) + GolfCanvas.dataIdB, 17);
			} else {
				this.canvas.drawString(graphics,
						GolfCanvas.balls[this.selectedIndex].name, GolfCanvas.screenWidth >> 1,
						this.spriteY + this.spriteSheet.getSprite(0).getHeight(0) + GolfCanvas.dataIdB, 17);
			}
		} else {
			this.canvas.drawString(graphics, this.nameInput.text,
					GolfCanvas.screenWidth >> 1,
					this.spriteY + this.spriteSheet.getSprite(0).getHeight(0) + GolfCanvas.dataIdB, 17);
		}

	}

	public void beginEdit(int returnState) {
		this.session.title = this.canvas.getText(119);
		this.cursorVisible = false;
		this.blinkTimer = System.currentTimeMillis();
		this.nameInput = new TextEntry(this.canvas, 8, returnState);
		// State 12 fills the field with the selected slot's current name; other states start
		// empty.
		if (GolfScreen.state == 12) {
			byte slot = this.profileSlots[this.selectedIndex];
			this.nameInput.begin(GolfCanvas.balls[slot].name);
		} else {
			this.nameInput.begin("");
		}

		if (this.lastBox == null) {
			this.lastBox = new Rect();
		}

		// The new Rects are replaced at once, so lastBox and lastCursor are the same objects as
		// dialogBox and cursor.
		this.lastBox = this.dialogBox;
		if (this.lastCursor == null) {
			this.lastCursor = new Rect();
		}

		this.lastCursor = this.cursor;
	}

	public void paintInputField(Graphics graphics) {
		this.blinkTimer += this.canvas.frameTimer.getDeltaMs();
		// The caret is hidden for the first 500 ms of each 1000 ms cycle and shown for the rest;
		// reaching 1000 resets both the timer and the visibility.
		if (this.blinkTimer > 500L && this.blinkTimer < 1000L) {
			this.cursorVisible = true;
		}

		if (this.blinkTimer >= 1000L) {
			this.blinkTimer = 0L;
			this.cursorVisible = false;
		}

		GolfCanvas.drawFrame(graphics, this.lastCursor, this.cornerSize);
		this.canvas.setFont(this.fontData);
		if (this.cursorVisible && !this.session.dialog.active) {
			// The caret sits 3 pixels past the text width, matching the text drawn at lastCursor.x
			// + 3.
			this.canvas.drawString(graphics, "|",
					this.lastCursor.x + this.canvas.stringWidth(this.nameInput.text) + 3,
					this.lastCursor.y + (this.lastCursor.height - GolfCanvas.fontHeight >> 1), 20);
		}

		this.canvas.drawString(graphics, this.nameInput.text,
				this.lastCursor.x + 3,
				this.lastCursor.y + (this.lastCursor.height - GolfCanvas.fontHeight >> 1), 20);
		if (!this.session.dialog.active) {
			// The first key is always 48; the second is 47 once there is text, and otherwise
			// depends on the player number in ballMode 3 or on whether a slot is selected.
			if (GolfCanvas.ballMode == 3) {
				if (this.nameInput.text.length() != 0) {
					this.canvas.drawButtons(48, 47, false, graphics, this.canvas.pageRefsAlt, null);
				} else if (GolfScreen.currentPlayer == 1) {
					this.canvas.drawButtons(48, 7, false, graphics, this.canvas.pageRefsAlt, null);
				} else {
					this.canvas.drawButtons(48, 8, false, graphics, this.canvas.pageRefsAlt, null);
				}
			} else if (this.nameInput.text.length() != 0) {
				this.canvas.drawButtons(48, 47, false, graphics, this.canvas.pageRefsAlt, null);
			} else if (GolfCanvas.selectedSlot != -1) {
				this.canvas.drawButtons(48, 7, false, graphics, this.canvas.pageRefsAlt, null);
			} else if (GolfCanvas.selectedSlot == -1) {
				this.canvas.drawButtons(48, 37, false, graphics, this.canvas.pageRefsAlt, null);
			}
		}

	}

	private void loadAssets() {
		if (this.spriteSheet == null) {
			ImageSprite[] sprites = ResourceLoader.loadSprites(2050);
			this.spriteSheet = ResourceLoader.loadSpriteSheet(2048);
			this.spriteSheet.setParts(sprites);
		}

		if (this.arrowImage == null) {
			this.arrowImage = ResourceLoader.getImage(2053);
		}

		// The shift binds after the subtraction, so this centres sprite 0: a 240-pixel screen and
		// a 116-pixel sprite give 62.
		this.spriteX = GolfCanvas.screenWidth
				- this.spriteSheet.getSprite(0).getWidth(0) >> 1;
		this.spriteY = GolfCanvas.screenHeight
				- this.spriteSheet.getSprite(0).getHeight(0) >> 1;
	}

	private void clearInput() {
		this.nameInput = null;
		this.lastCursor = null;
		this.lastBox = null;
	}

	public void handleKey(int key) {
		// Key 29 deletes while there is text; on an empty field it cancels only if a slot is
		// already selected. Other keys reach the field only in state 17.
		if (key == 27 || key == 8) {
			this.handleCommand(key);
		} else if (key == 29) {
			if (this.nameInput != null && this.nameInput.text.length() > 0) {
				this.nameInput.keyPressed(key);
			} else if (GolfCanvas.selectedSlot != -1) {
				this.cancel();
			}
		} else if (this.nameInput != null && GolfScreen.state == 17) {
			this.nameInput.keyPressed(key);
		}

	}

	private void saveName() {
		if (this.savedState != 21) {
			byte slot = this.profileSlots[this.selectedIndex];
			// The slotLimit counter is decremented only when the screen was opened from state 9 or
			// 10, and never drops below zero.
			if (GolfCanvas.slotLimit > 0
					&& (this.savedState == 10 || this.savedState == 9)) {
				--GolfCanvas.slotLimit;
			}

			// When TextEntry.state is 12, the existing profile is loaded first so its data is kept
			// under the new name; any other state resets ballMode and levelType to -1.
			if (TextEntry.state != 12) {
				GolfCanvas.ballMode = -1;
				GolfCanvas.levelType = -1;
			} else {
				GolfCanvas.balls[slot].load();
			}

			// The text must be read before clearInput sets nameInput to null.
			GolfCanvas.balls[slot].name = this.nameInput.text;
			this.clearInput();
			GolfCanvas.selectedSlot = slot;
			GolfCanvas.balls[slot].kind = this.charIndex;
			GolfCanvas.balls[slot].save();
		} else {
			// Fills the first backup entry among the current players whose lowercased name is "new
			// profile"; if none matches, nothing is written.
			for (int i = 0; i < GolfScreen.playerCount; i++) {
				if (GolfCanvas.ballsBackup[i].name.toLowerCase().compareTo("new profile") == 0) {
					GolfCanvas.ballsBackup[i].name = this.nameInput.text;
					GolfCanvas.ballsBackup[i].kind = this.charIndex;
					break;
				}
			}
		}

	}

	public void handleCommand(int key) {
		switch (GolfScreen.state) {
		case 2:
			if (GolfCanvas.ballMode != 3) {
				// With name entry bypassed, only the character kind is stored and saved; otherwise
				// saveName also writes the typed name.
				if (GolfCanvas.bypassEnterName) {
					GolfCanvas.selectedSlot = this.selectedIndex;
					GolfCanvas.balls[this.selectedIndex].kind = this.charIndex;
					GolfCanvas.balls[this.selectedIndex].save();
					GolfScreen.state = 0;
					this.session.historyStack.removeAllElements();
				} else if (GolfCanvas.selectedSlot == -1) {
					this.saveName();
					// No slot was selected yet: saveName set selectedSlot, this sets it to 0,
					// menu.save stores it, and the history is kept.
					GolfCanvas.selectedSlot = 0;
					GolfCanvas.menu.save();
					GolfScreen.state = 0;
				} else {
					this.saveName();
					GolfScreen.state = 0;
					this.session.historyStack.removeAllElements();
				}
			} else {
				if (GolfCanvas.bypassEnterName) {
					GolfCanvas.ballsBackup[GolfScreen.currentPlayer - 1].kind = this.charIndex;
				} else {
					this.saveName();
				}

				// In ballMode 3 nothing is written to GolfCanvas.balls; the next state comes from
				// the first mainMenu entry.
				GolfScreen.state = this.session.mainMenu
						.get(0);
			}

			this.session.stateChanged = true;
			break;
		case 10:
			GolfScreen.state = 17;
			this.beginEdit(10);
			return;
		case 11:
			// Selects the highlighted profile, saves that choice, loads the profile and leaves
			// only 1 in the history.
			GolfCanvas.selectedSlot = this.profileSlots[this.selectedIndex];
			GolfScreen.state = 0;
			this.session.stateChanged = true;
			GolfCanvas.menu.save();
			GolfCanvas.balls[GolfCanvas.selectedSlot].load();
			this.session.historyStack.removeAllElements();
			this.session.historyStack
					.add(1);
			break;
		case 12:
			fromSlot = false;
			// The picker starts on the profile's stored kind, so confirming without a change keeps
			// it.
			this.charIndex = GolfCanvas.balls[this.profileSlots[this.selectedIndex]].kind;
			this.session.dialog.show(
					this.canvas.getText(136), 3);
			this.session.dialog.setKeys(3, 4);
			this.session.dialog.setStates(12, 12);
			return;
		case 13:
			if (GolfCanvas.bypassEnterName) {
				this.session.dialog.show(
						this.canvas.getText(92), 3);
				this.session.dialog.setKeys(3, 4);
				this.session.dialog.setStates(13, 13);
				return;
			} else if (this.profileSlots.length > 1) {
				this.session.dialog.show(
						this.canvas.getText(91), 3);
				this.session.dialog.setKeys(3, 4);
				this.session.dialog.setStates(13, 13);
				return;
			} else {
				this.session.dialog.show(
						this.canvas.getText(90), 3);
				this.session.dialog.setKeys(37, 7);
				this.session.dialog.setStates(-1, 14);
				this.session.menuIndex = (byte) this.session.historyStack
						.get(this.session.historyStack.size() - 1);
				this.session.historyStack
						.remove(this.session.historyStack.size() - 1);
				return;
			}
		case 17:
			// Empty text shows text 135 and a duplicate name shows text 134, both returning to 17;
			// only a non-empty, unique name moves on to the picker.
			if (this.nameInput.text.length() > 0) {
				Profile[] profiles;
				if (this.savedState != 21) {
					this.messageIds[0] = 14;
					profiles = GolfCanvas.balls;
				} else {
					if (GolfScreen.playerCount == GolfScreen.currentPlayer) {
						this.messageIds[0] = 22;
					} else {
						this.messageIds[0] = 21;
					}

					profiles = GolfCanvas.ballsBackup;
				}

				this.messageIds[1] = 17;
				if (!this.isDuplicateName(this.nameInput.text, profiles)) {
					GolfScreen.state = 2;
					this.session.stateChanged = true;
				} else {
					this.session.dialog.show(
							this.canvas.getText(134), 3);
					this.session.dialog.setKeys(37, 7);
					this.session.dialog.setStates(-1, 17);
				}
			} else {
				this.session.dialog.show(
						this.canvas.getText(135), 3);
				this.session.dialog.setKeys(37, 7);
				this.session.dialog.setStates(-1, 17);
			}
		}

	}

	public void cancel() {
		switch (GolfScreen.state) {
		case 17:
			// Only state 17 reacts, and only with no dialog open; in ballMode 3 after the first
			// player, a confirmation dialog opens instead of leaving at once.
			if (!this.session.dialog.active) {
				if (GolfCanvas.ballMode == 3 && GolfScreen.currentPlayer > 1) {
					if (this.session.dialog == null) {
						this.session.dialog = new MessageBox2(this.canvas);
					}

					this.session.dialog
							.show(this.canvas
									.getText(176), 3);
					this.session.dialog.setKeys(3, 4);
					this.session.dialog.setStates(TextEntry.state, 17);
				} else {
					this.clearInput();
					GolfScreen.state = TextEntry.state;
					this.session.stateChanged = true;
					// History is popped into menuIndex except when editing began from state 12
					// outside ballMode 3.
					if (GolfCanvas.ballMode == 3) {
						this.session.menuIndex = (byte) this.session.historyStack
								.get(this.session.historyStack
										.size() - 1);
						this.session.historyStack
								.remove(this.session.historyStack
										.size() - 1);
					} else if (TextEntry.state != 12) {
						this.session.menuIndex = (byte) this.session.historyStack
								.get(this.session.historyStack
										.size() - 1);
						this.session.historyStack
								.remove(this.session.historyStack
										.size() - 1);
					}
				}
			}
		}

	}

	public void up() {
		switch (GolfScreen.state) {
		case 2:
			// The picker wraps through indices 0 to 3; state 10 keeps selectedIndex within 0..4
			// without wrapping and without moving the cursor.
			if (this.charIndex > 0) {
				--this.charIndex;
				break;
			}

			this.charIndex = 3;
			break;
		case 10:
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
				break;
			}
			break;
		case 17:
			return;
		}

	}

	public void down() {
		switch (GolfScreen.state) {
		case 2:
			if (this.charIndex < 3) {
				++this.charIndex;
				break;
			}

			this.charIndex = 0;
			break;
		case 10:
			if (this.selectedIndex < 4) {
				++this.selectedIndex;
				break;
			}
			break;
		case 17:
			return;
		}

	}

	public void prevItem() {
		switch (GolfScreen.state) {
		case 11:
		case 12:
		case 13:
			// Rows wrap: with 3 slots, moving up from row 0 goes to row 2 and moves the cursor
			// down two lines; nextItem does the reverse, and no slots means no change.
			if (this.profileSlots.length > 0) {
				if (this.selectedIndex > 0) {
					--this.selectedIndex;
					this.cursor.y -= this.lineHeight;
				} else {
					this.selectedIndex = (byte) (this.profileSlots.length - 1);
					this.cursor.y += this.lineHeight * (this.profileSlots.length - 1);
				}
			}
			return;
		case 17:
			return;
		default:
			break;
		}

	}

	public void nextItem() {
		switch (GolfScreen.state) {
		case 11:
		case 12:
		case 13:
			if (this.profileSlots.length > 0) {
				if (this.selectedIndex < this.profileSlots.length - 1) {
					++this.selectedIndex;
					this.cursor.y += this.lineHeight;
				} else {
					this.selectedIndex = 0;
					this.cursor.y -= this.lineHeight * (this.profileSlots.length - 1);
				}
			}
			return;
		case 17:
			return;
		default:
			break;
		}

	}

	/**
	 * Compares case-insensitively with the text in nameInput; outside ballMode 3 the slot being
	 * named is skipped so its own name is allowed, while in ballMode 3 every profile is compared.
	 */
	private boolean isDuplicateName(String name, Profile[] profiles) {
		boolean duplicate = false;

		for (int i = 0; i < profiles.length; ++i) {
			if (GolfCanvas.ballMode != 3) {
				// the slot being renamed is not compared with itself
				if (this.profileSlots[this.selectedIndex] != i) {
					if (profiles[i].name.toLowerCase().compareTo(this.nameInput.text.toLowerCase()) == 0) {
						duplicate = true;
						break;
					}

					duplicate = false;
				}
			} else if (profiles[i].name.toLowerCase().compareTo(this.nameInput.text.toLowerCase()) == 0) {
				duplicate = true;
				break;
			}
		}

		return duplicate;
	}
}
