/*
 * Plays the three practice holes in turn, each opened by its own menu 12 to 14 with tutorialActive
 * set, and checks that sound 2, the hole sound, played last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PracticeTest extends GameHarness {
	@Test
	public void eachPracticeHoleOpensItsPanelThenPlaysWithSounds() throws Exception {
		startToMainMenu(true);
		choose(0, 8);
		choose(2, 12);
		for (int hole = 1; hole <= 3; hole++) {
			waitForMenu(11 + hole);
			assertTrue(GameLevel.tutorialActive);
			press(FIRE);
			playHole();
			assertEquals(hole, GameLevel.getScoreSnapshot()[0]);
			assertEquals("the hole sound played last", 2, field(SoundManager.class, "index"));
			press(FIRE);
		}
		backToMenu(1);
	}
}
