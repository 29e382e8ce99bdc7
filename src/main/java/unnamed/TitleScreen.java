/*
 * Runs the title sequence as a phase machine driven by stateChanged. update or keyPressed pick the
 * next phase, calling exit(false) first to drop the old phase's images, then setPhase, which only
 * stores the phase and raises stateChanged. On the next show(), enter(false) maps the phase to a
 * stage number, loadResources loads that stage's assets and, once loading is false, stateChanged
 * is cleared. paint draws nothing while stateChanged is set, so a phase is never drawn before its
 * resources are loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.PuttPuttGolfMIDlet;

/**
 * Title flow: logo, animated main menu, optional language list, sound prompt, then press start,
 * which hands control to the game.
 */
public class TitleScreen extends GameScreen
{
	GolfCanvas game;
	
	/**
	 * Holds one of the byte constants at the end of the class and selects the branch in update,
	 * keyPressed, paint, exit and enter.
	 */
	byte phase;
	
	Image winImage;
	Image logoImage;
	
	Image bannerImage;
	
	AnimPlayer hud;
	
	String message;
	protected int screenHeight;
	protected int screenWidth;

	ItemListRenderer selector;
	ItemList languageMenu;
	
	Rect box;
	int animFrame;
	
	/**
	 * One-based row in the language list; paint and textTableForMenuItem subtract one.
	 */
	int languageIndex = 1;
	/**
	 * Row positions from computeRowPositions, rebuilt each time the language list is filled;
	 * passed with languageIndex to scrollTo and drawItemsWithLabels.
	 */
	int[] order;
	
	/**
	 * Accumulates getDeltaSec while stateChanged is false and restarts at zero on every change;
	 * update compares it with FixedMath.parse("3.0") to leave the logo and menu phases.
	 */
	int idleTicks;
	
	long flashTicks = 0;
	
	public TitleScreen(GolfCanvas gameContext)
	{
		this.game = gameContext;
		this.phase = START;
		winImage = null;
		logoImage = null;
		bannerImage = null;
		hud = null;
		
		this.screenHeight = GolfCanvas.screenHeight;
		this.screenWidth = GolfCanvas.screenWidth;
		
		this.idleTicks = 0;
		
		// init sets stage to 0, so the first enter(false) for START increments it to 1 and loads
		// the logo.
		init();
	}
	
	protected void init()
	{
		if (hud == null)
		{
			hud = new AnimPlayer();
		}
		
		stage = 0;
		
		idleTicks = 0;
	}

	protected void exit(boolean launch)
	{
		// With launch false, drops references held only by the phase being left; for LANGUAGE_LIST
		// the emptied list is nulled, so loadResources builds a new one next time.
		if (!launch)
		{
			switch (phase)
			{
			case START:
			case START_ANIM:
				
				if (logoImage != null)
				{
					logoImage = null;
				}
				break;
			case GAME_MAIN_MENU:
			case GAME_MAIN_MENU_ANIM:
				
				if (hud != null)
				{
					hud = null;
				}
				
				if (logoImage != null)
				{
					logoImage = null;
				}		
				break;
				
			case LANGUAGE_LIST:
				
				languageMenu.removeAllElements();
				
				languageMenu = null;
				
				break;
				
			case PRESS_START:				
				if (winImage != null)
				{
					winImage = null;
				}
				
				break;
			}
		}
		
		game.frameTimer.reset();
	}

