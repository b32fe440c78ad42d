import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HolePlayTest extends GameHarness {
	@Test
	public void playsTheFirstHoleIntoTheBallDropsThenStartsTheSecond() {
		startToMainMenu(false);
		choose(0, 8);
		press(FIRE);
		int strokes = playHole();
		assertTrue("the ball dropped into the hole", GameLevel.reversedOrder);
		assertArrayEquals(new int[] {1, 3, strokes, strokes - 3, strokes - 3}, GameLevel.getScoreSnapshot());
		press(FIRE);
		waitFor("hole 2", () -> !GameLevel.showingOverlay && GameLevel.levelIndex == 2 && GameLevel.state == 1);
		assertEquals(2, HighScores.settings[2]);
		assertEquals(strokes - 3, HighScores.settings[3]);
	}
}
