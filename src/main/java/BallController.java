/*
 * Runs a fixed-point golf ball, the level's drawing layers, drifting feathers and the Ratso
 * character, with each instance's state value choosing which of these update and paint perform.
 * Positions, velocities and the camera carry 8 fractional bits, so 256 units make one pixel, and
 * paint subtracts the shared camera from level coordinates before drawing. In state 100, update
 * moves the ball, bounces it off LevelLoader.levelRects, toggles buttons and captures it into
 * pipes, whose route handleTrigger follows until spawnAt releases it. Once the ball rests,
 * GameLevel.ratso is placed beside it, and Ratso's swing (ratsoState 3000) launches
 * GameLevel.player again. Sprites, camera, kick point and feather table are static and shared, so
 * loadSprites must run before any update or paint, and findHole before the ball updates or
 * updateViewOffset reads holeIndex.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class BallController {

	/**
	 * Set by resolveBlock whenever any edge is hit during a frame; resolveCollisions reads it to
	 * run a second, reverse-order pass and then clears it.
	 */
	public static boolean bounced = false;

	/**
	 * Sprites are static and shared: every draw or hit test first calls setPosition, and sets
	 * mirrored or frameIndex where needed, so a sprite's position only means something right after
	 * its caller set it. Positions are fixed point, as isOnScreen shows by shifting x and y down 8
	 * bits.
	 */
	public static Sprite ballSprite;
	public static Sprite floorSprite;
	public static Sprite platform01Sprite;
	public static Sprite platform02Sprite;
	public static Sprite platformEndSprite;
	public static Sprite wallSprite;
	public static Sprite wallEndSprite;
	public static Sprite beltSprite;
	public static Sprite beltBottomSprite;
	public static Sprite beltTopSprite;
	public static Sprite beltBarSprite;
	public static Sprite nestSprite;
	public static Sprite canSprite;
	public static Sprite pipeVerSprite;
	public static Sprite pipeHorSprite;
	public static Sprite pipeSprite;
	public static Sprite flagSprite;

	public static Sprite hullSprite;
	public static Sprite fanSprite;
	public static Sprite haySprite;
	public static Sprite chicken01Sprite;
	public static Sprite chicken02Sprite;
	public static Sprite feather01Sprite;
	public static Sprite feather02Sprite;
	public static Sprite angleBallSprite;
	public static Sprite ratsoSprite;
	public static Sprite ratsoShadowSprite;
	public static Sprite buttonSprite;

	/**
	 * One row per feather: [0] and [1] are the position and [2] and [3] the velocity in fixed
	 * point, [6] is the frame to draw and [7] picks one of the two feather sprites (0 or 1).
	 */
	private static int[][] feathers = new int[15][8];

	private static Random random = new Random();

	// fysikvariabler
	public boolean facingLeft = false;
	/**
	 * Ball Y in whole pixels for the last four frames, written at slot frameCount % 4; the rest
	 * check in update needs all four equal.
	 */
	public static int[] ballYHistory = new int[4];
	/**
	 * Power at which adjustPower stops rising and starts falling.
	 */
	public static int launchLimit = 215;
	/**
	 * True while the power meter climbs; adjustPower clears it on the first fall, and the swing in
	 * animateRatso sets it again.
	 */
	public static boolean powerRising = true;

	// general
	public int state;

	/**
	 * Row of LevelLoader.objects holding the hole (type 102), found by findHole; update and
	 * updateViewOffset index objects with it.
	 */
	public static int holeIndex;

	/**
	 * Top-left ball position before this frame's move; together with the current sprite centre it
	 * forms the segment resolveBlock tests against rect edges.
	 */
	public int prevBallX;
	public int prevBallY;

	/**
	 * Intersection point written by segmentIntersect when it returns true and read straight
	 * afterwards by resolveBlock.
	 */
	public long hitPointX;
	public long hitPointY;

	/**
	 * Ball top-left in level fixed point and its per-frame velocity; on the Ratso instance ballX
	 * and ballY hold Ratso's position instead, set by placeRatso.
	 */
	public int ballX;
	public int ballY;
	public int ballVelX;
	public int ballVelY;

	/**
	 * Top-left of the view in level fixed point; paint subtracts it from every level position, and
	 * the scroll methods ease it toward cameraTarget, the view position that centres on the point
	 * they were last given.
	 */
	public static int cameraX;
	public static int cameraY;
	public static int cameraTargetX;
	public static int cameraTargetY;

	/**
	 * Aim vector from updateAimVector, in fixed point; it sets the launch direction, spaces the
	 * aim dots and leads the camera in followBall.
	 */
	public int aimDirX;
	public int aimDirY;

	/**
	 * Meter value built by adjustPower, multiplied into the launch velocity and reset to 0 after
	 * the swing.
	 */
	public int launchPower;
	/**
	 * Angle fed to SineTable; adjustAngle moves it in steps of 2, raising only while below 222 and
	 * lowering only while above 98, so the starting 227 cannot be raised further.
	 */
	public int launchAngle = 227;

	// platform
	private static int shadowOffset = 0;

	//platform vars
	public static int kickTargetX = 0;
	/**
	 * Point that travels through the pipe network while the ball is captured, and its per-frame
	 * step; 3200 units is 12.5 pixels and a pipe cell is 32 pixels (8192), so one cell takes about
	 * three frames.
	 */
	public static int kickTargetY = 0;
	public static int kickVelX = 0;
	public static int kickVelY = 0;
	/**
	 * kickStartIndex is the pipe piece whose type handleTrigger switches on; kickEndIndex stays on
	 * the entry opening, whose column 3 holds the row of the exit opening.
	 */
	public int kickStartIndex = 0;
	public int kickEndIndex = 0;

	//general vars
	public int hitCooldown = 0;
	/**
	 * True while the ball is inside a pipe: update then skips movement, gravity and collisions and
	 * steers kickTarget instead.
	 */
	public boolean ballCaptured = false;

	/**
	 * Added to ballVelY on every free frame, before damping.
	 */
	private int gravity = 238;

	//ratso
	public int ratsoFrame = 0;
	/**
	 * ratsoFrame is the frame of ratsoSprite to draw and ratsoState chooses the animation;
	 * frameReversed and animDirection record which way the ping-pong loops in animateRatso are
	 * running.
	 */
	public int ratsoState = 0;
	public boolean frameReversed = false;
	private boolean animDirection = true;
	/**
	 * Frames of the swing played by state 3000, one per update; frameIndex is the read position
	 * and is reset to 0 when the ball comes to rest.
	 */
	public static final int[] ratsoFrames = new int[]{5,16,17,18,19,17,16,20,21,22};
	public static int frameIndex = 0;

	/**
	 * Loads every shared sprite from its resource; the ones later drawn with mirrored set get
	 * mirror frames, and the vertical pipe gets flip frames.
	 */
	public static void loadSprites() {

		ballSprite = new Sprite(ResourceLoader.getInstance().loadResource(
				"golf_ball.s"));

		floorSprite = new Sprite(ResourceLoader
				.getInstance().loadResource(
						"floor.s"));

		platform01Sprite = new Sprite(ResourceLoader
				.getInstance().loadResource(
						"platform_01.s"));

		platform02Sprite = new Sprite(ResourceLoader.getInstance()
				.loadResource(
						"platform_02.s"));

		// Platform shadows are drawn 8 pixels (2048 units) above their platform.
		shadowOffset = 8 << 8;

		platformEndSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("platform_end.s"));

		platformEndSprite.createMirrorFrames();

		wallSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("wall.s"));

		wallEndSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("wall_end.s"));

		flagSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("golf_flag.s"));

		hullSprite = new Sprite(ResourceLoader
				.getInstance().loadResource(
						"golfhul.s"));

		fanSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("fan.s"));

		fanSprite.createMirrorFrames();

		feather01Sprite = new Sprite(ResourceLoader.getInstance().loadResource("feather01.s"));

		feather02Sprite = new Sprite(ResourceLoader.getInstance().loadResource("feather02.s"));

		angleBallSprite = new Sprite(ResourceLoader.getInstance().loadResource("angle_ball.s"));

		ratsoSprite = new Sprite(ResourceLoader
				.getInstance().loadResource("ratso_anims.s"));

		ratsoSprite.createMirrorFrames();

		ratsoShadowSprite = new Sprite(ResourceLoader.getInstance().loadResource("ratsoskygge.s"));

		canSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("can.s"));

		nestSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("nest.s"));

		pipeVerSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("pipe_ver.s"));

		pipeVerSprite.createFlipFrames();

		pipeHorSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("pipe_hor.s"));

		pipeHorSprite.createMirrorFrames();

		pipeSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("pipe.s"));

		haySprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("hay.s"));

		chicken01Sprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("chickenonnest01.s"));

		chicken02Sprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("chickenonnest02.s"));

		beltSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("belt.s"));

		beltBottomSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("belt_bottom.s"));

		beltTopSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("belt_top.s"));

		beltBarSprite = new Sprite(ResourceLoader.getInstance()
				.loadResource("belt_bar.s"));

		buttonSprite = new Sprite(ResourceLoader
				.getInstance().loadResource(
						"button.s"));
	}

	/**
	 * Scans all objects and keeps the last row whose type is 102; with no such row holeIndex keeps
	 * its previous value, 0 at start.
	 */
	public static void findHole() {

		for(int i=0;i<LevelLoader.objects.length;i++){

			if(LevelLoader.objects[i][0x02] == 102)
				holeIndex = i;
		}
	}

	/**
	 * Frames the hole: the camera starts half a screen width left of it and a quarter screen
	 * height above it, and the target lies one more screen up and left. For a 176 by 208 screen,
	 * cameraX is holeX minus 22528 (88 pixels), cameraY is holeY minus 13312 (52 pixels), and
	 * cameraTargetX a further 45056 to the left.
	 */
	public static void updateViewOffset() {

		cameraX = (LevelLoader.objects[holeIndex][0x00])
				- ((GameScreen.screenWidth << 7));

		cameraY = (LevelLoader.objects[holeIndex][0x01] - (GameScreen.screenHeight << 6));

		cameraTargetX = (cameraX - (GameScreen.screenWidth << 8));

		cameraTargetY = (cameraY - (GameScreen.screenHeight << 8));

	}

	/**
	 * The ball starts at the level origin, and state keeps its default 0, so the new instance
	 * neither updates nor draws until its state is set.
	 */
	public BallController() {
		ballX = 0;
		ballY = 0;


	}

	/**
	 * Sets state 0, which no case of update or paint handles, so the instance goes idle until its
	 * state is set again.
	 */
	public final void reset(){

		ratsoFrame = 0;
		state = 0;

	}

	/**
	 * Steps launchAngle by 2 within its limits and recomputes the aim vector, so aimDirX and
	 * aimDirY match the angle after every call.
	 */
	public final void adjustAngle(boolean up) {

		if(up){

			if(launchAngle < 222)
				launchAngle += 2;
		}
		else{
			if(launchAngle > 98)
				launchAngle -= 2;
		}

		updateAimVector();

	}

	/**
	 * Called once per frame while the meter runs: power climbs by 6 until it reaches launchLimit,
	 * then falls by 8 while above 5, and powerRising stays false so it does not climb again. From
	 * 0 it goes 6, 12, ... 210, 216, then 208, 200, ... 8, 0 and stays at 0.
	 */
	public final void adjustPower(){

			if(launchPower < launchLimit && powerRising){
				launchPower += 6;
			}

			else{
				if(launchPower -5 > 0){

					launchPower -= 8;
					powerRising = false;
				}
			}
	}

	/**
	 * The centre terms cancel, so each component is the whole-pixel aim component times
	 * launchPower; with aimDirX >> 8 equal to -14 and power 216, ballVelX starts at -3024, about
	 * 11.8 pixels a frame.
	 */
	private void applyLaunchVelocity() {

		ballVelX = ((ballSprite.getCenterX() >> 8 ) + (aimDirX >> 8) - (ballSprite.getCenterX() >> 8 ) )* (launchPower);

		ballVelY = ((ballSprite.getCenterY() >> 8 ) + (aimDirY >> 8) - (ballSprite.getCenterY() >> 8 ) )* (launchPower);
	}

	/**
	 * Rotates the vector (5120, 5120) by launchAngle through SineTable, shifting each product down
	 * 8 bits.
	 */
	private void updateAimVector() {

		this.aimDirX = (5120 * SineTable.cos(launchAngle) >> 8) - (5120 * SineTable.sin(launchAngle) >> 8);
		this.aimDirY = (5120 * SineTable.sin(launchAngle) >> 8) + ((5120 * SineTable.cos(launchAngle)) >> 8);
	}

	/**
	 * Advances one frame for the role the state value picks: 100 the ball, 2000 the feathers, 3000
	 * to 3006 Ratso.
	 */
	public final void update() {

		switch (state) {

		// ball in play
		case 100:

			// Free flight: remember the old position for the swept collision test, move by one
			// frame of velocity, and put the sprite at the new level position so the hit tests
			// below see it.
			if(!ballCaptured){
				prevBallX = ballX;
				prevBallY = ballY;

				ballX += ballVelX;
				ballY += ballVelY;

				// The camera follows the ball's top-left, not its centre.
				scrollCamera(ballX, ballY);

				ballSprite.setPosition(ballX, ballY);

				hullSprite.setPosition(LevelLoader.objects[holeIndex][0x00],
						LevelLoader.objects[holeIndex][0x01]);

				// The hole only takes balls moving slower than 1500 units (about 5.9 pixels) a
				// frame sideways; faster ones pass over it.
				if(ballSprite.collidesWith(hullSprite) && Math.abs(ballVelX)< 1500){

					System.out.println("ramte hullet");

					// Holing parks the ball off the left edge with a small downward speed;
					// reversedOrder then stops collision resolution, gravity and drag take
					// ballVelY from 200 to 429 by the next frame ((200 + 238) * 251 >> 8), and on
					// that frame the check below sets GameLevel.state to 6.
					GameLevel.reversedOrder = true;

					ballVelY = 200;
					ballX = -500;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(2, 75, false);
				}
				if(GameLevel.reversedOrder && ballVelY > 400)
					GameLevel.state = 6;

				// Collisions run only while the ball has not been holed.
				if (!GameLevel.reversedOrder)
					resolveCollisions();
			}
			// Each link row names a linkRects row in [0] and a button in [2]; touching the button
			// flips the linked state.
			if(LevelLoader.buttonLinks != null){

				// hitCooldown is 0 while buttons may toggle; a toggle sets it to 1, it then counts
				// up each frame and returns to 0 once the compared value passes 10, that is 11
				// frames later.
				if(hitCooldown > 0 && hitCooldown++ > 10)
					hitCooldown = 0;
				for(int i = 0; i < LevelLoader.buttonLinks.length; i++){

					// Put the shared button sprite on this link's button before the overlap test.
					buttonSprite.setPosition(LevelLoader.buttons[LevelLoader.buttonLinks[i][2]][0],
											 LevelLoader.buttons[LevelLoader.buttonLinks[i][2]][1]);

					// One toggle per contact: only with the cooldown at 0, and setting it to 1
					// below also blocks every later button in this same loop.
					if(ballSprite.collidesWith(buttonSprite) && hitCooldown == 0) {

						// For a linked rect whose push value is not ±10000, linkRects column 1
						// flips between 3 and 1 (any value below 3 becomes 3) and the button's
						// column 4 records 0 or 1, which paint shows as frame 0 or 2.
						if(Math.abs(LevelLoader.levelRects[LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][6]][4]) != 10000){

							if(LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][1] < 3){ //Slide fjernes
								
								LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][1] = 3;
								
								LevelLoader.buttons[LevelLoader.buttonLinks[i][2]][0x04] = 0;

							}

							else{ //Slide gendannes

								LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][1] = 1;
								
								LevelLoader.buttons[LevelLoader.buttonLinks[i][2]][0x04] = 1;

							}

						}

						else{

							// For a rect with push ±10000, column 1 flips between 3 and 4, and the
							// object named by the rect's column 5 gets column 3 set to 1 or 0, the
							// flag paint reads to animate fans of type 120 and 121.
							if(LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][1] == 3){

								LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][1] = 4;
								LevelLoader.objects[LevelLoader.levelRects[LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][6]][5]][0x03] = 1;
								LevelLoader.buttons[LevelLoader.buttonLinks[i][2]][0x04] = 1;

							}
							else{

								LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][1] = 3;
								LevelLoader.objects[LevelLoader.levelRects[LevelLoader.linkRects[LevelLoader.buttonLinks[i][0]][6]][5]][0x03] = 0;
								LevelLoader.buttons[LevelLoader.buttonLinks[i][2]][0x04] = 0;

							}

						}

						hitCooldown = 1;
					}
				}

				// Hit box of frame 0 as x offset, y offset, width and height in pixels, scaled up
				// with << 8 below.
				int[] hb;

				// pipe openings capture the ball
				for(int i = 0; i < LevelLoader.objects.length; i++){

					// A pipe opening whose trimmed hit box holds the ball centre captures the
					// ball: kickTarget starts at the centre of the opening's 32-pixel cell, the
					// ball is parked at -8000, and kickVel points into the pipe: 156 right, 157
					// left, 159 up, 158 down.
					switch(LevelLoader.objects[i][0x02]){

					case 156:

						pipeHorSprite.setPosition(LevelLoader.objects[i][0x00],
								 LevelLoader.objects[i][0x01]);

						pipeHorSprite.mirrored = false;

						hb = pipeHorSprite.getHitBox(0);

						// Box for type 156: 12 pixels (3072) below the hit box top and 6 pixels
						// shorter than it.
						if(pointInRect(ballSprite.getCenterX(), ballSprite.getCenterY(),
								 	   LevelLoader.objects[i][0x00] + (hb[0] << 8), LevelLoader.objects[i][0x01]
								 	   + (hb[1] << 8) + 3072, hb[2] << 8, (hb[3] - 6) << 8)){

							// 4096 is 16 pixels, the centre of the 32-pixel cell.
							kickTargetX = LevelLoader.objects[i][0x00] + 4096;
							kickTargetY = LevelLoader.objects[i][0x01] + 4096;

							// Parked off the level, so the ball is drawn off screen while it
							// travels.
							ballX = -8000;
							ballY = -8000;

							kickVelX = 3200;
							kickVelY = 0;

							kickStartIndex = i;
							kickEndIndex = i;
							ballCaptured = true;

							if(RatsoGolf.soundEnabled)
								SoundManager.play(9, 75, false);
						}
						break;

					case 157:

						pipeHorSprite.setPosition(LevelLoader.objects[i][0x00],
								 LevelLoader.objects[i][0x01]);

						pipeHorSprite.mirrored = true;

						hb = pipeHorSprite.getHitBox(0);

						// For type 157 the box starts hb[0] + hb[2] minus the frame width pixels
						// from the object, and 12 pixels below the hit box top.
						if(pointInRect(ballSprite.getCenterX(), ballSprite.getCenterY(),
								 	   LevelLoader.objects[i][0x00] + ((hb[0] + hb[2] - pipeHorSprite.getFrameWidth()) << 8),
								 	   LevelLoader.objects[i][0x01] + ((hb[1] + 12) << 8), hb[2] << 8, (hb[3] - 6) << 8)){

							kickTargetX = LevelLoader.objects[i][0x00] + 4096;
							kickTargetY = LevelLoader.objects[i][0x01] + 4096;

							ballX = -8000;
							ballY = -8000;

							kickVelX = -3200;
							kickVelY = 0;

							kickStartIndex = i;
							kickEndIndex = i;
							ballCaptured = true;

							if(RatsoGolf.soundEnabled)
								SoundManager.play(9, 75, false);

						}

						break;

					case 159:

						pipeVerSprite.setPosition(LevelLoader.objects[i][0x00],
												LevelLoader.objects[i][0x01]);

						pipeVerSprite.mirrored = true;

						hb = pipeVerSprite.getHitBox(0);

						// Vertical openings start a quarter frame width right of the object (<< 6
						// is width / 4 in fixed point, 8 pixels for a 32-pixel frame) and are 7
						// pixels narrower than the hit box.
						if(pointInRect(ballSprite.getCenterX(), ballSprite.getCenterY(),
								 	   LevelLoader.objects[i][0x00] + (pipeVerSprite.getFrameWidth() << 6),
								 	   LevelLoader.objects[i][0x01] + (hb[1] << 8),
								 	   (hb[2] - 7) << 8, (hb[3] - 4) << 8)){

							kickTargetX = LevelLoader.objects[i][0x00] + 4096;
							kickTargetY = LevelLoader.objects[i][0x01] + 4096;

							ballX = -8000;
							ballY = -8000;

							kickVelX = 0;
							kickVelY = -3200;

							kickStartIndex = i;
							kickEndIndex = i;
							ballCaptured = true;

							if(RatsoGolf.soundEnabled)
								SoundManager.play(9, 75, false);
						}
						break;

					case 158:

						pipeVerSprite.setPosition(LevelLoader.objects[i][0x00],
												LevelLoader.objects[i][0x01]);

						pipeVerSprite.mirrored = true;

						hb = pipeVerSprite.getHitBox(0);

						// Type 158 shifts the box 8 pixels further down and keeps the full hit box
						// height.
						if(pointInRect(ballSprite.getCenterX(), ballSprite.getCenterY(),
								 	   LevelLoader.objects[i][0x00] + (pipeVerSprite.getFrameWidth() << 6),
								 	   LevelLoader.objects[i][0x01] + ((hb[1] + 8) << 8),
								 	   (hb[2] - 7) << 8, (hb[3]) << 8)){

							kickTargetX = LevelLoader.objects[i][0x00] + 4096;
							kickTargetY = LevelLoader.objects[i][0x01] + 4096;

							ballX = -8000;
							ballY = -8000;

							kickVelX = 0;
							kickVelY = 3200;

							kickStartIndex = i;
							kickEndIndex = i;
							ballCaptured = true;

							if(RatsoGolf.soundEnabled)
								SoundManager.play(9, 75, false);

						}
						break;


					}

				}

			}

			// Gravity, then about 2 percent drag on both axes: 1000 becomes 980. The shift rounds
			// toward negative infinity, so -1000 becomes -981 and a velocity of -1 stays -1.
			if(!ballCaptured){

				ballVelY += gravity;

				ballVelX = ballVelX * 251 >> 8;
				ballVelY = ballVelY * 251 >> 8;

				// On odd frames GameLevel.randomOffset / 4 is added as a sideways push.
				if(GameLevel.frameCount % 2 == 1)
					ballVelX += GameLevel.randomOffset >> 2;
			}

			else{
				// Captured: steer the kick point from the current piece; column 3 of the entry
				// opening names the exit row.
				handleTrigger(kickStartIndex, LevelLoader.objects[kickEndIndex][0x03]);
			}

			// ball has come to rest: hand over to ratso
			if (Math.abs(ballVelX) < 40  && ballYHistory[0] == ballYHistory[1]
			    && ballYHistory[1] == ballYHistory[2] && ballYHistory[2] == ballYHistory[3]
			    && ballVelY > -1 && GameLevel.state == 5
			    && ballY >> 8 == prevBallY >> 8 && !ballCaptured && !GameLevel.reversedOrder) {

				// The ball rests when it is slow sideways (|ballVelX| < 40), not rising, on the
				// same pixel row as last frame and in all four samples, the level is in state 5,
				// and it is neither captured nor holed. Ratso is then placed next to it and idles
				// in 3001 from the first swing frame, and the level moves to state 1.
				ballVelX = 0; ballVelY = 0;

				placeRatso();

				frameIndex = 0;
				GameLevel.ratso.ratsoState = 3001;
				GameLevel.ratso.ratsoFrame = 0;

				GameLevel.needDrawing = false;
				GameLevel.state = 1;

			}

			// Written after the rest check, so that check compares the four previous frames.
			ballYHistory[GameLevel.frameCount % 4] = ballY >> 8;
			break;

		// feathers
		case 2000:

			// Each feather moves by its velocity, then gets a random sideways nudge (nextInt % 50
			// is -49 to 49, plus randomOffset / 4) and a fresh falling speed of 0 to 499; only the
			// sideways speed is damped, by 254 / 256.
			for(int i = 0; i < feathers.length; i++){
				
				feathers[i][0] += feathers[i][2];
				feathers[i][1] += feathers[i][3];
				
				feathers[i][2] += (random.nextInt() % 50) + (GameLevel.randomOffset >> 2);
				feathers[i][3] = Math.abs(random.nextInt() % 500);
				
				feathers[i][2] = (feathers[i][2] * 254) >> 8;
				
				// Maps sideways speed from -250 to 250 onto the first frameCount - 1 frames: with
				// 6 frames step is 100, and speed 30 picks frame 2 since 50 > 30 > -50. Speeds
				// outside that span or exactly on a bucket edge keep the previous frame. The
				// feather sprite needs at least two frames or this division throws.
				int step = (500)/(feather01Sprite.getFrameCount() - 1);
				
				for(int frame = 0; frame < (feather01Sprite.getFrameCount() - 1); frame++){
					
					if((((-250 + step * (frame + 1))  > feathers[i][2]) && (feathers[i][2] > (-250 + (step * (frame))))) )
						feathers[i][6] = frame;
				}
				
				// Sideways wrap: past the right edge a feather re-enters just off the left edge,
				// and once fully off the left it re-enters at the right, each time with zero
				// sideways speed and a random sprite choice.
				if(feathers[i][0] > LevelLoader.width){
					
					feathers[i][0] = -((feather01Sprite.getFrameWidth() << 8)) + 3;
					feathers[i][2] = 0;
					feathers[i][7] = Math.abs(random.nextInt() % 2);
				}
				
				if(feathers[i][0] + ((feather01Sprite.getFrameWidth() << 8)) < 0){
				
					feathers[i][0] = LevelLoader.width;
					feathers[i][2] = 0;
					feathers[i][7] = Math.abs(random.nextInt() % 2);
				}
				
				// Past the bottom a feather restarts above the top by screenHeight * 4 units plus
				// a random amount under a quarter screen height, plus one feather height per row
				// index, so the rows do not fall together.
				if(feathers[i][1] > LevelLoader.height){
					
					feathers[i][1] = -(((GameScreen.screenHeight << 2) + (Math.abs
									  					(random.nextInt() % (GameScreen.screenHeight << 6))
									  					)) + (i * (feather01Sprite.getFrameHeight() << 8)));
					feathers[i][2] = 0;
					feathers[i][7] = Math.abs(random.nextInt() % 2);
					
				}
				
			}
			break;
		
		// ratso states
		case 3000:
		case 3001:
		case 3002:
		case 3003:
		case 3004:
		case 3005:
		case 3006:
			
			// Every Ratso state except 3000 and 3006 may pick its next state here at random at a
			// fixed frame interval; animateRatso then steps the frame for whatever state results.
			switch(ratsoState){
			
			case 3001:
				
				// Idle: every 10th frame, outcomes 0, 2 and 3 out of 15 start 3002, 3004 or 3005,
				// a 1 in 15 chance each per check.
				if(GameLevel.frameCount % 10 == 1){
				
				switch(Math.abs(random.nextInt() % 15)){
				
				case 0:
					ratsoState = 3002;
					break;
				
				case 2:
					ratsoState = 3004;
					break;
					
				case 3:
					ratsoState = 3005;
					break;
					
				
				default:
					break;
				
				}
				
				}
				break;
				
			case 3002:
				
				// Every 6th frame: 1 in 10 to go back to idle but only once the frame is above 22,
				// and 1 in 10 each for 3004 and 3005.
				if(GameLevel.frameCount % 6 == 1){
					
					switch(Math.abs(random.nextInt() % 10)){
					
					case 0:
						if(ratsoFrame > 22)
							ratsoState = 3001;
						break;
					
					case 1:
						ratsoState = 3004;
						break;
						
					case 2:
						ratsoState = 3005;
						break;
					
					default:
						break;
					
					}
				}
				
				break;
				
			case 3003:
				
				if(GameLevel.frameCount % 6 == 1){
					
					switch(Math.abs(random.nextInt() % 10)){
					
					case 0:
						ratsoState = 3002;
						break;
						
					case 1:
						ratsoState = 3004;
						break;
						
					case 2:
						ratsoState = 3005;
						break;
					
					default:
						break;
					
					}
				}
				
				break;
				
			case 3004:
				
				if(GameLevel.frameCount % 6 == 1){
					
					switch(Math.abs(random.nextInt() % 10)){
					
					case 0:
						ratsoState = 3002;
						break;
						
					case 1:
						// Moving to 3003 also needs a frame from 5 to 7.
						if(ratsoFrame > 4 && ratsoFrame < 8)
							ratsoState = 3003;
						break;
						
					case 2:
						ratsoState = 3005;
						break;
					
					default:
						break;
					
					}
				}
				
				break;
			
			case 3005:
				
				// Every 18th frame, an even choice between 3002 and 3004.
				if(GameLevel.frameCount % 18 == 1){
					
					switch(Math.abs(random.nextInt() % 2)){
					
					case 0:
						ratsoState = 3002;
						break;
						
					case 1:
						ratsoState = 3004;
						break;
					
					default:
						break;
					
					}
				}
				
				break;
			
			
			// 3006 never leaves on its own; its animation walks toward frame 7.
			case 3006:
				break;
			
			}
			
			animateRatso();
			break;
		}

	}

	/**
	 * Draws this instance's layer: 100 the ball and aim dots, 1 to 12000 the level geometry, 101
	 * and 102 the objects, 2000 the feathers, the Ratso states, and 20000 the buttons. Each case
	 * turns a level position into screen coordinates by subtracting the camera.
	 */
	public final void paint(Graphics g) {

		int offsetX = 0;
		int offsetY = 0;

		switch (state) {

		case 100:

			offsetX = ballX - cameraX;
			offsetY = ballY - cameraY;

			ballSprite.setPosition(offsetX, offsetY);
			ballSprite.paint(g);

			g.setColor(0xff);

			// In level states 2 and 3, three aim dots sit at half, one and one and a half times
			// the aim vector from the ball centre, each centred by subtracting half its frame
			// size; the ball sprite was just moved to screen coordinates, so its centre places the
			// dots on screen.
			if(GameLevel.state == 2 ||
			   GameLevel.state == 3){

				angleBallSprite.setPosition((ballSprite.getCenterX() + (aimDirX >> 1) - (angleBallSprite.getFrameWidth() << 7)),
								    		(ballSprite.getCenterY() + (aimDirY >> 1) - (angleBallSprite.getFrameHeight() << 7)));
				angleBallSprite.paint(g);

				angleBallSprite.setPosition((ballSprite.getCenterX() + aimDirX - (angleBallSprite.getFrameWidth() << 7)),
			    							(ballSprite.getCenterY() + aimDirY - (angleBallSprite.getFrameHeight() << 7)));
				angleBallSprite.paint(g);


				angleBallSprite.setPosition((ballSprite.getCenterX() + aimDirX + (aimDirX >> 1) - (angleBallSprite.getFrameWidth() << 7)),
    										(ballSprite.getCenterY() + aimDirY + (aimDirY >> 1) - (angleBallSprite.getFrameHeight() << 7)));
				angleBallSprite.paint(g);

			}

			// Back to level coordinates, which the hit tests in update read from the sprite.
			ballSprite.setPosition(ballX, ballY);

			break;

		// level geometry layer
		case 1:
		case 10:
		case 12:
		case 13:
		case 20:
		case 21:
		case 10000:
		case 12000:

			// Every state in this group draws all of LevelLoader.sprites, choosing the sprite by
			// type in column 2 and skipping anything off screen. Floors and platforms get the
			// platform02 shadow first, 8 pixels higher, so the platform is drawn over it.
			for (int i = 0; i < LevelLoader.sprites.length; i++) {

				offsetX = LevelLoader.sprites[i][0] - cameraX;
				offsetY = LevelLoader.sprites[i][1] - cameraY;

				switch (LevelLoader.sprites[i][2]) {

				case 1:

					platform02Sprite.setPosition(offsetX, offsetY - shadowOffset);

					if(isOnScreen(platform02Sprite))
						platform02Sprite.paint(g);

					floorSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(floorSprite))
						floorSprite.paint(g);

					break;

				case 10:
				case 11:

					platform02Sprite.setPosition(offsetX, offsetY - shadowOffset);

					if(isOnScreen(platform02Sprite))
						platform02Sprite.paint(g);

					platform01Sprite.setPosition(offsetX, offsetY);

					if(isOnScreen(platform01Sprite))
						platform01Sprite.paint(g);

					break;

				case 12:

					platform02Sprite.setPosition(offsetX, offsetY - shadowOffset);

					if(isOnScreen(platform02Sprite))
						platform02Sprite.paint(g);

					platformEndSprite.setPosition(offsetX, offsetY);

					// mirrored is set on the shared sprite right before each paint because types
					// 12 and 13 share it.
					if(isOnScreen(platformEndSprite)){
						platformEndSprite.mirrored = false;
						platformEndSprite.paint(g);
					}

					break;

				case 13:

					platform02Sprite.setPosition(offsetX, offsetY - shadowOffset);

					if(isOnScreen(platform02Sprite))
						platform02Sprite.paint(g);

					platformEndSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(platformEndSprite)){
						platformEndSprite.mirrored = true;
						platformEndSprite.paint(g);
					}

					break;

				case 20:

					wallSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(wallSprite))
						wallSprite.paint(g);

					break;

				case 12000:

					beltBarSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(beltBarSprite))
						beltBarSprite.paint(g);

					break;

				case 21:

					wallEndSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(wallEndSprite))
						wallEndSprite.paint(g);

					break;

				case 30:

					beltSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(beltSprite))
						beltSprite.paint(g);

					break;

				case 31:

					beltBottomSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(beltBottomSprite))
						beltBottomSprite.paint(g);

					break;

				case 32:

					beltTopSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(beltTopSprite))
						beltTopSprite.paint(g);

					break;

				case 10000:

					wallSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(wallSprite))
						wallSprite.paint(g);

					break;

				}

			}

			break;

		// level objects layer
		case 101:
		case 102:

			// Objects are drawn by their type in column 2; shared sprites get mirrored or
			// frameIndex just before painting.
			for (int i = 0; i < LevelLoader.objects.length; i++) {

				offsetX = LevelLoader.objects[i][0x00] - cameraX;
				offsetY = LevelLoader.objects[i][0x01] - cameraY;

				switch (LevelLoader.objects[i][0x02]) {

				case 101:

					flagSprite.setPosition(offsetX, offsetY);

					if (isOnScreen(flagSprite))
						flagSprite.paint(g);
						
					break;

				case 102:

					hullSprite.setPosition(offsetX, offsetY);

					if (isOnScreen(hullSprite))
						hullSprite.paint(g);

					break;

				
				case 120:
					
					fanSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(fanSprite)){
						fanSprite.mirrored = false;
						
						// A fan animates only while column 3 is 1, cycling through all frames but
						// the last as frameCount % (frames - 1); otherwise the shared sprite keeps
						// whatever frame it last had.
						if(LevelLoader.objects[i][0x03] == 1){
						
							fanSprite.frameIndex = GameLevel.frameCount % (fanSprite.getFrameCount() - 1);
						}
						
						fanSprite.paint(g);
					}
					break;
				
				case 121:
					
					fanSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(fanSprite)){
						fanSprite.mirrored = true;
						
						if(LevelLoader.objects[i][0x03] == 1)
							fanSprite.frameIndex = GameLevel.frameCount % (fanSprite.getFrameCount() - 1);
				
						fanSprite.paint(g);
					}
					break;

				case 170:

					haySprite.setPosition(offsetX, offsetY);

					if(isOnScreen(haySprite)){
						haySprite.mirrored = false;
						haySprite.paint(g);
					}

					break;

				case 200:

					chicken01Sprite.setPosition(offsetX, offsetY);

					if(isOnScreen(chicken01Sprite)){
						chicken01Sprite.mirrored = false;
						chicken01Sprite.paint(g);
					}

					break;

				case 201:

					chicken02Sprite.setPosition(offsetX, offsetY);

					if(isOnScreen(chicken02Sprite)){
						chicken02Sprite.mirrored = false;
						chicken02Sprite.paint(g);
					}

					break;

				case 156:

					pipeHorSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeHorSprite)){
						pipeHorSprite.mirrored = false;
						pipeHorSprite.paint(g);
					}

					break;

				case 157:

					pipeHorSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeHorSprite)){
						pipeHorSprite.mirrored = true;
						pipeHorSprite.paint(g);
					}
					break;

				case 158:

					// Type 158 is drawn 11 pixels (2816) below its stored position.
					pipeVerSprite.setPosition(offsetX, offsetY + 2816);

					if(isOnScreen(pipeVerSprite)){
						pipeVerSprite.mirrored = true;
						pipeVerSprite.paint(g);
					}

					break;

				case 159:

					pipeVerSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeVerSprite)){
						pipeVerSprite.mirrored = false;
						pipeVerSprite.paint(g);
					}

					break;

				case 140:

					nestSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(nestSprite))
						nestSprite.paint(g);

					break;

				case 130:

					canSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(canSprite))
						canSprite.paint(g);

					break;

				case 150:

					// Types 150 to 155 are frames 0 to 5 of one pipe sprite.
					pipeSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeSprite)){
						pipeSprite.frameIndex = 0;
						pipeSprite.paint(g);
					}

					break;

				case 151:

					pipeSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeSprite)){
						pipeSprite.frameIndex = 1;
						pipeSprite.paint(g);
					}

					break;

				case 152:

					pipeSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeSprite)){
						pipeSprite.frameIndex = 2;
						pipeSprite.paint(g);
					}

					break;

				case 153:

					pipeSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeSprite)){
						pipeSprite.frameIndex = 3;
						pipeSprite.paint(g);
					}

					break;

				case 154:

					pipeSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeSprite)){
						pipeSprite.frameIndex = 4;
						pipeSprite.paint(g);
					}

					break;

				case 155:

					pipeSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(pipeSprite)){
						pipeSprite.frameIndex = 5;
						pipeSprite.paint(g);
					}

					break;

				}
			}

		break;

		case 2000:
		
			for(int i = 0; i < feathers.length; i++){
				
				offsetX = feathers[i][0] - cameraX;
				offsetY = feathers[i][1] - cameraY;
				
				// Column 7 picks the sprite and column 6 its frame.
				if(feathers[i][7] == 0){

					feather01Sprite.setPosition(offsetX, offsetY);

					if(isOnScreen(feather01Sprite)){

						feather01Sprite.frameIndex = feathers[i][6];
						feather01Sprite.paint(g);
					}
				}
				else{

					feather02Sprite.setPosition(offsetX, offsetY);

					if(isOnScreen(feather02Sprite)){

						feather02Sprite.frameIndex = feathers[i][6];
						feather02Sprite.paint(g);
					}

					
				}
				
				
						
			}
			
			break;
		
		case 3000:
		case 3001:
		case 3003:
		case 3005:
		case 3006:
			// Ratso's own ballX and ballY, set by placeRatso, are shifted right by one ball width
			// when facing left.
			if(facingLeft){

				offsetX = ballX + (ballSprite.getFrameWidth() << 8) - cameraX;
				offsetY = ballY - cameraY;
			}
			if(!facingLeft){

				offsetX = ballX - cameraX;
				offsetY = ballY - cameraY;
			}

			// Centres the shadow under Ratso: half Ratso's width minus half the shadow's, and
			// Ratso's bottom less one and a half shadow heights. The shadow is painted first and
			// without a screen check, so Ratso covers it.
			int shadowOffsetX = (offsetX) + (ratsoSprite.getFrameWidth() << 7) -
								(ratsoShadowSprite.getFrameWidth() << 7);
			int shadowOffsetY = (offsetY) + (ratsoSprite.getFrameHeight() << 8) -
								(ratsoShadowSprite.getFrameHeight() << 8) -
								(ratsoShadowSprite.getFrameHeight() << 7);

			ratsoShadowSprite.setPosition(shadowOffsetX, shadowOffsetY);
			ratsoShadowSprite.paint(g);

			ratsoSprite.setPosition(offsetX, offsetY);

			// mirrored and frameIndex are set only for an on-screen Ratso, right before painting.
			if(isOnScreen(ratsoSprite)){

				ratsoSprite.mirrored = facingLeft;
				ratsoSprite.frameIndex = ratsoFrame;
				ratsoSprite.paint(g);
			}
			break;

		// buttons
		case 20000:

			// When LevelLoader.buttons is null nothing is drawn.
			if(LevelLoader.buttons != null)
				for(int i = 0; i < LevelLoader.buttons.length; i++){

					offsetX = (LevelLoader.buttons[i][0]) - cameraX;
					offsetY = (LevelLoader.buttons[i][1]) - cameraY;

					// Column 4 is the toggle from update: 0 draws frame 0, anything else frame 2.
					if(LevelLoader.buttons[i][0x04] == 0)
						buttonSprite.frameIndex = 0;
					else
						buttonSprite.frameIndex = 2;

					buttonSprite.setPosition(offsetX, offsetY);

					if(isOnScreen(buttonSprite))
						buttonSprite.paint(g);
				}
			break;

		}

	}

	/**
	 * Eases toward the previous target, a quarter of the gap in level state 5 and an eighth
	 * otherwise, then retargets so the given point sits at screen centre; the camera trails by a
	 * frame. From 0 toward 8192 it moves 2048 (8 pixels) or 1024. Positive gaps under 4 or 8 give
	 * no move, while any negative gap moves at least one unit.
	 */
	private static void scrollCamera(int targetX, int targetY) {

		if(GameLevel.state == 5){

			cameraX += (cameraTargetX - cameraX) >> 2;
			cameraY += (cameraTargetY - cameraY) >> 2;

			cameraTargetX = (targetX - ((GameScreen.screenWidth >> 1) << 8));
			cameraTargetY = (targetY - ((GameScreen.screenHeight >> 1) << 8));
		}

		else{

			cameraX += (cameraTargetX - cameraX) >> 3;
			cameraY += (cameraTargetY - cameraY) >> 3;

			cameraTargetX = (targetX - ((GameScreen.screenWidth >> 1) << 8));
			cameraTargetY = (targetY - ((GameScreen.screenHeight >> 1) << 8));
		}

		// Clamp horizontally inside the level. Vertically the top clamp runs first and the bottom
		// clamp last, so a level shorter than the screen ends with a negative cameraY.
		if(cameraX < 0)
			cameraX = 0;
		else if((cameraX + (GameScreen.screenWidth << 8)) > LevelLoader.width)
			cameraX = LevelLoader.width - (GameScreen.screenWidth << 8);

		if(cameraY < 0)
			cameraY = 0;

		if((cameraY + (GameScreen.screenHeight << 8)) > LevelLoader.height)
			cameraY = LevelLoader.height - (GameScreen.screenHeight << 8);
	}

	/**
	 * Shifting the gap by 20 moves the camera by 0 for gaps from 0 to 1048575 and by -1 for small
	 * negative gaps, so with followObject this mostly retargets on the given point; without it
	 * only the clamps run.
	 */
	public static void snapCamera(int targetX, int targetY, boolean followObject){

		if(followObject){

			cameraX += (cameraTargetX - cameraX) >> 20;
			cameraY += (cameraTargetY - cameraY) >> 20;

			cameraTargetX = (targetX - ((GameScreen.screenWidth >> 1) << 8));
			cameraTargetY = (targetY - ((GameScreen.screenHeight >> 1) << 8));
		}

		if(cameraX < 0)
			cameraX = 0;
		else if((cameraX + (GameScreen.screenWidth << 8)) > LevelLoader.width)
			cameraX = LevelLoader.width - (GameScreen.screenWidth << 8);

		if(cameraY < 0)
			cameraY = 0;

		if((cameraY + (GameScreen.screenHeight << 8)) > LevelLoader.height)
			cameraY = LevelLoader.height - (GameScreen.screenHeight << 8);
	}

	/**
	 * Moves by the gap >> easeFactor, so 0 jumps straight to the target. Below 3 the arguments are
	 * a delta added to the target, from 3 up a point to centre on; Java uses only the low 5 bits
	 * of the shift amount.
	 */
	public static void easeCamera(int targetX, int targetY, int easeFactor){

		cameraX += (cameraTargetX - cameraX) >> easeFactor;
		cameraY += (cameraTargetY - cameraY) >> easeFactor;

		if(easeFactor < 3){

			cameraTargetX += targetX;
			cameraTargetY += targetY;
		}

		else{

			cameraTargetX = (targetX - ((GameScreen.screenWidth >> 1) << 8));
			cameraTargetY = (targetY - ((GameScreen.screenHeight >> 1) << 8));
		}

		if(cameraX < 0)
			cameraX = 0;
		else if((cameraX + (GameScreen.screenWidth << 8)) > LevelLoader.width)
			cameraX = LevelLoader.width - (GameScreen.screenWidth << 8);

		if(cameraY < 0)
			cameraY = 0;

		if((cameraY + (GameScreen.screenHeight << 8)) > LevelLoader.height)
			cameraY = LevelLoader.height - (GameScreen.screenHeight << 8);
	}

	/**
	 * Centres on a point one aim vector ahead of the player's ball, so the view leads the shot as
	 * the angle changes.
	 */
	public final void followBall() {

			scrollCamera(GameLevel.player.ballX + aimDirX, GameLevel.player.ballY + aimDirY);
	}

	/**
	 * Releases a captured ball at exit opening i with a velocity pointing out of the pipe and
	 * plays sound 8: 156 sends it left at -600 from near the cell's left side, 157 right at 600
	 * from 3 pixels inside the right side, 158 up at -1400 and 159 down at 600 from the cell
	 * centre. Any other type leaves the ball captured.
	 */
	private void spawnAt(int i){

		switch(LevelLoader.objects[i][0x02]) {

		case 156:

			ballVelX = -600;
			ballVelY = 0;
			ballX = LevelLoader.objects[i][0x00] + (ballSprite.getFrameWidth() << 4) + 768;
			ballY = LevelLoader.objects[i][0x01] + 2048 + (ballSprite.getFrameHeight() << 8);

			ballCaptured = false;
			if(RatsoGolf.soundEnabled)
				SoundManager.play(8, 75, false);

			break;

		case 157:

			ballVelX = 600;
			ballVelY = 0;
			ballX = LevelLoader.objects[i][0x00] + 8192 - (ballSprite.getFrameWidth() << 8) - 768;
			ballY = LevelLoader.objects[i][0x01] + 2048 + (ballSprite.getFrameHeight() << 8);

			ballCaptured = false;
			if(RatsoGolf.soundEnabled)
				SoundManager.play(8, 75, false);
			break;

		case 158:

			ballVelY = -1400;
			ballVelX = 0;
			ballX = (LevelLoader.objects[i][0x00] + (4096) - (ballSprite.getFrameWidth() << 7));
			ballY = (LevelLoader.objects[i][0x01] + (4096) - (ballSprite.getFrameHeight() << 8));

			ballCaptured = false;
			if(RatsoGolf.soundEnabled)
				SoundManager.play(8, 75, false);
			break;

		case 159:

			ballVelY = 600;
			ballVelX = 0;
			ballX = (LevelLoader.objects[i][0x00] + (4096) - (ballSprite.getFrameWidth() << 7));
			ballY = (LevelLoader.objects[i][0x01] + (4096));

			ballCaptured = false;
			if(RatsoGolf.soundEnabled)
				SoundManager.play(8, 75, false);
			break;
		}
	}

	/**
	 * Expects a sprite already in screen coordinates and reports whether any part of its frame
	 * overlaps the screen: at x -10 pixels with width 16 the right edge is at 6, so it counts.
	 */
	public static boolean isOnScreen(Sprite s){

		int offsetX = s.x >> 8;
		int offsetY = s.y >> 8;

		if(offsetX + s.getFrameWidth() > 0
				&& offsetY +s.getFrameHeight() > 0
				&& offsetX < GameScreen.screenWidth
				&& offsetY < GameScreen.screenHeight)
			return true;

		return false;
	}
	/**
	 * Walks the rects in order: resolveBlock bounces the ball off each one's edges, then a rect
	 * with a push in column 4 or 5 acts on the ball if its previous centre lies inside, with the
	 * rect's top taken one pixel lower.
	 */
	private void resolveCollisions() {

		// loop over level rects and check for intersections
		for (int i = 0; i < LevelLoader.rectCount; i++) {

			//resovle collisions
			resolveBlock(i);

			// resolve effekter/events
			if (LevelLoader.levelRects[i][4] != 0x00
			    && pointInRect(prevCenterX(), prevCenterY(),
					   		   LevelLoader.levelRects[i][0], LevelLoader.levelRects[i][1] + 256,
					   		   LevelLoader.levelRects[i][2], LevelLoader.levelRects[i][3])) {

				// block kraest til hojre
				if (LevelLoader.levelRects[i][4] > 0) {
					// A positive column 4 places the ball a sixteenth of the rect's width inside
					// its right edge and adds the push to ballVelX.
					ballX = LevelLoader.levelRects[i][0]
							+ LevelLoader.levelRects[i][2] - (LevelLoader.levelRects[i][2] >> 4);
					ballVelX += Math.abs(LevelLoader.levelRects[i][4]);
				}

				// block kraest til venstre
				else {
					// A negative column 4 places the ball a quarter width left of the rect and
					// subtracts half the push.
					ballX = LevelLoader.levelRects[i][0]
							- (LevelLoader.levelRects[i][2] >> 2);
					ballVelX -= Math.abs(LevelLoader.levelRects[i][4]) >> 1;
				}
			}

			if (LevelLoader.levelRects[i][5] != 0x00
			    && pointInRect(prevCenterX(), prevCenterY(),
						   	   LevelLoader.levelRects[i][0], LevelLoader.levelRects[i][1] + 256,
						   	   LevelLoader.levelRects[i][2], LevelLoader.levelRects[i][3])) {

				// block kraest opad
				if (LevelLoader.levelRects[i][5] < 0) {
					// A negative column 5 launches the ball upward at twice its size, puts it half
					// a rect height above the top and cuts sideways speed to a twelfth; positive
					// values do nothing here.
					ballVelY = -(Math.abs(LevelLoader.levelRects[i][5])*2);
					ballY = LevelLoader.levelRects[i][1]
							- (LevelLoader.levelRects[i][3] >> 1);
					ballVelX = ballVelX / 12;
				}
			}
		}

		// after a bounce, check all rects again in reverse order
		if (bounced)
			for (int i = LevelLoader.rectCount - 1; i > -1; i--) {
				// After any bounce, every rect is tested again in reverse order.
				resolveBlock(i);
			}

		// forskydning
		ballX--;

		// The ballX-- above shifts the ball 1/256 pixel left each frame; bounced is cleared so the
		// next frame starts without a pending reverse pass.
		bounced = false;
	}

	/**
	 * Tests the move from the previous centre to the current sprite centre against the four edges
	 * of rect i, each only when the velocity faces it. The sprite is not moved here, so later
	 * rects in the same frame test the same segment. A hit flips that velocity component, puts the
	 * ball beside the hit point, scales speed by 8/10 and sets bounced; sound plays above 400
	 * units.
	 */
	private void resolveBlock(int i) {

		if (ballVelX >= 0
		    && segmentIntersect(prevCenterX(), prevCenterY(),
					    		ballSprite.getCenterX(), ballSprite.getCenterY(),
					    		LevelLoader.levelRects[i][0], LevelLoader.levelRects[i][1],
					    		LevelLoader.levelRects[i][0], LevelLoader.levelRects[i][1] + LevelLoader.levelRects[i][3])) {

			// hit left

			if(ballVelX > 400)
				playHitSound(LevelLoader.levelRects[i][6]);

			ballVelX *= -1;

			// Centre one pixel left of the hit point and three pixels above it.
			ballX = ((int) (hitPointX - (halfBallWidth()))) - 256;
			ballY = ((int) (hitPointY - (halfBallHeight()))) - 768;

			if (LevelLoader.levelRects[i][4] == 0x00 && LevelLoader.levelRects[i][5] == 0x00)
				ballVelX += LevelLoader.levelRects[i][4];

			// Integer division first: -1234 becomes -123, then -984.
			ballVelX = (ballVelX / 10) * 8;

			bounced = true;
		}

		if (ballVelX <= 0 &&
			segmentIntersect(prevCenterX(), prevCenterY(),
							 ballSprite.getCenterX(), ballSprite.getCenterY(),
							 LevelLoader.levelRects[i][0] + LevelLoader.levelRects[i][2],
							 LevelLoader.levelRects[i][1],
							 LevelLoader.levelRects[i][0] + LevelLoader.levelRects[i][2],
							 LevelLoader.levelRects[i][1] + LevelLoader.levelRects[i][3])) {

			// hit right

			if(ballVelX < -400)
				playHitSound(LevelLoader.levelRects[i][6]);

			ballVelX *= -1;

			ballX = ((int) (hitPointX - (halfBallWidth()))) + 256;
			ballY = ((int) (hitPointY - (halfBallHeight()))) - 768;

			if (LevelLoader.levelRects[i][4] == 0x00 && LevelLoader.levelRects[i][5] == 0x00)
				ballVelX += LevelLoader.levelRects[i][4];

			ballVelX = (ballVelX / 10) * 8;

			bounced = true;
		}

		if (ballVelY >= 0 &&
			segmentIntersect(prevCenterX(), prevCenterY(),
							 ballSprite.getCenterX(), ballSprite.getCenterY(),
							 LevelLoader.levelRects[i][0], LevelLoader.levelRects[i][1],
							 LevelLoader.levelRects[i][0] + LevelLoader.levelRects[i][2],
							 LevelLoader.levelRects[i][1])) {

			// hit top

			if(ballVelY > 400)
				playHitSound(LevelLoader.levelRects[i][6]);

			ballVelY *= -1;

			// Landing on top: centre 100 units (under half a pixel) above the surface, both
			// components scaled by 8/10.
			ballY = (int)((hitPointY - (halfBallHeight()))) - (100);

			ballVelX = (ballVelX / 10) * 8;
			ballVelY = (ballVelY / 10) * 8;

			bounced = true;
		}

		if (ballVelY <= 0 &&
			segmentIntersect(prevCenterX(), prevCenterY(),
							 ballSprite.getCenterX(), ballSprite.getCenterY(),
							 LevelLoader.levelRects[i][0], LevelLoader.levelRects[i][1] + LevelLoader.levelRects[i][3],
							 LevelLoader.levelRects[i][0] + LevelLoader.levelRects[i][2], LevelLoader.levelRects[i][1] + LevelLoader.levelRects[i][3])) {

			// hit bottom

			if(ballVelY < -400)
				playHitSound(LevelLoader.levelRects[i][6]);

			ballVelY *= -1;

			// Bottom edge: centre exactly at the hit point.
			ballY = (int) ((hitPointY - (halfBallHeight())));

			ballVelX = (ballVelX / 10) * 8;
			ballVelY = (ballVelY / 10) * 8;

			bounced = true;
		}

	}

	/**
	 * Intersects segment AB with CD in fixed point, computed in long so products of level
	 * coordinates cannot overflow; r and s run from 0 to 256 along each segment and endpoints
	 * count as hits. Example: A (0,0), B (512,0), C (256,-256), D (256,256) give denom 262144 and
	 * numer 131072, so r is 128 and the hit point is (256, 0).
	 */
	private boolean segmentIntersect(int Ax, int Ay, int Bx, int By, int Cx,
			int Cy, int Dx, int Dy) {
		// Fail if the segments are parallel or zero-length.
		long denom = ((long) Dy - Cy) * ((long) Bx - Ax) - ((long) Dx - Cx) * ((long) By - Ay);
		if (denom == 0)
			return false;

		// (1) Determine the intersection point on the AB line.
		long numer = ((long) Dx - Cx) * ((long) Ay - Cy) - ((long) Dy - Cy)
				* ((long) Ax - Cx);
		long r = (numer << 8) / denom;

		// (2) Determine the intersection point on the CD line.
		long numer2 = ((long) Bx - Ax) * ((long) Ay - Cy) - ((long) By - Ay)
				* ((long) Ax - Cx);
		long s = (numer2 << 8) / denom;

		// (3) If r is not in range [0,1] then the AB segment misses the CD
		// segment entirely.
		// (4) If s is not in range [0,1] then the CD segment misses the AB
		// segment entirely.
		if ((r < 0 || r > 256) || ((s < 0 || s > 256))) {
			return false;
		} else {
			// (5) If 0<=r<=1 & 0<=s<=1 there is an intersection along the
			// segments.

			hitPointX = Ax + ((r * (Bx - Ax)) >> 8);
			hitPointY = Ay + ((r * (By - Ay)) >> 8);
			return true;
		}
	}

	/**
	 * Previous centre from the stored top-left.
	 */
	private int prevCenterX() {
		return prevBallX + (halfBallWidth());
	}

	private int prevCenterY() {
		return prevBallY + (halfBallHeight());
	}

	/**
	 * Half the frame width rounded down, in fixed point: width 7 gives 3 pixels, 768.
	 */
	private static int halfBallWidth() {
		return ((ballSprite.getFrameWidth() >> 1)) << 8;
	}

	/**
	 * The vertical offset is also taken from the frame width, so both offsets are equal.
	 */
	private static int halfBallHeight() {
		return ((ballSprite.getFrameWidth() >> 1)) << 8;
	}

	/**
	 * Strict bounds, so a point on an edge is outside: with rx 0 and w 256, both x 0 and x 256
	 * fail.
	 */
	static boolean pointInRect(int x, int y, int rx, int ry, int w, int h) {
		if (rx < x && x < rx + w && ry < y && y < ry + h)
			return true;
		return false;
	}

	/**
	 * Each feather inside the rect gets 150 added to or taken from its sideways speed per call.
	 */
	static void applyWind(int x, int y, int w, int h, boolean left){

		for(int i = 0; i < feathers.length; i++){

			if(pointInRect(feathers[i][0], feathers[i][1], x, y, w, h)) {
				if(left)
					feathers[i][2] -= 150;
				else
					feathers[i][2] += 150;



			}
		}
	}

	/**
	 * Puts GameLevel.ratso so its horizontal centre is at the ball's left x and its bottom half a
	 * ball height below the ball's bottom. With Ratso 40 pixels high and the ball 8, Ratso's y is
	 * ballY minus 32 pixels plus 4.
	 */
	public final void placeRatso(){

		GameLevel.ratso.ballX = ballX - (((ratsoSprite.getFrameWidth() << 8) >> 1));
		GameLevel.ratso.ballY = ballY - ((ratsoSprite.getFrameHeight() << 8) - (ballSprite.getFrameHeight() << 8)) + (ballSprite.getFrameHeight() << 7);
	}

	// moves the captured ball through the pipe network
	private void handleTrigger(int target, int exitIndex){

		// Each captured frame, find the object whose 32-pixel cell holds kickTarget; if it is the
		// exit, spawnAt releases the ball. Otherwise a found corner fitting the current direction
		// turns the path: kickStartIndex moves to it, kickTarget is recentred on its cell, kickVel
		// takes the new direction, sound 3 plays. No case turns into its own type, so staying
		// inside the current cell keeps the direction, and straight pieces match nothing.
		int tIndex = 0;

		switch(LevelLoader.objects[target][0x02]) {

		// From 150: moving right, 153 turns down and 152 up; otherwise 152 turns left and 151
		// right.
		case 150:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}
			if(kickVelX > 0){
				if(LevelLoader.objects[tIndex][0x02] == 153){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = 3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				if(LevelLoader.objects[tIndex][0x02] == 152){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = -3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				break;
			}
			if(LevelLoader.objects[tIndex][0x02] == 152){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = -3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			if(LevelLoader.objects[tIndex][0x02] == 151){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = 3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			break;

		// From 151: moving right, 153 turns down and 152 up; otherwise 153 turns left and 150
		// right.
		case 151:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}
			if(kickVelX > 0){
				if(LevelLoader.objects[tIndex][0x02] == 153){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = 3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				if(LevelLoader.objects[tIndex][0x02] == 152){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = -3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				break;
			}
			if(LevelLoader.objects[tIndex][0x02] == 153){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = -3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			if(LevelLoader.objects[tIndex][0x02] == 150){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = 3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			break;

		// From 152: moving left, 150 turns down and 151 up; otherwise 153 turns left and 150
		// right.
		case 152:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}
			if(kickVelX < 0){
				if(LevelLoader.objects[tIndex][0x02] == 150){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = 3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				if(LevelLoader.objects[tIndex][0x02] == 151){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = -3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				break;
			}
			if(LevelLoader.objects[tIndex][0x02] == 153){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = -3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			if(LevelLoader.objects[tIndex][0x02] == 150){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = 3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			break;

		// From 153: moving left, 150 turns down and 151 up; otherwise 152 turns left and 151
		// right.
		case 153:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}
			if(kickVelX < 0){
				if(LevelLoader.objects[tIndex][0x02] == 150){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = 3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				if(LevelLoader.objects[tIndex][0x02] == 151){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = -3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				break;
			}
			if(LevelLoader.objects[tIndex][0x02] == 152){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = -3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			if(LevelLoader.objects[tIndex][0x02] == 151){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = 3200;
				kickVelY = 0;

				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}
			break;

		// Entry opening 156 only turns while moving right: 153 down, 152 up.
		case 156:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}
			if(kickVelX > 0){
				if(LevelLoader.objects[tIndex][0x02] == 153){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = 3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				if(LevelLoader.objects[tIndex][0x02] == 152){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = -3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
			}
			break;

		// Entry opening 157 only turns while moving left: 150 down, 151 up.
		case 157:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}
			if(kickVelX < 0){
				if(LevelLoader.objects[tIndex][0x02] == 150){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = 3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
				if(LevelLoader.objects[tIndex][0x02] == 151){
					kickStartIndex = tIndex;
					kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
					kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
					kickVelX = 0;
					kickVelY = -3200;

					if(RatsoGolf.soundEnabled)
						SoundManager.play(3, 75, false);
				}
			}
			break;

		// For 158 the exit check does not break, so the turn checks below still run on the found
		// row: 152 turns left, 151 right.
		case 158:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
			}

			if(LevelLoader.objects[tIndex][0x02] == 152){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = -3200;
				kickVelY = 0;
				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}

			if(LevelLoader.objects[tIndex][0x02] == 151){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = 3200;
				kickVelY = 0;
				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}

			break;

		// From 159: 153 turns left, 150 right.
		case 159:

			if((tIndex = findNearestTrigger()) == exitIndex){
				spawnAt(exitIndex);
				break;
			}

			if(LevelLoader.objects[tIndex][0x02] == 153){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = -3200;
				kickVelY = 0;
				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}

			if(LevelLoader.objects[tIndex][0x02] == 150){
				kickStartIndex = tIndex;
				kickTargetX = LevelLoader.objects[tIndex][0x00] + 4096;
				kickTargetY = LevelLoader.objects[tIndex][0x01] + 4096;
				kickVelX = 3200;
				kickVelY = 0;
				if(RatsoGolf.soundEnabled)
					SoundManager.play(3, 75, false);
			}

			break;


		// Unknown type: the type is printed and the kick point still advances below.
		default:

			System.out.println("DER ER SKET EN GRUMGRUM FEJL: " + LevelLoader.objects[target][0x02]);

			break;


		}
		// Advance the kick point by 12.5 pixels and keep the camera on it.
		kickTargetX += kickVelX;
		kickTargetY += kickVelY;

		scrollCamera(kickTargetX, kickTargetY);
	}
	
	
	/**
	 * Returns the first object of any type whose 32 by 32 pixel cell (8192 units, strict bounds)
	 * holds kickTarget. With no match it returns 0, which callers cannot tell from a real match on
	 * row 0.
	 */
	private static int findNearestTrigger(){
		
		for(int i = 0; i < LevelLoader.objects.length; i++)
			if(pointInRect(kickTargetX, kickTargetY, LevelLoader.objects[i][0x00],
						   LevelLoader.objects[i][0x01], 8192, 8192))
				return i;
		
		return 0;
		
	}
	
	/**
	 * Steps ratsoFrame once for the current ratsoState; every state except 3000 steps only on odd
	 * frames, so those loops run at half rate.
	 */
	private void animateRatso(){
		
		switch(ratsoState){

		// swing sequence
		case 3000:
			
			// Swing: one frame of ratsoFrames per update, starting from the static frameIndex.
			// After index 6 it launches GameLevel.player with that ball's own aim and power,
			// counts the stroke, sets level state 5 and resets the meter; after index 3 the swing
			// sound plays. Once all ten are shown Ratso moves to 3004 on frame 20.
			if(frameIndex < ratsoFrames.length){

				ratsoFrame = ratsoFrames[frameIndex++];

				if(frameIndex == 7){

					GameLevel.player.applyLaunchVelocity();
					GameLevel.state = 5;
					GameLevel.strokes++;
					GameLevel.player.launchPower = 0;
					powerRising = true;
				}
				if(frameIndex == 4 && RatsoGolf.soundEnabled)
					SoundManager.play(1, 75, false);
			}
			else{
				ratsoState = 3004;
				ratsoFrame = 20;
			}

			break;

		case 3001:

			break;

		case 3002:

			// Frames 1 to 7 count down and at 0 or below jump to 23 with frameReversed set; 8 goes
			// to 7, 9 to 15 loop back to 8, 16 to 22 stay. From 23 it ping-pongs 24, 25, 26, 25,
			// 24, 24 and round again.
			if(GameLevel.frameCount % 2 == 1){

				if(ratsoFrame < 23){

					if(ratsoFrame < 8){

						if(--ratsoFrame <= 0){

							ratsoFrame = 23;
							frameReversed = true;
						}
					}
					else if(ratsoFrame == 8){

						ratsoFrame = 7;
					}
					else if(ratsoFrame < 16 && ratsoFrame > 8){

						if(ratsoFrame++ > 14)
							ratsoFrame = 8;
					}
				}
				else if(frameReversed){

					if(ratsoFrame++ > 25){

						ratsoFrame = 25;
						frameReversed = false;
					}
				}
				else if(!frameReversed){

					if(ratsoFrame-- < 25){

						ratsoFrame = 24;
						frameReversed = true;
					}
				}
			}
			break;

		case 3003:

			break;

		case 3004:

			// Frames below 5 count up into a bob of 5, 6, 7, 6, 5, where animDirection holds 5 for
			// one extra step before it turns back up. 9 to 15 loop to 8, above 22 restarts at 0,
			// and 16 to 22 stay.
			if(GameLevel.frameCount % 2 == 1){

				if(ratsoFrame >= 5 && ratsoFrame <= 8){
					
					if(frameReversed){
				
						if(ratsoFrame++ > 6){
					
							ratsoFrame = 6;
							frameReversed = false;
						}
					}
					else if(!frameReversed){
					
						if(ratsoFrame-- < 6){
					
							if(!animDirection){
												
								ratsoFrame = 5;
								frameReversed = true;
								animDirection = true;
							}
							else if(animDirection){
						
								ratsoFrame = 5;
								animDirection = false;
							}
						}
					}
					
				}
				else if(ratsoFrame < 5)
					ratsoFrame++;
				
				else if(ratsoFrame == 8)
					ratsoFrame = 7;

				else if(ratsoFrame < 16 && ratsoFrame > 8){
					
					if(ratsoFrame++ > 14)
						ratsoFrame = 8;
				}

				else if(ratsoFrame > 22)
					ratsoFrame = 0;

			}

			break;

		case 3005:
			
			if(GameLevel.frameCount % 2 == 1){
			
			// Frames below 8 count up to 8, then 9 to 15 loop with 16 wrapping to 9; 20 jumps to 8
			// and above 22 restarts at 0.
			if(ratsoFrame >= 8 && ratsoFrame <= 15){
				
				if(++ratsoFrame > 15){
					
					ratsoFrame = 9;
				}
			}
			else if(ratsoFrame < 9)
				ratsoFrame++;
			
			else if(ratsoFrame == 20)
				ratsoFrame = 8;
		
			else if(ratsoFrame > 22)
				ratsoFrame = 0;
			
			}
			
			break;
			
		case 3006:
			
			// Walks the frame to 7 and holds it: below 7 counts up, 8 and 20 go to 7, 9 to 15 loop
			// through 8 to 7, above 22 restarts at 0, and 16 to 19, 21 and 22 stay.
			if(GameLevel.frameCount % 2 == 1){
			
				if(ratsoFrame < 7 || ratsoFrame > 7){
				
					if(ratsoFrame < 7)
						ratsoFrame++;
					else if(ratsoFrame == 8)
						ratsoFrame = 7;
					else if(ratsoFrame > 8 && ratsoFrame < 16){
				
						if(ratsoFrame++ > 14)
							ratsoFrame = 8;
						}
					else if(ratsoFrame == 20)
						ratsoFrame = 7;
					else if(ratsoFrame > 22)
						ratsoFrame = 0;
					}
			}
				
				
			break;
			
		}
	}

	/**
	 * Picks a hit sound by the rect's surface id from column 6, using the same type numbers paint
	 * uses: floors, platforms and walls play 5, fans, can and pipes 3, 140 and 170 play 4, 200 and
	 * 201 play 7, and 20000 plays 6; other ids are silent.
	 */
	private static void playHitSound(int platformId){

		switch(platformId){

		case 1:

		case 10:
		case 11:

		case 12:
		case 13:

		case 20:
		case 21:

				if(RatsoGolf.soundEnabled)
				SoundManager.play(5, 75, false);
				break;

		case 120:
		case 121:

		case 130:

		case 150:
		case 151:
		case 152:
		case 153:
		case 154:
		case 155:

		case 156:
		case 157:
		case 158:
		case 159:

				if(RatsoGolf.soundEnabled)
				SoundManager.play(3, 75, false);
				break;

		case 140:
		case 170:

				if(RatsoGolf.soundEnabled)
				SoundManager.play(4, 75, false);
				break;

		case 200:
		case 201:

				if(RatsoGolf.soundEnabled)
				SoundManager.play(7, 75, false);
				break;

		case 20000:

				if(RatsoGolf.soundEnabled)
				SoundManager.play(6, 75, false);
				break;
		}
	}

}