	protected void enter(boolean launch)
	{
		if (!launch)
		{
			if (GolfScreen.backgroundImage == null)
			{
				GolfScreen.backgroundImage = ResourceLoader.getImage(1029);
			}
					
			// START and the main-menu phases increment stage instead of setting it, relying on
			// stage starting at 0 and START being entered before GAME_MAIN_MENU: 0 becomes 1 for
			// the logo, then 2 for the menu animation.
			switch (this.phase)
			{
			case START:
			case START_ANIM:
				
				this.stage++;
				break;
				
			case GAME_MAIN_MENU:

			case GAME_MAIN_MENU_ANIM:
				
				this.stage++;
				break;
				
			case SOUND_PROMPT:
				
				stage = 8;
				
				break;
				
			case LANGUAGE_LIST:
				
				stage = 7;
				
				break;
				
			case PRESS_START:
				
				stage = 9;
				
				if (SoundManager.enabled) GolfCanvas.soundManager.playSound(0);	
				
				break;
			}
			
			loadResources();
		}
		else
		{
			// On launch nothing is loaded here; raising stateChanged again makes the next show()
			// call enter(false) for the current phase.
			setPhase(phase);
		}
		
		// While loading is true stateChanged stays set, so show() keeps calling enter(false) until
		// a stage finishes.
		if (!loading)
		{
			stateChanged = false;
			ResourceLoader.clearCache();
		}
		
		GolfCanvas.started = false;
		
		game.frameTimer.reset();
	}

	protected void destroy()
	{
		if (hud != null)
		{
			hud = null;
		}
	}

	protected void update()
	{
		elapsedTime += game.frameTimer.getDeltaMs();
		
		if (stateChanged)
		{
			idleTicks = 0;
		}
		else
		{
			idleTicks += game.frameTimer.getDeltaSec();
		}
		
		switch (phase)
		{
		case START:
			
			if (idleTicks >= FixedMath.parse("3.0"))
			{
				exit(false);
				setPhase(GAME_MAIN_MENU);
			}
			
			break;
		case GAME_MAIN_MENU:
			
			if (hud != null)
			{
				// While the menu animation has frames left, idleTicks is held at zero, so the
				// three-second wait starts only after its last frame.
				if (hud.getCurFrame() < hud.getLength() - 1) 
				{
					idleTicks = 0;
				}
			}

			if (idleTicks >= FixedMath.parse("3.0"))
			{
				exit(false);
				
				// Without a fixed language the language list shows first, then the
				// sound prompt.
				if (PuttPuttGolfMIDlet.language == null)
				{
					setPhase(LANGUAGE_LIST);
				}
				else
				{
					setPhase(SOUND_PROMPT);
				}
			}
			
			break;
			
		case SOUND_PROMPT:
			
			if (stateChanged)
			{
				exit(false);
				setPhase(PRESS_START);
			}
			
			break;

		case LANGUAGE_LIST:
			
			if (stateChanged)
			{
				exit(false);
				setPhase(SOUND_PROMPT);
			}
			
			break;
			
		case PRESS_START:
			
			if (stateChanged)
			{
				exit(false);
				
				// Leaving this screen: startPhase 1 and music start; stateChanged is cleared so
				// this block runs once.
				game.startPhase = 1;
				game.showStartScreen();
				
				stateChanged = false;
			}
			
			break;
		}
	}

	protected void show()
	{			
		if (GolfScreen.spriteRenderer != null)
		{
			GolfScreen.spriteRenderer.advance(GolfCanvas.frameTime);
		}
		
		if (stateChanged) 
		{
			this.dirty = false;
			this.idleTicks = 0;
			
			enter(false);
		}
	}
	
	void setPhase(int newPhase)
	{
		// Only records the phase and raises stateChanged; the actual switch, resource loading
		// included, happens when show() next calls enter(false).
		if (newPhase >= 0 || newPhase < 24)
		{
			stateChanged = true;
			phase = (byte)newPhase;
		}
	}

