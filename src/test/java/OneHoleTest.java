/*
 * Picks hole 3 in the single-hole menu and plays it alone. The selection stops at 1 and at 18,
 * levelIndex -1 marks a single hole, and the selection is back at 1 afterwards.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OneHoleTest extends GameHarness {
	@Test
	public void playsTheChosenHoleAloneThenReturnsToTheMainMenu() {
		startToMainMenu(false);
		choose(0, 8);
		choose(1, 9);
		press(LEFT);
		assertEquals(1, GolfScreen.selectedHole);
		for (int i = 0; i < 20; i++) {
			press(RIGHT);
		}
		assertEquals(18, GolfScreen.selectedHole);
		// Fifteen lefts from 18 leave hole 3, whose par is 4.
		for (int i = 0; i < 15; i++) {
			press(LEFT);
		}
		press(FIRE);
		waitFor("hole 3", () -> GameLevel.levelIndex == -1);
		int strokes = playHole();
		assertEquals(3, GameLevel.getScoreSnapshot()[0]);
		assertEquals(strokes - 4, GameLevel.getScoreSnapshot()[3]);
		press(FIRE);
		backToMenu(1);
		assertEquals(1, GolfScreen.selectedHole);
	}
}
