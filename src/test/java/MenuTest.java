/*
 * Walks the menus with sounds on and checks the sound players, the saved settings, the high-score
 * list and the bounds of menu selection. The host starts once for the class, so each test relies
 * on the one before leaving the main menu open. The players come from the stub Manager, where a
 * looping start stays STARTED and any other falls back to PREFETCHED at once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus, started with sounds on; each test begins and ends at the main menu. */
public class MenuTest extends GameHarness {
	@BeforeClass
	public static void start() {
		startToMainMenu(true);
	}

	@Test
	public void optionsToggleSoundsAndBackSavesThemToTheRecordStore() throws Exception {
		// Sound 0, the looping title music, is STARTED.
		assertEquals(Player.STARTED, soundState(0));
		// Item 2 opens options menu 2, and fire turns sounds off, which stops the music.
		choose(2, 2);
		press(FIRE);
		assertFalse(RatsoGolf.soundEnabled);
		assertEquals(Player.PREFETCHED, soundState(0));
		press(RIGHT_SOFT);
		waitForMenu(1);
		// settings[1] is reloaded from the store to show that leaving with the right soft key
		// saved it; the second half leaves through item 1 instead.
		forgetHighScores();
		HighScores.load();
		assertEquals(0, HighScores.settings[1]);

		choose(2, 2);
		press(FIRE);
		assertTrue(RatsoGolf.soundEnabled);
		assertEquals(Player.STARTED, soundState(0));
		choose(1, 1);
		forgetHighScores();
		HighScores.load();
		assertEquals(1, HighScores.settings[1]);
	}

	@Test
	public void highScoreListShowsTenNamesLowestScoreFirst() {
		choose(1, 3);
		assertArrayEquals(new int[] {2, 6, 7, 8, 10, 20, 25, 35, 45, 50}, HighScores.scores);
		assertEquals("Ratso", HighScores.names[0]);
		assertEquals("Daphne", HighScores.names[9]);
		press(FIRE);
		waitForMenu(1);
	}

	@Test
	public void anEffectOfHigherPriorityStopsTheTitleMusic() throws Exception {
		assertEquals(Player.STARTED, soundState(0));
		// Effect 7 at 75 stops the music and becomes the current index; playing sound 0 again as a
		// loop restarts it.
		SoundManager.play(7, 75, false);
		assertEquals(Player.PREFETCHED, soundState(0));
		assertEquals(7, field(SoundManager.class, "index"));
		SoundManager.play(0, 75, true);
		assertEquals(Player.STARTED, soundState(0));
	}

	@Test
	public void menuSelectionStaysWithinTheItems() throws Exception {
		press(UP);
		assertEquals(0, field(GolfScreen.class, "selectedIndex"));
		// Seven downs stop at index 5, the last item, and an up moves to 4; the right soft key
		// jumps to 5, and five ups return to 0 for the next test.
		for (int i = 0; i < 7; i++) {
			press(DOWN);
		}
		assertEquals(5, field(GolfScreen.class, "selectedIndex"));
		press(UP);
		assertEquals(4, field(GolfScreen.class, "selectedIndex"));
		press(RIGHT_SOFT);
		assertEquals(5, field(GolfScreen.class, "selectedIndex"));
		for (int i = 0; i < 5; i++) {
			press(UP);
		}
	}
}