	protected void keyPressed(int key)
	{
		switch (phase)
		{
		case SOUND_PROMPT:
			
			// Key code 27 turns sound on and 29 turns it off; either raises stateChanged, which
			// update turns into the move to PRESS_START.
			if (27 == key)
			{
				SoundManager.enabled = true;
				stateChanged = true;
			}
			else if (29 == key)
			{
				SoundManager.enabled = false;
				stateChanged = true;
			}
			
			break;
			case LANGUAGE_LIST:
				// Either key in each pair steps the selection; it wraps from the last row to 1
				// and from 1 to the last.
				if (game.isKeyPressed((byte)6) || game.isKeyPressed((byte)24))
				{
					languageIndex++;
					
					if (languageIndex > languageMenu.size()) 
					{
						languageIndex = 1;
					}
					
					// After each move the list is scrolled to the one-based row and the shared
					// renderer restarts animation 0.
					selector.scrollTo(order, languageIndex);
					
					if (GolfScreen.spriteRenderer != null)
					{
						GolfScreen.spriteRenderer.setAnimation(0);
					}
				}
				else if (game.isKeyPressed((byte)1) || game.isKeyPressed((byte)18))
				{
					languageIndex--;
					
					if (languageIndex <= 0)
					{
						languageIndex = languageMenu.size();
					}
					
					selector.scrollTo(order, languageIndex);
					
					if (GolfScreen.spriteRenderer != null)
					{
						GolfScreen.spriteRenderer.setAnimation(0);
					}
				}
				else if (GolfCanvas.keyLeft || GolfCanvas.keyFire || GolfCanvas.keyBack)
				{
					// languageIndex is one-based, the list zero-based.
					int textTableId = PuttPuttGolfMIDlet.textTableForMenuItem(languageMenu, languageIndex - 1);
					
					game.setTextTable(textTableId);
					
					stateChanged = true;
				}
				break;
			case PRESS_START:
								
				if (GolfCanvas.keyFire || GolfCanvas.keyBack)
				{			
					stateChanged = true;
				}

				break;
		}
	}

