import javax.microedition.lcdui.Graphics;

/**
 * Base screen; active is cleared when the screen should end.
 */
abstract class Screen {
    boolean active = false;

    // Meetodid, mida alamklassid üle kirjutavad (nt GolfScreen)
    void update() {
    }

    void paint(Graphics g) {
    }
}
