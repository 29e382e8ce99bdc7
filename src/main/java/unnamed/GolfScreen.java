/*
 * Runs the game's menus as a state machine keyed on the static state. buildState fills mainMenu
 * with target states and menuLabels with text ids; list menus keep one target per label plus a
 * trailing entry that popState uses as the back target. keyPressed routes keys to handleFire,
 * handleBack or the cursor methods, which move the 1-based menuIndex, push it on historyStack when
 * going forward, and set stateChanged so the next update call clears the lists and rebuilds them.
 * While the MessageBox2 dialog is active it takes every key, and the state it returns is applied
 * through keyPressed and updateState. initState and enter each do one loading stage per call, and
 * paint draws the current state with the dialog on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.PuttPuttGolfMIDlet;

/**
 * Menu screen
 */
public class GolfScreen extends GameScreen
{
	GolfCanvas game;
	/**
	 * Current menu state id. Every switch in this class dispatches on it, and a new value reaches
	 * the screen once stateChanged is set and update runs buildState.
	 */
	public static int state;
	/**
	 * Players in a multiplayer round, set in handleFire state 20 as menuIndex plus one, so 2 to 4
	 * for the three labels; it sizes ballsBackup in state 21.
	 */
	public static int playerCount = 0;
	/**
	 * 1-based number of the player being named; state 21 increments it before use, and it is reset
	 * to 0 when a round is set up or play starts.
	 */
	public static int currentPlayer = 0;
	/**
	 * Animation index for spriteRenderer: 0 when the item under the cursor is available and 1 when
	 * it is locked, as set in previousItem and nextItem.
	 */
	public static int scrollMode = 0;
	protected int screenHeight;
	protected int screenWidth;
	/**
	 * Menu background, loaded in enter stage 7 only if null and released in a clean exit.
	 */
	public static Image backgroundImage;
	
	/**
	 * Menu sprites indexed by the first element of each hudLayer entry; loaded once in enter stage
	 * 8.
	 */
	public static ImageSprite[] sprites;
	/**
	 * Animated cursor built once in enter stage 8 from a sprite sheet; its animation follows
	 * scrollMode.
	 */
	public static AnimPlayer spriteRenderer;
	
	/**
	 * Award image for result screens 23 to 25, loaded only if null and dropped in paint once its
	 * dialog closes.
	 */
	Image overlayImage;
	/** Target state of each menu item */
	ItemList mainMenu;
	/** Menu item labels */
	ItemList menuLabels;
	/**
	 * menuIndex values saved on each forward step; popState and the back handlers pop the last one
	 * so the cursor returns to the item that was chosen. Emptied whenever the main menu is built.
	 */
	ItemList historyStack;
	
	/**
	 * Coordinate arrays keyed by int id; storePoint adds the one under key 12.
	 */
	IntHashMap points;
	/**
	 * Row positions from itemRenderer. They are recomputed in layoutItems whenever the item
	 * count changes.
	 */
	public int[] frameOffsets;
	String title;
	
	/**
	 * Cursor bar of the level list in state 29, rebuilt in buildState and cleared in a clean exit.
	 */
	public Rect indicatorPanel;
	/**
	 * Frame of the level list in state 29; the title, rows and cursor bar are placed relative to
	 * it.
	 */
	Rect dialogPanel;
	
	/**
	 * Text box for the help and credits pages of states 4 and 5, created on demand and dropped on
	 * the way back to the main menu.
	 */
	MessageBox messageBox;
	/**
	 * Draws list menus and computes their row positions into frameOffsets.
	 */
	ItemListRenderer itemRenderer;
	/**
	 * Results and records view for states 23 to 25 and 30, created on first use.
	 */
	ResultPanel resultPanel;
	/**
	 * Profile list and name entry for states 2, 9 to 13 and 17; created on demand and released
	 * when the main menu or play is reached.
	 */
	ProfileNameScreen profileSelector;
	/**
	 * Modal dialog; while active it takes all keys and is painted last.
	 */
	MessageBox2 dialog;
	
	// Soft key ids of the button bar; 37 disables the key
	int softKeyLeft;
	/**
	 * The right id gates handleFire and the left id gates handleBack in keyPressed; both go to
	 * drawButtons.
	 */
	int softKeyRight;
	
	/**
	 * Text id of the help page on screen, 64 to 67.
	 */
	byte helpTextId;
	/**
	 * 69 while the first credits page is shown and 72 on the second.
	 */
	byte creditsIndex;
	/**
	 * 1-based cursor: item n reads mainMenu and menuLabels at n - 1. The cursor methods wrap, so
	 * it stays between 1 and the label count.
	 */
	byte menuIndex = 1;
	/**
	 * Set when the welcome dialog of state 7 offers to continue a course; restoreProgress then
	 * resumes the saved position for modes 1 and 2.
	 */
	boolean showContinue;
	boolean hasOverlay;
	/**
	 * Set while a locked-course warning dialog is open, so paint releases the dialog once it has
	 * closed.
	 */
	boolean showWarning;
	/**
	 * When true after a rebuild with no dialog, the cursor animation resets to 0; keyPressed
	 * clears it so a dialog-driven rebuild keeps the animation.
	 */
	boolean needsRefresh;
	boolean keepMusic;
	
	/**
	 * Decorations per state as int triples: a sprite index, a fixed value and that sprite's
	 * frame-0 height plus an offset. Cleared at the start of every buildState except for state 6.
	 */
	public static ObjectList hudLayer;
	
	public GolfScreen( GolfCanvas canvas )
	{
		this.game = canvas;
	}
	
	//--------------------------------------------------------------------------
	
