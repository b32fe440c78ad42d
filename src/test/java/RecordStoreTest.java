/*
 * Saves a score, the sound setting and a round to the record store and reloads them. It then
 * rebuilds the store from its first 40 records only and checks that the next save adds the pairs
 * that are missing.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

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
		// REC at 1 pushes the other entries down, so Westley moves from third to fourth.
		assertEquals("Westley", HighScores.names[3]);
		// The fire in options turned sounds on, as the game started with them off.
		assertEquals(1, HighScores.settings[1]);
		assertEquals(4, HighScores.settings[2]);
		assertEquals(-9, HighScores.settings[3]);

		// a store that holds fewer pairs than the game has keys gets the others on the next save
		RecordStore store = RecordStore.openRecordStore("RatsoGolf", false);
		// Records 1 to 40 are copied and the store is recreated with only them, so every record
		// after them is gone.
		byte[][] highScorePairs = new byte[40][];
		for (int id = 1; id <= 40; id++) {
			highScorePairs[id - 1] = store.getRecord(id);
		}
		store.closeRecordStore();
		RecordStore.deleteRecordStore("RatsoGolf");
		store = RecordStore.openRecordStore("RatsoGolf", true);
		for (byte[] record : highScorePairs) {
			store.addRecord(record, 0, record.length);
		}
		store.closeRecordStore();
		forgetHighScores();
		HighScores.load();
		HighScores.settings[2] = 6;
		HighScores.save(false);
		forgetHighScores();
		HighScores.load();
		assertEquals(6, HighScores.settings[2]);
		assertEquals("REC", HighScores.names[0]);
	}
}
