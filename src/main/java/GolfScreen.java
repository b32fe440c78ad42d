/*
 * Runs the game's animated menu panel. Each frame, update() eases the panel height toward a
 * target, keeps the selected row in view, scrolls text pages with inertia, slides long selected
 * labels back and forth, and turns key presses into menu changes. paint() draws the sky and
 * ground, the panel with its rows, and the sliding characters and logo. Menus are numbers that
 * index menuLayout. changeMenu() first closes the panel by setting currentMenu to 0 and
 * remembering nextMenu; update() then opens nextMenu once the height reaches zero. All menu state
 * is static and shared, and menuAction 2 or 3 ends the screen once the panel has closed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GolfScreen extends Screen {

	/**
	 * Read after active turns false: true when the main menu's last item (menuAction 3) ended the
	 * screen, and false when a game start (menuAction 2) ended it.
	 */
	protected boolean quitRequested = false;
	/**
	 * Count of letters typed into nameBuffer and the insert position; drawLetterPicker keeps it
	 * between 0 and 8 and resets it after END.
	 */
	private static int nameCursor = 0;
	private static StringBuffer nameBuffer = null;
	/**
	 * Current drawn height of the panel in pixels; update() moves it toward targetHeight, and all
	 * panel drawing is centred on panelCenterY using half of it.
	 */
	public static int panelHeight = 0;
	/**
	 * Set by selectItem() to 3 (leave the game) or 2 (start play). It stays set while update()
	 * keeps closing the panel until the height reaches zero.
	 */
	public static int menuAction = 0;
	public static int targetHeight = 0;
	public static int fontHeight = 0;
	private static int selectedTextWidth = 0;
	/**
	 * Half of how much the selected label is wider than the panel's text area; the marquee offset
	 * moves between about -scrollRange and +scrollRange.
	 */
	private static int scrollRange = 0;
	/**
	 * Only recomputed while the panel grows, so it reflects the last opening rather than later
	 * changes to items.
	 */
	private static boolean overflowing = false;
	private static boolean showUpArrow = false;
	private static boolean showDownArrow = false;
	private static int scrollOffset = 0;
	private static boolean scrollingBack = false;
	private static boolean scrollingForward = false;
	private static boolean scrolling = false;

	/**
	 * Header and footer heights are taken off the screen height for maxPanelHeight, and their
	 * difference shifts the panel centre downward in both panel draw methods.
	 */
	public static int headerHeight = 30;
	public static int footerHeight = 55;

	private static int panelCenterY = 0;
	private static int panelWidth = 0;
	private static int panelX = 0;

	/**
	 * Largest panel height; text pages (layout 4000) open to exactly this.
	 */
	private static int maxPanelHeight = 0;
	private static boolean menuOpen = false;

	public static int currentMenu = 0;
	public static int selectedHole = 1;
	private static int scrollY = 0;
	public static int previousMenu = 0;
	private static int scrollSpeed = 0;
	/**
	 * Menu to open once the closing panel reaches zero height; starts at 1, so the first
	 * changeMenu() call opens the main menu.
	 */
	private static int nextMenu = 1;
	private static int selectedIndex = 0;
	private static int frameCounter = 0;

	private static Sprite arrowSprite = null;
	private static Sprite flagSprite = null;
	private static Sprite ratsoSprite = null;
	private static Sprite westleySprite = null;
	private static Sprite logoSprite = null;
	private static Sprite topSprite = null;
	private static Sprite midSprite = null;
	private static Sprite bottomSprite = null;
	private static Sprite ballSprite = null;

	// first value: item rows used for the panel height, 4000 = free-scrolling text page
	public static int[][] menuLayout = new int[][]{
		{0, 0},
		{6, 1},
		{2, 1},
		{4000, 1},
		{2, 0},
		{4000, 2},
		{2, 2},
		{4000, 1},
		{4, 0},
		{2, 0},
		{5, 2},
		{3, 2},
		{4000, 1},
		{4000, 1},
		{4000, 1}};


	private static String[] items = null;
	public static String deleteLabel, endLabel = null;
	public static int selectedLetter = 0;

	/**
	 * The last two entries are markers for the DEL and END commands. selectItem() finds them by
	 * position (length - 2 and length - 1), so they must stay at the end.
	 */
	public static char[] alphabet = new char[]{
		'A',
		'B',
		'C',
		'D',
		'E',
		'F',
		'G',
		'H',
		'I',
		'J',
		'K',
		'L',
		'M',
		'N',
		'O',
		'P',
		'Q',
		'R',
		'S',
		'T',
		'U',
		'V',
		'W',
		'X',
		'Y',
		'Z',
		'~', // DEL
		(char) 127 // END
	};

	/**
	 * Ranges 0..10. It rises on text pages and falls on other menus, pushing the characters
	 * off-screen and the logo upward while a text page is shown.
	 */
	public static int slideOffset = 0;
	/**
	 * Pending name-entry command set by selectItem(): 1 adds the chosen letter, 2 deletes, and 3
	 * finishes. drawLetterPicker() carries it out on the next paint and then clears it to 0.
	 */
	public static int letterAction = 0;

	/**
	 * Leaves a tenth of the screen width as a margin on each side of the panel. For example, a
	 * 176-pixel screen gives panelX 17 and panelWidth 142.
	 */
	public GolfScreen() {
		GameScreen.getInstance();
		panelX = GameScreen.screenWidth / 10;
		panelWidth = GameScreen.screenWidth - panelX * 2;
		maxPanelHeight = GameScreen.screenHeight - (headerHeight + footerHeight);
	}

	/**
	 * fontHeight must be read before changeMenu(1), because the main menu's target height is
	 * computed from it. The first call opens menu 1 directly, since currentMenu is still 0.
	 */
	public static void loadResources() {
		deleteLabel = ResourceLoader.getInstance().getString("MenuHighscore_DEL");
		endLabel = ResourceLoader.getInstance().getString("MenuHighscore_END");
		fontHeight = GameScreen.getInstance().getFont(0).getHeight();
		changeMenu(1);
		arrowSprite = new Sprite(ResourceLoader.getInstance().loadResource("menuarrows.s"));
		flagSprite = new Sprite(ResourceLoader.getInstance().loadResource("menuflag.s"));
		ratsoSprite = new Sprite(ResourceLoader.getInstance().loadResource("ratso.s"));
		westleySprite = new Sprite(ResourceLoader.getInstance().loadResource("westley.s"));
		logoSprite = new Sprite(ResourceLoader.getInstance().loadResource("logo.s"));
		topSprite = new Sprite(ResourceLoader.getInstance().loadResource("top.s"));
		midSprite = new Sprite(ResourceLoader.getInstance().loadResource("mid.s"));
		bottomSprite = new Sprite(ResourceLoader.getInstance().loadResource("bottom.s"));
		ballSprite = new Sprite(ResourceLoader.getInstance().loadResource("ball.s"));
	}

	/**
	 * The two menuAction checks call changeMenu(0) every frame. Once currentMenu is 0 this just
	 * copies nextMenu (0) back, keeping the panel closing until its height reaches zero.
	 */
	public final void update() {
		if (menuAction == 3) {
			changeMenu(0);
			if (panelHeight <= 0) {
				this.quitRequested = true;
				this.active = false;
			}
		}
		if (menuAction == 2) {
			changeMenu(0);
			if (panelHeight <= 0) {
				this.quitRequested = false;
				this.active = false;
			}
		}

		if (menuOpen) {
			// Grows by a quarter of the remaining gap, at least 1 pixel, and clamps at the target.
			// For example, with target 98 and height 0 the steps are 21, 40, 54 and so on.
			if (targetHeight > panelHeight && maxPanelHeight > panelHeight) {
				if (((targetHeight - panelHeight) >> 2) > 0) {
					panelHeight = panelHeight + ((targetHeight - panelHeight) >> 2);
				} else {
					panelHeight++;
				}
				if (targetHeight < panelHeight) {
					panelHeight = targetHeight;
				}

				if (menuHeight() > panelHeight) {
					overflowing = true;
				} else {
					overflowing = false;
				}
			}
		} else if (0 < panelHeight) {
			if (((targetHeight - panelHeight) >> 2) < 0) {
				panelHeight = panelHeight + ((targetHeight - panelHeight) >> 2);
			} else {
				panelHeight--;
			}
			// At zero height the panel is fully closed. Any in-game overlay and tutorial flags are
			// cleared, and changeMenu(0) opens the remembered nextMenu or stays closed if it is 0.
			if (0 >= panelHeight) {
				panelHeight = targetHeight;
				if (RatsoGolf.game != null) {
					if (GameLevel.showingOverlay) {
						GameLevel.showingOverlay = false;
						if (GameLevel.state == 6) {
							GameLevel.advanceLevel = true;
						}
					}
					GameLevel.tutorialActive = false;
				}
				changeMenu(0);
			}
		}

		if (menuLayout[currentMenu][0] != 4000) {
			// keep the selected item inside the visible part of the panel
			int itemY = selectedIndex * (fontHeight + 5);
			// Moves scrollY a third of the gap per frame, at least 1, so the selected row comes
			// into view. For example, with fontHeight 12, selectedIndex 4, panelHeight 60 and
			// scrollY 0, the target is 68 + 20 = 88 against 64, so scrollY grows by 8.
			if (panelHeight + scrollY + selectedIndex < itemY + selectedIndex * 5) {
				if (((itemY + selectedIndex * 5 - (panelHeight + scrollY + selectedIndex)) / 3) >= 1) {
					scrollY += (itemY + selectedIndex * 5 - (panelHeight + scrollY + selectedIndex)) / 3;
				} else {
					scrollY++;
				}
			}

			if (scrollY + selectedIndex * 7 > itemY) {
				if (((scrollY + selectedIndex * 7 - itemY) / 3) >= 1) {
					scrollY -= (scrollY + selectedIndex * 7 - itemY) / 3;
				} else {
					scrollY--;
				}
			}
		} else {
			// Text pages scroll with inertia: scrollSpeed moves one step toward zero each frame.
			// The top and bottom limits are checked before the step is added.
			if (scrollSpeed != 0) {
				if (scrollSpeed > 0) {
					scrollSpeed--;
				} else if (scrollSpeed < 0) {
					scrollSpeed++;
				}
				if (scrollY < 0) {
					scrollY = 0;
					scrollSpeed = 0;
				}
				if (scrollY + panelHeight > menuHeight()) {
					scrollSpeed = 0;
				}
				scrollY += scrollSpeed;
			}
		}

		// The up arrow appears once the view has scrolled past half a line, and the down arrow
		// while rows remain below the panel's bottom edge.
		if (overflowing) {
			if (scrollY > fontHeight / 2) {
				showUpArrow = true;
			} else {
				showUpArrow = false;
			}
			if (scrollY + panelHeight < menuHeight()) {
				showDownArrow = true;
			} else {
				showDownArrow = false;
			}


		}

		// Runs only on odd frames, so the label moves one pixel every two frames. When the forward
		// limit is passed, the backward branch runs in the same frame, so the offset turns at
		// once.
		if (scrolling && frameCounter % 2 == 1) {

			if (scrollingForward) {
				scrollOffset++;
				if (scrollOffset + panelWidth > scrollRange + panelWidth) {
					scrollingBack = true;
					scrollingForward = false;
				}
			}

			if (scrollingBack) {
				scrollOffset--;
				if (scrollOffset < -scrollRange) {
					scrollingBack = false;
					scrollingForward = true;
				}
			}
		}

		// Every key that acts on the menu also stops the marquee and puts the label back at its
		// centred position.
		if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_A_PRESSED) != 0 || (GameScreen.getInstance().getPressedKeys() & GameCanvas.FIRE_PRESSED) != 0) {
			selectItem();
			scrolling = false;
			scrollOffset = 0;
		}

		if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_B_PRESSED) != 0) {
			backItem();

			scrolling = false;
			scrollOffset = 0;
		}

		if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.UP_PRESSED) != 0) {

			// The letter picker (menu 4) and text pages ignore selection movement; text pages
			// scroll through the held-key checks below instead.
			if (menuLayout[currentMenu][0] != 4000 && currentMenu != 4) {
				if (selectedIndex > 0) {
					selectedIndex--;
				}
			}
			scrolling = false;
			scrollOffset = 0;
		}

		if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.DOWN_PRESSED) != 0) {
			if (menuLayout[currentMenu][0] != 4000 && currentMenu != 4) {
				if (selectedIndex < itemCount() - 1) {
					selectedIndex++;
				}
			}
			scrolling = false;
			scrollOffset = 0;
		}

		if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.LEFT_PRESSED) != 0) {
			if (currentMenu == 9 && selectedHole > 1) {
				selectedHole--;
			}
			if (currentMenu == 4 && selectedLetter > 0) {
				selectedLetter--;
			}
		}

		if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.RIGHT_PRESSED) != 0) {
			// The hole number stays between 1 and the number of entries in GameLevel.levelPars.
			if (currentMenu == 9 && selectedHole < GameLevel.levelPars.length) {
				selectedHole++;
			}
			if (currentMenu == 4 && selectedLetter < alphabet.length - 1) {
				selectedLetter++;
			}
		}

		// These held-key checks read getDownKeys() and only affect text pages. Each frame a key is
		// held adds 2 to the speed, and up also nudges scrollY by 1.
		if ((GameScreen.getInstance().getDownKeys() & GameCanvas.UP_PRESSED) != 0) {
			if (menuLayout[currentMenu][0] == 4000) {
				scrollSpeed -= 2;
				scrollY--;
			}
		}

		if ((GameScreen.getInstance().getDownKeys() & GameCanvas.DOWN_PRESSED) != 0) {
			if (menuLayout[currentMenu][0] == 4000) {
				scrollSpeed += 2;
			}
		}

		if (menuLayout[currentMenu][0] == 4000) {

			// Post-increment keeps the value in 0..10. At 10 it becomes 11 and is reset to 10; at
			// 0 the decrement gives -1 and is reset to 0.
			if (slideOffset++ > 9) {
				slideOffset = 10;
			}

		} else {
			if (slideOffset-- < 1) {
				slideOffset = 0;
			}

		}
		frameCounter++;
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawPanelFull(g);
		drawCharacters(g);
	}

	/**
	 * Used while a game is running. The pause menu and practice texts get the full panel, and
	 * every other menu gets the short panel with score values.
	 */
	public final void paintMenu(Graphics g) {
		if (currentMenu == 6
			|| currentMenu == 12
			|| currentMenu == 13 || currentMenu == 14) {
			drawPanelFull(g);
		} else {
			drawPanelShort(g);
		}
	}

	private static void drawBackground(Graphics g) {
		g.setColor(0x318CEF);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight >> 1);

		// The loop count uses the top strip's width, plus one so a partial tile covers the right
		// edge. Each strip is placed using its own frame width and stacked upward from the screen
		// bottom.
		if (GameScreen.screenWidth > topSprite.getFrameWidth()) {
			for (int i = 0; i < GameScreen.screenWidth / topSprite.getFrameWidth() + 1; i++) {
				bottomSprite.drawFrame(g, (bottomSprite.getFrameWidth() * i), GameScreen.screenHeight - bottomSprite.getFrameHeight());
				midSprite.drawFrame(g, (midSprite.getFrameWidth() * i), GameScreen.screenHeight - bottomSprite.getFrameHeight() - midSprite.getFrameHeight());
				topSprite.drawFrame(g, (topSprite.getFrameWidth() * i), GameScreen.screenHeight - bottomSprite.getFrameHeight() - midSprite.getFrameHeight() - topSprite.getFrameHeight());
			}
		}
	}

	/**
	 * slideOffset moves Ratso 4 pixels right per step, the logo up, and Westley and the ball 2
	 * pixels left per step. The ball's position is derived from Westley's frame size.
	 */
	private static void drawCharacters(Graphics g) {
		ratsoSprite.drawFrame(g, GameScreen.screenWidth - ratsoSprite.getFrameWidth() + 10 + (slideOffset << 2), GameScreen.screenHeight - ratsoSprite.getFrameHeight()
		);
		logoSprite.drawFrame(g, GameScreen.screenWidth - logoSprite.getFrameWidth() >> 1, -5 - slideOffset);
		ballSprite.drawFrame(g, (westleySprite.getFrameWidth() >> 1) - (ballSprite.getFrameWidth() * 9 / 10) - (slideOffset << 1), GameScreen.screenHeight - (westleySprite.getFrameHeight() >> 1) - ballSprite.getFrameHeight() + 3
		);
		westleySprite.drawFrame(g, -10 - (slideOffset << 1), GameScreen.screenHeight - (westleySprite.getFrameHeight() >> 1)
		);
	}

	/**
	 * With a menu open, this starts closing: previousMenu keeps the old menu, currentMenu becomes
	 * 0 and nextMenu stores the argument. With currentMenu already 0, it switches to nextMenu and
	 * previousMenu is set to that same new value.
	 */
	private static void changeMenu(int menu) {

		if (currentMenu == 0) {
			currentMenu = nextMenu;
			previousMenu = currentMenu;
		} else {
			previousMenu = currentMenu;
			currentMenu = 0;
			nextMenu = menu;

		}

		if (currentMenu != 0) {
			menuOpen = true;
			if (menuLayout[currentMenu][0] == 4000) {
				targetHeight = maxPanelHeight;
			} else {
				// Item menus are one row taller than their row count, at fontHeight + 2 per row.
				// For example, the main menu with 6 rows and fontHeight 12 gives 7 * 14 = 98.
				targetHeight = (1 + menuLayout[currentMenu][0]) * (fontHeight + 2);

			}
			items = loadMenuItems();
			selectedIndex = 0;
			scrollY = 0;
			scrollSpeed = 0;
			// The options list loads with the toggle key's text, so row 0 is replaced by a label
			// matching the current sound state.
			if (currentMenu == 2) {
				if (RatsoGolf.soundEnabled) {
					items[0] = ResourceLoader.getInstance().getString("MenuOptions_SoundsOn");
				} else {
					items[0] = ResourceLoader.getInstance().getString("MenuOptions_SoundsOff");
				}

			}
		} else {
			menuOpen = false;
			targetHeight = 0;
		}
	}

	/**
	 * Switches straight to a menu without the close-then-open cycle and leaves previousMenu and
	 * nextMenu untouched. The height animates from whatever panelHeight currently is.
	 */
	public static void setMenu(int menu) {

		if (menu != 0) {
			selectedIndex = 0;
			scrollY = 0;
			scrollSpeed = 0;
			currentMenu = menu;
			if (menuLayout[currentMenu][0] == 4000) {
				targetHeight = maxPanelHeight;
			} else {
				targetHeight = (1 + menuLayout[currentMenu][0]) * (fontHeight + 2);

			}
			items = loadMenuItems();
			menuOpen = true;
		} else {
			menuOpen = false;
			targetHeight = 0;
		}
	}

	private static String[] loadMenuItems() {

		String[] menuItems = null;

		switch (currentMenu) {

			case 0:
				return null;

			case 1:
				System.out.println("MAIN");
				menuItems = new String[mainMenuKeys.length];
				for (int i = 0; i < mainMenuKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(mainMenuKeys[i]);
				}
				return menuItems;

			case 2:
				System.out.println("Options");
				menuItems = new String[optionKeys.length];
				for (int i = 0; i < optionKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(optionKeys[i]);
				}
				return menuItems;

			case 3:
				System.out.println("HighScore");
				// Returns the HighScores.names array reference itself rather than building a new
				// list.
				return HighScores.names;

			case 4:
				System.out.println("HighScore Enter");
				// Name entry has no rows. It starts a fresh, empty buffer, and drawLetterPicker()
				// reads and edits it.
				nameBuffer = new StringBuffer();
				return null;

			case 5:
				System.out.println("Instructions");
				String instructions = null;
				instructions = ResourceLoader.getInstance().getString("Menu_Instructions");
				// Text pages are split into rows that fit the panel minus a 10-pixel margin; the
				// rows come from wrapText().
				menuItems = GameScreen.getInstance().wrapText(instructions, 0, panelWidth - 10);
				System.out.println("inde i setWindowText" + menuItems);
				return menuItems;

			case 6:
				System.out.println("Paused");
				menuItems = new String[pausedKeys.length];
				for (int i = 0; i < pausedKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(pausedKeys[i]);
				}
				return menuItems;

			case 7:
				System.out.println("Credits");
				return GameScreen.getInstance().wrapText(
					ResourceLoader.getInstance().getString("Menu_Credits"), 0, panelWidth - 10);

			case 8:
				System.out.println("Play");
				menuItems = new String[playKeys.length];
				for (int i = 0; i < playKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(playKeys[i]);
				}
				return menuItems;

			case 9:
				System.out.println("Select Hole");
				menuItems = new String[holeKeys.length];
				for (int i = 0; i < holeKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(holeKeys[i]);
				}
				return menuItems;

			case 10:
				System.out.println("End Hole");
				menuItems = new String[endHoleKeys.length];
				for (int i = 0; i < endHoleKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(endHoleKeys[i]);
				}
				return menuItems;

			case 11:
				System.out.println("MENU_CHOOSE_CONTINUE_OR_NEW");
				menuItems = new String[continueKeys.length];
				for (int i = 0; i < continueKeys.length; i++) {
					menuItems[i] = ResourceLoader.getInstance().getString(continueKeys[i]);
				}
				return menuItems;

			case 12:
				System.out.println("prac 1");
				return GameScreen.getInstance().wrapText(
					ResourceLoader.getInstance().getString("Prac_Hole_1"), 0, panelWidth - 10);

			case 13:
				System.out.println("prac 2");
				return GameScreen.getInstance().wrapText(
					ResourceLoader.getInstance().getString("Prac_Hole_2"), 0, panelWidth - 10);

			case 14:
				System.out.println("prac 3");
				return GameScreen.getInstance().wrapText(
					ResourceLoader.getInstance().getString("Prac_Hole_3"), 0, panelWidth - 10);

			default:
				return null;
		}
	}

	private static void selectItem() {

		switch (currentMenu) {
			case 0:
				return;
			case 1:

				// Row order follows mainMenuKeys: play, highscores, options, instructions,
				// credits, and the last row sets menuAction 3.
				switch (selectedIndex) {
					case 0:

						changeMenu(8);
						break;

					case 1:
						changeMenu(3);
						break;

					case 2:
						changeMenu(2);
						break;

					case 3:
						changeMenu(5);
						break;

					case 4:
						changeMenu(7);
						break;

					case 5:
						menuAction = 3;
						break;

					default:
						break;
				}
				return;

			case 2:

				switch (selectedIndex) {

					case 0:

						// Changes the shown label in place, so the row updates without reloading
						// the menu.
						if (RatsoGolf.soundEnabled) {
							items[selectedIndex] = ResourceLoader.getInstance().getString("MenuOptions_SoundsOff");
							RatsoGolf.soundEnabled = false;
							SoundManager.stop();
						} else {
							items[selectedIndex] = ResourceLoader.getInstance().getString("MenuOptions_SoundsOn");
							RatsoGolf.soundEnabled = true;
							SoundManager.play(0, 75, true);
						}

						break;
					case 1:
						HighScores.save(false);
						changeMenu(1);
						break;
					default:
						break;

				}
				return;

			case 3:

				changeMenu(1);
				return;

			case 4:

				// Any normal letter queues an insert, the entry before last queues a delete, and
				// the last entry queues END. The change itself happens later, during paint.
				if (selectedLetter < alphabet.length - 2) {
					letterAction = 1;
				} else if (selectedLetter < alphabet.length - 1) {
					letterAction = 2;
				} else {
					letterAction = 3;
				}
				return;

			case 5:

				changeMenu(1);
				return;

			case 6:

				switch (selectedIndex) {
					case 0:
						setMenu(0);
						break;
					case 1:
						setMenu(0);
						GameLevel.levelComplete = true;
						break;
					default:
						break;
				}
				return;

			case 7:

				changeMenu(1);
				return;

			case 8:

				switch (selectedIndex) {
					case 0:
						// When HighScores.settings[2] is 0, a full game starts right away.
						// Otherwise the continue/new-game menu (11) is shown first.
						if (HighScores.settings[2] == 0) {
							changeMenu(0);
							menuAction = 2;
						} else {
							changeMenu(11);
						}
						RatsoGolf.playMode = 1;
						break;
					case 1:
						changeMenu(9);
						RatsoGolf.playMode = 2;
						break;
					case 2:
						changeMenu(0);
						menuAction = 2;
						RatsoGolf.playMode = 3;
						break;
					case 3:
						changeMenu(1);
						break;
					default:
						break;
				}
				return;
			case 9:

				switch (selectedIndex) {
					case 0:
						changeMenu(0);
						menuAction = 2;
						RatsoGolf.roundIndex = selectedHole;
						break;
					case 1:
						changeMenu(8);
						break;
					default:
						break;
				}
				return;

			case 10:

				setMenu(0);

				if (RatsoGolf.playMode == 1) {
					HighScores.save(false);
				}

				return;

			case 11:

				switch (selectedIndex) {
					case 0:
						changeMenu(0);
						menuAction = 2;
						// Continue resumes at the round stored in settings[2], while New Game
						// clears it to 0 before starting.
						RatsoGolf.roundIndex = HighScores.settings[2];
						break;
					case 1:
						changeMenu(0);
						HighScores.settings[2] = 0;
						menuAction = 2;
						break;
					case 2:
						changeMenu(8);
						break;
					default:
						break;
				}
				return;

			case 12:
			case 13:
			case 14:

				setMenu(0);

				return;

			default:
				break;
		}
	}

	private static void backItem() {


		switch (currentMenu) {

			case 0:
				return;
			case 1:
				// Back on the main menu only moves the selection to the last row (Exit) and does
				// not activate it.
				selectedIndex = items.length - 1;
				return;

			case 2:
				HighScores.save(false);
				changeMenu(1);
				return;

			case 3:
				changeMenu(1);
				return;

			case 4:

				return;

			case 5:
				changeMenu(1);
				return;

			case 6:
				changeMenu(0);
				// Back during pause closes the panel and clears the game overlay flag right away,
				// without waiting for the height to reach zero.
				GameLevel.showingOverlay = false;
				return;
			case 7:
				changeMenu(1);
				return;

			case 8:
				changeMenu(1);
				return;

			case 9:
				changeMenu(8);
				return;

			case 10:
				setMenu(0);
				if (RatsoGolf.playMode == 1) {
					HighScores.save(false);
				}
				return;

			case 11:
				changeMenu(8);
				return;

			case 12:
			case 13:
			case 14:
				setMenu(0);
				return;
			default:
				break;


		}
	}

	private static void drawPanelFull(Graphics g) {
		// The centre sits below screen mid-height by half the footer-minus-header difference: (55
		// - 30) >> 1 = 12. For example, a 176-pixel-high screen gives 100.
		panelCenterY = (GameScreen.screenHeight >> 1) + ((footerHeight - headerHeight) >> 1);
		g.setColor(0x4F9E00);
		// Three stacked rounded rectangles form a frame: 8 and 5 pixels wider on each side, then
		// the inner panel itself.
		g.fillRoundRect(panelX - 8, panelCenterY - (panelHeight / 2) - 8, panelWidth + 16, panelHeight + 16, 5, 5);
		g.setColor(0x305110);
		g.fillRoundRect(panelX - 5, panelCenterY - (panelHeight / 2) - 5, panelWidth + 10, panelHeight + 10, 7, 7);
		g.setColor(0x3F6B13);
		g.fillRoundRect(panelX, panelCenterY - (panelHeight / 2), panelWidth, panelHeight, 9, 9);
		drawMenuItems(g);
	}

	private static void drawPanelShort(Graphics g) {
		panelCenterY = (GameScreen.screenHeight >> 1) + ((footerHeight - headerHeight) >> 1);
		g.setColor(0x4F9E00);
		g.fillRoundRect(panelX - 8, panelCenterY - (panelHeight / 2) - 8, panelWidth + 16, panelHeight, 5, 5);
		g.setColor(0x305110);
		g.fillRoundRect(panelX - 5, panelCenterY - (panelHeight / 2) - 5, panelWidth + 10, panelHeight - 4, 7, 7);
		g.setColor(0x3F6B13);
		// The short panel's inner area starts 15 pixels below the top and is 46 pixels shorter
		// than panelHeight.
		g.fillRoundRect(panelX, panelCenterY - (panelHeight / 2) + 15, panelWidth, panelHeight - 46, 9, 9);
		drawValueItems(g);
	}

	private static void drawHighscores(Graphics g) {
		g.setColor(0xFFFFFF);
		int pY = panelCenterY - (panelHeight / 2) + 5;
		g.setClip(panelX + 3, panelCenterY - (panelHeight / 2), panelWidth - 6, panelHeight - 10);
		// Uses scores.length to index names too, so names must have at least as many entries.
		// Names sit at the panel's left side and scores a quarter of the panel width in from the
		// right edge.
		for (int i = 0; i < HighScores.scores.length; i++) {
			int rowY = pY + (i * (fontHeight + 2) - scrollY);
			g.drawString(HighScores.names[i], (GameScreen.screenWidth - panelWidth >> 1) + 5, rowY, 0);
			g.drawString(HighScores.scores[i] + "", GameScreen.screenWidth - (panelWidth >> 2) - 5, rowY, 0);
		}
	}

	private static void drawLetterPicker(Graphics g, int fontColor, int selectColor) {
		g.setColor(fontColor);
		g.setClip(panelX + 3, panelCenterY - (panelHeight / 2), panelWidth - 6, panelHeight - 10);

		int pY = panelCenterY - (panelHeight / 2) + 5;
		for (int i = 0; i < alphabet.length; i++) {
			int pX = (GameScreen.screenWidth - g.getFont().stringWidth(alphabet[i] + "")) / 2;

			// Each letter is shifted by its distance from selectedLetter, measured in widths of
			// "W". This keeps the selected letter centred while the strip slides past it.
			pX += i * g.getFont().stringWidth("W") - selectedLetter * g.getFont().stringWidth("W");

			if (i == selectedLetter) {
				g.setColor(selectColor);
			} else {
				g.setColor(fontColor);
			}
			if (alphabet[i] == (char) 127) {
				g.drawString(endLabel, pX + 10, pY, Graphics.LEFT | Graphics.TOP);
			} else if (alphabet[i] == '~') {
				g.drawString(deleteLabel, pX, pY, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawChar(alphabet[i], pX, pY, Graphics.LEFT | Graphics.TOP);
			}
		}

		String name = nameBuffer.toString();

		// Only the first nameCursor characters are shown and saved.
		String playerName = name.substring(0, nameCursor);

		name = "\" " + playerName + " \"";

		int pX = 0;

		int stringWidth = g.getFont().stringWidth(name);

		pX = GameScreen.screenWidth - stringWidth >> 1;

		g.setColor(selectColor);
		g.drawString(name, pX, pY + 16, 0);

		// The typed name is applied during paint and is capped at 8 characters. END saves the name
		// with RatsoGolf.roundTotal as the score, then resets it to 800.
		if (letterAction == 1) {
			// Inserts at the cursor only while fewer than 8 characters have been typed; further
			// letters are dropped.
			if (8 > nameCursor) {
				nameBuffer.insert(nameCursor++, alphabet[selectedLetter] + "");
			}
		} else if (letterAction == 2) {
			if (nameCursor > 0) {
				nameBuffer.deleteCharAt(nameCursor - 1);
				nameCursor--;
			}
		} else if (letterAction == 3) {
			HighScores.addScore(playerName, RatsoGolf.roundTotal);
			RatsoGolf.roundTotal = 800;
			nameCursor = 0;
			changeMenu(3);
		}
		letterAction = 0;
	}

	private static void drawMenuItems(Graphics g) {
		g.setFont(GameScreen.getInstance().getFont(0));
		// Re-read every paint, so row spacing and the next target height follow the font actually
		// drawn.
		fontHeight = g.getFont().getHeight();

		// previousMenu stays 3 while the highscore panel closes, so the table keeps drawing as the
		// panel shrinks.
		if (currentMenu == 3 || previousMenu == 3) {
			drawHighscores(g);
		} else if (currentMenu == 4) {

			drawLetterPicker(g, 0xFFFFFF, 0xFFF047);
		} else {

			if (items != null) {
				int pY = panelCenterY - (panelHeight / 2) + 5;
				g.setClip(panelX + 3, panelCenterY - (panelHeight / 2), panelWidth - 6, panelHeight - 10);
				for (int i = 0; i < items.length; i++) {
					int pX = (GameScreen.screenWidth - g.getFont().stringWidth(items[i])) / 2;

					// Rows are fontHeight + 2 apart, start 5 pixels below the panel top and move
					// up by scrollY; the clip hides anything outside the panel.
					int fy = pY + (i * (fontHeight + 2) - scrollY);

					if (menuLayout[currentMenu][0] != 4000 && currentMenu != 0) {
						if (selectedIndex == i) {
							// A selected label whose centred start falls left of the panel edge
							// starts the marquee once, at its right-most offset; later frames keep
							// the running animation.
							if (pX < (GameScreen.screenWidth - panelWidth) / 2) {
								if (!scrolling) {
									scrolling = true;
									scrollingForward = true;
									scrollingBack = false;
									selectedTextWidth = g.getFont().stringWidth(items[i]);
									scrollRange = (selectedTextWidth - (panelWidth - 10)) / 2;
									scrollOffset = scrollRange;
								}
							}
							if (currentMenu == 9 && i == 0) {
								flagSprite.drawFrame(g, pX - (flagSprite.getFrameWidth() * 3 >> 1) - 8, fy);
								// The right flag mirrors the left one about the screen centre. On
								// the hole row both flags move 8 pixels outward to make room for
								// the appended hole number.
								flagSprite.drawFrame(g, (GameScreen.screenWidth >> 1) + ((GameScreen.screenWidth >> 1) - pX) + (flagSprite.getFrameWidth() >> 1) + 8, fy);
							} else {
								flagSprite.drawFrame(g, pX - (flagSprite.getFrameWidth() * 3 >> 1), fy);
								flagSprite.drawFrame(g, (GameScreen.screenWidth >> 1) + ((GameScreen.screenWidth >> 1) - pX) + (flagSprite.getFrameWidth() >> 1), fy);
							}
						}
					}

					g.setColor(0xFFFFFF);

					if (currentMenu == 9 && i == 0) {
						g.drawString(items[i] + " " + selectedHole, pX - 8, fy, Graphics.LEFT | Graphics.TOP);

					} else if (selectedIndex == i) {
						g.drawString(items[i], pX + scrollOffset, fy, Graphics.LEFT | Graphics.TOP);
					} else if (pX < (GameScreen.screenWidth - panelWidth) / 2) {
						int textWidth = g.getFont().stringWidth(items[i]);
						// Unselected labels that are too wide move right by half their excess, so
						// they start inside the panel. For example, with a 176-pixel screen,
						// panelWidth 142 and text 160 wide, pX 8 becomes 8 + 14 = 22.
						int shift = (textWidth - (panelWidth - 10)) / 2;
						g.drawString(items[i], pX + shift, fy, Graphics.LEFT |
							Graphics.TOP);
					} else {
						g.drawString(items[i], pX, fy, Graphics.LEFT | Graphics.TOP);
					}

				}
			}
		}
		// Removes the panel clip so the arrows can overlap the panel's bottom border.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

		if (overflowing) {
			if (showUpArrow) {
				arrowSprite.frameIndex = 1;
				arrowSprite.drawFrame(g, (GameScreen.screenWidth - arrowSprite.getFrameWidth() * 2) / 2, panelCenterY + (panelHeight >> 1) - ((arrowSprite.getFrameHeight() << 1) / 3));
			}
			if (showDownArrow) {
				arrowSprite.frameIndex = 0;
				arrowSprite.drawFrame(g, (GameScreen.screenWidth / 2) + 5, panelCenterY + (panelHeight / 2) - ((arrowSprite.getFrameHeight() << 1) / 3));
			}
		}

	}

	private static void drawValueItems(Graphics g) {
		g.setFont(GameScreen.getInstance().getFont(0));
		fontHeight = g.getFont().getHeight();
		// Row i shows label i followed by gameScores[i], so the snapshot needs at least as many
		// entries as the end-hole labels.
		int[] gameScores = GameLevel.getScoreSnapshot();

		if (items != null) {

			int pY = panelCenterY - (panelHeight / 2) + 5;

			g.setClip(panelX + 3, panelCenterY - (panelHeight / 2), panelWidth - 6, panelHeight - 10);

			for (int i = 0; i < items.length; i++) {

				int pX = (GameScreen.screenWidth - g.getFont().stringWidth(items[i])) / 2;

				int fy = pY + (i * (fontHeight + 2) - scrollY);

				// The first and fifth rows (hole and total) are yellow, and they are nudged 5
				// pixels up and 2 pixels down to set them apart.
				if (i != 0 && i != 4) {
					g.setColor(0xFFFFFF);
				} else {
					g.setColor(0xFFF047);

					if (i == 0) {
						fy -= 5;
					}
					if (i == 4) {
						fy += 2;
					}
				}

				g.drawString(items[i] + gameScores[i], pX, fy, Graphics.LEFT | Graphics.TOP);

			}
		}

		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	private static int menuHeight() {
		if (items != null) {
			// Content height is the row spacing times the row count plus a 10-pixel margin; for
			// example, 6 rows at fontHeight 12 give 94. With no rows it returns -1, so nothing
			// counts as overflowing.
			return items.length * (fontHeight + 2) + 10;
		}
		return -1;
	}

	private static int itemCount() {
		// Gives 0 for menus without rows, so the down key cannot move the selection there.
		return items == null ? 0 : items.length;
	}

	private static String[] mainMenuKeys = {
		"MenuMain_Play",
		"MenuMain_Highscore",
		"MenuMain_Options",
		"MenuMain_Instructions",
		"MenuMain_Credits",
		"MenuMain_Exit"
	};

	private static String[] optionKeys = {
		"MenuOptions_ToggleSounds",
		"MenuOptions_Back"
	};

	public static String[] pausedKeys = {
		"MenuPaused_Resume",
		"MenuPaused_Exit"
	};

	public static String[] playKeys = {
		"MenuPlay_Full_Game",
		"MenuPlay_One_Course",
		"MenuPlay_Practise_Course",
		"MenuPlay_Back"
	};

	public static String[] holeKeys = {
		"MenuPlay_Hole",
		"MenuPlay_Back"
	};

	/**
	 * Order must match the score snapshot used by drawValueItems(), which pairs label i with value
	 * i.
	 */
	public static String[] endHoleKeys = {
		"EndHole_Hole",
		"EndHole_Par",
		"EndHole_Strokes",
		"EndHole_Score",
		"EndHole_Total"
	};

	public static String[] continueKeys = {
		"ContinueHole_Continue",
		"ContinueHole_New_Game",
		"ContinueHole_Back"
	};

}
