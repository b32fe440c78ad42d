import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Runs the game in MicroEmulator's Headless host, in this JVM, and feeds it keys as the host does. */
abstract class GameHarness {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static void startGame() {
		// Keeps the record store in memory rather than on disk.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "RatsoGolf"});
	}

	/** Starts the game and answers the sound question; returns once the main menu is open. */
	static void startToMainMenu(boolean sounds) {
		startGame();
		press(sounds ? LEFT_SOFT : RIGHT_SOFT);
		// Waiting for panelHeight to reach targetHeight lets the menu finish opening before keys
		// go to it.
		waitFor("main menu", () -> RatsoGolf.mainMenu != null && GolfScreen.currentMenu == 1 && GolfScreen.panelHeight == GolfScreen.targetHeight);
	}

	/** Plays strokes as a user does (fire, aim, fire, power, fire) until the hole ends; returns the strokes. */
	static int playHole() {
		waitFor("the hole", () -> GameLevel.state == 1 && GameLevel.introTicks > 50 && !GameLevel.showingOverlay && !GameLevel.tutorialActive);
		// State 6 ends the hole, and each pass plays one stroke.
		while (GameLevel.state != 6) {
			int holeX = LevelLoader.objects[BallController.holeIndex][0] + 8 * 256;
			// This is pixels from the ball's centre to a point 8 px right of the hole's x, and its
			// sign picks the direction.
			int dx = (holeX - GameLevel.player.ballX - 3 * 256) >> 8;
			boolean lob = false;
			for (int[] rect : LevelLoader.levelRects) {
				// A type 20 rect away from both course edges and between ball and hole calls for a
				// lob. The XOR of the two signed distances is negative only when their signs
				// differ.
				lob |= rect[6] == 20 && rect[0] > 32 * 256 && rect[0] < LevelLoader.width - 64 * 256
						&& (rect[0] - GameLevel.player.ballX ^ rect[0] - holeX) < 0;
			}
			press(FIRE);
			int angle = dx > 0 ? (lob ? 192 : 224) : (lob ? 128 : 96);
			// The key is held while the angle moves and released once it is within 1 of the
			// target.
			if (Math.abs(GameLevel.player.launchAngle - angle) >= 2) {
				int key = GameLevel.player.launchAngle < angle ? RIGHT : LEFT;
				GameScreen.getInstance().keyPressed(key);
				waitFor("the aim", () -> Math.abs(GameLevel.player.launchAngle - angle) < 2);
				GameScreen.getInstance().keyReleased(key);
			}
			press(FIRE);
			// Power follows the distance, a fifth more for a lob, kept within 12 to 213: 150 px
			// gives 150, or 180 lobbed.
			int power = (int) Math.min(213, Math.max(12, Math.abs(dx) * (lob ? 1.2 : 1)));
			// The wait also stops once the power no longer rises.
			waitFor("the power", () -> GameLevel.player.launchPower >= power || !BallController.powerRising);
			press(FIRE);
			waitFor("the swing", () -> GameLevel.state >= 5);
			waitFor("the ball to stop", () -> GameLevel.state == 1 || GameLevel.state == 6);
			// as a user does, press on only after the next tick, which checks the stroke limit
			sleep(200);
		}
		waitForMenu(10);
		return GameLevel.getScoreSnapshot()[2];
	}

	static void press(int keyCode) {
		GameScreen.getInstance().keyPressed(keyCode);
		GameScreen.getInstance().keyReleased(keyCode);
		// Gives the game time to handle the key before the next one.
		sleep(200);
	}

	/** Selects the item at index in the open menu (moving down from the top) and waits for menu next. */
	static void choose(int index, int next) {
		for (int i = 0; i < index; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitForMenu(next);
	}

	static void waitForMenu(final int menu) {
		waitFor("menu " + menu, () -> GolfScreen.currentMenu == menu && GolfScreen.panelHeight == GolfScreen.targetHeight);
	}

	/** Waits until the menu scene itself runs menu again (the game has handed back to it). */
	static void backToMenu(int menu) {
		waitFor("the menu scene", () -> RatsoGolf.mainMenu.active);
		waitForMenu(menu);
	}

	/** Starts the host (the game waits at its sound question) and loads the course sprites. */
	static void startWithCourseSprites() throws Exception {
		startGame();
		ResourceLoader.getInstance().loadPack("/res/res.pak", false);
		BallController.loadSprites();
	}

	/** Forgets what HighScores holds in memory, as a restarted game has not read it yet. */
	static void forgetHighScores() throws Exception {
		setField(HighScores.class, "keys", new java.util.Vector());
		setField(HighScores.class, "values", new java.util.Vector());
		java.util.Arrays.fill(HighScores.names, null);
		java.util.Arrays.fill(HighScores.scores, 0);
		java.util.Arrays.fill(HighScores.settings, 0);
	}

	/** The state of SoundManager's player for the sound id. */
	static int soundState(int id) throws Exception {
		return ((javax.microedition.media.Player[]) field(SoundManager.class, "players"))[id].getState();
	}

	static Object field(Class<?> owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		// Static fields only: the field is read on no instance.
		return f.get(null);
	}

	static void setField(Class<?> owner, String name, Object value) throws Exception {
		java.lang.reflect.Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Fails after a minute, polling every 50 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
