/*
 * Runs the full-screen canvas of a golf game: a start-up sequence spread over many frames, a stack
 * of screens, key reading, and the staged loading of one course. renderFrame calls init once per
 * frame until step 9 sets loaded, drawing a row of progress dots between steps. After that it
 * either renders the current screen or, while started is set, keeps drawing dots and advances the
 * screen stack instead. A course is loaded by calling changeState with increasing steps up to 12:
 * step 1 allocates scratch arrays, the level-data methods (setTileSize, createTileMap, placeTile,
 * setTileFlag, loadTileSprite, addObject) fill the tile map and those arrays, steps 9 and 11 turn
 * the recorded points and objects into LevelAnimation and GamePiece arrays, and step 12 drops the
 * scratch data. Most state is static and shared, including key flags that are cleared after every
 * paint and the hole-select window kept by updateCursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.PuttPuttGolfMIDlet;

/**
 * Extends GameContext, whose inherited helpers for text, fonts, keys, level-data reading
 * (readBits, openData, parseData) and loading it calls directly.
 */
public class GolfCanvas extends GameContext {
   /**
    * Sprite capacity handed to the tile map through pendingFlush on the first addObject call of a
    * level; 50 from the static block.
    */
   public static int cacheMax;
   /**
    * Length of the point scratch arrays (pointX, pointY, pointKinds) made by changeState step 1,
    * so it caps how many type-0 points one level may record.
    */
   public static int pathCacheMax;
   /**
    * Length of the object scratch arrays (objX, objY, objW, objH, objKinds) made by changeState
    * step 1, so it caps how many objects addObject may record per level.
    */
   public static int wallCacheMax;
   private boolean wasPaused;
   private boolean wasResumed;
   /**
    * Screen stack that init step 9 sizes for three screens; showStartScreen fills its slots and
    * renderFrame updates, renders or commits it.
    */
   public ScreenStack dialogs;
   public static SaveData menu;
   /**
    * Number of hole entries visible at once in the select window; computeSlots and updateCursor
    * keep windowCount within 1..windowSize.
    */
   public static byte windowSize;
   public static byte totalSlots;
   public static byte defaultSlot;
   public static int screenWidth;
   public static int screenHeight;
   public static int slotLimit;
   /**
    * Set by the constructor, so getInstance returns the most recently constructed canvas.
    */
   public static GolfCanvas instance;
   public static SoundManager soundManager;
   /**
    * Index of the last sound requested in init step 7; reset to -1 in step 1 so the first
    * pre-increment asks for sound 0.
    */
   public static int soundLoadStep;
   public static int orientation;
   public Image courseImage;
   public TileMap tileMap;
   public LevelAnimation[] animations;
   public GamePiece[] hazards;
   /**
    * Scratch arrays for recorded points: filled by addObject type 0, read by changeState step 9,
    * and set to null by step 12.
    */
   public int[] pointX;
   public int[] pointY;
   /**
    * Scratch arrays for recorded objects, indexed in parallel with objKinds and counted by
    * objCount; read by changeState step 11 and dropped in step 12.
    */
   public int[] objX;
   public int[] objY;
   public int[] objW;
   public int[] objH;
   public byte[] pointKinds;
   public byte[] objKinds;
   public int pointCount;
   public int objCount;
   /**
    * objectSprites is cleared at the start of every loadTileSprite call; markerSprites is loaded
    * once and kept until changeState step 8 clears both.
    */
   ImageSprite[] objectSprites;
   ImageSprite[] markerSprites;
   /**
    * Receives the outlines built by placeTile for tile flags 9, 11, 13 and 15; created with
    * argument 4 in init step 3.
    */
   public PointChain chain;
   public int cursorX;
   public int cursorY;
   public int ballX;
   public int ballY;
   /**
    * Set either from a kind-6 object in changeState step 11 or from a flag-50 tile in placeTile,
    * whichever runs last.
    */
   public Rect holeBounds;
   public static Point progress;
   public static Profile[] balls;
   public static Profile[] ballsBackup;
   /**
    * Eighteen bytes, one per hole, created in init step 3 and filled by loadLevelTable for tables
    * 0, 1 and 3.
    */
   public static byte[] cellTypes;
   public static byte levelType;
   public static byte levelIndex;
   public static byte levelVariant;
   public static byte lastGroup;
   public static byte ballMode;
   public static int selectedLevel;
   public static int selectedSlot;
   public static int dataIdA;
   public static int dataIdB;
   public static int timeA;
   public static int timeB;
   public static int timeC;
   public static int camX;
   public static int camY;
   public static int elapsedMs;
   public static int elapsedSec;
   public static int elapsedMin;
   /**
    * Two entries each: entry 0 is used when levelIndex is 8 or less, entry 1 otherwise; copied
    * into elapsedMin, elapsedSec and elapsedMs.
    */
   public static int[] levelTimesA;
   public static int[] levelTimesB;
   public static int[] levelTimesC;
   /**
    * firstVisible is the first hole shown in the select window, windowCount the 1-based position
    * of the cursor inside it; totalCount is how many holes are selectable.
    */
   public static byte firstVisible;
   public static byte windowCount;
   public static byte maxSlot;
   public static byte totalCount;
   /**
    * Whether drawSideArrows shows each arrow; recomputed by every updateCursor call.
    */
   public static boolean hasLeftArrow;
   public static boolean hasRightArrow;
   public static boolean introShown;
   public static boolean unusedFlagA;
   public static boolean inputPaused;
   public static boolean ballReady;
   public static boolean shotsWaiting;
   public static boolean bypassEnterName;
   public static boolean rampHit;
   /**
    * Set by readKeys for a single frame and cleared again by paintFrame after rendering, so each
    * press is seen once.
    */
   public static boolean keyDown;
   public static boolean keyLeft;
   public static boolean keyRight;
   public static boolean keyBack;
   public static boolean keyFire;
   public ImageSprite[] hudSprites;
   public int frameCounter = 0;
   public int targetX;
   public int targetY;
   public int tileRowsMax;
   public int tileW;
   public int tileH;
   public int gridCols;
   public int gridRows;
   public int mapPixW;
   public int mapPixH;
   /**
    * Id of the tile image now held in courseImage; comparing it with tileSetId lets setTileSize
    * skip reloading the same image.
    */
   int tileSetCursor;
   int tileSetId;
   /**
    * Per-tile flag words read by setTileFlag, indexed by tile number with flag bits removed; sized
    * tileCount + 1 by setTileSize.
    */
   int[] tileFlags;
   /**
    * Non-zero only between changeState step 1 and the first addObject call of the level.
    */
   int pendingFlush;
   /**
    * Flag word of every placed cell, indexed [column][row], written by placeTile.
    */
   public int[][] tileGrid;
   public FrameTimer frameTimer;
   /**
    * Sprite fonts: pageRefsAlt is loaded in onStateChange(0) and pageRefs falls back to it when
    * unset; both are measured into dataIdA and dataIdB.
    */
   public ImageSprite[] pageRefs;
   public ImageSprite[] pageRefsAlt;
   public byte startPhase;
   /**
    * Sum of the timer's elapsed values, reset to 0 on each frame in which a screen is rendered.
    */
   long frameAccum;
   /**
    * False until init step 9 finishes; while false, renderFrame keeps calling init.
    * onStateChange(0) clears it again.
    */
   boolean loaded;
   /**
    * Set while loading dots are being shown; init step 9 clears it, and while it is set
    * checkLayout discards input.
    */
   public static boolean started;
   public static boolean active;
   boolean sceneReady;
   /**
    * wasWide records that the canvas width differed from screenWidth on the last check, so
    * onSizeChange fires once per change rather than every frame.
    */
   private boolean wasWide;
   private boolean sizeChanged;
   /**
    * Start-up step run by the next init call; starts at -1, so the first two calls only advance it
    * to 1.
    */
   public static int initStep;
   int unusedDot;
   /**
    * Number of dots drawn white on the next drawLoadingDots call; cycles 0..dotCount.
    */
   int dotIndex;
   int dotStartX;
   /**
    * Time of the last loading frame; drawLoadingDots waits until 200 ms have passed since it.
    */
   long lastFrameTime;
   long frameNow;
   int dotCount;
   int dotSize;
   /**
    * Base data id for course maps; changeState step 8 adds the hole number to it.
    */
   int tileBase;
   public static boolean scrolling;
   /**
    * Arrow sprites loaded once by maxRowsConstLoad; index 0 is the left arrow and index 1 the
    * right.
    */
   public static ImageSprite[] sharedSprites;
   /** Milliseconds of the last frame, set by renderFrame. */
   public static int frameTime;
   /** Page shown by the help and credits boxes. */
   public static int textIndex;
   public static int lastScrollX;
   public static int lastScrollY;
   public static int fontHeight;
   /** Options menu toggles 51 and 52; optionEnabled is kept in the settings record. */
   public static boolean sfxEnabled;
   public static boolean loadingEnabled;
   public static boolean optionEnabled;
   public static boolean resumed;
   public static int totalScore;

