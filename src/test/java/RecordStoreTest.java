import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordStoreTest extends GameHarness {
	@Test
	public void scoresSettingsAndTheSavedRoundSurviveARestart() throws Exception {
		startToMainMenu(false);
		choose(2, 2);
		press(FIRE);
		press(RIGHT_SOFT);
		waitForMenu(1);
		HighScores.addScore("REC", 1);
		HighScores.settings[2] = 4;
		HighScores.settings[3] = -9;
		HighScores.save(false);

		forgetHighScores();
		HighScores.load();
		assertEquals("REC", HighScores.names[0]);
		assertEquals(1, HighScores.scores[0]);
		assertEquals("Westley", HighScores.names[3]);
		assertEquals(1, HighScores.settings[1]);
		assertEquals(4, HighScores.settings[2]);
		assertEquals(-9, HighScores.settings[3]);
	}
}
