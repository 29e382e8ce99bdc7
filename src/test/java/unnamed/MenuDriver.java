package unnamed;

/**
 * Walks the menus of a game started with Phone: keys one frame apart, states, lists and boxes.
 */
class MenuDriver {

	/** The menu screen now shown. */
	static GolfScreen menu() {
		return (GolfScreen) Phone.screen();
	}

	/** Presses each key, a frame or two apart, so that none lands while a menu is being rebuilt. */
	static void key(int... codes) throws Exception {
		for (int code : codes) {
			Phone.press(code);
			// About two frames, so the next key cannot land while the menu is rebuilt.
			Thread.sleep(60);
		}
	}

	/** From the start: the language list when there is one, no sound, press start; then the menus. */
	static void toMenus() throws Exception {
		Phone.await("the language list or the sound prompt", () -> Phone.screen() instanceof TitleScreen
				&& ((TitleScreen) Phone.screen()).phase >= TitleScreen.SOUND_PROMPT);
		// LANGUAGE_LIST is not below SOUND_PROMPT, so the wait above also ends on the list; it is
		// shown only when LangList names more than one language.
		if (((TitleScreen) Phone.screen()).phase == TitleScreen.LANGUAGE_LIST)
			key(Phone.FIRE);
		Phone.await("the sound prompt", () -> ((TitleScreen) Phone.screen()).phase == TitleScreen.SOUND_PROMPT);
		// Right soft answers no to the sound prompt, unless MOTO_KEYS swaps the soft keys.
		key(Phone.RIGHT_SOFT);
		Phone.await("press start", () -> ((TitleScreen) Phone.screen()).phase == TitleScreen.PRESS_START);
		key(Phone.FIRE);
		Phone.await("the menus", () -> Phone.screen() instanceof GolfScreen && !menu().stateChanged && !menu().loading);
	}

	/** Waits for a menu state. */
	static void await(int state) throws Exception {
		Phone.await("menu state " + state, () -> Phone.screen() instanceof GolfScreen && GolfScreen.state == state
				&& !menu().stateChanged);
	}

	/** Moves down to the item with this label and selects it. */
	static void choose(int label) throws Exception {
		// menuIndex counts from 1 and menuLabels from 0.
		while (menu().menuLabels.get(menu().menuIndex - 1) != label)
			key(Phone.DOWN);
		key(Phone.FIRE);
	}

	/** Moves down the profile list to this slot and selects it. */
	static void chooseSlot(int slot) throws Exception {
		ProfileNameScreen list = menu().profileSelector;
		while (list.profileSlots[list.selectedIndex] != slot)
			key(Phone.DOWN);
		key(Phone.FIRE);
	}

	/** The text of the open message box, or null when none is open. */
	static String shown() {
		MessageBox2 box = menu().dialog;
		if (box == null || !box.active)
			return null;
		// The text is kept private in the box's TextLayout, so it is read by reflection.
		return (String) Phone.field(box.text, TextLayout.class, "text");
	}

	/** Text id n of the current language. */
	static String text(int n) {
		return GolfCanvas.instance.getText(n);
	}

	/** The labels of the menu shown, as "[10, 12]". */
	static String labels() {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < menu().menuLabels.size(); i++)
			s.append(i > 0 ? ", " : "").append(menu().menuLabels.get(i));
		return s.append(']').toString();
	}

	/** Main menu, Options, Profiles, then the item with this label. */
	static void profiles(int label) throws Exception {
		choose(12);
		await(3);
		choose(50);
		await(14);
		choose(label);
	}

	/** Main menu, Options, Records, then the item with this label. */
	static void records(int label) throws Exception {
		choose(12);
		await(3);
		choose(11);
		await(18);
		choose(label);
	}
}