   /**
    * Sets start-up defaults and registers the instance; loading itself is left to init, driven by
    * renderFrame.
    */
   public GolfCanvas(MIDlet midlet) {
      super(midlet);
      this.unusedDot = 0;
      this.dotIndex = 0;
      this.lastFrameTime = 0L;
      this.frameNow = 0L;
      this.dotCount = 5;
      instance = this;
      this.loaded = false;
      this.sceneReady = false;
      started = false;
      orientation = 0;
      // With -1 here, init steps 1 to 9 run on the third to eleventh frames.
      initStep = -1;
      levelType = 0;
      levelIndex = 0;
      this.animations = null;
      this.hazards = null;
      // Portrait defaults used until onStateChange(0) reads the real display size.
      screenWidth = 240;
      screenHeight = 320;
      progress = new Point();
      this.frameTimer = new FrameTimer();
      this.dialogs = new ScreenStack();
      this.hudSprites = null;
      active = false;
      this.setFullScreenMode(true);
   }

   public static GolfCanvas getInstance() {
      return instance;
   }

   /**
    * Performs one start-up step per call and then advances initStep, so renderFrame can draw a
    * loading frame between steps. Steps run in order 1 to 9 because later ones use what earlier
    * ones create: step 5 fills the cellTypes array made in step 3, and step 8 uses the profiles
    * from step 4. Any other value falls to the default and only increments initStep.
    */
   public void init() {
      switch(initStep) {
      case 1:
         this.resetInput();
         this.wasPaused = false;
         this.wasResumed = false;
         inputPaused = false;
         soundLoadStep = -1;
         ballReady = true;
         ballMode = -1;
         this.loaded = false;
         this.sceneReady = false;
         started = false;
         orientation = 0;
         levelType = 0;
         levelIndex = 0;
         this.frameAccum = 0L;
         break;
      case 2:
         // Measures both sprite fonts; these are the sets that onStateChange(0) loads, and
         // measureSprites leaves the last one set as the current font.
         dataIdA = this.measureSprites(this.pageRefs);
         dataIdB = this.measureSprites(this.pageRefsAlt);
         break;
      case 3:
         this.chain = new PointChain(4);
         this.cursorX = 90;
         this.cursorY = 0;
         this.holeBounds = new Rect();
         cellTypes = new byte[18];
         break;
      case 4:
         selectedSlot = -1;
         // Four profiles with ids 0 to 3; step 8 may replace them.
         balls = new Profile[4];

         for(int i = 0; i < balls.length; ++i) {
            balls[i] = new Profile((byte)i);
         }
         break;
      case 5:
         // Table 0, variant 0: writes the first cellTypes layout into the array created in step 3.
         this.loadLevelTable((byte)0, (byte)0);
         break;
      case 6:
         // Allocated only on the first start-up, so times kept from an earlier run survive a
         // restart of the steps.
         if(levelTimesA == null) {
            levelTimesA = new int[2];
            levelTimesB = new int[2];
            levelTimesC = new int[2];
            levelTimesC[0] = 0;
            levelTimesB[0] = 0;
            levelTimesA[0] = 0;
            levelTimesC[1] = 0;
            levelTimesB[1] = 0;
            levelTimesA[1] = 0;
         }

         elapsedMin = levelTimesC[0];
         elapsedSec = levelTimesB[0];
         elapsedMs = levelTimesA[0];
         break;
      case 7:
         if(this.hudSprites == null) {
            this.hudSprites = ResourceLoader.loadSprites(2051);
         }

         // The HUD sprites and sound manager are created only once, so this step can repeat on
         // later frames without reloading them.
         if(soundManager == null) {
            soundManager = new SoundManager();
         }

         // stay on this step until every sound has been loaded
         soundManager.loadSound(++soundLoadStep);
         // Returning here skips the ++initStep at the end, so the next frame runs step 7 again
         // with the next sound index.
         if(!SoundManager.allSoundsLoaded) {
            return;
         }
         break;
      case 8:
         menu = new SaveData(this);
         menu.load();
         // When the name screen is bypassed and no slot is chosen yet, slot 0 is taken, every
         // profile's kind is set to 0 and saved, and slotLimit becomes 0. The break skips the
         // restore check below.
         if(bypassEnterName) {
            if(selectedSlot == -1) {
               selectedSlot = 0;

               for(int i = 0; i < 4; ++i) {
                  ballMode = -1;
                  levelType = -1;
                  balls[i].kind = 0;
                  balls[i].save();
               }

               slotLimit = 0;
            }
            break;
         }

         // Without restored save data, any old profiles are deleted and four fresh ones are
         // created, leaving no slot selected and four free.
         if(!SaveData.restored) {
            selectedSlot = -1;
            slotLimit = 4;

            for(int i = 0; i < 4; ++i) {
               if(balls[i] != null) {
                  balls[i].delete();
                  balls[i] = null;
               }

               balls[i] = new Profile((byte)i);
            }
         }
         break;
      case 9:
         this.dialogs.init(3, null);
         this.startPhase = 0;
         this.showStartScreen();
         // Setting loaded ends the calls to init from renderFrame; initStep goes on to 10, which
         // init ignores.
         this.loaded = true;
         introShown = true;
         started = false;
         break;
      default:
         break;
      }

      ++initStep;
   }

   /**
    * For tables 0, 1 and 3, fills all 18 cellTypes entries from one of three fixed layouts chosen
    * by variant. For table 2, fills both time entries and copies the one for the current
    * levelIndex into elapsedMin/Sec/Ms; for example variant 1 with levelIndex 12 copies 4, 30, 0.
    * A variant outside 0..2 leaves the arrays as they were, and any other table does nothing.
    * Table 2 requires the time arrays from init step 6.
    */
   public void loadLevelTable(byte table, byte variant) {
      switch(table) {
      case 0:
      case 1:
      case 3:
         switch(variant) {
         case 0:
            cellTypes[0] = 3;
            cellTypes[1] = 3;
            cellTypes[2] = 4;
            cellTypes[3] = 4;
            cellTypes[4] = 4;
            cellTypes[5] = 4;
            cellTypes[6] = 4;
            cellTypes[7] = 3;
            cellTypes[8] = 5;
            cellTypes[9] = 4;
            cellTypes[10] = 3;
            cellTypes[11] = 4;
            cellTypes[12] = 5;
            cellTypes[13] = 5;
            cellTypes[14] = 4;
            cellTypes[15] = 4;
            cellTypes[16] = 5;
            cellTypes[17] = 4;
            break;
         case 1:
            cellTypes[0] = 3;
            cellTypes[1] = 5;
            cellTypes[2] = 4;
            cellTypes[3] = 4;
            cellTypes[4] = 4;
            cellTypes[5] = 5;
            cellTypes[6] = 5;
            cellTypes[7] = 5;
            cellTypes[8] = 5;
            cellTypes[9] = 3;
            cellTypes[10] = 4;
            cellTypes[11] = 3;
            cellTypes[12] = 4;
            cellTypes[13] = 4;
            cellTypes[14] = 3;
            cellTypes[15] = 3;
            cellTypes[16] = 4;
            cellTypes[17] = 5;
            break;
         case 2:
            cellTypes[0] = 4;
            cellTypes[1] = 5;
            cellTypes[2] = 5;
            cellTypes[3] = 5;
            cellTypes[4] = 5;
            cellTypes[5] = 3;
            cellTypes[6] = 4;
            cellTypes[7] = 4;
            cellTypes[8] = 4;
            cellTypes[9] = 5;
            cellTypes[10] = 4;
            cellTypes[11] = 5;
            cellTypes[12] = 5;
            cellTypes[13] = 4;
            cellTypes[14] = 5;
            cellTypes[15] = 5;
            cellTypes[16] = 6;
            cellTypes[17] = 5;
         }
         break;
      case 2:
         switch(variant) {
         case 0:
            levelTimesC[0] = 4;
            levelTimesB[0] = 30;
            levelTimesA[0] = 0;
            levelTimesC[1] = 4;
            levelTimesB[1] = 0;
            levelTimesA[1] = 0;
            break;
         case 1:
            levelTimesC[0] = 4;
            levelTimesB[0] = 30;
            levelTimesA[0] = 0;
            levelTimesC[1] = 4;
            levelTimesB[1] = 30;
            levelTimesA[1] = 0;
            break;
         case 2:
            levelTimesC[0] = 5;
            levelTimesB[0] = 0;
            levelTimesA[0] = 0;
            levelTimesC[1] = 5;
            levelTimesB[1] = 0;
            levelTimesA[1] = 0;
         }

         // Holes 0 to 8 use entry 0 and later holes use entry 1.
         if(levelIndex <= 8) {
            elapsedMin = levelTimesC[0];
            elapsedSec = levelTimesB[0];
            elapsedMs = levelTimesA[0];
         } else {
            elapsedMin = levelTimesC[1];
            elapsedSec = levelTimesB[1];
            elapsedMs = levelTimesA[1];
         }
      }

   }