	public void initState()
	{
		// Does one loading stage per call and advances stage, so it must be called repeatedly;
		// enter does so until hasFocus is set in stage 6. Stages 2 to 4 reset flags, copy the
		// screen size and create the lists, dialog and tables that later methods use without null
		// checks, and stage 5 picks the first state.
		switch( stage )
		{
		case 2:
			showContinue = false;
			keepMusic = false;
			GolfCanvas.resumed = false;
			needsRefresh = true;
			stateChanged = true;
			// The screen size is copied once; storePoint and the level list layout read these
			// copies.
			screenHeight = GolfCanvas.screenHeight;
			screenWidth = GolfCanvas.screenWidth;
			break;
			
		case 3:
			itemRenderer = new ItemListRenderer();
			mainMenu = new ItemList();
			menuLabels = new ItemList();
			historyStack = new ItemList();
			break;
			
		case 4:
			points = new IntHashMap( 10 );
			hudLayer = new ObjectList( 5 );
			// Both soft keys start disabled, so no key reaches handleFire or handleBack before the
			// first buildState sets them.
			softKeyLeft = 37;
			softKeyRight = 37;
			dialog = new MessageBox2( game );
			frameOffsets = new int[5];
			break;
			
		case 5:
			// A known profile with a pending start opens state 7 directly. No profile at all
			// forces state 9 first. Any other case goes to the main menu.
			// Back from a practice hole (game screen slot 2, mode 1) opens the hole list.
			if( previousSlot == 2 && GolfCanvas.ballMode == 1 )
			{
				state = 29;
				break;
			}
			
			// introShown is cleared in stage 6, right after this test, so this shortcut to the
			// welcome dialog is taken on one entry only until it is set again.
			if( GolfCanvas.selectedSlot != -1 && GolfCanvas.introShown )
			{
				state = 7;
				break;
			}
			
			if( GolfCanvas.selectedSlot == -1 )
			{
				state = 9;
				break;
			}
			
			state = 0;
			break;
			
		case 6:
			// Setting hasFocus ends initState; from now on enter runs its own stages 7 to 10.
			GolfCanvas.introShown = false;
			hasFocus = true;
			break;
			
		default:
			break;
		}
		stage++;
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * Applies the state confirmed in a dialog
	 */
	protected void updateState()
	{
		// Called from keyPressed after a dialog was confirmed with a fire key and its state copied
		// into state. Only states 12, 13 and 20 need extra work here; any other state is rebuilt
		// as it is.
		switch( state )
		{
		case 12:
			// With bypassEnterName the profile list of state 2 is shown instead of text entry, and
			// messageIds become its forward and back targets in buildState.
			if( GolfCanvas.bypassEnterName )
			{
				profileSelector.messageIds[0] = 0;
				profileSelector.messageIds[1] = 12;
				state = 2;
				return;
			}
			
			profileSelector.beginEdit( 12 );
			state = 17;
			return;
			
		case 13:
		{
			// With bypassEnterName the chosen profile is wiped, saved empty in its slot and
			// selected, instead of being removed.
			if( GolfCanvas.bypassEnterName )
			{
				byte newSlot = profileSelector.profileSlots[profileSelector.selectedIndex];
				GolfCanvas.selectedSlot = newSlot;
				GolfCanvas.balls[newSlot].delete();
				GolfCanvas.balls[newSlot].reset();
				GolfCanvas.balls[newSlot].clearRecords();
				GolfCanvas.balls[newSlot].save();
			}
			else if( GolfCanvas.slotLimit < 3 )
			{
				// Delete selected profile
				byte slot = profileSelector.profileSlots[profileSelector.selectedIndex];
				
				// slotLimit counts free slots, so the slotLimit < 3 test above keeps at least one
				// profile: with 2 free slots two profiles exist and one remains. A deleted profile
				// that was selected hands the selection to the first other slot in the list.
				if( slot == GolfCanvas.selectedSlot )
				{
					// Find new profile to select
					for( int i = 0; i < profileSelector.profileSlots.length; i++ )
					{
						if( slot != profileSelector.profileSlots[i] )
						{
							GolfCanvas.selectedSlot = profileSelector.profileSlots[i];
							break;
						}
					}
				}
				
				// One more slot is free after the delete, for example 2 becomes 3.
				GolfCanvas.slotLimit++;
				GolfCanvas.balls[slot].delete();
				GolfCanvas.balls[slot].reset();
				GolfCanvas.balls[slot].clearRecords();
			}
			
			// Puts the cursor back on the item that opened the profile submenu and returns to
			// state 14; the history must hold at least one entry here.
			menuIndex = (byte) historyStack.get( historyStack.size() - 1 );
			historyStack.remove( historyStack.size() - 1 );
			state = 14;
			stateChanged = true;
			
			break;
		}
			
		case 20:
			// Returns to the course mode menu with the cursor on item 4, whose target in state 8
			// is 20, and a history of a single 1, so a later back press lands on the main menu's
			// first item.
			menuIndex = 4;
			historyStack.removeAllElements();
			historyStack.add( 1 );
			state = 8;
			return;
			
		default:
			break;
		}
	}
	
	//--------------------------------------------------------------------------
	//						 KEYPRESS HANDLERS
	//--------------------------------------------------------------------------
	
	protected void keyPressed( int keyCode )
	{
		// While the dialog is active every key goes to it. needsRefresh is cleared so that the
		// rebuild that follows keeps the current cursor animation.
		if( dialog.active )
		{
			needsRefresh = false;
			int result = dialog.update();
			
			if( dialog.finished )
			{
				// -5 is the result treated as no state change. Any other result is applied only
				// for the fire codes 8, 21 and 27 and the back code 29; other keys do nothing.
				if( result != -5 )
				{
					switch( keyCode )
					{
					case 8:
					case 21:
					case 27:
						// MessageBox2.state holds the state the dialog chose from the pair given
						// to setStates.
						state = MessageBox2.state;
						System.out.println( "state=" + state );
						
						// State 9 from the main menu dialog hands over to a DelayedTask thread and
						// game state 3 instead of rebuilding this menu.
						if( state == 9 )
						{
							new Thread( new DelayedTask( this ) ).start();
							game.onStateChange( 3 );
							return;
						}
						
						updateState();
						stateChanged = true;
						return;
						
					case 29:
						state = MessageBox2.state;
						
						if( state == 17 )
						{
							// Name entry reached through the back key starts with an empty name.
							profileSelector.nameInput.text = "";
						}
						stateChanged = true;
						break;
						
					default:
						break;
					}
					return;
				}
				
				// The dialog closed with -5, so nothing is rebuilt; on the main menu the music
				// silenced before the dialog opened is started again.
				stateChanged = false;
				
				if( state == 0 )
				{
					GolfCanvas.soundManager.playSound( 0 );
					return;
				}
			}
		}
		else
		{
			switch( state )
			{
			// During name entry every key goes to the text entry of profileSelector.
			case 17:
				profileSelector.handleKey( keyCode );
				return;
				
			default:
				switch( keyCode )
				{
				case 1:
				case 18:
					previousItem();
					return;
					
				case 2:
				case 20:
					scrollUp();
					return;
					
				case 5:
				case 22:
					scrollDown();
					return;
					
				case 6:
				case 24:
					nextItem();
					break;
					
				case 8:
				case 21:
				case 27:
					// The right soft key id gates the fire codes; 37 means that key is off in this
					// state, as on result screens.
					if( softKeyRight != 37 )
					{
						handleFire( keyCode );
						return;
					}
					break;
					
				case 29:
					// The left soft key id gates the back code in the same way.
					if( softKeyLeft != 37 )
					{
						handleBack();
						return;
					}
					break;
					
				default:
					break;
				}
				break;
			}
		}
	}
	
	protected void handleFire( int keyCode )
	{
		// Acts on the item under menuIndex. The common path sets state to mainMenu[menuIndex - 1],
		// pushes menuIndex and resets the cursor to 1. The test menuIndex < mainMenu.size() keeps
		// the trailing back entry from being chosen.
		switch( state )
		{
		case 0:
			if( menuIndex < mainMenu.size() )
			{
				state = mainMenu.get( menuIndex - 1 );
				
				switch( state )
				{
				// Target 9 does not navigate: music stops and a confirmation dialog opens whose
				// states 9 and -5 are handled in keyPressed. state is reset to 0 so the menu stays
				// behind the dialog.
				case 9:
					state = 0;
					GolfCanvas.soundManager.silence();
					dialog.setCompact( false );
					dialog.setWrap( false );
					dialog.show( game.getText( 173 ), 3 );
					dialog.setKeys( 3, 4 );
					dialog.setStates( 9, -5 );
					return;
					
				default:
					stateChanged = true;
					historyStack.add( menuIndex );
					menuIndex = 1;
					return;
				}
			}
			break;
			
		case 2:
		case 10:
		case 11:
		case 12:
		case 13:
		case 17:
			profileSelector.handleCommand( keyCode );
			return;
			
		case 3:
			// Items labelled 16, 51 and 52 are toggles that stay in state 3; any other item
			// navigates.
			if( menuLabels.get( menuIndex - 1 ) == 16 )
			{
				if( !SoundManager.enabled )
				{
					SoundManager.enabled = true;
					// Turning music on plays sound 4 at once.
					GolfCanvas.soundManager.playSound( 4 );
					return;
				}
				
				SoundManager.enabled = false;
				GolfCanvas.soundManager.silence();
				return;
			}
			
			if( menuLabels.get( menuIndex - 1 ) == 51 )
			{
				if( !GolfCanvas.sfxEnabled )
				{
					GolfCanvas.sfxEnabled = true;
					return;
				}
				
				GolfCanvas.sfxEnabled = false;
				return;
			}
			
			if( menuLabels.get( menuIndex - 1 ) == 52 )
			{
				if( !GolfCanvas.loadingEnabled )
				{
					GolfCanvas.loadingEnabled = true;
					game.showLoading();
					return;
				}
				
				GolfCanvas.loadingEnabled = false;
				return;
			}
			
			if( menuIndex < mainMenu.size() )
			{
				state = mainMenu.get( menuIndex - 1 );
				stateChanged = true;
				historyStack.add( menuIndex );
				menuIndex = 1;
				return;
			}
			break;
			
		case 4:
			// Cycles the pages shown from helpTextId over 64 to 67. A press on 67 wraps back to
			// 64, and textIndex restarts at 1.
			helpTextId++;
			GolfCanvas.textIndex++;
			
			if( helpTextId > 64 + 3 )
			{
				helpTextId = 64;
				GolfCanvas.textIndex = 1;
			}
			
			messageBox.show( helpTextId, title );
			return;
			
		case 5:
		{
			// The two credits pages alternate: 69 plus 3 gives 72, which shows text 72; the next
			// press gives 75, which is above 72 and rebuilds the first page at 69.
			creditsIndex += 3;
			
			String message;
			
			if( creditsIndex <= 72 )
			{
				GolfCanvas.textIndex = 2;
				message = game.getText( 72 );
			}
			else
			{
				GolfCanvas.textIndex = 1;
				creditsIndex = 69;
				message = "PuttPuttGolf" + "\n" +
						game.getText( 69 ) + "\n" +
						game.getText( 70 ) +
						"1.0.3" + "\n" +
						game.getText( 71 );
			}
			
			messageBox.showText( message, title );
			message = null;
			return;
		}
			
		case 8:
			if( menuIndex < mainMenu.size() )
			{
				// Course mode follows item order: item 1 gives mode 0, and item 4 gives mode 3,
				// whose target 20 starts multiplayer setup.
				GolfCanvas.ballMode = (byte) ( menuIndex - 1 );
				state = mainMenu.get( menuIndex - 1 );
				stateChanged = true;
				historyStack.add( menuIndex );
				menuIndex = 1;
				return;
			}
			break;
			
		// Runs the chosen external menu action and returns to the previous menu.
		case 15:
		{
			int action = PuttPuttGolfMIDlet.textTableForMenuItem( menuLabels, menuIndex - 1 );
			game.setTextTable( action );
			popState();
		}
			return;
			
		case 14:
			// slotLimit is recounted before the checks, so deletes made elsewhere are reflected.
			GolfCanvas.slotLimit = countActiveSlots();
			
			// slotLimit 0 means no free slot, so label 19 shows text 89 instead; setStates(-1, 14)
			// brings the dialog back to this menu.
			if( GolfCanvas.slotLimit == 0 && menuLabels.get( menuIndex - 1 ) == 19 )
			{
				dialog.show( game.getText( 89 ), 3 );
				dialog.setKeys( 37, 7 );
				dialog.setStates( -1, 14 );
				stateChanged = true;
				return;
			}
			
			// Labels 20 and 22 need more than one profile; slotLimit 3 means only one is left.
			if( menuLabels.get( menuIndex - 1 ) == 20 && GolfCanvas.slotLimit == 3 )
			{
				dialog.show( game.getText( 137 ), 3 );
				dialog.setKeys( 37, 7 );
				dialog.setStates( -1, 14 );
				stateChanged = true;
				return;
			}
			
			if( menuLabels.get( menuIndex - 1 ) == 22 && GolfCanvas.slotLimit == 3 )
			{
				dialog.show( game.getText( 90 ), 3 );
				dialog.setKeys( 37, 7 );
				dialog.setStates( -1, 14 );
				return;
			}
				
			if( menuIndex < mainMenu.size() )
			{
				// fromSlot is set before any profile submenu opens from here.
				ProfileNameScreen.fromSlot = true;
				state = mainMenu.get( menuIndex - 1 );
				stateChanged = true;
				historyStack.add( menuIndex );
				menuIndex = 1;
				return;
			}
			
			break;
			
		case 18:
			showWarning = false;
			
			if( dialog == null )
			{
				dialog = new MessageBox2( game );
			}
			dialog.setCompact( false );
			dialog.setWrap( false );
			
			// Labels 25 to 27 map to ballMode 0 to 2.
			GolfCanvas.ballMode = (byte) ( menuLabels.get( menuIndex - 1 ) - 25 );
			
			// Any course but label 26 needs existing progress on the first level type. Without
			// it a warning dialog opens, and paint releases the dialog once it closes.
			if( menuLabels.get( menuIndex - 1 ) != 26 && !GolfCanvas.balls[GolfCanvas.selectedSlot].hasProgress( (byte) 0 ) )
			{
				dialog.show( game.getText( 96 ), 3 );
				dialog.setKeys( 37, 7 );
				dialog.setStates( -1, 18 );
				game.frameTimer.reset();
				showWarning = true;
				return;
			}
			
			if( menuIndex < mainMenu.size() )
			{
				state = mainMenu.get( menuIndex - 1 );
				stateChanged = true;
				historyStack.add( menuIndex );
				menuIndex = 1;
			}
			// The dialog is released after the choice whether or not the state changed.
			dialog.release();
			return;
			
		case 20:
			if( mainMenu.size() > 0 )
			{
				// playerCount is the item index plus one, so item 1 gives 2.
				playerCount = menuIndex + 1;
				state = mainMenu.get( 0 );
				historyStack.add( menuIndex );
				menuIndex = 1;
				stateChanged = true;
				return;
			}
			break;
			
		case 22:
			boolean select = false;
			
			// Level types unlock in order: getCurrentPosition is the highest open type index, so
			// position 1 allows items 1 and 2.
			if( (byte) ( menuIndex - 1 ) <= GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentPosition() )
			{
				select = true;
				GolfCanvas.levelType = (byte) ( menuIndex - 1 );
				historyStack.add( menuIndex );
				menuIndex = 1;
				stateChanged = true;
				GolfCanvas.maxRowsConst();
			}
			
			if( select )
			{
				// The next state follows the course mode: 1 goes to the level list (mainMenu[0],
				// which is 29), 2 starts play (31) and 3 opens the variant menu (27).
				switch( GolfCanvas.ballMode )
				{
				case 1:
					state = mainMenu.get( 0 );
					return;
					
				case 2:
					state = 31;
					return;
					
				case 3:
					state = 27;
					break;
					
				default:
					break;
				}
				return;
			}
			
			if( dialog == null )
			{
				dialog = new MessageBox2( game );
			}
			// A locked item shows text 149 in a wrapped dialog with a delay and leaves the state
			// as it is.
			dialog.setDelay( 1 );
			dialog.setCompact( false );
			dialog.setWrap( true );
			dialog.show( game.getText( 149 ), 2 );
			return;
			
		case 27:
			if( mainMenu.size() > 0 )
			{
				select = false;
				
				GolfCanvas.levelVariant = (byte) ( menuIndex - 1 );
				
				// Check level progress
				byte currentLevel = GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentLevel();
				
				// Variant 0 is always open and starts at level 0. Variants 1 and 2 need
				// currentLevel above 8 and start at levels 9 and 0.
				switch( GolfCanvas.levelVariant )
				{
				case 0:
					GolfCanvas.levelIndex = 0;
					select = true;
					break;
					
				case 1:
					if( currentLevel > 8 )
					{
						GolfCanvas.levelIndex = 9;
						select = true;
					}
					break;
					
				case 2:
					if( currentLevel > 8 )
					{
						GolfCanvas.levelIndex = 0;
						select = true;
					}
					break;
					
				default:
					break;
				}
				
				if( select )
				{
					state = mainMenu.get( 0 );
					historyStack.add( menuIndex );
					menuIndex = 1;
					stateChanged = true;
					return;
				}
				
				// A locked variant shows text 150 the same way.
				dialog.setDelay( 1 );
				dialog.setCompact( false );
				dialog.setWrap( true );
				dialog.show( game.getText( 150 ), 2 );
				return;
			}
			break;
			
		case 28:
			// The records menu always uses course mode 1.
			GolfCanvas.ballMode = 1;
			
			if( (byte) ( menuIndex - 1 ) <= GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentPosition() )
			{
				// Labels 43 to 45 select level types 0 to 2.
				if( menuLabels.get( menuIndex - 1 ) == 43 )
				{
					GolfCanvas.levelType = 0;
				}
				else if( menuLabels.get( menuIndex - 1 ) == 44 )
				{
					GolfCanvas.levelType = 1;
				}
				else if( menuLabels.get( menuIndex - 1 ) == 45 )
				{
					GolfCanvas.levelType = 2;
				}
				// The hole-by-hole records show the pars of this course.
				game.loadLevelTable( (byte) 0, GolfCanvas.levelType );
				
				showWarning = false;
				
				if( dialog == null )
				{
					dialog = new MessageBox2( game );
				}
				
				dialog.setCompact( false );
				dialog.setWrap( false );
				
				// Without progress on the chosen type a warning opens and state stays 28; paint
				// releases the dialog once it closes.
				if( !GolfCanvas.balls[GolfCanvas.selectedSlot].hasProgress( GolfCanvas.levelType ) )
				{
					dialog.show( game.getText( 96 ), 3 );
					dialog.setKeys( 37, 7 );
					dialog.setStates( -1, 28 );
					game.frameTimer.reset();
					showWarning = true;
					return;
				}
				
				// State 24 shows the records of mode 1.
				state = 24;
				historyStack.add( menuIndex );
				stateChanged = true;
				menuIndex = 1;
				return;
			}
			
			if( dialog == null )
			{
				dialog = new MessageBox2( game );
			}
			
			dialog.setDelay( 1 );
			dialog.setCompact( false );
			dialog.setWrap( true );
			dialog.show( game.getText( 149 ), 2 );
			return;
			
		case 29:
			// Converts the visible cursor row to an absolute level. For example, windowCount 3 with
			// firstVisible 5 gives level index 7.
			GolfCanvas.levelIndex = (byte) ( GolfCanvas.windowCount - 1 + GolfCanvas.firstVisible );
			
			if( GolfCanvas.ballMode == 1 )
			{
				// In mode 1 the chosen level is stored in valuesA for the level type, so state 29
				// reopens on it.
				GolfCanvas.balls[GolfCanvas.selectedSlot].valuesA[GolfCanvas.levelType] = GolfCanvas.levelIndex;
			}
			
			state = mainMenu.get( 0 );
			stateChanged = true;
			return;
			
		case 30:
			// Play starts directly with start phase 2 and the first player.
			game.startPhase = 2;
			currentPlayer = 0;
			game.showStartScreen();
			break;
			
		default:
			break;
		}
	}
	
	protected void handleBack()
	{
		// Back key handler. Most states go through popState; states 0, 2, 18 and 22 add their own
		// steps first or go elsewhere.
		switch( state )
		{
		// On the main menu back asks whether to exit: music stops and the dialog gets states -2
		// and -5, where -5 keeps the menu and restarts the music in keyPressed.
		case 0:
			GolfCanvas.soundManager.silence();
			dialog.show( game.getText( 15 ), 3 );
			dialog.setKeys( 3, 4 );
			dialog.setStates( -2, -5 );
			return;
			
		case 2:
		{
			if( GolfCanvas.bypassEnterName )
			{
				// In a multiplayer round past the first player, leaving the name list needs
				// confirmation; choosing 20 drops the round through updateState.
				if( GolfCanvas.ballMode == 3 && currentPlayer > 1 )
				{
					if( dialog == null )
					{
						dialog = new MessageBox2( game );
					}
					
					dialog.show( game.getText( 176 ), 3 );
					dialog.setKeys( 3, 4 );
					dialog.setStates( 20, 2 );
					return;
				}
				
				// The back target of state 2 is the second messageIds entry, or 17 when no profile
				// is selected.
				state = mainMenu.get( mainMenu.size() - 1 );
				stateChanged = true;
				
				// Going back into name entry leaves the history untouched and sets the title for
				// that screen.
				if( state == 17 )
				{
					title = game.getText( 119 );
					return;
				}
				
				menuIndex = (byte) historyStack.get( historyStack.size() - 1 );
				historyStack.remove( historyStack.size() - 1 );
				return;
			}
			
			state = mainMenu.get( mainMenu.size() - 1 );
			stateChanged = true;
			
			if( state == 17 )
			{
				title = game.getText( 119 );
				return;
			}
			
			menuIndex = (byte) historyStack.get( historyStack.size() - 1 );
			historyStack.remove( historyStack.size() - 1 );
			return;
		}
			
		case 10:
		case 11:
		case 12:
		case 13:
		case 17:
			// Any name edit in progress is cancelled before the state changes.
			profileSelector.cancel();
			popState();
			return;
			
		case 18:
			if( resultPanel != null )
			{
				// A result panel kept from an earlier results screen is released before leaving
				// the course list.
				resultPanel.release();
			}
			popState();
			return;
			
		case 22:
			// In multiplayer the level type list returns to the course mode menu, as updateState
			// does for state 20.
			if( GolfCanvas.ballMode == 3 )
			{
				menuIndex = 4;
				historyStack.removeAllElements();
				historyStack.add( 1 );
				state = 8;
				stateChanged = true;
				needsRefresh = true;
				return;
			}
			
			popState();
			return;
			
		default:
			popState();
			return;
		}
	}
	
	//--------------------------------------------------------------------------
	
	protected void popState()
	{
		// The back target is the last entry of mainMenu. The history pop is skipped when the stack
		// is empty, which leaves the cursor where it is.
		state = mainMenu.get( mainMenu.size() - 1 );
		stateChanged = true;
		
		if( historyStack.size() > 0 )
		{
			menuIndex = (byte) historyStack.get( historyStack.size() - 1 );
			historyStack.remove( historyStack.size() - 1 );
		}
		
		needsRefresh = true;
		
		// Back on the main menu, the text box and the profile screen are dropped and are created
		// again when next needed.
		if( state == 0 )
		{
			if( messageBox != null )
			{
				messageBox = null;
			}
			
			if( profileSelector != null )
			{
				profileSelector.release();
				profileSelector = null;
			}
		}
	}
	
	//--------------------------------------------------------------------------
	//						   MENU NAVIGATION
	//--------------------------------------------------------------------------
	
	protected void scrollUp()
	{
		// Only the profile lists of states 2 and 10 use these keys; other states ignore them.
		switch( state )
		{
		case 2:
		case 10:
			profileSelector.up();
			break;
			
		default:
			break;
		}
	}
	
	protected void scrollDown()
	{
		switch( state )
		{
		case 2:
		case 10:
			profileSelector.down();
			break;
			
		default:
			break;
		}
	}
	
	protected void previousItem()
	{
		// Moves the cursor back with wrap-around: from item 1 it goes to the last label, for
		// example 4 of 4.
		switch( state )
		{
		// Scrolling selection menu
		case 0:
		case 3:
		case 8:
		case 14:
		case 15:
		case 18:
		case 20:
		case 22:
		case 27:
		case 28:
			menuIndex--;
			if( menuIndex <= 0 ) menuIndex = (byte) menuLabels.size();
			
			// scrollMode tells the cursor animation whether the item is open. States 22 and 28
			// compare the item with the unlocked position; state 27 below level 9 treats only the
			// first variant (label 54) as open; other states keep the previous value.
			if( state != 22 && state != 28 )
			{
				if( state == 27 )
				{
					if( GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentLevel() < 9 )
					{
						if( menuLabels.get( menuIndex - 1 ) == 54 )
						{
							scrollMode = 0;
						}
						else
						{
							scrollMode = 1;
						}
					}
					else
					{
						scrollMode = 0;
					}
				}
			}
			else if( (byte) ( menuIndex - 1 ) <= GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentPosition() )
			{
				scrollMode = 0;
			}
			else
			{
				scrollMode = 1;
			}
			
			// The list scrolls to the new row, and the animation is switched only once the
			// renderer is loaded.
			itemRenderer.scrollTo( frameOffsets, menuIndex );
			if( spriteRenderer != null )
			{
				spriteRenderer.setAnimation( scrollMode );
				return;
			}
			break;
			
		// MessageBox scroller
		case 4:
		case 5:
			messageBox.scroll( true );
			return;
			
		// Profile data entry
		case 10:
		case 11:
		case 12:
		case 13:
			profileSelector.prevItem();
			return;
			
		case 23:
		case 24:
		case 25:
		case 30:
			resultPanel.moveCursor( true );
			return;
			
		case 29:
			// The level list moves its own cursor through updateCursor.
			GolfCanvas.updateCursor( 1 );
			break;
			
		default:
			break;
		}
	}
	
	protected void nextItem()
	{
		// Mirrors previousItem: moves forward and wraps from the last item to 1, with the same
		// scrollMode rules.
		switch( state )
		{
		// Scroll selection menu
		case 0:
		case 3:
		case 8:
		case 14:
		case 15:
		case 18:
		case 20:
		case 22:
		case 27:
		case 28:
			menuIndex++;
			if( menuIndex > menuLabels.size() ) menuIndex = 1;
			
			if( state != 22 && state != 28 )
			{
				if( state == 27 )
				{
					if( GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentLevel() < 9 )
					{
						if( menuLabels.get( menuIndex - 1 ) == 54 )
						{
							scrollMode = 0;
						}
						else
						{
							scrollMode = 1;
						}
					}
					else
					{
						scrollMode = 0;
					}
				}
			}
			else if( (byte) ( menuIndex - 1 ) <= GolfCanvas.balls[GolfCanvas.selectedSlot].getCurrentPosition() )
			{
				scrollMode = 0;
			}
			else
			{
				scrollMode = 1;
			}
			
			itemRenderer.scrollTo( frameOffsets, menuIndex );
			if( spriteRenderer != null )
			{
				spriteRenderer.setAnimation( scrollMode );
				return;
			}
			break;
			
		// MessageBox scroller
		case 4:
		case 5:
			messageBox.scroll( false );
			return;
			
		// Profile data entry
		case 10:
		case 11:
		case 12:
		case 13:
			profileSelector.nextItem();
			return;
			
		case 23:
		case 24:
		case 25:
		case 30:
			resultPanel.moveCursor( false );
			return;
			
		case 29:
			GolfCanvas.updateCursor( 2 );
			break;
			
		default:
			break;
		}
	}
	
	//--------------------------------------------------------------------------
	
	protected void exit( boolean dirty )
	{
		// A clean exit (dirty false) stops music and drops the background, history and level list
		// panels, and stateChanged forces a full rebuild on the next update. A dirty exit keeps
		// everything.
		if( !dirty )
		{
			GolfCanvas.soundManager.silence();
			backgroundImage = null;
			menuIndex = 1;
			
			if( historyStack != null )
			{
				historyStack.removeAllElements();
			}
			historyStack = null;
			
			stateChanged = true;
			
			indicatorPanel = null;
			dialogPanel = null;
		}
	}
	
	//--------------------------------------------------------------------------
	
	protected void enter( boolean dirty )
	{
		// Re-entry with dirty set keeps all data and only silences music outside the main menu.
		// Otherwise each call runs one loading stage: initState until hasFocus is set, then stages
		// 7 to 10 here.
		game.resetInput();
		
		if( dirty )
		{
			switch( state )
			{
			case 0:
				return;
				
			default:
				GolfCanvas.soundManager.silence();
				return;
			}
		}
		
		if( !hasFocus )
		{
			initState();
			return;
		}
		
		switch( stage )
		{
		case 7:
			if( backgroundImage == null )
			{
				// Each resource is loaded only if missing, so the static images and sprites carry
				// over to later entries.
				backgroundImage = ResourceLoader.getImage( 1029 );
			}
			break;
			
		case 8:
			if( spriteRenderer == null )
			{
				ImageSprite[] spriteArray = ResourceLoader.loadSprites( 1026 );
				SpriteSheet sheet = ResourceLoader.getResource( 1024 );
				sheet.setParts( spriteArray );
				spriteRenderer = new AnimPlayer();
				spriteRenderer.setTileset( sheet );
				spriteRenderer.setAnimation( scrollMode );
			}
			
			if( sprites == null )
			{
				sprites = ResourceLoader.loadSprites( 2052 );
			}
			break;
			
		case 9:
			storePoint();
			break;
			
		case 10:
			// The last stage clears the started and loading flags.
			GolfCanvas.started = false;
			loading = false;
			break;
			
		default:
			break;
		}
		
		stage++;
	}
	
	//--------------------------------------------------------------------------
	
	protected void destroy()
	{		
	}
	
	//--------------------------------------------------------------------------
	
	protected void update()
	{
		// Refresh context data
		if( stateChanged )
		{
			// State 6 keeps the previous lists and decorations so the menu stays visible behind
			// the exit dialog; every other state gets fresh lists before buildState fills them.
			if( state != 6 )
			{
				if( mainMenu != null )
				{
					mainMenu = new ItemList();
				}
				
				if( menuLabels != null )
				{
					menuLabels = new ItemList();
				}
				
				mainMenu.removeAllElements();
				menuLabels.removeAllElements();
			}
			
			buildState();
			stateChanged = false;
			game.resetInput();
		}
	}
	
	//--------------------------------------------------------------------------
	
	protected void show()
	{
	}
	
	//--------------------------------------------------------------------------
	//						DATA INITIALIZATION
	//--------------------------------------------------------------------------
	
	private void storePoint()
	{
		// Only elements 1, 3 and 4 are set, and 0 and 2 stay 0. Element 1 lies 10 pixels right of
		// centre, for example 98 on a screen 176 pixels wide.
		int[] coords = new int[5];
		coords[1] = ( screenWidth >> 1 ) + 10;
		coords[3] = 52;
		coords[4] = 38;
		points.put( 12, coords );
	}
	
	//--------------------------------------------------------------------------
	
	protected void layoutItems()
	{
		// One position per label, so this must run after menuLabels is filled.
		frameOffsets = itemRenderer.computeRowPositions( menuLabels.size() );
	}
	
	//--------------------------------------------------------------------------
	
	protected void buildState()
	{
		// Fills mainMenu, menuLabels and hudLayer for state, sets the title and soft keys and may
		// open a dialog. States 9, 10 and 21 replace state while building, and state 21 can
		// rebuild as state 2 through a nested call.
		if( state != 6 )
		{
			hudLayer.clear();
		}
		
		switch( state )
		{
		case 0:
			// Music plays only on the main menu; state 7 keeps whatever is playing and every other
			// state silences it.
			GolfCanvas.soundManager.playSound( 0 );
			keepMusic = false;
			break;
			
		case 7:
			break;
			
		default:
			GolfCanvas.soundManager.silence();
			break;
		}
		
		switch( state )
		{
		case 0:
			showContinue = false;
			GolfCanvas.ballMode = -1;
			title = game.getText( 38 );
			
			mainMenu.add( 8 );
			mainMenu.add( 3 );
			mainMenu.add( 4 );
			mainMenu.add( 5 );
			
			// The extra item needs a non-null unityCatalogUrl other than a single space; the same
			// test guards its target, label and decoration so the lists stay aligned.
			if( PuttPuttGolfMIDlet.unityCatalogUrl != null && PuttPuttGolfMIDlet.unityCatalogUrl.compareTo( " " ) != 0 )
			{
				mainMenu.add( 9 );
			}
			
			// The trailing -1 is the back target; handleBack opens the exit dialog for state 0
			// instead of using it.
			mainMenu.add( -1 );
			menuLabels.add( 10 );
			menuLabels.add( 12 );
			menuLabels.add( 13 );
			menuLabels.add( 14 );
			
			if( PuttPuttGolfMIDlet.unityCatalogUrl != null && PuttPuttGolfMIDlet.unityCatalogUrl.compareTo( " " ) != 0 )
			{
				menuLabels.add( 172 );
			}
			
			if( sprites != null )
			{
				hudLayer.add( new int[] { 0, 147, sprites[0].getHeight( 0 ) } );
				hudLayer.add( new int[] { 1, 51, sprites[1].getHeight( 0 ) + 4 } );
				hudLayer.add( new int[] { 3, 143, sprites[3].getHeight( 0 ) } );
				hudLayer.add( new int[] { 25, 66, sprites[25].getHeight( 0 ) + 2 } );
				
				if( PuttPuttGolfMIDlet.unityCatalogUrl != null && PuttPuttGolfMIDlet.unityCatalogUrl.compareTo( " " ) != 0 )
				{
					hudLayer.add( new int[] { 26, 143, sprites[26].getHeight( 0 ) + 5 } );
				}
			}
			
			// The main menu is the root, so the history is emptied.
			historyStack.removeAllElements();
			
			softKeyLeft = 9;
			softKeyRight = 5;
			break;
			
		//--------------------------------------------------------------------------
			
		case 2:
			title = game.getText( 120 );
				
			// No profile selected yet
			if( GolfCanvas.selectedSlot == -1 )
			{
				// With no profile the targets are 0 and 17; otherwise they come from messageIds,
				// set by updateState or state 21.
				mainMenu.add( 0 );
				mainMenu.add( 17 );
			}
			else
			{
				mainMenu.add( profileSelector.messageIds[0] );
				mainMenu.add( profileSelector.messageIds[1] );
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			
			if( GolfCanvas.bypassEnterName && currentPlayer > 1 && GolfCanvas.ballMode == 3 )
			{
				// Later players in a multiplayer round get left soft key id 8.
				softKeyLeft = 8;
			}
			break;
			
		case 3:
			title = game.getText( 12 );
			
			mainMenu.add( 16 );
			mainMenu.add( 14 );
			mainMenu.add( 18 );
			
			// The language item appears only when no language is set, with the same test in all
			// three lists.
			if( PuttPuttGolfMIDlet.language == null )
			{
				mainMenu.add( 15 );
			}
			mainMenu.add( 0 );
			
			menuLabels.add( 16 );
			menuLabels.add( 50 );
			menuLabels.add( 11 );
			
			if( PuttPuttGolfMIDlet.language == null )
			{
				menuLabels.add( 58 );
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			
			if( sprites != null )
			{
				hudLayer.add( new int[] { 8, 48, sprites[8].getHeight( 0 ) } );				
				hudLayer.add( new int[] { 22, 147, sprites[22].getHeight( 0 ) } );				
				hudLayer.add( new int[] { 2, 43, sprites[2].getHeight( 0 ) + 2 } );
				
				if( PuttPuttGolfMIDlet.language == null )
				{
					hudLayer.add( new int[] { 23, 147, sprites[23].getHeight( 0 ) + 5 } );
				}
			}
			
			TextEntry.state = -1;
			break;
					
		case 4:
			GolfCanvas.textIndex = 1;
			title = game.getText( 13 );
			
			mainMenu.add( 0 );
			
			if( messageBox == null )
			{
				messageBox = new MessageBox( game );
			}
			
			// Help starts on page 64; handleFire state 4 steps up to 67.
			helpTextId = 64;
			messageBox.show( helpTextId, title );
			// 38 and 30 are the soft key ids used for the text pages.
			softKeyLeft = 38;
			softKeyRight = 30;
			break;
			
		case 5:
		{
			GolfCanvas.textIndex = 1;
			title = game.getText( 14 );
			mainMenu.add( 0 );			
			String message;
			
			if( messageBox == null )
			{
				messageBox = new MessageBox( game );
			}
			
			message = "PuttPuttGolf" + "\n" +
				game.getText( 69 ) + "\n" +
				game.getText( 70 ) +
				"1.0.3" + "\n" +
				game.getText( 71 );
					
			messageBox.showText( message, title );
			// 69 marks the first credits page; handleFire state 5 adds 3 per press.
			creditsIndex = 69;
			softKeyLeft = 38;
			softKeyRight = 30;
			message = null;
			break;
		}
		
		case 6:
			title = game.getText( 9 );		
			mainMenu.add( 0 );
			
			// The exit dialog opens over the unchanged menu with states -2 and 0, so declining
			// returns to the main menu.
			dialog.show( game.getText( 15 ), 3 );
			dialog.setKeys( 3, 4 );
			dialog.setStates( -2, 0 );
			break;
			
		case 7:
		{			
			// The welcome dialog targets 0 and 31. getSlotValue fills info with the saved level
			// type and level for the current mode.
			mainMenu.add( 0 );
			mainMenu.add( 31 );
			
			String playerName = GolfCanvas.balls[GolfCanvas.selectedSlot].name;
			byte info[] = new byte[2];
			
			GolfCanvas.balls[GolfCanvas.selectedSlot].getSlotValue( GolfCanvas.ballMode, info );
			String message = game.getText( 131 ) + " " + playerName + "!" + "\n";
			message = message + game.getText( 133 ) + "\n";
			
			switch( GolfCanvas.ballMode )
			{
			case 0:
				message += game.getText( 25 ) + "\n";
				break;
				
			case 1:
				message += game.getText( 26 ) + "\n";
				break;
				
			case 2:
				message += game.getText( 27 ) + "\n";
				break;
				
			default:
				// With no course mode (-1) or mode 3 the course lines are dropped and only the
				// greeting remains, using text 132 on a first run.
				if( GolfCanvas.bypassEnterName )
				{
					if( GolfCanvas.menu.isFirstRun() )
					{
						message = game.getText( 132 ) + " " + playerName + "!";
						break;
					}
					
					message = game.getText( 131 ) + " " + playerName + "!";
					break;
				}
				
				message = game.getText( 131 ) + " " + GolfCanvas.balls[GolfCanvas.selectedSlot].name + "!";
				break;
			}
			
			if( GolfCanvas.ballMode != -1 )
			{
				byte slotType = info[0];
				if( slotType != -1 )
				{
					// The saved place is added as a level type label (43 plus the type, the same
					// ids as the type menus) and a 1-based number: type 1 and level 4 give text 44
					// and 5.
					message = message + game.getText( 43 + slotType ) + " " + game.getText( 128 ) + " " + ( info[1] + 1 );
				}
			}
			
			dialog.setCompact( false );
			dialog.show( message, 2 );			
			
			// With a course mode the dialog offers to continue (31) and sets showContinue for
			// restoreProgress; otherwise it only leads to the main menu.
			if( GolfCanvas.ballMode != -1 )
			{
				dialog.setKeys( 49, 38 );
				dialog.setStates( 31, 0 );
				showContinue = true;
			}
			else
			{
				dialog.setKeys( 49, 37 );
				dialog.setStates( 0, 7 );
				showContinue = false;
			}
			
			info = null;
			message = null;
			break;
		}
			
		case 8:
			title = game.getText( 37 );
			
			mainMenu.add( 31 );
			mainMenu.add( 22 );
			mainMenu.add( 22 );
			mainMenu.add( 20 );
			mainMenu.add( 0 );
			
			menuLabels.add( 25 );
			menuLabels.add( 26 );
			menuLabels.add( 27 );
			menuLabels.add( 28 );
			
			if( sprites != null )
			{				
				hudLayer.add( new int[] { 6, 122, sprites[6].getHeight( 0 ) - 2 } );
				hudLayer.add( new int[] { 7, 72, sprites[7].getHeight( 0 ) + 7 } );
				hudLayer.add( new int[] { 4, 139, sprites[4].getHeight( 0 ) + 3 } );
				hudLayer.add( new int[] { 5, 55, sprites[5].getHeight( 0 ) + 5 } );
			}
			
			// A fresh mode choice starts on level type 0.
			GolfCanvas.levelType = 0;
			softKeyLeft = 7;
			softKeyRight = 5;
			break;
			
		case 9:
			title = game.getText( 19 );			
			
			if( profileSelector == null )
			{
				profileSelector = new ProfileNameScreen( game, this );
			}
			
			// slotLimit above 0 means a free slot exists; the first slot named "new profile", in
			// any letter case, is offered.
			if( GolfCanvas.slotLimit > 0 )
			{
				profileSelector.profileSlots = new byte[GolfCanvas.slotLimit];
				int c = 0;
				
				for( int i = 0; i < 4; i++ )
				{
					if( GolfCanvas.balls[i].name.toLowerCase().compareTo( "new profile" ) == 0 )
					{
						profileSelector.profileSlots[0] = GolfCanvas.balls[i].slotIndex;
						c++;
						break;
					}
				}
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			profileSelector.open( 0 );
			// State 9 turns into name entry at once, with beginEdit given -1.
			state = 17;
			profileSelector.beginEdit( -1 );
			break;
			
		case 10:
			title = game.getText( 19 );
			mainMenu.add( 14 );
			
			if( profileSelector == null )
			{
				profileSelector = new ProfileNameScreen( game, this );
			}
			
			if( GolfCanvas.slotLimit > 0 )
			{
				profileSelector.profileSlots = new byte[GolfCanvas.slotLimit];
				int c = 0;
				
				for( int i = 0; i < 4; i++ )
				{
					// The first free (not dirty) slot is offered for the new profile.
					if( !GolfCanvas.balls[i].dirty )
					{
						profileSelector.profileSlots[0] = GolfCanvas.balls[i].slotIndex;
						c++;
						break;
					}
				}
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			profileSelector.open( 0 );			
			state = 17;
			profileSelector.beginEdit( 14 );
			break;
			
		case 11:
		case 12:
		case 13:
		{
			// Check if selecting a profile
			int startIndex = 0;
			
			if( state == 12 )
			{
				title  = game.getText( 21 );
			}
			else if( state == 11 )
			{
				title  = game.getText( 20 );
			}
			else
			{
				if( GolfCanvas.bypassEnterName )
				{
					title  = game.getText( 23 );
				}
				else
				{
					title  = game.getText( 22 );
				}
			}
			
			mainMenu.add( 14 );
			
			if( profileSelector == null )
			{
				profileSelector = new ProfileNameScreen( game, this );
			}
			
			// In-use profiles are 4 minus the free count, for example slotLimit 1 gives 3 entries,
			// and the list opens on the selected profile.
			int maxProfiles = 4 - GolfCanvas.slotLimit;
			
			profileSelector.profileSlots = new byte[maxProfiles];
			
			if( maxProfiles > 0 )
			{
				int c = 0;
				
				for( int i = 0; i < 4; i++ )
				{
					if( GolfCanvas.balls[i].dirty )
					{
						profileSelector.profileSlots[c] = GolfCanvas.balls[i].slotIndex;
						
						if( GolfCanvas.selectedSlot == GolfCanvas.balls[i].slotIndex )
						{
							startIndex = c;
						}
						
						c++;
					}
				}
				
				softKeyLeft = 7;
				softKeyRight = 5;
			}
			else
			{
				softKeyLeft = 7;
				// With no profiles the right soft key is off, so fire does nothing here.
				softKeyRight = 37;
			}
			
			profileSelector.open( startIndex );
			
			break;
		}
			
		case 14:
			
			title = game.getText( 50 );			
			// With bypassEnterName the first item and its label 19 are left out, so handleFire's
			// slotLimit test for label 19 does not apply.
			if( GolfCanvas.bypassEnterName )
			{
				mainMenu.add( 11 );
				mainMenu.add( 12 );
				mainMenu.add( 13 );
			}
			else
			{
				mainMenu.add( 10 );
				mainMenu.add( 11 );
				mainMenu.add( 12 );
				mainMenu.add( 13 );
			}
			
			mainMenu.add( 3 );
			
			if( GolfCanvas.bypassEnterName )
			{
				menuLabels.add( 20 );
				menuLabels.add( 21 );
				menuLabels.add( 23 );
			}
			else
			{
				menuLabels.add( 19 );
				menuLabels.add( 20 );
				menuLabels.add( 21 );
				menuLabels.add( 22 );
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			
			if( sprites != null )
			{
				if( GolfCanvas.bypassEnterName )
				{
					hudLayer.add( new int[] { 17, 45, sprites[17].getHeight( 0 ) + 3 } );
					hudLayer.add( new int[] { 16, 140, sprites[16].getHeight( 0 ) + 6 } );
					hudLayer.add( new int[] { 15, 55, sprites[15].getHeight( 0 ) + 5 } );
				}
				else
				{
					hudLayer.add( new int[] { 14, 138, sprites[14].getHeight( 0 ) + 6 } );
					hudLayer.add( new int[] { 17, 45, sprites[17].getHeight( 0 ) + 3 } );
					hudLayer.add( new int[] { 16, 140, sprites[16].getHeight( 0 ) + 6 } );
					hudLayer.add( new int[] { 15, 55, sprites[15].getHeight( 0 ) + 5 } );
				}
			}
			
			TextEntry.state = -1;
			break;
			
		case 15:
			mainMenu.add( 3 );
			// The language list comes from the MIDlet; mainMenu holds only the back target 3,
			// since handleFire state 15 does not read targets.
			PuttPuttGolfMIDlet.populateLanguageMenu( menuLabels );
			
			softKeyLeft = 7;
			softKeyRight = 5;
			break;
			
		case 18:
			title = game.getText( 11 );
			
			mainMenu.add( 23 );
			mainMenu.add( 28 );
			mainMenu.add( 25 );
			mainMenu.add( 3 );
			
			menuLabels.add( 25 );
			menuLabels.add( 26 );
			menuLabels.add( 27 );

			if( sprites != null )
			{
				hudLayer.add( new int[] { 6, 122, sprites[6].getHeight( 0 ) - 2 } );
				hudLayer.add( new int[] { 7, 72, sprites[7].getHeight( 0 ) + 7 } );
				hudLayer.add( new int[] { 4, 139, sprites[4].getHeight( 0 ) + 3 } );
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			
			break;
			
		case 20:
			title = game.getText( 13 );
			
			// Every player count item leads to 21, and 8 is the back target.
			mainMenu.add( 21 );
			mainMenu.add( 8 );
			
			menuLabels.add( 40 );
			menuLabels.add( 41 );
			menuLabels.add( 42 );
			
			if( sprites != null )
			{
				hudLayer.add( new int[] { 14, 133, sprites[14].getHeight( 0 ) + 5 } );
				hudLayer.add( new int[] { 13, 54, sprites[13].getHeight( 0 ) + 5 } );
				hudLayer.add( new int[] { 12, 116, sprites[12].getHeight( 0 ) + 5 } );
			}
			
			// A new round resets the counters and records. State 21 then builds the records for
			// playerCount entries.
			playerCount = 0;
			currentPlayer = 0;
			GolfCanvas.ballsBackup = null;
			GolfCanvas.totalScore = 0;
			softKeyLeft = 7;
			softKeyRight = 5;
			break;
			
		case 21:
			// currentPlayer is counted up on each entry and shown in the title.
			currentPlayer++;
			title = game.getText( 121 ) + currentPlayer;
			
			// The backup profiles are made once per round, as state 20 sets ballsBackup to null;
			// with bypassEnterName they copy the names of the first playerCount stored profiles.
			if( GolfCanvas.ballsBackup == null )
			{
				GolfCanvas.ballsBackup = new Profile[playerCount];
				
				for( int i = 0; i < playerCount; i++ )
				{
					GolfCanvas.ballsBackup[i] = new Profile( (byte) i );
					
					if( GolfCanvas.bypassEnterName )
					{
						GolfCanvas.ballsBackup[i].setName( GolfCanvas.balls[i].getName() );
					}
				}
			}
			
			if( profileSelector == null )
			{
				profileSelector = new ProfileNameScreen( game, this );
			}
			
			profileSelector.open( 0 );
			
			// With bypassEnterName each player picks a listed name in state 2: forward target 22
			// for the last player and 21 for the others, back target 20. With playerCount 3,
			// players 1 and 2 get 21 and player 3 gets 22.
			if( GolfCanvas.bypassEnterName )
			{
				state = 2;
				
				if( playerCount == currentPlayer )
				{
					profileSelector.messageIds[0] = 22;
				}
				else
				{
					profileSelector.messageIds[0] = 21;
				}
				
				profileSelector.messageIds[1] = 20;
				buildState();
				break;
			}
			
			// Otherwise the name is typed, with 20 passed to beginEdit.
			profileSelector.beginEdit( 20 );
			state = 17;
			break;
			
		case 22:
			title = "";
			
			// Forward target 29 is the level list; the back target is 20 in multiplayer and 8 for
			// modes 0 to 2.
			mainMenu.add( 29 );
			
			if( GolfCanvas.ballMode == 3 )
			{
				mainMenu.add( 20 );
			}
			else if( GolfCanvas.ballMode == 0 || GolfCanvas.ballMode == 1 || GolfCanvas.ballMode == 2 )
			{
				mainMenu.add( 8 );
			}
			
			menuLabels.add( 43 );
			menuLabels.add( 44 );
			menuLabels.add( 45 );
			
			if( sprites != null )
			{
				hudLayer.add( new int[] { 11, 52, ( sprites[11].getHeight( 0 ) >> 1 ) + 3 } );
				hudLayer.add( new int[] { 10, 59, sprites[10].getHeight( 0 ) + 8 } );
				hudLayer.add( new int[] { 9, 118, sprites[9].getHeight( 0 ) + 8 } );
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			break;
			
		case 23:
		case 24:
		case 25:
			// States 23 to 25 map to modes 0, 2 and 1, with back targets 18, 18 and 28.
			if( state == 23 )
			{
				GolfCanvas.ballMode = 0;
				mainMenu.add( 18 );
			}
			else if( state == 25 )
			{
				GolfCanvas.ballMode = 2;
				mainMenu.add( 18 );
			}
			else
			{
				GolfCanvas.ballMode = 1;
				mainMenu.add( 28 );
			}
			
			if( resultPanel == null )
			{
				resultPanel = new ResultPanel( game );
			}
			
			// The selected profile data is cleared with delete before the panel reads the profile
			// array.
			GolfCanvas.balls[GolfCanvas.selectedSlot].delete();
			resultPanel.showResult( 1, GolfCanvas.balls, GolfCanvas.selectedSlot );
			hasOverlay = false;
			
			if( dialog == null )
			{
				dialog = new MessageBox2( game );
			}
			
			dialog.setCompact( false );
			dialog.setWrap( false );
			
			// Show the award earned on this course, if any
			switch( GolfCanvas.ballMode )
			{
			case 0:
				// An award value of 100 means none; otherwise image 50176 plus the award is shown,
				// with a matching text for awards 0 to 2.
				if( GolfCanvas.balls[GolfCanvas.selectedSlot].defaultValue != 100 )
				{
					if( overlayImage == null )
					{
						overlayImage = ResourceLoader.getImage( 50176 + GolfCanvas.balls[GolfCanvas.selectedSlot].defaultValue );
						ResourceLoader.clearCache();
					}
					
					hasOverlay = true;
					
					switch( GolfCanvas.balls[GolfCanvas.selectedSlot].defaultValue )
					{
					case 0:
						dialog.show( game.getText( 93 ), 3 );
						break;
						
					case 1:
						dialog.show( game.getText( 94 ), 3 );
						break;
						
					case 2:
						dialog.show( game.getText( 95 ), 3 );
						break;
						
					default:
						break;
					}
					
					game.frameTimer.reset();
				}
				break;
				
			case 1:
			{
				byte award = GolfCanvas.balls[GolfCanvas.selectedSlot].getStatusValue();
				
				if( award != 100 )
				{
					if( overlayImage == null )
					{
						overlayImage = ResourceLoader.getImage( 50176 + award );
						ResourceLoader.clearCache();
					}
					
					hasOverlay = true;
					
					switch( award )
					{
					case 0:
						dialog.show( game.getText( 110 ), 3 );
						break;
						
					case 1:
						dialog.show( game.getText( 111 ), 3 );
						break;
						
					case 2:
						dialog.show( game.getText( 112 ), 3 );
						break;
						
					default:
						break;
					}
					
					game.frameTimer.reset();
				}
				break;
			}
				
			default:
				break;
			}
			
			softKeyLeft = 7;
			// The right soft key is off on results, so only back leaves.
			softKeyRight = 37;
			break;
			
		case 27:
			mainMenu.add( 31 );
			mainMenu.add( 22 );
			
			menuLabels.add( 54 );
			menuLabels.add( 55 );
			menuLabels.add( 56 );
			
			softKeyLeft = 7;
			softKeyRight = 5;
			break;
			
		case 28:
			mainMenu.add( 24 );
			mainMenu.add( 18 );
			
			menuLabels.add( 43 );
			menuLabels.add( 44 );
			menuLabels.add( 45 );
			
			if( sprites != null )
			{
				hudLayer.add( new int[] { 11, 52, ( sprites[11].getHeight( 0 ) >> 1 ) + 3 } );
				hudLayer.add( new int[] { 10, 59, sprites[10].getHeight( 0 ) + 8 } );
				hudLayer.add( new int[] { 9, 118, sprites[9].getHeight( 0 ) + 8 } );
			}
			
			softKeyLeft = 7;
			softKeyRight = 5;
			break;
			
		case 29:
			title = game.getText( 130 );
			
			mainMenu.add( 31 );
			mainMenu.add( 22 );
			
			menuLabels.add( 128 );
			
			// Nine level rows are visible at a time. firstVisible starts at 0 and computeSlots
			// positions the view on levelIndex.
			final byte rowCount = 9;
			GolfCanvas.windowSize = rowCount;
			
			if( GolfCanvas.ballMode == 1 )
			{
				GolfCanvas.balls[GolfCanvas.selectedSlot].delete();
				GolfCanvas.balls[GolfCanvas.selectedSlot].loadRecord( GolfCanvas.ballMode, GolfCanvas.levelType );
				
				// 100 in valuesA means no stored level, so the list starts at level 0.
				if( GolfCanvas.balls[GolfCanvas.selectedSlot].valuesA[GolfCanvas.levelType] != 100 )
				{
					GolfCanvas.levelIndex = GolfCanvas.balls[GolfCanvas.selectedSlot].valuesA[GolfCanvas.levelType];
				}
				else
				{
					GolfCanvas.levelIndex = 0;
				}
			}
			
			// Calculate scroll values
			GolfCanvas.firstVisible = 0;		
			GolfCanvas.computeSlots( GolfCanvas.levelIndex );
			
			softKeyLeft = 7;
			softKeyRight = 5;
			
			// Member data setup
			if( dialogPanel != null )
			{
				dialogPanel = null;
			}
			
			if( indicatorPanel == null )
			{
				indicatorPanel = null;
			}
			
			// The frame is 32 pixels narrower and shorter than the screen minus a strip dataIdB
			// high at the bottom, and is centred in the space above that strip. A width of 176
			// gives 144 at x 16.
			dialogPanel = new Rect( GolfCanvas.screenWidth - 32, GolfCanvas.screenHeight - GolfCanvas.dataIdB - 32 );
			dialogPanel.x = ( GolfCanvas.screenWidth - dialogPanel.width ) >> 1;
			dialogPanel.y = ( ( GolfCanvas.screenHeight - dialogPanel.height ) - GolfCanvas.dataIdB ) >> 1;
			// The cursor bar is 8 pixels narrower than the frame and 1.5 text heights high; its y
			// is set on each paint.
			indicatorPanel = new Rect( dialogPanel.width - 8, GolfCanvas.dataIdB + ( GolfCanvas.dataIdB >> 1 ) );
			indicatorPanel.x = ( screenWidth - indicatorPanel.width ) >> 1;
			
			GolfCanvas.updateCursor( 0 );
			
			break;
			
		case 31:
			if( messageBox != null )
			{
				messageBox = null;
			}
			
			if( profileSelector != null )
			{
				profileSelector.release();
				profileSelector = null;
			}
			
			// The saved course position is loaded before play starts, while ballMode still
			// names the chosen course.
			restoreProgress();
			game.startPhase = 2;
			
			// Multiplayer needs ballsBackup from state 21 to hold playerCount profiles.
			if( GolfCanvas.ballMode == 3 )
			{
				for( int i = 0; i < playerCount; i++ )
				{
					GolfCanvas.ballsBackup[i].ensureStats();
				}
				currentPlayer = 0;
			}
			else
			{
				currentPlayer = 0;
			}
			
			game.showStartScreen();
			break;
			
		default:
			break;
		}
		
		// Every list state except 29, which draws its own rows, gets row positions and scrolls to
		// menuIndex.
		if( state != 29 && menuLabels.size() > 0 )
		{
			layoutItems();
			itemRenderer.scrollTo( frameOffsets, menuIndex );
		}
		
		// needsRefresh is false only after a dialog key, so that rebuild keeps the cursor
		// animation while others reset it to 0; either way it is set again for the next rebuild.
		if( !dialog.active )
		{
			if( needsRefresh )
			{
				scrollMode = 0;
				if( spriteRenderer != null )
				{
					spriteRenderer.setAnimation( scrollMode );
				}
			}
			
			needsRefresh = true;
		}
	}
	
	/**
	 * Restores the saved position of the current course before play
	 */
	public void restoreProgress()
	{
		// Mode 0 always reloads the profile and resumes the type in selectedB at its level from
		// valuesB. Mode 1 does the same with selectedA and valuesA only when continuing, and marks
		// the game resumed; a fresh start keeps the type and level chosen in the menus. Mode 2
		// reloads, takes selectedC only when continuing and keeps levelIndex.
		switch( GolfCanvas.ballMode )
		{
		case 0:
			GolfCanvas.balls[GolfCanvas.selectedSlot].delete();
			GolfCanvas.balls[GolfCanvas.selectedSlot].load();
			GolfCanvas.ballMode = 0;
			GolfCanvas.levelType = GolfCanvas.balls[GolfCanvas.selectedSlot].selectedB;
			GolfCanvas.levelIndex = GolfCanvas.balls[GolfCanvas.selectedSlot].valuesB[GolfCanvas.levelType];
			GolfCanvas.balls[GolfCanvas.selectedSlot].loadRecord( GolfCanvas.ballMode, GolfCanvas.levelType );
			return;
			
		case 1:
			if( showContinue )
			{
				GolfCanvas.resumed = true;
				GolfCanvas.balls[GolfCanvas.selectedSlot].delete();
				GolfCanvas.balls[GolfCanvas.selectedSlot].load();
				GolfCanvas.ballMode = 1;
				GolfCanvas.levelType = GolfCanvas.balls[GolfCanvas.selectedSlot].selectedA;
				GolfCanvas.levelIndex = GolfCanvas.balls[GolfCanvas.selectedSlot].valuesA[GolfCanvas.levelType];
				GolfCanvas.balls[GolfCanvas.selectedSlot].loadRecord( GolfCanvas.ballMode, GolfCanvas.levelType );
				return;
			}
			break;
			
		case 2:
			GolfCanvas.balls[GolfCanvas.selectedSlot].delete();
			GolfCanvas.balls[GolfCanvas.selectedSlot].load();
			GolfCanvas.ballMode = 2;
			
			if( showContinue )
			{
				GolfCanvas.levelType = GolfCanvas.balls[GolfCanvas.selectedSlot].selectedC;
			}
			GolfCanvas.balls[GolfCanvas.selectedSlot].loadRecord( GolfCanvas.ballMode, GolfCanvas.levelType );
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Counts the slots out of 4 that are not dirty. The result is stored as slotLimit, so 0 means
	 * all four are in use.
	 */
	public int countActiveSlots()
	{
		// Starts from 4 and subtracts each dirty slot, so three profiles give 1.
		int count = 4;
		
		for( int i = 0; i < 4; i++ )
		{
			if( GolfCanvas.balls[i].dirty )
			{
				count--;
			}
		}
		
		return count;
	}
	
	//--------------------------------------------------------------------------
	//							  DRAWING CODE
	//--------------------------------------------------------------------------
	
	protected void paint( Graphics g )
	{
		// The background goes first and the dialog last, so an active dialog covers every state.
		if( backgroundImage != null )
		{
			GameContext.drawImage( g, backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		}
		
		switch( state )
		{
		case 0:
		case 8:
		case 18:
		case 20:
		case 22:
		case 27:
		case 28:
			paintGame( g );
			
			// A warning dialog is released here once it has closed.
			if( showWarning && !dialog.active )
			{
				showWarning = false;
				dialog.release();
			}
			
			if( !dialog.active )
			{
				// Soft keys are hidden while a dialog is shown.
				game.drawButtons( softKeyRight, softKeyLeft, false, g, game.pageRefsAlt, null );
			}
			break;
			
		case 2:
		case 10:
		case 11:
		case 12:
		case 13:
		case 17:
			profileSelector.paint( g );
			break;
			
		case 3:
		case 14:
		case 15:
			itemRenderer.drawItemsWithLabels( g, menuLabels, frameOffsets, menuIndex );
			if( !dialog.active )
			{
				game.drawButtons( softKeyRight, softKeyLeft, false, g, game.pageRefsAlt, null );
			}
			break;
			
		case 4:
		case 5:
			paintMessage( g );
			break;
			
		case 6:
			paintGame( g );
			break;
			
		case 23:
		case 24:
		case 25:
		case 30:
			if( hasOverlay )
			{
				if( dialog.active )
				{
					int width = overlayImage.getWidth();
					int height = overlayImage.getHeight();
					// While the award dialog is open the overlay is centred and raised by an
					// eighth of its height; the shift binds looser than the minus, so x is
					// (screenWidth - width) >> 1. A 64x64 image on a 176x208 screen lands at 56,
					// 64. Once the dialog closes, the image and dialog are released and the
					// results appear on the next frame.
					GameContext.drawImage( g, overlayImage, GolfCanvas.screenWidth - width >> 1, ( GolfCanvas.screenHeight - height >> 1 ) - ( height >> 3 ), Graphics.TOP | Graphics.LEFT );
					break;
				}
				
				hasOverlay = false;
				overlayImage = null;
				dialog.release();
				break;
			}
			
			resultPanel.paint( g );
			game.drawButtons( softKeyRight, softKeyLeft, false, g, game.pageRefsAlt, null );
			break;
			
		case 29:
		{
			// Draw title box
			GolfCanvas.drawFrame( g, dialogPanel, Graphics.TOP );			
			game.setFont( game.pageRefs );
			game.drawString( g, title, screenWidth >> 1, dialogPanel.y + ( GolfCanvas.dataIdA >> 1 ), Graphics.TOP | Graphics.HCENTER );
			game.setFont( game.pageRefsAlt );
			
			int rowY;
			
			// Draw cursor
			byte resultIcon;
			// Rows are spaced 1.5 row heights apart. The cursor bar is centred on the row at
			// windowCount.
			final int rowHeight = GolfCanvas.dataIdB + ( GolfCanvas.dataIdB >> 1 );
			// The bar is centred on row windowCount: with dataIdB 12 the rows are 18 apart and the
			// bar is 18 high, so it starts 3 pixels above the text row and one more pixel up.
			indicatorPanel.y = dialogPanel.y + GolfCanvas.dataIdA + ( rowHeight * GolfCanvas.windowCount ) - ( ( indicatorPanel.height - GolfCanvas.dataIdB ) >> 1 ) - 1;
			indicatorPanel.fill( g, 0xFAEBD7 );
			
			// Draw item labels
			final int indentX = dialogPanel.x + ( dialogPanel.width >> 4 );
			
			for( byte i = 0; i < GolfCanvas.windowSize; i++ )
			{
				rowY = dialogPanel.y + GolfCanvas.dataIdA + ( rowHeight * ( i + 1 ) );
				// Each row shows the single label and its 1-based level number, for example
				// firstVisible 5 and i 2 give 8.
				game.drawString( g, game.getText( menuLabels.get( 0 ) ) + " " + ( i + GolfCanvas.firstVisible + 1 ), indentX, rowY, Graphics.TOP | Graphics.LEFT );
				
				resultIcon = GolfCanvas.balls[GolfCanvas.selectedSlot].getHitAt( (byte) ( i + GolfCanvas.firstVisible ) );
				
				// 100 means no result icon for that level; icons are right aligned inside a margin
				// of one sixteenth of the frame width.
				if( resultIcon != 100 )
				{
					game.hudSprites[resultIcon].draw( g, dialogPanel.x + dialogPanel.width - ( dialogPanel.width >> 4 ) - game.hudSprites[resultIcon].getWidth( 0 ), rowY, 0 );
				}
			}
			
			// Draw button bar
			game.drawButtons( softKeyRight, softKeyLeft, false, g, game.pageRefsAlt, null );
			
			// Draw scroller
			GolfCanvas.drawSideArrows( g, dialogPanel.y + dialogPanel.height, 0 );
			
			break;
		}
			
		default:
			break;
		}
		
		if( dialog.active )
		{
			dialog.paint( g );
		}
	}
	
	protected void paintGame( Graphics g )
	{
		// Draws the list without the label form used by states 3, 14 and 15.
		itemRenderer.drawItems( g, menuLabels, frameOffsets, menuIndex );
	}
	
	//--------------------------------------------------------------------------
	
	protected void paintMessage( Graphics g )
	{
		// The soft keys are drawn before the message box, which paints over them.
		game.drawButtons( softKeyRight, softKeyLeft, false, g, game.pageRefsAlt, null );
		messageBox.paint( g );
	}
}
