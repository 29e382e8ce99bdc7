package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Base of the game canvas: runs the frame loop, turns device keys into game key codes, holds the
 * current font and text table, and wraps the record store, the level data stream and a few
 * drawing and number helpers.
 */
public abstract class GameContext extends Canvas implements Runnable {

	/** Makes the mutable images TileMap draws into. */
	public static GameContext imageFactory;
	/** Shared cursor buffers for the record readers and writers below. */
	public static byte[] readBuffer;
	public static int readPos;
	public static byte[] writeBuffer;
	public static int writePos;

	/** Master sound flag that SoundPlayer reads and writes. */
	public boolean soundEnabled;
	public SoundPlayer soundPlayer;

	private MIDlet midlet;
	private Thread thread;
	/**
	 * These flags cross threads. running is written by onStateChange and read by the loop thread.
	 * ready is set on the loop thread and read by paint on the event thread.
	 */
	private volatile boolean running;
	private volatile boolean ready;
	private boolean paused;
	private boolean exited;
	private boolean vibration;

	/** Key codes pressed since the last updateKeys, and the ones latched for this frame. */
	private final Object keyLock = new Object();
	/**
	 * Bit n holds game code n; the largest code, 29, still fits in an int.
	 */
	private int pendingKeys;
	private int frameKeys;

	private PixelFont font = new PixelFont();
	private String[] texts = new String[0];

	private DataInputStream dataStream;
	private int bitBuffer;
	private int bitCount;
	private int mapFormat;
	private int mapTileCount;
	private int mapTileSetId;
	private int mapTileW;
	private int mapTileH;
	private int mapCols;
	private int mapRows;

	public GameContext(MIDlet midlet) {
		this.midlet = midlet;
		imageFactory = this;
		// Without glyph tables the text is drawn with the device font, in black whatever colour
		// the caller last set for its boxes.
		font.setColor(0);
	}

	/** Draws one frame. */
	public abstract void paintFrame(Graphics g);

	/** Per-frame update run before the frame is painted. */
	public abstract void checkLayout();

	/**
	 * The first call starts the frame loop; later calls resume once after a pause.
	 */
	public void showNotify() {
		// Only the first call finds no thread; a later show without a pause does nothing.
		if (this.thread == null) {
			this.running = true;
			this.thread = new Thread(this);
			this.thread.start();
		} else if (this.paused) {
			this.paused = false;
			this.onStateChange(2);
		}
	}

	protected void hideNotify() {
		this.paused = true;
		this.onStateChange(1);
	}

