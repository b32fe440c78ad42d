/*
 * Starts to the main menu, checks the layout's first value, opens the instructions and returns,
 * then exits and waits until the MIDlet has no context.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameHarness {
	@Test
	public void startsToTheMainMenuShowsInstructionsAndExits() {
		startToMainMenu(false);
		assertEquals(6, GolfScreen.menuLayout[1][0]);
		choose(3, 5);
		press(FIRE);
		waitForMenu(1);
		press(RIGHT_SOFT);
		press(FIRE);
		waitFor("exit", () -> MIDletBridge.getMIDletContext(RatsoGolf.instance) == null);
	}
}
