/*
 * Pauses hole 1 with the right soft key, resumes and pauses again, then exits to the main menu. It
 * then starts a new game over a saved round, which must reset the saved hole to 1 and the total to
 * 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends GameHarness {
	@Test
	public void resumeGoesOnExitGameReturnsToTheMenuAndNewGameStartsAtHoleOne() {
		startToMainMenu(false);
		choose(0, 8);
		press(FIRE);
		waitFor("hole 1", () -> GameLevel.levelIndex == 1 && GameLevel.state == 1 && GameLevel.introTicks > 50);
		press(RIGHT_SOFT);
		waitForMenu(6);
		assertTrue(GameLevel.showingOverlay);
		press(FIRE);
		waitFor("the game to go on", () -> !GameLevel.showingOverlay);
		press(FIRE);
		waitFor("the aim", () -> GameLevel.state == 2);

		press(RIGHT_SOFT);
		waitForMenu(6);
		press(DOWN);
		press(FIRE);
		backToMenu(1);

		HighScores.settings[2] = 7;
		HighScores.settings[3] = 5;
		choose(0, 8);
		choose(0, 11);
		// Down then fire picks the second item of menu 11, a new game, rather than the first,
		// which continues.
		press(DOWN);
		press(FIRE);
		waitFor("hole 1", () -> GameLevel.levelIndex == 1 && GameLevel.state == 1);
		assertEquals(1, HighScores.settings[2]);
		assertEquals(0, HighScores.settings[3]);
	}
}