	public void run() {
		// State 0 runs on the loop thread before ready is set, so paint skips frames until it has
		// finished.
		this.onStateChange(0);
		this.ready = true;

		while (this.running) {
			this.checkLayout();
			this.repaint();
			this.serviceRepaints();
			// starts the sound the frame requested, if any
			if (this.soundPlayer != null) {
				this.soundPlayer.run();
			}
			try {
				// The 30 ms sleep comes on top of the frame's own work, so the loop runs below
				// about 33 frames a second.
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		// a system paint can arrive before state 0 has loaded texts and fonts
		if (this.ready) {
			this.paintFrame(g);
		}
	}

	/**
	 * 0 = start, 1 = pause, 2 = resume, 3 = exit. Exit stops the loop and destroys the MIDlet
	 * once, since destroyApp arrives here as well.
	 */
	public void onStateChange(int state) {
		// exited limits the notifyDestroyed call to one, however often state 3 arrives.
		if (state == 3 && !this.exited) {
			this.exited = true;
			this.running = false;
			if (this.soundPlayer != null) {
				this.soundPlayer.shutdown();
			}
			this.midlet.notifyDestroyed();
		}
	}

	/** 1 when the screen turns from the stored portrait width, 2 when it turns back: pause and resume. */
	public void onSizeChange(int change) {
		this.onStateChange(change);
	}

	public int getDisplayWidth() {
		return this.getWidth();
	}

	public int getDisplayHeight() {
		return this.getHeight();
	}

	/** 0 = portrait, 1 = landscape. */
	public int getOrientation() {
		// A square screen counts as portrait.
		return this.getWidth() > this.getHeight() ? 1 : 0;
	}

	/** Turns vibration feedback on or off. */
	public void setLoading(boolean on) {
		this.vibration = on;
	}

	/** Vibrates for ms milliseconds while vibration is on. */
	public void setLoadingDelay(int ms) {
		if (this.vibration) {
			Display.getDisplay(this.midlet).vibrate(ms);
		}
	}

	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		return this.midlet.platformRequest(url);
	}

	/** Keeps the sound flag in step with SoundManager.enabled, the flag the game saves and toggles. */
	public void updateSound(boolean changed) {
		// true pushes this flag to SoundManager; false pulls the saved flag back in.
		if (changed) {
			SoundManager.enabled = this.soundEnabled;
		} else {
			this.soundEnabled = SoundManager.enabled;
		}
	}

	/**
	 * Game codes: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, '#' 3, '*' 10, '0'..'9' 16..25 (key code
	 * minus 32, never their game action), left soft key 27, right soft key 29; 0 for other keys.
	 */
	private int toGameCode(int keyCode) {
		if (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#') {
			// Example: '0' (48) gives 16, '*' (42) gives 10 and '#' (35) gives 3. These are
			// checked before getGameAction, so digits never map to a direction.
			return keyCode - 32;
		}

		// Either code gives the left soft key's 27; the pair below gives the right one's 29.
		if (keyCode == -6 || keyCode == -21) {
			return 27;
		}

		if (keyCode == -7 || keyCode == -22) {
			return 29;
		}

		int action = this.getGameAction(keyCode);
		// The game codes are the Canvas action values themselves, so they pass through unchanged.
		if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
			return action;
		}

		return 0;
	}

	protected void keyPressed(int keyCode) {
		int code = this.toGameCode(keyCode);
		if (code != 0) {
			synchronized (this.keyLock) {
				// Presses are ORed in, so repeated presses of one key between frames count once. A
				// press still counts if the key is released before the frame.
				this.pendingKeys |= 1 << code;
			}
		}
	}

	/** Latches the presses since the last call into this frame's key state. */
	public void updateKeys() {
		synchronized (this.keyLock) {
			// Copy and clear happen under one lock, so a press from the event thread lands in this
			// frame or the next, never in neither.
			this.frameKeys = this.pendingKeys;
			this.pendingKeys = 0;
		}
	}

	public boolean isKeyPressed(byte code) {
		return (this.frameKeys & 1 << code) != 0;
	}

	public void clearKeys() {
		// Only this frame's keys are cleared; presses still pending show up at the next
		// updateKeys.
		this.frameKeys = 0;
	}

	public void clearKeyBuffer() {
		synchronized (this.keyLock) {
			this.pendingKeys = 0;
		}
	}

	/**
	 * Loads a text table: u16 count, then count strings as written by DataOutputStream.writeUTF.
	 */
	public void setTextTable(int resId) {
		try {
			DataInputStream in = ResourceLoader.openStream(resId);
			String[] table = new String[in.readUnsignedShort()];
			for (int i = 0; i < table.length; ++i) {
				table[i] = in.readUTF();
			}
			in.close();
			// The table is replaced only after every string has been read, so a failure keeps the
			// old one.
			this.texts = table;
		} catch (IOException e) {
			throw new RuntimeException("text table " + resId + ": " + e);
		}
	}

	/** Returns null for ids outside the table. */
	public String getText(int id) {
		return id >= 0 && id < this.texts.length ? this.texts[id] : null;
	}

	/** Selects a glyph table; null selects the device font. */
	public void setFont(ImageSprite[] glyphs) {
		this.font.setGlyphs(glyphs);
	}

	public PixelFont getFontData() {
		return this.font;
	}