   /**
    * Shows the screen for startPhase 0, 1 or 2, creating it only when its slot is empty so an
    * existing screen keeps its state. The title screen is selected only when it is first created,
    * while the other two are selected on every call.
    */
   public void showStartScreen() {
      switch(this.startPhase) {
      case 0:
         if(!this.dialogs.hasScreen(0)) {
            this.dialogs.setScreen(0, new TitleScreen(this), 0, true);
            this.dialogs.select(0, true);
         }
         break;
      case 1:
         if(!this.dialogs.hasScreen(1)) {
            this.dialogs.setScreen(1, new GolfScreen(this), 0, false);
         }

         this.dialogs.select(1, true);
         break;
      case 2:
         if(!this.dialogs.hasScreen(2)) {
            this.dialogs.setScreen(2, new PlayScreen(this), 0, false);
         }

         this.dialogs.select(2, true);
      }

   }

   /**
    * Handles lifecycle states before passing each one to the base class. State 0 picks the text
    * table (the chosen language, else the first listed one), loads and measures the fonts, reads
    * the display size and clears loaded so renderFrame goes back to calling init. State 1 silences
    * sound and pauses the screens, state 2 resumes them, and state 3 saves the settings data when
    * it exists.
    */
   public void onStateChange(int state) {
      if(state == 0) {
         if(PuttPuttGolfMIDlet.language == null) {
            this.setTextTable(PuttPuttGolfMIDlet.textTableForLanguage((String)PuttPuttGolfMIDlet.languages.elementAt(0)));
         } else {
            this.setTextTable(PuttPuttGolfMIDlet.textTableForLanguage(PuttPuttGolfMIDlet.language));
         }

         if(this.pageRefsAlt == null) {
            this.pageRefsAlt = ResourceLoader.loadSprites(1027);
         }

         // When no separate page font is set, both font fields share the same sprite array.
         if(this.pageRefs == null) {
            this.pageRefs = this.pageRefsAlt;
         }

         dataIdA = this.measureSprites(this.pageRefs);
         dataIdB = this.measureSprites(this.pageRefsAlt);
         screenWidth = this.getDisplayWidth();
         screenHeight = this.getDisplayHeight();
         // Keeps the sizes in portrait form: a 320x240 display is stored as width 240 and height
         // 320.
         if(screenWidth > screenHeight) {
            screenWidth = this.getDisplayHeight();
            screenHeight = this.getDisplayWidth();
         }

         this.loaded = false;
      } else if(state == 1) {
         if(soundManager != null) {
            soundManager.silence();
         }

         if(this.dialogs != null) {
            this.dialogs.pause();
         }
      } else if(state == 2) {
         if(this.dialogs != null) {
            this.dialogs.resume();
         }
      } else if(state == 3 && menu != null) {
         menu.save();
      }

      super.onStateChange(state);
   }

   /**
    * Tracks orientation and width changes, then handles input. onSizeChange(1) fires once when the
    * canvas width first differs from the stored portrait width, and onSizeChange(2) once when it
    * matches again. Keys are then either discarded, while loading or while the screens report
    * resumeDrawing, or read and passed to the screens by readKeys.
    */
   public void checkLayout() {
      orientation = this.getOrientation();
      int width = this.getWidth();
      if(screenWidth != width) {
         if(!this.wasWide) {
            this.sizeChanged = true;
            this.onSizeChange(1);
         }

         this.wasWide = true;
         this.sizeChanged = true;
      } else {
         if(this.wasWide) {
            this.onSizeChange(2);
         }

         this.wasWide = false;
         this.sizeChanged = false;
      }

      this.updateKeys();
      if(started || this.dialogs.resumeDrawing()) {
         this.resetInput();
      }

      if(!started && !this.dialogs.resumeDrawing()) {
         this.readKeys();
      }

   }

   /**
    * Resetting the four key flags after every frame makes them one-frame pulses.
    */
   public void paintFrame(Graphics g) {
      this.renderFrame(g);
      keyLeft = false;
      keyRight = false;
      keyBack = false;
      keyFire = false;
   }

   /**
    * Advances the frame timer and picks one of three paths. Until loading is done it draws dots
    * and runs one init step. While the current screen is not finished it either advances the
    * screens behind the dots (started set) or renders them with this frame's time (started clear).
    * When the screen is finished it silences sound, shows dots and commits the screen stack.
    * lastFrameTime is stamped after each dot frame so the next one is paced from it.
    */
   public void renderFrame(Graphics g) {
      this.frameTimer.tick();
      frameTime = this.frameTimer.getDeltaMs();
      this.frameAccum += this.frameTimer.getElapsed();
      if(!started) {
         this.dotIndex = 0;
      }

      if(!this.loaded) {
         this.drawLoadingDots(g);
         this.lastFrameTime = System.currentTimeMillis();
         this.init();
         started = true;
      } else if(!this.dialogs.isCurrentDone()) {
         if(started) {
            this.drawLoadingDots(g);
            this.lastFrameTime = System.currentTimeMillis();
            this.dialogs.update();
         } else {
            this.dialogs.render(g, frameTime);
            this.frameAccum = 0L;
         }
      } else {
         if(soundManager != null) {
            soundManager.silence();
         }

         this.drawLoadingDots(g);
         started = true;
         this.lastFrameTime = System.currentTimeMillis();
         this.dialogs.commit();
      }
   }

