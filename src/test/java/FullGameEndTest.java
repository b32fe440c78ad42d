/*
 * Plays the last hole of a saved round through the menus, then types a name on the letter grid and
 * checks the high-score table it lands in. pick moves the selection one letter at a time toward
 * the target and fires, and typed reads the private nameBuffer by reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class FullGameEndTest extends GameHarness {
	static void pick(int letter) throws Exception {
		while (GolfScreen.selectedLetter != letter) {
			press(GolfScreen.selectedLetter < letter ? RIGHT : LEFT);
		}
		press(FIRE);
	}

	static String typed() throws Exception {
		return field(GolfScreen.class, "nameBuffer").toString();
	}

	@Test
	public void continuesTheSavedLastHoleThenEntersTheWinningTotalInTheTable() throws Exception {
		startToMainMenu(false);
		// settings[2] and settings[3] hold the saved hole and running total, so the round resumes
		// at hole 18 with -20.
		HighScores.settings[2] = 18;
		HighScores.settings[3] = -20;
		choose(0, 8);
		choose(0, 11);
		press(FIRE);
		waitFor("hole 18", () -> GameLevel.levelIndex == 18);
		int strokes = playHole();
		// Hole 18's par is 12, so with 15 strokes the total is -20 + 3 = -17.
		int total = -20 + strokes - 12;
		assertArrayEquals(new int[] {18, 12, strokes, strokes - 12, total}, GameLevel.getScoreSnapshot());
		press(FIRE);
		backToMenu(4);
		assertEquals(0, HighScores.settings[2]);

		// Nine picks of letter 0 leave eight A's, so the name holds at most eight letters.
		for (int i = 0; i < 9; i++) {
			pick(0);
		}
		assertEquals("AAAAAAAA", typed());
		// Letter 26 removes the last letter and letter 27 ends the entry.
		pick(26);
		assertEquals("AAAAAAA", typed());
		pick(1);
		pick(27);
		// down while the entry panel closes, before the list opens
		press(DOWN);
		waitForMenu(3);
		assertEquals("AAAAAAAB", HighScores.names[0]);
		assertArrayEquals(new int[] {total, 2, 6, 7, 8, 10, 20, 25, 35, 45}, HighScores.scores);
		assertFalse(Arrays.asList(HighScores.names).contains("Daphne"));
		assertEquals(800, RatsoGolf.roundTotal);
	}
}
