package unnamed;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A phone without a window: MicroEmulator's J2SE device, the game started the way
 * org.microemu.app.Headless starts it, its keys and its current screen.
 */
public class Phone {

	/** Device key codes of the soft keys, down and fire. */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, DOWN = -2, FIRE = -5;

	/** The URL the game last asked the host to open (platformRequest). */
	public static String requested;

	/** The record store of the last start. */
	static RecordStoreManager store;

	/** The context Headless gives MicroEmulator: no window, the display painted off screen. */
	static EmulatorContext context() {
		return new EmulatorContext() {
			// The fields are made once per context, so every call answers with the same display,
			// input and fonts.
			DisplayComponent component = new NoUiDisplayComponent();
			InputMethod input = new J2SEInputMethod();
			DeviceDisplay display = new J2SEDeviceDisplay(this);
			FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
			// Notes the URL for the tests and opens nothing.
			public boolean platformRequest(String url) { requested = url; return false; }
		};
	}

	/** The least set-up that Canvas and Image need: MicroEmulator's default device. */
	public static void install() throws Exception {
		// Enough for a canvas built without starting the MIDlet.
		DeviceFactory.setDevice(DeviceImpl.create(context(), Phone.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
	}

	/**
	 * Starts main.PuttPuttGolfMIDlet as the README's Headless line does, at 240x320, with the given
	 * descriptor lines ("Name: value") and an empty memory record store; returns its canvas.
	 */
	public static GolfCanvas start(String... jad) throws Exception {
		// No store, so Common makes a new, empty memory store.
		store = null;
		return restart(jad);
	}

	/** Starts the MIDlet again as start does, over the record store the last start left. */
	public static GolfCanvas restart(String... jad) throws Exception {
		File file = File.createTempFile("golf", ".jad");
		// The descriptor file is removed when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(jad));
		Common emulator = new Common(context());
		// The last start's store, so a restart sees the records saved before.
		emulator.setRecordStoreManager(store);
		emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "main.PuttPuttGolfMIDlet",
				"--propertiesjad", file.getPath())), null, J2SEDevice.class);
		// Kept for the next restart.
		store = emulator.getRecordStoreManager();
		emulator.initMIDlet(false);
		return GolfCanvas.instance;
	}

	/** Ends the MIDlet as the host does when it closes it (destroyApp). */
	public static void end() throws Exception {
		MIDletBridge.getMIDletAccess().destroyApp(true);
	}

	/** Waits up to 20 s for the condition, polling between frames. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and gives up after 20 s.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	/** Presses a key as the platform does once the current screen takes keys; waits for a frame to take it. */
	public static void press(int keyCode) throws Exception {
		// Only when the screen takes keys and is neither loading nor changing state; a key pressed
		// earlier could be dropped.
		await("a screen taking keys", () -> {
			GameScreen screen = screen();
			return !GolfCanvas.started && screen != null && screen.keysEnabled && !screen.loading && !screen.stateChanged;
		});
		GolfCanvas.instance.keyPressed(keyCode);
		// pendingKeys falls back to 0 once a frame has taken the press.
		await("a frame taking key " + keyCode, () -> (Integer) field(GolfCanvas.instance, GameContext.class, "pendingKeys") == 0);
	}

	/** The screen GolfCanvas.dialogs shows now, or null. */
	public static GameScreen screen() {
		GameScreen[] screens = (GameScreen[]) field(GolfCanvas.instance.dialogs, ScreenStack.class, "screens");
		int current = (Integer) field(GolfCanvas.instance.dialogs, ScreenStack.class, "currentIndex");
		// No screen while the stack is empty or its index is below 0.
		return screens == null || current < 0 ? null : screens[current];
	}

	/** A private field that the game keeps to itself, such as SoundPlayer's pendingSlot. */
	public static Object field(Object owner, Class<?> declaring, String name) {
		try {
			Field field = declaring.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs a test class on a phone of its own: the class, the game and MicroEmulator load anew, so
	 * no static outlives the class, as when a phone starts a MIDlet.
	 */
	public static class Fresh extends BlockJUnit4ClassRunner {
		public Fresh(Class<?> test) throws Exception {
			// Classes found in these three locations load from this new loader first, so each test
			// class gets its own statics of the game and MicroEmulator.
			super(Class.forName(test.getName(), true, new URLClassLoader(new URL[] { where(Phone.class), where(GolfCanvas.class), where(Common.class) }, Phone.class.getClassLoader()) {
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					synchronized (getClassLoadingLock(name)) {
						// A class already loaded by this loader is returned, so each class loads
						// only once, under its own lock.
						Class<?> c = findLoadedClass(name);
						try {
							return c != null ? c : findClass(name);
						} catch (ClassNotFoundException e) {
							// Not found in these locations, such as JDK and JUnit classes: the
							// parent loads them.
							return super.loadClass(name, resolve);
						}
					}
				}
			}));
		}

		static URL where(Class<?> c) {
			return c.getProtectionDomain().getCodeSource().getLocation();
		}
	}
}
