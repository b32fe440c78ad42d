import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Runs the game in MicroEmulator's Headless host, in this JVM, and feeds it keys as the host does. */
abstract class GameHarness {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static void startGame() {
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "RatsoGolf"});
	}

	/** Starts the game and answers the sound question; returns once the main menu is open. */
	static void startToMainMenu(boolean sounds) {
		startGame();
		press(sounds ? LEFT_SOFT : RIGHT_SOFT);
		waitFor("main menu", () -> RatsoGolf.mainMenu != null && GolfScreen.currentMenu == 1 && GolfScreen.panelHeight == GolfScreen.targetHeight);
	}

	static void press(int keyCode) {
		GameScreen.getInstance().keyPressed(keyCode);
		GameScreen.getInstance().keyReleased(keyCode);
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

	static void waitFor(String what, BooleanSupplier condition) {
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