	public int getFontHeight() {
		return this.font.getHeight();
	}

	public int stringWidth(String s) {
		return this.font.stringWidth(s, 0, s.length());
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		this.font.drawText(g, s, x, y, anchor);
	}

	/** Each record id is kept as record 1 of its own store "golf<id>". */
	public byte[] readRecord(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore("golf" + id, false);
			// A missing store throws because create is false, and an empty store yields null; both
			// come back as null.
			byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public void writeRecord(int id, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore("golf" + id, true);
			// A new store's first record gets id 1, which later writes overwrite.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeRecord(int id) {
		try {
			RecordStore.deleteRecordStore("golf" + id);
		} catch (Exception e) {
		}
	}

	public static byte readByte() {
		return readBuffer[readPos++];
	}

	public static short readShort() {
		// Java evaluates left to right, so the first byte read is the high one. The low byte is
		// masked so its sign does not spill into the high bits. Example: bytes 1 and -1 give 256 +
		// 255 = 511.
		return (short) (readByte() << 8 | readByte() & 255);
	}

	public static int readInt() {
		// The low half is masked for the same reason; the result is big-endian like readShort.
		return readShort() << 16 | readShort() & 65535;
	}

	public static boolean readBoolean() {
		return readByte() != 0;
	}

	/** u16 length, then one byte per character. */
	public static String readString() {
		char[] chars = new char[readShort() & 65535];
		for (int i = 0; i < chars.length; ++i) {
			// Each byte becomes a char from 0 to 255. writeString keeps only the low 8 bits of
			// each char, so other characters do not survive a round trip.
			chars[i] = (char) (readByte() & 255);
		}
		return new String(chars);
	}

	public static void writeByte(byte b) {
		writeBuffer[writePos++] = b;
	}

	public static void writeShort(short s) {
		writeByte((byte) (s >> 8));
		writeByte((byte) s);
	}

	public static void writeInt(int i) {
		writeShort((short) (i >> 16));
		writeShort((short) i);
	}

	public static void writeBoolean(boolean b) {
		writeByte((byte) (b ? 1 : 0));
	}

	public static void writeString(String s) {
		writeShort((short) s.length());
		for (int i = 0; i < s.length(); ++i) {
			writeByte((byte) s.charAt(i));
		}
	}

	/**
	 * Opens a level map and builds the tile map from its header: format 8 bits, tileCount 16,
	 * tileSetId 16 (image resource id), tileW 8, tileH 8, cols 8, rows 8. The values are kept for
	 * parseData.
	 */
	public void openData(int id) {
		this.dataStream = ResourceLoader.openStream(id);
		// Zero forces readBits to fetch a fresh byte, dropping bits left over from an earlier map.
		this.bitCount = 0;
		this.mapFormat = this.readBits(8);
		this.mapTileCount = this.readBits(16);
		this.mapTileSetId = this.readBits(16);
		this.mapTileW = this.readBits(8);
		this.mapTileH = this.readBits(8);
		this.mapCols = this.readBits(8);
		this.mapRows = this.readBits(8);
		this.setTileSize(this.mapFormat, this.mapTileCount, this.mapTileSetId, this.mapTileW, this.mapTileH, this.mapCols, this.mapRows);
		this.createTileMap(this.mapCols, this.mapRows);
	}

	/**
	 * Reads the rest of the map opened by openData (mode 1, the only one used, is the whole map).
	 * Layout after the header: for tile 1..tileCount a 32-bit flag word (setTileFlag reads it);
	 * rows x cols cells of 16 bits, row by row (tile | transform << 12, placeTile); objCount 8 bits;
	 * per object type 8, variant 8, x 16, y 16 (loadTileSprite, then addObject).
	 */
	public void parseData(int mode) {
		// openData's caller drops the flag table, so the header is applied again
		this.setTileSize(this.mapFormat, this.mapTileCount, this.mapTileSetId, this.mapTileW, this.mapTileH, this.mapCols, this.mapRows);
		// Tile 0 has no flag word; numbering starts at 1.
		for (int tile = 1; tile <= this.mapTileCount; ++tile) {
			this.setTileFlag(0, tile);
		}

		for (int row = 0; row < this.mapRows; ++row) {
			for (int col = 0; col < this.mapCols; ++col) {
				this.placeTile(col, row, this.readBits(16));
			}
		}

		int count = this.readBits(8);
		for (int i = 0; i < count; ++i) {
			int type = this.readBits(8);
			int variant = this.readBits(8);
			int x = this.readBits(16);
			int y = this.readBits(16);
			this.loadTileSprite(type, variant);
			this.addObject(type, x, y);
		}

		try {
			this.dataStream.close();
		} catch (IOException e) {
		}
		// After this, readBits has no stream until the next openData.
		this.dataStream = null;
	}

	/** Reads the next n bits (0..32) of the open level data, most significant bit first. */
	public int readBits(int n) {
		// At n = 32 the first bit read lands in the sign bit, so the value can be negative.
		int value = 0;
		for (int i = 0; i < n; ++i) {
			if (this.bitCount == 0) {
				try {
					this.bitBuffer = this.dataStream.readUnsignedByte();
				} catch (IOException e) {
					throw new RuntimeException("level data: " + e);
				}
				this.bitCount = 8;
			}
			--this.bitCount;
			// Example: with the byte 10110000 (176) loaded, readBits(3) returns 101 = 5 and leaves
			// 5 bits for the next call.
			value = value << 1 | this.bitBuffer >> this.bitCount & 1;
		}
		return value;
	}

	public void setTileSize(int format, int tileCount, int tileSetId, int tileW, int tileH, int cols, int rows) {
	}

	public void createTileMap(int cols, int rows) {
	}

	public void setTileFlag(int layer, int tile) {
	}

	public void placeTile(int col, int row, int tile) {
	}

	public void loadTileSprite(int type, int variant) {
	}

	public void addObject(int type, int x, int y) {
	}

	/** Returns a mutable w x h image; the flag and the int are not used. */
	public Image createImage(int w, int h, boolean alpha, int color) {
		return Image.createImage(w, h);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public static void drawImageRegion(Image src, int sx, int sy, int w, int h, Graphics g, int dx, int dy) {
		g.drawRegion(src, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	public static void copyPixels(Image img, int[] rgb, int offset, int scan, int x, int y, int w, int h) {
		img.getRGB(rgb, offset, scan, x, y, w, h);
	}

	public static void drawPixels(Graphics g, int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
		g.drawRGB(rgb, offset, scan, x, y, w, h, alpha);
	}

	/** Parses a trimmed decimal, possibly negative; fallback when it is not a number. */
	public static int parseInt(String s, int fallback) {
		try {
			// A leading minus is accepted. A null s throws NullPointerException, which is not
			// caught.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Sorts a[0..n) ascending. */
	public static void sort(int[] a, int n) {
		// This is an insertion sort, so equal values keep their order; n must not exceed a.length.
		for (int i = 1; i < n; ++i) {
			int v = a[i];
			int j = i - 1;
			while (j >= 0 && a[j] > v) {
				a[j + 1] = a[j];
				--j;
			}
			a[j + 1] = v;
		}
	}

	/** First index i in [0, hi] with a[i] >= key, or hi + 1 when there is none (0 when hi is -1). */
	public static int binarySearch(int[] a, int hi, int key) {
		int lo = 0;
		// hi becomes exclusive, so an empty range (hi -1) returns 0 at once.
		++hi;
		while (lo < hi) {
			// + binds tighter than >>>, so this is (lo + hi) >>> 1. The unsigned shift keeps mid
			// right even if the sum overflows.
			int mid = lo + hi >>> 1;
			if (a[mid] < key) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		return lo;
	}

	public static void appendNumber(StringBuffer sb, int n) {
		sb.append(n);
	}
}
