/*
 * Plays hole 1 of a new round through the menus and key input, and checks its score row and the
 * saved progress. Then, on hole 2, it raises the stroke count to the limit so that the next stop
 * ends the hole.
 */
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
		// Hole 1's par is 3; the row is hole, par, strokes, strokes over par and running total.
		assertArrayEquals(new int[] {1, 3, strokes, strokes - 3, strokes - 3}, GameLevel.getScoreSnapshot());
		press(FIRE);
		waitFor("hole 2", () -> !GameLevel.showingOverlay && GameLevel.levelIndex == 2 && GameLevel.state == 1);
		assertEquals(2, HighScores.settings[2]);
		assertEquals(strokes - 3, HighScores.settings[3]);

		// the stroke that reaches the limit ends the hole, even with fire pressed as the ball stops
		waitFor("hole 2", () -> GameLevel.introTicks > 50);
		press(FIRE);
		press(FIRE);
		waitFor("the power", () -> GameLevel.player.launchPower >= 12);
		press(FIRE);
		waitFor("the swing", () -> GameLevel.state == 5);
		sleep(100);
		// strokes is raised to levelPars[1][1] while the ball is still moving, so the stroke in
		// flight is the one that reaches the limit.
		GameLevel.strokes = GameLevel.levelPars[1][1];
		int state;
		// Fire is pressed every 5 ms until state leaves 5 and 1; the hole must end in 6 rather
		// than a new stroke starting.
		while ((state = GameLevel.state) == 5 || state == 1) {
			GameScreen.getInstance().keyPressed(FIRE);
			GameScreen.getInstance().keyReleased(FIRE);
			sleep(5);
		}
		assertEquals(6, state);
	}
}