   /**
    * Fills the screen with the current Graphics colour and draws dotCount squares in a row just
    * above the vertical centre, the first dotIndex of them in white. Dots are dotSize wide with a
    * gap of dotSize. For a 240x320 screen, dotSize is 240 * 4 / 100 = 9 and dotStartX is (240 -
    * 90) >> 1 = 75, so the dots start at x = 84, 102, 120, 138, 156 with top y = 160 - 9 = 151.
    */
   public void drawLoadingDots(Graphics g) {
      this.frameNow = System.currentTimeMillis();
      // dotSize is computed once from the width known at the first call and is not recomputed if
      // screenWidth later changes.
      if(this.dotSize == 0) {
         this.dotSize = screenWidth * 4 / 100;
      }

      g.fillRect(0, 0, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      // The shift binds after the subtraction, so this halves the space left over after the dots
      // and gaps.
      this.dotStartX = screenWidth - (this.dotSize << 1) * this.dotCount >> 1;

      int i;
      for(i = 0; i < this.dotCount; ++i) {
         g.setColor(8421504);
         g.fillRect(this.dotStartX + this.dotSize + (this.dotSize << 1) * i, (screenHeight >> 1) - this.dotSize, this.dotSize, this.dotSize);
      }

      for(i = 0; i < this.dotIndex; ++i) {
         g.setColor(16777215);
         g.fillRect(this.dotStartX + this.dotSize + (this.dotSize << 1) * i, (screenHeight >> 1) - this.dotSize, this.dotSize, this.dotSize);
      }

      // busy-wait so each dot stays visible for at least 200 ms
      while(this.frameNow - this.lastFrameTime < 200L) {
         this.frameNow = System.currentTimeMillis();
      }

      // dotIndex runs 0..5 for five dots, then wraps to 0, so the row fills one dot at a time and
      // then empties.
      ++this.dotIndex;
      if(this.dotIndex == this.dotCount + 1) {
         this.dotIndex = 0;
      }

   }

   /**
    * Clears both the base-class key state and the buffered keys, as well as the four one-frame
    * flags.
    */
   public void resetInput() {
      this.clearKeys();
      this.clearKeyBuffer();
      keyLeft = false;
      keyRight = false;
      keyBack = false;
      keyFire = false;
   }

   /**
    * Checks key codes in a fixed order and keeps only the first one pressed, so at most one key
    * per frame reaches the screens. Only codes 27, 29, 8 and 21 also set a flag. With no key
    * pressed, code 0 is still sent to handleKey once loading is done.
    */
   public void readKeys() {
      int key = 0;
      keyLeft = false;
      keyRight = false;
      keyBack = false;
      keyFire = false;
      if(this.isKeyPressed((byte)27)) {
         key = 27;
         keyLeft = true;
         // With motoKeysEnabled, codes 27 and 29 are swapped both in the flag set and in the code
         // sent on.
         if(PuttPuttGolfMIDlet.motoKeysEnabled) {
            keyLeft = false;
            keyRight = true;
            key = 29;
         }
      } else if(this.isKeyPressed((byte)29)) {
         key = 29;
         keyRight = true;
         if(PuttPuttGolfMIDlet.motoKeysEnabled) {
            keyLeft = true;
            keyRight = false;
            key = 27;
         }
      } else if(this.isKeyPressed((byte)8)) {
         key = 8;
         keyBack = true;
      } else if(this.isKeyPressed((byte)10)) {
         key = 10;
      } else if(this.isKeyPressed((byte)3)) {
         key = 3;
      } else if(this.isKeyPressed((byte)1)) {
         key = 1;
      } else if(this.isKeyPressed((byte)6)) {
         key = 6;
      } else if(this.isKeyPressed((byte)4)) {
         key = 4;
      } else if(this.isKeyPressed((byte)2)) {
         key = 2;
      } else if(this.isKeyPressed((byte)5)) {
         key = 5;
      } else if(this.isKeyPressed((byte)16)) {
         key = 16;
      } else if(this.isKeyPressed((byte)17)) {
         key = 17;
      } else if(this.isKeyPressed((byte)18)) {
         key = 18;
      } else if(this.isKeyPressed((byte)19)) {
         key = 19;
      } else if(this.isKeyPressed((byte)20)) {
         key = 20;
      } else if(this.isKeyPressed((byte)21)) {
         key = 21;
         keyFire = true;
      } else if(this.isKeyPressed((byte)22)) {
         key = 22;
      } else if(this.isKeyPressed((byte)23)) {
         key = 23;
      } else if(this.isKeyPressed((byte)24)) {
         key = 24;
      } else if(this.isKeyPressed((byte)25)) {
         key = 25;
      }

      if(this.loaded) {
         this.dialogs.handleKey(key);
      }

   }

   /**
    * Sets the given sprites as the current font and returns its height rounded up to even: a
    * height of 13 becomes 14. The font stays set after the call.
    */
   public int measureSprites(ImageSprite[] font) {
      this.setFont(font);
      int height = this.getFontHeight();
      if(height % 2 != 0) {
         ++height;
      }

      return height;
   }

   /**
    * Draws two labels in the bottom corners of area (the whole screen when area is null), swapped
    * when motoKeysEnabled is set. Height comes from font, but the text is drawn in pageRefsAlt.
    * For area 0,0,240,320, a 14-pixel font and 40-pixel labels, baseY is 306, the left box is (0,
    * 303, 44, 16) with text at x 3, y 305, and the right box starts at 240 - 40 - 4 - 1 = 195.
    * Anchor 20 is Graphics.TOP | Graphics.LEFT.
    */
   public void drawButtons(int leftTextId, int rightTextId, boolean highlight, Graphics g, ImageSprite[] font, Rect area) {
      if(PuttPuttGolfMIDlet.motoKeysEnabled) {
         int swap = leftTextId;
         leftTextId = rightTextId;
         rightTextId = swap;
      }

      if(area == null) {
         area = new Rect();
         area.setBounds(0, 0, screenWidth, screenHeight);
      }

      Rect leftBox = new Rect();
      Rect rightBox = new Rect();
      int fontHeight = this.measureSprites(font);
      int baseY = area.height + area.y - fontHeight;
      this.setFont(this.pageRefsAlt);
      int textWidth;
      // text id 37 draws no label
      if(leftTextId != 37 && this.getText(leftTextId) != null) {
         textWidth = this.stringWidth(this.getText(leftTextId));
         leftBox.setBounds(area.x, baseY - 2 - 1, textWidth + 4, fontHeight + 2);
         this.drawString(g, this.getText(leftTextId), leftBox.x + 0 + (leftBox.width - textWidth >> 1) + 1, leftBox.y + (leftBox.height - fontHeight >> 1) + 1, 20);
      }

      if(rightTextId != 37 && this.getText(rightTextId) != null) {
         textWidth = this.stringWidth(this.getText(rightTextId));
         rightBox.setBounds(area.width + area.x - textWidth - 4 - 1, baseY - 2 - 1, textWidth + 4, fontHeight + 2);
         this.drawString(g, this.getText(rightTextId), rightBox.x - 0 + (rightBox.width - textWidth >> 1) + 1, rightBox.y + (rightBox.height - fontHeight >> 1) + 1, 20);
      }

   }

   /**
    * Releases the loaded course: image, tile map, animations and hazard pieces, including the
    * static GamePiece instance array. Resetting tileSetCursor to 0 and tileSetId to -1 makes
    * setTileSize load the image again for any nonzero tile-set id; for id 0, createTileMap fetches
    * it instead because courseImage is null.
    */
   public void releaseCourse() {
      this.tileSetCursor = 0;
      this.tileSetId = -1;
      if(this.courseImage != null) {
         this.courseImage = null;
      }

      if(this.tileMap != null) {
         this.tileMap.clearBuffers();
         this.tileMap = null;
      }

      if(this.animations != null) {
         LevelAnimation.releaseAll();
         this.animations = null;
      }

      if(this.hazards != null) {
         int count = this.hazards.length;

         for(int i = 0; i < count; ++i) {
            this.hazards[i].destroy();
            this.hazards[i] = null;
         }

         this.hazards = null;
         GamePiece.instances = null;
      }

   }

   /**
    * Performs one step of loading hole level and returns true only for step 12, when the scratch
    * data is released; steps 3, 4, 7 and 10 and any other value do nothing. Callers run the steps
    * in increasing order: step 8 needs tileBase from step 2 or 5 and the scratch arrays from step
    * 1, and steps 9 and 11 read what step 8 recorded.
    */
   public boolean changeState(byte level, int step) {
      boolean done = false;
      switch(step) {
      case 1:
         progress.reset();
         // addObject writes into these by index without checking length, so a level may hold at
         // most pathCacheMax points and wallCacheMax objects (50 each by default).
         this.pointX = new int[pathCacheMax];
         this.pointY = new int[pathCacheMax];
         this.objX = new int[wallCacheMax];
         this.objY = new int[wallCacheMax];
         this.objW = new int[wallCacheMax];
         this.objH = new int[wallCacheMax];
         this.pointKinds = new byte[pathCacheMax];
         this.objKinds = new byte[wallCacheMax];
         this.pointCount = 0;
         this.objCount = 0;
         // pendingFlush makes the first addObject call give the tile map room for cacheMax sprites.
         this.pendingFlush = cacheMax;
         break;
      case 2:
         if(this.tileMap != null) {
            this.tileMap.clearBuffers();
            this.tileMap = null;
         }

         this.tileSetId = -1;
         this.tileBase = 46080;
         // Only sets maxSlot to 18; the returned value is not used here.
         maxRowsConst();
         break;
      case 5:
         // Chooses the map data base for levelType; levelType 0 and any unknown type use the same
         // base, and an unknown type is reset to 0.
         switch(levelType) {
         case 0:
            levelType = 0;
            this.tileBase = 46080;
            break;
         case 1:
            this.tileBase = 16384;
            break;
         case 2:
            this.tileBase = 17408;
            break;
         default:
            levelType = 0;
            this.tileBase = 46080;
         }
         break;
      case 6:
         // Drops the previous hole's animations and pieces before new ones are built in steps 9
         // and 11.
         if(this.animations != null) {
            LevelAnimation.releaseAll();
            this.animations = null;
         }

         if(this.hazards != null) {
            int count = this.hazards.length;

            for(int i = 0; i < count; ++i) {
               this.hazards[i].destroy();
               this.hazards[i] = null;
            }

            this.hazards = null;
         }
         break;
      case 8:
         levelIndex = level;
         // tileBase must already have been set by step 2 or 5. The data id is tileBase + level, so
         // with levelType 1 and level 3 it is 16387. openData reads the map header and creates
         // tileMap; parseData reads the rest.
         this.openData(this.tileBase + level);
         // tileFlags, the scroll position and both sprite sets are reset between reading the map
         // header and reading the rest of the data.
         this.tileFlags = null;
         this.tileMap.setScroll(0, 0);
         this.objectSprites = null;
         this.markerSprites = null;
         this.parseData(1);
         // The resource cache is cleared after parsing, and scrolling is decided from the new map
         // size.
         ResourceLoader.clearCache();
         this.updateScrollFlag();
         break;
      case 9:
         if(this.pointCount > 0) {
            // One animation per recorded point, using that point's position and kind. Kinds
            // without a case below keep the animation without calling initAnimation.
            this.animations = new LevelAnimation[this.pointCount];
            // LevelAnimation.setInstances is given the array before it is filled, so it sees the
            // same array instance.
            LevelAnimation.setInstances(this.animations);

            for(int i = 0; i < this.pointCount; ++i) {
               this.animations[i] = new LevelAnimation(this.pointX[i], this.pointY[i], this.pointKinds[i]);
               switch(this.pointKinds[i]) {
               case 0:
                  this.animations[i].initAnimation(27649, 27648, this.pointKinds[i]);
                  break;
               case 1:
                  this.animations[i].initAnimation(6148, 6144, this.pointKinds[i]);
                  break;
               case 2:
                  this.animations[i].initAnimation(6150, 6145, this.pointKinds[i]);
                  break;
               case 3:
                  this.animations[i].initAnimation(6151, 6146, this.pointKinds[i]);
                  break;
               case 4:
                  this.animations[i].initAnimation(6152, 6147, this.pointKinds[i]);
                  break;
               case 10:
                  this.animations[i].initAnimation(32772, 32768, this.pointKinds[i]);
                  break;
               case 11:
                  this.animations[i].initAnimation(32777, 32770, this.pointKinds[i]);
                  break;
               case 12:
               case 13:
               case 14:
                  this.animations[i].initAnimation(32773, 32769, this.pointKinds[i]);
                  break;
               case 19:
                  this.animations[i].initAnimation(32779, 32771, this.pointKinds[i]);
                  break;
               case 27:
                  this.animations[i].initAnimation(10244, 10240, this.pointKinds[i]);
                  break;
               case 28:
                  this.animations[i].initAnimation(10245, 10241, this.pointKinds[i]);
                  break;
               case 29:
                  this.animations[i].initAnimation(10246, 10242, this.pointKinds[i]);
                  break;
               case 30:
                  this.animations[i].initAnimation(10247, 10243, this.pointKinds[i]);
                  break;
               default:
                  break;
               }
            }
         }
         break;
      case 11:
         lastGroup = -1;
         rampHit = false;
         // Builds one GamePiece per recorded object. Kind 9 gets bounds covering the whole map;
         // every other kind gets its rectangle widened by 5 pixels on each side, so an object at
         // (100, 40) sized 20x10 gets bounds (95, 35, 30, 20). Kind 7 and kind 8 objects are
         // collected in order for pairing, with room for two of each.
         if(this.objCount > 0) {
            byte[] sources = new byte[]{-1, -1};
            byte[] targets = new byte[]{-1, -1};
            byte sourceCount = 0;
            byte targetCount = 0;
            this.hazards = new GamePiece[this.objCount];
            GamePiece.setInstances(this.hazards);

            for(int i = 0; i < this.objCount; ++i) {
               this.hazards[i] = new GamePiece((byte)i);
               int slot;
               if(this.objKinds[i] != 9) {
                  if(this.objKinds[i] == 7) {
                     slot = sourceCount;
                     sourceCount = (byte)(sourceCount + 1);
                     sources[slot] = (byte)i;
                  } else if(this.objKinds[i] == 8) {
                     slot = targetCount;
                     targetCount = (byte)(targetCount + 1);
                     targets[slot] = (byte)i;
                  }

                  this.hazards[i].bounds.setBounds(this.objX[i] - 5, this.objY[i] - 5, this.objW[i] + 10, this.objH[i] + 10);
                  this.hazards[i].applyKind(this.objKinds[i], this.objX[i], this.objY[i]);
               } else {
                  this.hazards[i].setKind(this.objKinds[i]);
                  this.hazards[i].bounds.setBounds(0, 0, this.gridCols * this.tileW, this.gridRows * this.tileH);
               }

               // A kind-6 object sets the hole bounds and the ball position to its top-left
               // corner; with several, the last one wins.
               if(this.objKinds[i] == 6) {
                  if(this.holeBounds == null) {
                     this.holeBounds = new Rect();
                  }

                  this.holeBounds.setBounds(this.objX[i], this.objY[i], this.objW[i], this.objH[i]);
                  this.ballX = this.objX[i];
                  this.ballY = this.objY[i];
               }
            }

            // pair kind 7 objects with kind 8 objects
            if(sourceCount > 0 && targetCount > 0) {
               if(sourceCount == 1 && targetCount == 1) {
                  this.hazards[sources[0]].setSelected(targets[0]);
               } else if(levelType == 2 && levelIndex == 13) {
                  this.hazards[sources[0]].setSelected(targets[0]);
                  this.hazards[sources[1]].setSelected(targets[1]);
               }
            }

            // GamePiece.setInstances is called again after the array has been filled.
            GamePiece.setInstances(this.hazards);
         }
         break;
      case 12:
         // Frees the scratch arrays; later addObject calls need step 1 to run again first.
         this.pointX = null;
         this.pointY = null;
         this.objX = null;
         this.objY = null;
         this.objW = null;
         this.objH = null;
         this.pointKinds = null;
         this.objKinds = null;
         this.pointCount = 0;
         this.objCount = 0;
         done = true;
         break;
      default:
         break;
      }

      return done;
   }

   /**
    * Sets scrolling when the screen is smaller than the map minus one tile in either direction;
    * tileW is used for both axes. With mapPixW 256 and tileW 16 the limit is 240, so a 240-wide
    * screen does not scroll horizontally.
    */
   public void updateScrollFlag() {
      scrolling = false;
      int tileWidth = this.tileW;
      if(screenWidth < this.mapPixW - tileWidth || screenHeight < this.mapPixH - tileWidth) {
         scrolling = true;
      }

   }

   /**
    * Stores tile size and count, allocates tileFlags with one slot per tile number from 0 to
    * tileCount, and loads the tile image only when tileSetId differs from the one already held.
    */
   public void setTileSize(int format, int tileCount, int tileSetId, int tileWidth, int tileHeight, int columns, int rows) {
      this.tileSetId = tileSetId;
      this.tileFlags = new int[tileCount + 1];
      this.tileFlags[0] = 0;
      this.tileW = tileWidth;
      this.tileH = tileHeight;
      this.tileRowsMax = tileCount;
      if(this.tileSetCursor != this.tileSetId) {
         if(this.courseImage != null) {
            this.courseImage = null;
         }

         this.tileSetCursor = this.tileSetId;
         this.courseImage = ResourceLoader.getImage(this.tileSetCursor);
      }

      this.tileSetCursor = this.tileSetId;
   }

   /**
    * Records the grid and map size in pixels and creates the tile map as wide as the screen and no
    * taller than the map. If no image is held yet, it fetches the one for tileSetCursor. tileGrid
    * is column-major, indexed [col][row].
    */
   public void createTileMap(int cols, int rows) {
      this.gridCols = cols;
      this.gridRows = rows;
      this.mapPixW = cols * this.tileW;
      this.mapPixH = rows * this.tileH;
      this.tileMap = TileMap.create(screenWidth, Math.min(this.mapPixH, screenHeight));
      if(this.courseImage != null) {
         this.tileMap.init(cols, rows, this.courseImage, this.tileW, this.tileH);
      } else {
         this.tileMap.init(cols, rows, ResourceLoader.getImage(this.tileSetCursor), this.tileW, this.tileH);
      }

      this.tileGrid = new int[cols][];

      for(int i = 0; i < cols; ++i) {
         this.tileGrid[i] = new int[rows];
      }

      this.tileMap.setSpriteCapacity(-1, true);
   }

   /**
    * Places a tile and records its flag word in tileGrid; some flags also build a collision
    * outline or set the hole. Tile numbers above tileRowsMax carry flag bits that are removed
    * before the lookup: with tileRowsMax 100, tile 4101 has bit 4096 set and maps to index 5.
    * 12288 is tested first because it contains both other bits, so 12293 also maps to 5.
    * setTileFlag must have stored the flag for that index beforehand.
    */
   public void placeTile(int col, int row, int tile) {
      this.tileMap.setCell(col, row, tile);
      int index = tile;
      // strip the flag bits from tile numbers above the tile count
      if(tile > this.tileRowsMax) {
         if((tile & 12288) == 12288) {
            index = tile - 12288;
         } else if((tile & 8192) == 8192) {
            index = tile - 8192;
         } else if((tile & 4096) == 4096) {
            index = tile - 4096;
         }
      }

      this.tileGrid[col][row] = this.tileFlags[index];
      int baseX;
      int baseY;
      Beam[] segments;
      Beam probe;
      switch(this.tileGrid[col][row]) {
      // Builds a closed four-segment outline, each segment starting at the previous end and the
      // last ending at the first point, then shrinks it by 10 percent about the base corner.
      // cursorX and cursorY take the rounded angles of two fixed probe lines. The target ends as
      // the base plus the scaled offsets: scaleValue(16, -10) = 14 and scaleValue(8, -10) = 7.
      case 9:
         baseX = col * this.tileW - 3;
         baseY = row * this.tileH - 3;
         segments = new Beam[4];
         segments[0] = new Beam();
         segments[0].setEnds(baseX + 5, baseY + 8, baseX + 15, baseY + 3);
         segments[1] = new Beam();
         segments[1].start.copyFrom(segments[0].end);
         segments[1].end.set(baseX + 28, baseY + 9);
         segments[1].updateGeometry();
         segments[2] = new Beam();
         segments[2].start.copyFrom(segments[1].end);
         segments[2].end.set(baseX + 18, baseY + 14);
         segments[2].updateGeometry();
         segments[3] = new Beam();
         segments[3].start.copyFrom(segments[2].end);
         segments[3].end.set(baseX + 5, baseY + 8);
         segments[3].updateGeometry();
         scaleSegments(segments, 0, 4, -10, -10, baseX, baseY);
         this.chain.setFromHoles(segments);
         probe = new Beam();
         probe.setEnds(0, 7, 13, 0);
         this.cursorX = FixedMath.round(probe.angle);
         probe.setEnds(0, 7, 17, 16);
         this.cursorY = FixedMath.round(probe.angle);
         probe.destroy();
         probe = null;
         this.targetX = baseX + 16;
         this.targetY = baseY + 8;
         this.targetX = baseX + scaleValue(16, -10);
         this.targetY = baseY + scaleValue(8, -10);
         return;
      // Same outline pattern with other points, shrunk by 15 percent; the target offsets scale to
      // scaleValue(16, -15) = 13 and scaleValue(9, -15) = 7.
      case 11:
      case 13:
      case 15:
         baseX = col * this.tileW - 2;
         baseY = row * this.tileH - 2;
         segments = new Beam[4];
         segments[0] = new Beam();
         segments[0].setEnds(baseX + 5, baseY + 10, baseX + 19, baseY + 3);
         segments[1] = new Beam();
         segments[1].start.copyFrom(segments[0].end);
         segments[1].end.set(baseX + 27, baseY + 7);
         segments[1].updateGeometry();
         segments[2] = new Beam();
         segments[2].start.copyFrom(segments[1].end);
         segments[2].end.set(baseX + 13, baseY + 14);
         segments[2].updateGeometry();
         segments[3] = new Beam();
         segments[3].start.copyFrom(segments[2].end);
         segments[3].end.set(baseX + 5, baseY + 10);
         segments[3].updateGeometry();
         scaleSegments(segments, 0, 4, -15, -15, baseX, baseY);
         this.chain.setFromHoles(segments);
         probe = new Beam();
         probe.setEnds(0, 9, 17, 0);
         this.cursorX = FixedMath.round(probe.angle);
         probe.setEnds(0, 7, 13, 16);
         this.cursorY = FixedMath.round(probe.angle);
         probe.destroy();
         probe = null;
         this.targetX = baseX + 16;
         this.targetY = baseY + 9;
         this.targetX = baseX + scaleValue(16, -15);
         this.targetY = baseY + scaleValue(9, -15);
         break;
      // Sets a 5x2 hole area at offset (5, 7) inside the tile; holeBounds comes from init step 3
      // or changeState step 11.
      case 50:
         this.holeBounds.setBounds(5 + col * this.tileW, 7 + row * this.tileH, 5, 2);
         return;
      default:
         break;
      }

   }

   /**
    * Reads the next 32 bits of level data as the flag word for tile, after removing the same flag
    * bits as placeTile does.
    */
   public void setTileFlag(int layer, int tile) {
      int index = tile;
      if(tile > this.tileRowsMax) {
         if((tile & 12288) == 12288) {
            index = tile - 12288;
         } else if((tile & 8192) == 8192) {
            index = tile - 8192;
         } else if((tile & 4096) == 4096) {
            index = tile - 4096;
         }
      }

      this.tileFlags[index] = this.readBits(32);
   }

   /**
    * Loads the sprite set that addObject will draw for an object type. objectSprites is cleared
    * first, so the types in the first group leave it null; the marker set for types 2 and 5 is
    * loaded once and then kept. addObject reads objectSprites[0] for types 6 to 9, 15 to 26, 31 to
    * 40 and 57 to 72, so this must run for the same type before each such addObject call.
    */
   public void loadTileSprite(int type, int variant) {
      this.objectSprites = null;
      switch(type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 19:
      case 27:
      case 28:
      case 29:
      case 30:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 73:
         if(type == 2 && this.markerSprites == null) {
            this.markerSprites = ResourceLoader.loadSprites(0x1805);
         }

         return;
      case 5:
         if(this.markerSprites == null) {
            this.markerSprites = ResourceLoader.loadSprites(0x1805);
         }

         return;
      case 6:
         this.objectSprites = ResourceLoader.loadSprites(0x1809);
         return;
      case 7:
         this.objectSprites = ResourceLoader.loadSprites(0x180a);
         return;
      case 8:
         this.objectSprites = ResourceLoader.loadSprites(0x180b);
         return;
      case 9:
         this.objectSprites = ResourceLoader.loadSprites(0x180c);
         return;
      case 15:
         this.objectSprites = ResourceLoader.loadSprites(0x8006);
         return;
      case 16:
         this.objectSprites = ResourceLoader.loadSprites(0x8007);
         return;
      case 17:
         this.objectSprites = ResourceLoader.loadSprites(0x8008);
         return;
      case 18:
         this.objectSprites = ResourceLoader.loadSprites(0x800a);
         return;
      case 20:
         this.objectSprites = ResourceLoader.loadSprites(32780);
         return;
      case 21:
         this.objectSprites = ResourceLoader.loadSprites(32781);
         return;
      case 22:
         this.objectSprites = ResourceLoader.loadSprites(32782);
         return;
      case 23:
         this.objectSprites = ResourceLoader.loadSprites(32785);
         return;
      case 24:
         this.objectSprites = ResourceLoader.loadSprites(32786);
         return;
      case 25:
         this.objectSprites = ResourceLoader.loadSprites(32783);
         return;
      case 26:
         this.objectSprites = ResourceLoader.loadSprites(32784);
         return;
      case 31:
         this.objectSprites = ResourceLoader.loadSprites(10249);
         return;
      case 32:
         this.objectSprites = ResourceLoader.loadSprites(10250);
         return;
      case 33:
         this.objectSprites = ResourceLoader.loadSprites(10252);
         return;
      case 34:
         this.objectSprites = ResourceLoader.loadSprites(10253);
         return;
      case 35:
         this.objectSprites = ResourceLoader.loadSprites(10254);
         return;
      case 36:
         this.objectSprites = ResourceLoader.loadSprites(10255);
         return;
      case 37:
         this.objectSprites = ResourceLoader.loadSprites(10248);
         return;
      case 38:
         this.objectSprites = ResourceLoader.loadSprites(10251);
         return;
      case 39:
         this.objectSprites = ResourceLoader.loadSprites(10256);
         return;
      case 40:
         this.objectSprites = ResourceLoader.loadSprites(10257);
         return;
      case 57:
         this.objectSprites = ResourceLoader.loadSprites(26624);
         return;
      case 58:
         this.objectSprites = ResourceLoader.loadSprites(26625);
         return;
      case 59:
         this.objectSprites = ResourceLoader.loadSprites(19473);
         return;
      case 60:
         this.objectSprites = ResourceLoader.loadSprites(19474);
         return;
      case 61:
         this.objectSprites = ResourceLoader.loadSprites(27650);
         return;
      case 62:
         this.objectSprites = ResourceLoader.loadSprites(27651);
         return;
      case 63:
         this.objectSprites = ResourceLoader.loadSprites(27652);
         return;
      case 64:
         this.objectSprites = ResourceLoader.loadSprites(27653);
         return;
      case 65:
         this.objectSprites = ResourceLoader.loadSprites(27654);
         return;
      case 66:
         this.objectSprites = ResourceLoader.loadSprites(27655);
         return;
      case 67:
         this.objectSprites = ResourceLoader.loadSprites(27656);
         break;
      case 68:
         this.objectSprites = ResourceLoader.loadSprites(27657);
         return;
      case 69:
         this.objectSprites = ResourceLoader.loadSprites(27658);
         return;
      case 70:
         this.objectSprites = ResourceLoader.loadSprites(27659);
         return;
      case 71:
         this.objectSprites = ResourceLoader.loadSprites(27660);
         return;
      case 72:
         this.objectSprites = ResourceLoader.loadSprites(27661);
         return;
      default:
      }
   }

   /**
    * Records or draws one object from the level data. Type 0 records a point; types 2 and 5 draw
    * the marker; types 6 to 40 that draw do so only as scenery; types 41 to 55 record a position
    * and a mapped kind with zero size; 57 to 72 draw the sprite and record its position, size and
    * mapped kind. For example 61 records kind 6 (the hole used in step 11), 62 kind 7 and 63 kind
    * 8, which step 11 pairs.
    */
   public void addObject(int type, int x, int y) {
      // The first call of each level passes the deferred capacity to the tile map, so sprites can
      // be added.
      if(this.pendingFlush > 0) {
         this.tileMap.setSpriteCapacity(this.pendingFlush, true);
         this.pendingFlush = 0;
      }

      switch(type) {
      case 0:
         this.pointX[this.pointCount] = x;
         this.pointY[this.pointCount] = y;
         this.pointKinds[this.pointCount++] = (byte)type;
         return;
      case 1:
      case 3:
      case 4:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 19:
      case 27:
      case 28:
      case 29:
      case 30:
         return;
      case 2:
         this.tileMap.addSprite(this.markerSprites[0], x, y, 0);
         return;
      case 5:
         this.tileMap.addSprite(this.markerSprites[0], x, y, 0);
         return;
      case 6:
      case 7:
      case 8:
      case 9:
      case 15:
      case 16:
      case 17:
      case 18:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         return;
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         return;
      case 41:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 27;
         return;
      case 42:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 36;
         return;
      case 43:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 37;
         return;
      case 44:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 44;
         return;
      case 45:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 28;
         return;
      case 46:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 29;
         return;
      case 47:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 30;
         return;
      case 48:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 32;
         return;
      case 49:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 33;
         return;
      case 50:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 34;
         return;
      case 51:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 38;
         return;
      case 52:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 39;
         return;
      case 53:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 40;
         return;
      case 54:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 41;
         return;
      case 55:
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objKinds[this.objCount++] = 42;
         return;
      // Types 56 and 73 record only a kind, leaving the position and size slots as they are; kind
      // 9 from type 73 gets whole-map bounds in step 11.
      case 56:
         this.objKinds[this.objCount++] = 10;
         return;
      case 57:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 15;
         return;
      case 58:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 16;
         return;
      case 59:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 23;
         return;
      case 60:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 24;
         return;
      case 61:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 6;
         return;
      case 62:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 7;
         return;
      case 63:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 8;
         return;
      case 64:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 43;
         return;
      case 65:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 11;
         return;
      case 66:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 12;
         return;
      case 67:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 26;
         return;
      case 68:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 0;
         return;
      case 69:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 1;
         return;
      case 70:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 2;
         return;
      case 71:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 3;
         return;
      case 72:
         this.tileMap.addSprite(this.objectSprites[0], x, y, 0);
         this.objX[this.objCount] = x;
         this.objY[this.objCount] = y;
         this.objW[this.objCount] = this.objectSprites[0].getWidth(0);
         this.objH[this.objCount] = this.objectSprites[0].getHeight(0);
         this.objKinds[this.objCount++] = 45;
         return;
      case 73:
         this.objKinds[this.objCount++] = 9;
         return;
      case 74:
         // skip 32 values in the level data
         for(int i = 0; i < 32; ++i) {
            this.readBits(32);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Integer percent scaling that truncates toward zero: scaleValue(9, -15) is 9 * 85 / 100 = 7,
    * and scaleValue(-9, -15) is -7.
    */
   public static int scaleValue(int value, int percent) {
      return value * (100 + percent) / 100;
   }

   /**
    * Scales segments [from, to) about the pivot (pivotX, pivotY) by the given percentages.
    * A pivot coordinate of -1 means that axis is scaled about 0, so -1 itself cannot be used as a
    * real pivot.
    */
   public static void scaleSegments(Beam[] segments, int from, int to, int percentX, int percentY, int pivotX, int pivotY) {
      // Worked case: with pivot (100, 50) and -10 percent, the point (110, 58) is moved to (10,
      // 8), scaled to (9, 7) and moved back to (109, 57).
      Beam temp = new Beam();
      temp.reset();
      if(segments != null) {
         for(int i = from; i < to; ++i) {
            temp.copyFrom(segments[i]);
            if(pivotX != -1) {
               temp.start.x -= pivotX;
               temp.end.x -= pivotX;
            }

            if(pivotY != -1) {
               temp.start.y -= pivotY;
               temp.end.y -= pivotY;
            }

            temp.start.x = scaleValue(temp.start.x, percentX);
            temp.start.y = scaleValue(temp.start.y, percentY);
            temp.end.x = scaleValue(temp.end.x, percentX);
            temp.end.y = scaleValue(temp.end.y, percentY);
            if(pivotX != -1) {
               temp.start.x += pivotX;
               temp.end.x += pivotX;
            }

            if(pivotY != -1) {
               temp.start.y += pivotY;
               temp.end.y += pivotY;
            }

            // Results are built in a scratch Beam and copied back, so every endpoint is scaled
            // from its original value. updateGeometry() then refreshes the data derived from the
            // endpoints.
            segments[i].copyFrom(temp);
            segments[i].updateGeometry();
         }
      }

      temp.destroy();
      temp = null;
   }

   /**
    * Scales one segment's endpoints about the origin (0, 0), building the result in a scratch Beam
    * before copying it back and refreshing the segment.
    */
   public static void scaleSegment(Beam segment, int percentX, int percentY) {
      Beam temp = new Beam();
      temp.reset();
      if(segment != null) {
         temp.copyFrom(segment);
         temp.start.x = scaleValue(temp.start.x, percentX);
         temp.start.y = scaleValue(temp.start.y, percentY);
         temp.end.x = scaleValue(temp.end.x, percentX);
         temp.end.y = scaleValue(temp.end.y, percentY);
         segment.copyFrom(temp);
         segment.updateGeometry();
      }

      temp.destroy();
      temp = null;
   }

   /**
    * Draws four nested rounded rectangles, outermost first, each smaller than the last, ending
    * with box itself. step is border / 4: with border 8, step is 2 and the rings grow the box by
    * 4, 3 and 2 pixels on each side.
    */
   public static void drawFrame(Graphics g, Rect box, int border) {
      int step = border >> 2;
      g.setColor(16777215);
      GameContext.fillRoundRect(g, box.x - (step << 1), box.y - (step << 1), box.width + (step << 2), box.height + (step << 2), 10, 10);
      g.setColor(113151);
      GameContext.fillRoundRect(g, box.x - step - (step >> 1), box.y - step - (step >> 1), box.width + (step << 1) + step, box.height + (step << 1) + step, 10, 10);
      g.setColor(16580352);
      GameContext.fillRoundRect(g, box.x - step, box.y - step, box.width + (step << 1), box.height + (step << 1), 10, 10);
      g.setColor(16766976);
      GameContext.fillRoundRect(g, box.x, box.y, box.width, box.height, 10, 10);
   }

   public void showLoading() {
      this.setLoading(true);
      this.setLoadingDelay(500);
   }

   /**
    * Loads the arrow sprites only once; drawArrows does not check for null, so it depends on this
    * having run, as updateCursor does.
    */
   public static void maxRowsConstLoad() {
      if(sharedSprites == null) {
         sharedSprites = ResourceLoader.loadSprites(4096);
      }

   }

   /**
    * Draws the arrows that updateCursor enabled, half an arrow width either side of the screen
    * centre; does nothing before the sprites are loaded.
    */
   public static void drawSideArrows(Graphics g, int y, int offset) {
      if(sharedSprites != null) {
         if(hasLeftArrow) {
            drawArrowSprite(g, 0, (screenWidth >> 1) - (sharedSprites[0].width >> 1), y - offset, 0, true);
         }

         if(hasRightArrow) {
            drawArrowSprite(g, 1, (screenWidth >> 1) + (sharedSprites[0].width >> 1), y - offset, 0, false);
         }
      }

   }

   public static void drawArrows(Graphics g, boolean showLeft, boolean showRight, int y, int offset) {
      if(showLeft) {
         drawArrowSprite(g, 0, (screenWidth >> 1) - (sharedSprites[0].width >> 1), y - offset, 0, true);
      }

      if(showRight) {
         drawArrowSprite(g, 1, (screenWidth >> 1) + (sharedSprites[0].width >> 1), y - offset, 0, false);
      }

   }

   private static void drawArrowSprite(Graphics g, int index, int x, int y, int frame, boolean left) {
      // The sprite is centered horizontally on x, and its top is placed two frame heights above
      // y.
      sharedSprites[index].draw(g, x - (sharedSprites[index].getWidth(frame) >> 1), y - (sharedSprites[index].getHeight(frame) << 1), frame);
   }

   /**
    * Always 18, matching totalSlots and the length of cellTypes.
    */
   public static byte maxRowsConst() {
      maxSlot = 18;
      return maxSlot;
   }

   public static byte maxRowsFor(byte type) {
      return 18;
   }

   /**
    * Places the select window so that hole current is visible. Holes 9 and up always start the
    * window at 9, and the window is pulled back so it never runs past total. With windowSize 9 and
    * total 18: current 4 gives firstVisible 0 and windowCount 5, current 12 gives firstVisible 9
    * and windowCount 4.
    */
   public static void computeSlots(byte current) {
      firstVisible = 0;
      windowCount = 1;
      byte total = maxRowsFor(levelType);
      if(current >= 9) {
         firstVisible = 9;
      }

      int windowEnd = windowSize + firstVisible;
      if(current >= windowEnd) {
         firstVisible = (byte)(firstVisible + (current - windowEnd + 1));
      }

      if(total - firstVisible < windowSize) {
         firstVisible = (byte)(total - windowSize);
      }

      windowCount = (byte)(current - firstVisible + 1);
      if(windowCount > windowSize) {
         windowCount = windowSize;
      }

   }

   /**
    * Returns the highest selectable hole index for the selected profile. It is 0 when
    * getCurrentLevel() returns 100, 8 while the last hole is below 9, and otherwise the last index of
    * the table, except in ballMode 3 with levelVariant 0, which stays on the first nine.
    * selectedSlot must be a valid index into balls.
    */
   public static byte computeMaxCol() {
      byte lastHole = balls[selectedSlot].getCurrentLevel();
      byte maxCol = 0;
      if(lastHole != 100) {
         if(lastHole < 9) {
            maxCol = 8;
         } else {
            maxCol = (byte)(maxRowsFor(levelType) - 1);
            if(ballMode == 3 && levelVariant == 0) {
               maxCol = 8;
            }
         }
      }

      return maxCol;
   }

   /**
    * Moves the select cursor: 0 jumps to levelIndex, 1 moves left and 2 moves right. Moving left
    * from position 1 scrolls the window back if possible; moving right past windowSize scrolls it
    * on if more holes remain. The left arrow hides at the very first hole, and the right arrow
    * hides when the last window position shows the last selectable hole: with totalCount 9,
    * firstVisible 0 and windowCount 9 it is hidden.
    */
   public static void updateCursor(int direction) {
      // totalCount is the count of selectable holes, one more than the highest index: a max index
      // of 8 gives 9.
      totalCount = (byte)(computeMaxCol() + 1);
      maxRowsConstLoad();
      switch(direction) {
      case 0:
         computeSlots(levelIndex);
         hasLeftArrow = true;
         hasRightArrow = true;
         if(windowCount == 1 && firstVisible == 0) {
            hasLeftArrow = false;
         }

         if(windowCount == windowSize && totalCount == firstVisible + windowCount) {
            hasRightArrow = false;
         }
         break;
      case 1:
         hasLeftArrow = true;
         hasRightArrow = true;
         --windowCount;
         if(windowCount == 0) {
            if(firstVisible > 0) {
               --firstVisible;
            }

            windowCount = 1;
         }

         if(windowCount == 1 && firstVisible == 0) {
            hasLeftArrow = false;
         }

         if(windowCount == windowSize && totalCount == firstVisible + windowCount) {
            hasRightArrow = false;
         }
         break;
      case 2:
         hasLeftArrow = true;
         hasRightArrow = true;
         ++windowCount;
         if(windowCount > windowSize) {
            if(totalCount - firstVisible > windowSize) {
               ++firstVisible;
            }

            windowCount = windowSize;
         }

         if(windowCount == 1 && firstVisible == 0) {
            hasLeftArrow = false;
         }

         if(windowCount == windowSize && totalCount == firstVisible + windowCount) {
            hasRightArrow = false;
         }
      }

   }

   /**
    * Splits milliseconds into {minutes, seconds, millis}: 125430 gives {2, 5, 430}. Minutes are
    * cast to byte, so values above 127 wrap.
    */
   public static int[] splitTime(long millis) {
      int[] parts = new int[3];
      parts[2] = (short)(millis % 1000L);
      parts[1] = (byte)((millis - parts[2]) / 1000L % 60L);
      parts[0] = (byte)((millis - (parts[2] + parts[1] * 1000)) / 60000L);
      return parts;
   }

   /**
    * Inverse of splitTime in int arithmetic: (2, 5, 430) gives (2 * 60 + 5) * 1000 + 430 = 125430.
    */
   public static long toMillis(byte minutes, byte seconds, short millis) {
      return (minutes * 60 + seconds) * 1000 + millis;
   }

   /**
    * Returns a layout that breaks only on spaces, reusing and resetting the given one when it is
    * not null.
    */
   public TextLayout getTextBox(TextLayout layout) {
      char[] breakChars = new char[]{' '};
      if(layout == null) {
         layout = new TextLayout(this);
         layout.setBreakChars(breakChars);
      } else {
         layout.reset();
         layout.setBreakChars(breakChars);
      }

      return layout;
   }

   /**
    * Replaces the first '%' that is not followed by a space, together with the one character after
    * it, by value. For example "Hole %d of 18" with "3" gives "Hole 3 of 18". Text without '%' is
    * returned as is.
    */
   public static String formatText(String text, String value) {
      String result = text;
      int pos = text.indexOf('%');
      if(pos != -1) {
         // a '%' followed by a space is literal text, not a placeholder
         while(pos < text.length() - 1 && text.charAt(pos + 1) == ' ') {
            pos = text.indexOf('%', pos + 1);
         }

         String rest = text.substring(pos).substring(2);
         String replaced = (new StringBuffer(String.valueOf(value))).append(rest).toString();
         result = (new StringBuffer(String.valueOf(text.substring(0, pos)))).append(replaced).toString();
      }

      return result;
   }

   static {
      // Default scratch capacities, a window of 9 holes out of 18, and four free profile slots.
      cacheMax = 50;
      pathCacheMax = 50;
      wallCacheMax = 50;
      windowSize = 9;
      totalSlots = 18;
      slotLimit = 4;
      scrolling = false;
   }
}
