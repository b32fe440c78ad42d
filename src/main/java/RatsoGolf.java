/*
 * Starts the game and runs its whole flow on a separate thread: the splash scene, then the main
 * menu, then rounds of game and menu until the menu sets quitRequested, after which the app
 * destroys itself. Each switch between menu and game loads the matching resource pack and hides
 * the loading bar with setProgress(-1, true). The static fields are state shared with the menu and
 * level code, and run resets several of them after each game.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RatsoGolf extends MIDlet implements Runnable {
	public static GameLevel game;
	public static GolfScreen mainMenu;
	private SplashScreen splash;
	private GameScreen canvas;
	private SoundManager audio;
	public static boolean soundEnabled = false;
	public static boolean musicEnabled = false;
	/**
	 * Checked against the high scores after each game to choose which menu opens.
	 */
	public static int roundTotal = 800;
	public static int roundIndex = 0;
	public static int playMode = 1;
	public static RatsoGolf instance = null;

	protected final void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}

	protected final void pauseApp() {
		notifyPaused();
	}

	protected final void startApp() {
		if (this.canvas == null) {
			Thread thread = new Thread(this);
			// Set before GameScreen.getInstance, which looks up the Display through this field.
			instance = this;
			this.canvas = GameScreen.getInstance();
			try {
				// A failure while creating sound is printed and ignored, so the game still starts.
				this.audio = new SoundManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread.start();
		} else {
			// A restart after a pause only makes the canvas current again and forces a border
			// clear.
			GameScreen.getInstance().needsClear = true;
			Display.getDisplay(this).setCurrent(GameScreen.getInstance());
		}
	}

	public final void run() {
		try {
			try {
				ResourceLoader.getInstance().loadPack("/res/splash.pak", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.splash = new SplashScreen();
			this.splash.loadLogos();
			GameScreen.getInstance().runScene(this.splash);
			try {
				ResourceLoader.getInstance().loadPack("/res/menu.pak", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			GameScreen.getInstance().setProgress(-1, true);
			this.splash = null;
			HighScores.load();
			SoundManager.loadSet(0);
			// settings[0] records 0 when sound was accepted on the splash and 1 when declined; a
			// settings[1] of 0 turns music off.
			if (soundEnabled) {
				HighScores.settings[0] = 0;
			} else {
				HighScores.settings[0] = 1;
			}
			if (HighScores.settings[1] == 0) {
				musicEnabled = false;
			} else {
				musicEnabled = true;
			}
			if (soundEnabled) {
				SoundManager.play(0, 70, true);
			}
			mainMenu = new GolfScreen();
			GolfScreen.loadResources();
			GameScreen.getInstance().runScene(mainMenu);
			SoundManager.stop();
			// Each pass plays one game, resets round and level state, reloads the menu pack and
			// runs the menu again.
			while (!mainMenu.quitRequested) {
				try {
					ResourceLoader.getInstance().loadPack("/res/res.pak", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				GameScreen.getInstance().setProgress(-1, true);
				if (!mainMenu.quitRequested) {
					game = new GameLevel();
					GameLevel.initGame();
					GameScreen.getInstance().runScene(game);
				}
				roundIndex = 0;
				GolfScreen.selectedHole = 1;
				GameLevel.levelComplete = false;
				GameLevel.levelIndex = 0;
				SoundManager.stop();
				GameLevel.releaseImages();
				try {
					ResourceLoader.getInstance().loadPack("/res/menu.pak", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				GameScreen.getInstance().setProgress(-1, true);
				GolfScreen.loadResources();
				// Opens menu 4 when roundTotal qualifies for the high-score table, otherwise menu
				// 1.
				if (HighScores.qualifies(roundTotal)) {
					GolfScreen.setMenu(4);
				} else {
					GolfScreen.setMenu(1);
				}
				if (soundEnabled) {
					SoundManager.play(0, 75, true);
				}
				GameScreen.getInstance().runScene(mainMenu);
				SoundManager.stop();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached when the menu asks to quit or when any exception escapes the flow.
		destroyApp(true);
	}
}
