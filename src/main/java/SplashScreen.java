/*
 * Runs the startup scene: first a prompt asking whether to enable sound, answered with the A or B
 * game key, then a tile animation for each logo. Each logo is drawn once into a screen-sized image
 * and cut into a grid of tiles. The tiles start scattered below and to the right of the screen,
 * spring toward their grid places, and once settled get random velocities and fall under gravity.
 * When the first tile passes twice the screen height the next logo starts, and after the last one
 * the scene ends. Positions and velocities use 8 fractional bits.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashScreen extends Screen
{
	private int currentLogo = 0;
	private Sprite[] logos;
	private int phase = 1;//1: sound selection, 2: logos
	private int[][] tilePositions;
	private int[][] targetPositions;
	private int[][] tileVelocities;
	private Image[] tileImages;
	private int[] tileSize = new int[2];//0: width, 1: height
	/**
	 * Ring of the first tile's x over recent frames, used to tell when the spring motion has
	 * stopped.
	 */
	private int[] recentX = new int[10];
	private Random random = new Random();
	private int frameCount = 0;
	private boolean settling = true;
	/**
	 * 0.93 pixels per frame squared in fixed point, which is 238.
	 */
	private int gravity = (int)(0.93f*256);
	
	public SplashScreen()
	{
		logos = new Sprite[2];
		initTiles();
	}
	
	private void initTiles()
	{
		// Tiles stay under 16 pixels across: a 240-pixel width gives 16 columns of 15 pixels each.
		final int horizontalTileTotal = (GameScreen.getInstance().screenWidth/16)+1;
		final int verticalTileTotal = (GameScreen.getInstance().screenHeight/16)+1;
		tileSize[0] = GameScreen.getInstance().screenWidth/horizontalTileTotal;
		tileSize[1] = GameScreen.getInstance().screenHeight/verticalTileTotal;
		tilePositions = new int[horizontalTileTotal*verticalTileTotal][2];
		targetPositions = new int[horizontalTileTotal*verticalTileTotal][2];
		tileVelocities = new int[horizontalTileTotal*verticalTileTotal][2];
		tileImages = new Image[horizontalTileTotal*verticalTileTotal];
		System.out.println(horizontalTileTotal+", "+verticalTileTotal);
		//each tile's resting place in the screen grid, in 8-bit fixed point
		for(int i=0;i<targetPositions.length;i++)
		{
			// Example: with 15-pixel tiles in 16 columns, tile 17 rests at column 1, row 1, which
			// is 3840, 3840 in fixed point.
			targetPositions[i][0] = (i%horizontalTileTotal)*(GameScreen.getInstance().screenWidth/horizontalTileTotal)<<8;
			targetPositions[i][1] = (i/horizontalTileTotal)*(GameScreen.getInstance().screenHeight/verticalTileTotal)<<8;
		}
		//tiles start off screen, below and to the right
		for(int i=0;i<tilePositions.length;i++)
		{
			// Math.abs of the remainder gives 0 to width-1, so each tile starts between one and
			// two screen widths to the right, fully off screen.
			tilePositions[i][0] = ((Math.abs(random.nextInt()%GameScreen.getInstance().screenWidth)+GameScreen.getInstance().screenWidth)<<8);
			tilePositions[i][1] = ((Math.abs(random.nextInt()%GameScreen.getInstance().screenHeight)+GameScreen.getInstance().screenHeight)<<8);
			tileVelocities[i][0] = 0;
			tileVelocities[i][1] = 0;
		}
		settling = true;
	}
	
	/**
	 * Draws the current logo centered on white, then cuts the image at each tile's target, so the
	 * tiles rebuild the logo when they settle.
	 */
	private void renderTiles()
	{
		Image image = null;
		if((image = Image.createImage(GameScreen.getInstance().screenWidth, GameScreen.getInstance().screenHeight)) != null)
		{
			Graphics gImage = image.getGraphics();
			gImage.setColor(0xffffff);
			gImage.fillRect(0, 0, GameScreen.getInstance().screenWidth, GameScreen.getInstance().screenHeight);
			// The position is given in fixed point because Sprite.paint converts it back through
			// the camera offsets.
			logos[currentLogo].setPosition(GameScreen.pixelsToFixed((GameScreen.getInstance().screenWidth-logos[currentLogo].getFrameWidth())/2), GameScreen.pixelsToFixed((GameScreen.getInstance().screenHeight-logos[currentLogo].getFrameHeight())/2));
			logos[currentLogo].paint(gImage);
		}
		for(int i=0;i<tileImages.length;i++)
		{
			tileImages[i] = Image.createImage(image, targetPositions[i][0]>>8, targetPositions[i][1]>>8, tileSize[0], tileSize[1], 0);
		}
	}
	
	/**
	 * Must run before the scene starts: it loads logo1.s and logo2.s and builds the first logo's
	 * tiles, which update and paint rely on.
	 */
	public final void loadLogos()
	{
		for(int i=0;i<logos.length;i++)
		{
			logos[i] = new Sprite(ResourceLoader.getInstance().loadResource("logo"+(i+1)+".s"));
		}
		renderTiles();
	}
	
	public final void update()
	{
		if(phase == 1)
		{
			// If A and B both arrive in one frame, B is checked last and leaves sound off.
			if((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_A_PRESSED) != 0)
			{
				RatsoGolf.soundEnabled = true;
				phase = 2;
			}
			if((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_B_PRESSED) != 0)
			{
				RatsoGolf.soundEnabled = false;
				phase = 2;
			}
		}
		if(phase == 2)
		{

			if(settling)
			{
				//settled once the first tile's x position repeats across the recorded history
				recentX[frameCount%recentX.length] = tilePositions[0][0];
				for(int i=0;i<tilePositions.length;i++)
				{
					// recentX[0] and recentX[9] are written on frames ending in 0 and 9, so the
					// test compares the first tile's x from frames between one and nine apart.
					if(frameCount > 20 && (recentX[0] == recentX[recentX.length-1]))
					{
						settling = false;
						for(int i1=0;i1<tilePositions.length;i1++)
						{
							// Random velocities up to 79 fixed units across and 179 down, of
							// either sign, scatter the tiles before gravity takes over.
							tileVelocities[i1][0] = random.nextInt()%80;
							tileVelocities[i1][1] = random.nextInt()%180;
						}
					}
					else
					{
						// Moves the tile, adds 1/32 of the distance to its target, then keeps
						// three quarters of the velocity, a damped spring. Example: 2560 units
						// from target at rest gives velocity (0+80)*3/4 = 60 after the first
						// frame.
						tilePositions[i][0] += tileVelocities[i][0];
						tilePositions[i][1] += tileVelocities[i][1];
						tileVelocities[i][0] += (targetPositions[i][0]-tilePositions[i][0])>>5;
						tileVelocities[i][1] += (targetPositions[i][1]-tilePositions[i][1])>>5;
						tileVelocities[i][0] = tileVelocities[i][0]*3/4;
						tileVelocities[i][1] = tileVelocities[i][1]*3/4;
					}
				}
			}
			else
			{
				//once the first tile has fallen off screen, move on to the next logo
				for(int i=0;i<tilePositions.length;i++)
				{
					// Example: a 320-pixel-tall screen gives a threshold of 640 pixels, which is
					// 163840 in fixed point.
					if(frameCount > 20 && (tilePositions[0][1] > ((GameScreen.getInstance().screenHeight*2)<<8)))
					{
						currentLogo++;
						if(currentLogo >= logos.length)
						{
							// Clearing active ends runScene's loop for this scene.
							active = false;
						}
						else
						{
							// Resetting frameCount keeps the next logo's settle test from firing
							// in its first 20 frames.
							frameCount = 0;
							initTiles();
							renderTiles();
						}
					}
					else
					{
						tilePositions[i][0] += tileVelocities[i][0];
						tilePositions[i][1] += tileVelocities[i][1];
						tileVelocities[i][1] += gravity;
					}
				}
			}
			
			frameCount++;
		}
	}
	
	/**
	 * Phase 2 draws every tile over white until the last logo has finished; phase 1 draws the
	 * prompt centered, with the yes and no labels in the bottom corners.
	 */
	public final void paint(final Graphics g)
	{
		if(phase == 2)
		{
			if(currentLogo < logos.length)
			{
				g.setColor(0xffffff);
				g.fillRect(0, 0, GameScreen.getInstance().screenWidth, GameScreen.getInstance().screenHeight);
				for(int i=0;i<tileImages.length;i++)
				{
					g.drawImage(tileImages[i], tilePositions[i][0]>>8, tilePositions[i][1]>>8, 0);
				}
				return;
			}
		}
		else if(phase == 1)
		{
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(255,255,255);
			g.fillRect(0, 0, GameScreen.getInstance().screenWidth, GameScreen.getInstance().screenHeight);
			final String msg = ResourceLoader.getInstance().getString("SoundsEnabledText");
			g.setColor(0,0,0);
			g.drawString(msg, (GameScreen.getInstance().screenWidth - g.getFont().stringWidth(msg))/2, (GameScreen.getInstance().screenHeight - g.getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);
			
			final String msgAccept = ResourceLoader.getInstance().getString("SoundsEnabledYes");
			g.setColor(0,0,0);
			g.drawString(msgAccept, 5, GameScreen.getInstance().screenHeight-g.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);
			
			final String msgDecline = ResourceLoader.getInstance().getString("SoundsEnabledNo");
			g.setColor(0,0,0);
			g.drawString(msgDecline, GameScreen.getInstance().screenWidth-(g.getFont().stringWidth(msgDecline) + 5), GameScreen.getInstance().screenHeight-g.getFont().getHeight(), Graphics.TOP|Graphics.LEFT);
		}
		/**DEBUG CODE*/
		g.setColor(255,0,0);
		for(int i=0;i<tilePositions.length;i++)
		{
			g.drawLine(tilePositions[i][0], tilePositions[i][1], tilePositions[i][0]+1, tilePositions[i][1]+1);
		}
		/**END DEBUG*/
	}
}
