/*
 * Provides the single full-screen canvas that drives every scene and collects key input. runScene
 * loops about every 50 ms. Each pass snapshots the key masks under the same lock the key callbacks
 * use, calls the scene's update and asks for a repaint. It then spins until paint clears
 * repaintRequested, so update and paint take turns. paint centers a clip rectangle in the canvas
 * and draws the scene inside it, then overlays a progress bar while progress is above zero and an
 * optional grey text line. Positions held elsewhere are fixed point with 8 fractional bits, turned
 * into pixels relative to cameraX and cameraY.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas
{
	/**
	 * Drawing area as x, y, width, height; resetState sizes it to the full screen and paint
	 * centers it within the canvas.
	 */
	final int[] clipRect = new int[] {0, 0, 0, 0};
	/**
	 * Shared by every sprite that asks for a negative frame's box, so a write to it would show up
	 * for all of them.
	 */
	final static int[] zeroBox = new int[] {0, 0, 0, 0};
	public static int screenWidth;
	public static int screenHeight;
	int centerX = 0;
	int scrollX = 0;
	int canvasWidth = 0;
	int canvasHeight = 0;
	int cameraX = 0;
	int cameraY = 0;
	/**
	 * -1 hides the loading bar; paint draws the bar only for values above zero, read as a
	 * percentage.
	 */
	private int progress = -1;
	private String loadingText = null;
	public static boolean showHint = false;
	private static GameScreen instance = null;
	private Screen currentScene = null;
	private int keysDown = 0;
	private int keysUp = 0;
	private int keysPressed = 0;
	private int keysDownSnapshot = 0;
	private int keysPressedSnapshot = 0;
	/**
	 * Volatile because the runScene thread spins on it while paint, on the display thread, clears
	 * it.
	 */
	private volatile boolean repaintRequested = false;
	boolean needsClear = true;
	private Font[] fonts;
	
	public GameScreen()
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased below.
		super(false);
		fonts = new Font[3];
		fonts[0] = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fonts[1] = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		fonts[2] = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		loadingText = ResourceLoader.getInstance().getString("Loading");
	}
	
	/**
	 * The first call creates the canvas and shows it full screen. It waits until the display
	 * reports it current and then one more second before reading its size, so screenWidth and
	 * screenHeight are taken in full-screen mode. Later calls return the same canvas.
	 */
	static GameScreen getInstance()
	{
		if(instance == null)
		{
			instance = new GameScreen();
			Display display;
			(display = Display.getDisplay(RatsoGolf.instance)).setCurrent(instance);
			instance.setFullScreenMode(true);
			while(display.getCurrent() != instance)
			{
				Thread.yield();
			}
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e)
			{
			}
			screenWidth = instance.getWidth();
			screenHeight = instance.getHeight();
			instance.resetState();
		}
		return instance;
	}
	
	protected final void hideNotify()
	{
		super.hideNotify();
	}
	
	protected final void showNotify()
	{
		// Makes the next paint black out the border around the clip again after the canvas comes
		// back into view.
		needsClear = true;
		super.showNotify();
	}
	
	/**
	 * Blocks the calling thread until scene.active turns false, then restores the previous scene,
	 * so one scene can run another inside it.
	 */
	final void runScene(final Screen scene)
	{
		final Screen prevScene = currentScene;
		currentScene = scene;
		scene.active = true;
		while(scene.active)
		{
			updateKeys();
			scene.update();
			// Passing true both lets paint draw the scene and makes the wait below hold until that
			// paint has run.
			requestRepaint(true);
			try
			{
				Thread.sleep(50L);
			}
			catch(InterruptedException ex)
			{
			}
			while(repaintRequested)
			{
				Thread.yield();
			}
		}
		currentScene = prevScene;
	}
	
	private void setFontStyle(final Graphics g, final int fontId)
	{
		g.setFont(fonts[fontId]);
	}
	
	private int getFontHeight(final int fontId)
	{
		return fonts[fontId].getHeight();
	}
	
	/**
	 * Repaints only when the value changes and show is true; requestRepaint(false) leaves
	 * repaintRequested false, so paint skips the scene and draws only the overlays.
	 */
	final void setProgress(final int progress, final boolean show)
	{
		if(this.progress != progress)
		{
			this.progress = progress;
			if(show)
			{
				requestRepaint(false);
			}
		}
	}
	
	final int getProgress()
	{
		return progress;
	}
	
	private void resetState()
	{
		scrollX = 0;
		clipRect[0] = 0;
		clipRect[1] = 0;
		clipRect[2] = canvasWidth = screenWidth;
		clipRect[3] = canvasHeight = screenHeight;
		centerX = canvasWidth/2;
		cameraX = 0;
		cameraY = 0;
		needsClear = true;
		keysUp = keysDown = 0;
		keysDownSnapshot = keysPressedSnapshot = 0;
	}
	
	/**
	 * Maps raw key codes and game-action values to GameCanvas bit masks. Keys 3 and 9 get bits
	 * 8192 and 16384, above the standard game masks. Unmapped codes are printed and give 0, so
	 * they change no key state.
	 */
	private static int keyCodeToMask(final int keyCode)
	{
		switch(keyCode)
		{
			default:
				System.out.println(keyCode);
				return 0;
				
			case -1:
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				return UP_PRESSED;
				
			case Canvas.KEY_NUM1:
				return GAME_C_PRESSED;

			case Canvas.KEY_NUM7:
				return GAME_D_PRESSED;
				
			case Canvas.KEY_NUM3:
				return 8192;
				
			case Canvas.KEY_NUM9:
				return 16384;
				
			case -6:
			case 9:
				return GAME_A_PRESSED;
				
			case -7:
			case 10:
				return GAME_B_PRESSED;
				
			case -4:
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				return RIGHT_PRESSED;
				
			case Canvas.DOWN:
			case -2:
			case Canvas.KEY_NUM8:
				return DOWN_PRESSED;
				
			case Canvas.LEFT:
			case -3:
			case Canvas.KEY_NUM4:
				return LEFT_PRESSED;
				
			case Canvas.FIRE:
			case -5:
			case Canvas.KEY_NUM5:
				return FIRE_PRESSED;
		}
	}
	
	/**
	 * A release is deferred into keysUp and taken out of keysDown only at the next updateKeys, so
	 * a tap shorter than a frame is still seen as down for one frame.
	 */
	protected final synchronized void keyReleased(final int keyCode)
	{
		final int mask = keyCodeToMask(keyCode);
		keysUp |= mask;
	}
	
	/**
	 * A new press cancels a pending release of the same key; keysPressed collects only presses
	 * since the last frame.
	 */
	protected final synchronized void keyPressed(final int keyCode)
	{
		final int mask = keyCodeToMask(keyCode);
		keysDown |= mask;
		if((keysUp & mask) != 0)
		{
			keysUp &= ~mask;
		}
		keysPressed |= mask;
	}
	
	final int getDownKeys()
	{
		return keysDownSnapshot;
	}
	
	final int getPressedKeys()
	{
		return keysPressedSnapshot;
	}
	
	/**
	 * Copies the masks into the snapshots that the getters return, then applies pending releases
	 * and clears the per-frame masks. Example: fire pressed and released between frames leaves
	 * keysDown and keysUp both FIRE; the snapshots show FIRE down and pressed, and keysDown is 0
	 * afterwards.
	 */
	private synchronized void updateKeys()
	{
		keysDownSnapshot = keysDown;
		keysPressedSnapshot = keysPressed;
		keysDown &= ~keysUp;
		keysUp = 0;
		keysPressed = 0;
	}
	
	/**
	 * Drops the 8 fractional bits; the arithmetic shift rounds toward negative infinity, so -1
	 * gives -1 and 2560 gives 10.
	 */
	static int fixedToPixels(final int fixed)
	{
		return fixed >> 8;
	}
	
	static int pixelsToFixed(final int pixels)
	{
		return pixels << 8;
	}
	
	/**
	 * Example: x = 2560 with cameraX = 4 gives pixel 6.
	 */
	final int toScreenX(final int x)
	{
		return fixedToPixels(x) - cameraX;
	}
	
	final int toScreenY(final int y)
	{
		return fixedToPixels(y) - cameraY;
	}
	
	private void requestRepaint(final boolean pump)
	{
		repaintRequested = pump;
		repaint();
	}
	
	public final void paint(final Graphics g)
	{
		try
		{
			// Clears any translation left on the Graphics so the centering offset below starts
			// from the origin.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			final int h;
			final int w;
			// The +1 rounds an odd leftover up: a 241-pixel-tall canvas with a 240-pixel clip
			// gives cy = 1, while equal sizes give 0 and skip the black border fill.
			int cy = ((h = getHeight()+1)-clipRect[3])/2;
			int cx = ((w = getWidth()+1)-clipRect[2])/2;
			if(needsClear && (cy > 0 || cx > 0))
			{
				g.setColor(0x000000);
				g.setClip(0, 0, w, h);
				g.fillRect(0, 0, w, h);
				needsClear = false;
			}
			g.translate(cx, cy);
			g.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
			if(repaintRequested)
			{
				if(currentScene != null)
				{
					currentScene.paint(g);
				}
				else
				{
					g.setColor(0x808080);
				}
			}
			// The bar is half the screen wide and starts a quarter in. On a 240-wide screen at 50
			// percent the fill is (120-2)*50/100 = 59 pixels.
			if(progress > 0)
			{
				g.setColor(0x342115);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
				g.setColor(0xFFFFFF);
				g.drawRect(scrollX+screenWidth/4, screenHeight>>1, screenWidth/2, 3<<2);
				int width = (screenWidth/2-2)*progress/100;
				g.setColor(0xD3964D);
				g.fillRect(scrollX+screenWidth/4+2, (screenHeight>>1)+2, width, 9);
				if(loadingText != null)
				{
					g.setColor(0xFFFFFF);
					drawText(g, 0, loadingText, centerX, (screenHeight>>1)-getFontHeight(0)-2, Graphics.TOP|Graphics.HCENTER);
				}
			}
			if(showHint)
			{
				g.setColor(0x555555);
				drawText(g, 0, loadingText, centerX, canvasHeight-22-getFontHeight(0), Graphics.TOP|Graphics.HCENTER);
			}
		}
		catch(Exception e)
		{
			// A drawing failure is shown as an error alert instead of escaping from paint.
			showError(e.toString());
		}
		// Cleared after every paint, including a failed one, which releases the wait in runScene.
		repaintRequested = false;
	}
	
	private void drawText(final Graphics g, final int fontId, final String text, final int x, final int y, final int anchor)
	{
		setFontStyle(g, fontId);
		g.drawString(text, x, y, anchor);
	}
	
	/**
	 * Moves end back to the last space before it while the span is wider than maxWidth. It stops
	 * at a space past start, so a single word that is too wide comes back unbroken. The returned
	 * index is the space itself, which callers skip.
	 */
	private static int findWrapPoint(final String text, final int start, int end, final int maxWidth, final Font font)
	{
		int i;
		while(font.substringWidth(text, start, end-start) > maxWidth && (i = text.lastIndexOf(' ', end-1)) > start)
		{
			end = i;
		}
		return end;
	}
	
	/**
	 * Walks the same break points as wrapText, so the array it sizes fits exactly. Each
	 * newline-separated piece counts its wrapped lines plus one, and an empty string gives 1.
	 */
	private int countLines(final String text, final int fontId, final int width)
	{
		int i = -1;
		int lines = 0;
		do
		{
			int j = i+1;
			if((i = text.indexOf('\n', j)) == -1)
			{
				i = text.length();
			}
			int k;
			while((k = findWrapPoint(text, j, i, width, fonts[fontId])) < i)
			{
				j = k+1;
				lines++;
			}
			lines++;
		}
		while(i < text.length());
		return lines;
	}
	
	/**
	 * Splits at newlines, then at spaces, so each line fits width pixels in the chosen font;
	 * spaces at wrap points are dropped.
	 */
	final String[] wrapText(final String text, final int fontId, final int width)
	{
		String[] lines = new String[countLines(text, fontId, width)];
		int i = -1;
		int lineNum = 0;
		do
		{
			int j = i+1;
			if((i = text.indexOf('\n', j)) == -1)
			{
				i = text.length();
			}
			int k;
			while((k = findWrapPoint(text, j, i, width, fonts[fontId])) < i)
			{
				lines[lineNum++] = text.substring(j, k);
				j = k+1;
			}
			lines[lineNum++] = text.substring(j, i);
		}
		while(i < text.length());
		return lines;
	}
	
	/**
	 * Shows an error alert that stays until dismissed over the current screen, then sleeps the
	 * calling thread for ten seconds.
	 */
	static void showError(final String message)
	{
		Alert alert;
		(alert = new Alert(null, message, null, AlertType.ERROR)).setTimeout(Alert.FOREVER);
		Display.getDisplay(RatsoGolf.instance).setCurrent(alert, Display.getDisplay(RatsoGolf.instance).getCurrent());
		try
		{
			Thread.sleep(10000L);
			return;
		}
		catch(InterruptedException e)
		{
			return;
		}
	}
	
	public final Font getFont(final int index)
	{
		return fonts[index];
	}
}