	protected void paint(Graphics g)
	{	
		// Skips all drawing while a phase change is pending, since the new phase's images may not
		// be loaded until show() runs enter(false).
		if (!stateChanged)
		{
			if (GolfScreen.backgroundImage != null)
			{
				GameContext.drawImage(g, GolfScreen.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			
			switch (phase)
			{
			case START:

			case START_ANIM:

				g.setColor(0xffffff);
				g.fillRect(0, 0, screenWidth, screenHeight);
				
				// Subtraction binds tighter than the shift, so this centres the logo: a 240-pixel
				// screen and a 100-pixel logo give x = (240 - 100) >> 1 = 70.
				GameContext.drawImage(g, logoImage, screenWidth - logoImage.getWidth() >> 1, 
						screenHeight - logoImage.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
				break;
				
			case GAME_MAIN_MENU:

			case GAME_MAIN_MENU_ANIM:
				
				hud.advance(GolfCanvas.frameTime);

				int[] offsets = new int[4];
				hud.applyOffset(offsets);
								
				animFrame = hud.getCurFrame();
				
				// On the last animation frame the white backdrop and logo are drawn at the x and y
				// that applyOffset wrote into offsets, instead of the animation itself.
				if (animFrame >= hud.getLength() - 1) 
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, screenWidth, screenHeight);
					GameContext.drawImage(g, logoImage, offsets[0], offsets[1], Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					hud.paint(g);
				}
				break;
				
			case SOUND_PROMPT:
				
				game.setFont(game.pageRefsAlt);
				
				game.drawString(g, message, screenWidth - game.stringWidth(message) >> 1, screenHeight >> 1, Graphics.LEFT | Graphics.TOP);
				
				game.drawButtons(3, 4, false, g, game.pageRefsAlt, null);
				
				break;
				
			case LANGUAGE_LIST:
				
				selector.drawItemsWithLabels(g, languageMenu, order, languageIndex);
				
				game.drawButtons(PuttPuttGolfMIDlet.languageIds[languageIndex - 1], 37, false, g, game.pageRefsAlt, null);
				
				break;	
				
			case PRESS_START:

				GameContext.drawImage(g, winImage, screenWidth - winImage.getWidth() >> 1, 
						screenHeight - winImage.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
				
				g.setColor(0);
				g.fillRect(0, screenHeight - bannerImage.getHeight(),
						screenWidth, bannerImage.getHeight());
				
				GameContext.drawImage(g, bannerImage, screenWidth - bannerImage.getWidth() >> 1, 
						screenHeight - bannerImage.getHeight(), Graphics.LEFT | Graphics.TOP);
				
				flashTicks += game.frameTimer.getDeltaMs();
				
				// The prompt text blinks: shown for 500 ms of every 800 ms.
				if (flashTicks < 500)
				{
					game.setFont(game.pageRefsAlt);
					// The prompt sits four banner heights above the bottom: a 320-pixel screen
					// with a 20-pixel banner puts it at y = 320 - 80 = 240.
					game.drawString(g, game.getText(35), screenWidth >> 1, 
					screenHeight - (bannerImage.getHeight() << 2), Graphics.HCENTER | Graphics.TOP);
				}

				if (flashTicks >= 800)
				{
					flashTicks = 0;	
				}
				
				break;
			}
		}	
	}
	
	protected void loadResources()
	{
		ImageSprite[] sprites;
		SpriteSheet tileset;
		
		// Stage numbers match what enter(false) sets: 1 logo, 2 menu animation, 7 language list, 8
		// sound prompt, 9 press start.
		switch (stage)
		{
		case 1:
			
			if (logoImage == null)
			{
				logoImage = ResourceLoader.getImage(3077);
			}
			
			loading = false;
			
			break;
			
		case 2:
			
			// Sprite parts are attached to the tileset before it is given to hud, which then
			// starts animation 0.
			sprites = ResourceLoader.loadSprites(3073);
			tileset = ResourceLoader.getResource(3072);
			tileset.setParts(sprites);
				
			if (hud == null)
			{
				hud = new AnimPlayer();
			}
			
			hud.setTileset(tileset);
			hud.setAnimation(0);

			if (logoImage == null)
			{
				logoImage = ResourceLoader.getImage(3075);
			}
			
			loading = false;
			
			break;

		case 7:
			
			// The renderer is kept on GolfScreen and built only if no earlier load created it;
			// show() advances it every frame.
			if (GolfScreen.spriteRenderer == null)
			{
				sprites = ResourceLoader.loadSprites(1026);
				tileset = ResourceLoader.getResource(1024);
				tileset.setParts(sprites);
				
				GolfScreen.spriteRenderer = new AnimPlayer();
				GolfScreen.spriteRenderer.setTileset(tileset);
				GolfScreen.spriteRenderer.setAnimation(0);
			}
			
			if (box == null)
			{
				// The box keeps a 16-pixel margin: on a 240-wide screen the width is 208 and x =
				// (240 - 208) >> 1 = 16; y also works out to 16, with dataIdB extra pixels left
				// free below.
				box = new Rect(GolfCanvas.screenWidth - 32, GolfCanvas.screenHeight - GolfCanvas.dataIdB - 32);

				box.x = GolfCanvas.screenWidth - box.width >> 1;
				box.y = GolfCanvas.screenHeight - box.height - GolfCanvas.dataIdB >> 1;
			}
			
			if (selector ==  null)
			{
				selector = new ItemListRenderer();
			}
			
			if (languageMenu == null)
			{
				languageMenu = new ItemList();
			}
			
			PuttPuttGolfMIDlet.populateLanguageMenu(languageMenu);
			
			// Row positions are rebuilt from the list size because populateLanguageMenu may change it.
			order = selector.computeRowPositions(languageMenu.size());
			selector.scrollTo(order, languageIndex);
			
			loading = false;
			
			break;
			
		case 8:
			
			if (hud == null)
			{
				hud = new AnimPlayer();
			}
			
			if (game.pageRefsAlt == null)
			{
				game.pageRefsAlt = ResourceLoader.loadSprites(1027);
			}
			
			// pageRefsAlt is loaded once and kept on the game; paint uses it as the font for this
			// message and the buttons.
			message = game.getText(1);
			
			game.setFont(game.pageRefsAlt);
			
			loading = false;
			
			break;
			
		case 9:
			
			if (winImage == null)
			{
				winImage = ResourceLoader.getImage(3078);
			}
			
			if (bannerImage == null)
			{
				bannerImage = ResourceLoader.getImage(3074);
			}
			
			loading = false;
			
			break;
		}
		
		sprites = null;
		tileset = null;
	}
	
	static final byte START = 1;
	
	static final byte START_ANIM = 2;
	
	static final byte GAME_MAIN_MENU = 3;
	
	static final byte GAME_MAIN_MENU_ANIM = 4;
	
	static final byte SOUND_PROMPT = 5;
		
	static final byte LANGUAGE_LIST = 6;
	
	static final byte PRESS_START = 7;
}
