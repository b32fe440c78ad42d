/*
 * Checks SoundManager's choice of sound on set 0: looping sound 3 keeps playing over 4 and 5,
 * while 8 replaces it. stop then halts 8 and leaves index at -1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundManagerTest extends GameHarness {
	@Test
	public void aSoundPlaysOnlyOverALowerPriorityAndStopEndsIt() throws Exception {
		new SoundManager();
		SoundManager.loadSet(0);
		SoundManager.play(3, 75, true);
		assertEquals(Player.STARTED, soundState(3));
		SoundManager.play(4, 75, false);
		SoundManager.play(5, 75, true);
		assertEquals(3, field(SoundManager.class, "index"));
		assertEquals(Player.PREFETCHED, soundState(5));

		SoundManager.play(8, 75, true);
		assertEquals(Player.PREFETCHED, soundState(3));
		assertEquals(Player.STARTED, soundState(8));
		SoundManager.stop();
		assertEquals(Player.PREFETCHED, soundState(8));
		assertEquals(-1, field(SoundManager.class, "index"));
	}
}
