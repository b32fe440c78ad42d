/*
 * Checks HighScores against the host's in-memory record store: where a score ranks, how addScore
 * inserts it, and how a stored int comes back. Each test empties the in-memory table with
 * forgetHighScores and then fills it again with load, so the result depends only on what the store
 * holds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoresTest extends GameHarness {
	@BeforeClass
	public static void start() {
		startGame();
	}

	@Test
	public void aScoreRanksOnlyWhenBelowAnEntryAndAddScoreKeepsTheTableSorted() throws Exception {
		forgetHighScores();
		HighScores.load();
		// The table's last entry is 50, so 50 does not qualify and 49 does: a score must be
		// strictly below it.
		assertFalse(HighScores.qualifies(50));
		assertTrue(HighScores.qualifies(49));
		assertFalse(HighScores.addScore("LATE", 50));
		assertTrue(HighScores.addScore("TIE", 7));
		// The tied 7 goes after the existing 7, so rank counts from one: rank 4 is names[3].
		assertEquals(4, HighScores.rank);
		assertArrayEquals(new int[] {2, 6, 7, 7, 8, 10, 20, 25, 35, 45}, HighScores.scores);
		assertEquals("Westley", HighScores.names[2]);
		assertEquals("TIE", HighScores.names[3]);
		assertEquals("Esmeralda", HighScores.names[9]);
	}

	@Test
	public void aStoredIntSurvivesAndADamagedCheckByteReadsAsZero() throws Exception {
		forgetHighScores();
		HighScores.load();
		HighScores.settings[3] = -123456;
		HighScores.save(false);
		forgetHighScores();
		HighScores.load();
		assertEquals(-123456, HighScores.settings[3]);

		RecordStore store = RecordStore.openRecordStore("RatsoGolf", false);
		// Records come in pairs, a key at an odd id and its value at the next id; bumping byte 4
		// of the total score's value must make load read 0, while other entries such as scores[1]
		// keep their values.
		for (int id = 1; id < store.getNumRecords(); id += 2) {
			if (new String(store.getRecord(id)).equals("total score")) {
				byte[] value = store.getRecord(id + 1);
				value[4]++;
				store.setRecord(id + 1, value, 0, value.length);
			}
		}
		store.closeRecordStore();
		forgetHighScores();
		HighScores.load();
		assertEquals(0, HighScores.settings[3]);
		assertEquals(6, HighScores.scores[1]);
	}
}
