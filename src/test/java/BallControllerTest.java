/*
 * Drives BallController's update step by step on hand-built courses, with the host started and the
 * course sprites loaded but no round running. The course helper replaces LevelLoader's tables and
 * resets the GameLevel flags the tests read. stepBall builds a fresh ball and runs one update, so
 * each case starts from the same shared static state. Positions are in 1/256 px, so every pixel
 * value is shifted left by 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BallControllerTest extends GameHarness {
	@BeforeClass
	public static void start() throws Exception {
		startWithCourseSprites();
		RatsoGolf.playMode = 1;
		// GameLevel.ratso gets a ball of its own here, because aBallAtRestHandsOverToTheNextStroke
		// sets its ratsoState and expects it to go up by one when the stroke ends.
		GameLevel.ratso = new BallController();
	}

	/** A course of the given rects, with the hole far away at (600, 600). */
	static void course(int[]... rects) {
		LevelLoader.levelRects = rects;
		LevelLoader.rectCount = rects.length;
		// The one object row has type code 102, and holeIndex 0 points at it as the hole; at 600
		// px it is far from every test ball except where a test moves it.
		LevelLoader.objects = new int[][] {{600 << 8, 600 << 8, 102, 0}};
		LevelLoader.buttonLinks = new int[0][3];
		LevelLoader.width = LevelLoader.height = 1000 << 8;
		BallController.holeIndex = 0;
		GameLevel.state = 5;
		// reversedOrder is cleared so that a drop left over from an earlier case cannot make the
		// hole test pass.
		GameLevel.reversedOrder = false;
		GameLevel.randomOffset = 0;
	}

	/** A ball in play whose 6 px sprite is centred on (x, y), moving at (vx, vy), after one update. */
	static BallController stepBall(int x, int y, int vx, int vy) {
		BallController ball = new BallController();
		ball.state = 100;
		// ballX and ballY are the sprite's top-left corner, so 3 px, half the 6 px sprite, comes
		// off each centre coordinate: (90, 116) becomes (87 << 8, 113 << 8).
		ball.ballX = (x - 3) << 8;
		ball.ballY = (y - 3) << 8;
		ball.ballVelX = vx;
		ball.ballVelY = vy;
		ball.update();
		return ball;
	}

	@Test
	public void aBounceOffEachFaceOfARectReversesAndDampsTheSpeed() {
		// One 32 px square at (100, 100) with type 20; each ball is centred on the middle of a
		// face, at 116, and starts 10 px outside it, moving toward it at 3000.
		course(new int[] {100 << 8, 100 << 8, 32 << 8, 32 << 8, 0, 0, 20});
		BallController left = stepBall(90, 116, 3000, 0);
		// Each check asks that the velocity flip sign and shrink, and that the centre (corner plus
		// 3 px) stays outside the face it hit; the bottom face allows equality at 132.
		assertTrue(left.ballVelX < 0 && left.ballVelX > -3000 && left.ballX + (3 << 8) < 100 << 8);
		BallController right = stepBall(142, 116, -3000, 0);
		assertTrue(right.ballVelX > 0 && right.ballVelX < 3000 && right.ballX + (3 << 8) > 132 << 8);
		BallController top = stepBall(116, 90, 0, 3000);
		assertTrue(top.ballVelY < 0 && top.ballVelY > -3000 && top.ballY + (3 << 8) < 100 << 8);
		BallController bottom = stepBall(116, 142, 0, -3000);
		assertTrue(bottom.ballVelY > 0 && bottom.ballVelY < 3000 && bottom.ballY + (3 << 8) >= 132 << 8);

		// A floor 2000 px wide and 28 px tall at y 200 with type 1; the ball falls onto it at
		// 6000, twice the speed above, and must still end above its top.
		course(new int[] {0, 200 << 8, 2000 << 8, 28 << 8, 0, 0, 1});
		BallController wide = stepBall(100, 190, 0, 6000);
		assertTrue(wide.ballVelY < 0 && wide.ballY + (3 << 8) < 200 << 8);
	}

	@Test
	public void aSlowBallDropsIntoTheHoleAndAFastOneRollsOver() {
		course();
		LevelLoader.objects[0] = new int[] {300 << 8, 300 << 8, 102, 0};
		// At 2000 the ball rolls over the hole at (300, 300): its corner ends right of 300 px and
		// reversedOrder stays false.
		BallController fast = stepBall(297, 301, 2000, 0);
		assertFalse(GameLevel.reversedOrder);
		assertTrue(fast.ballX > 300 << 8);
		// At 1000 the ball drops: reversedOrder turns true and the ball is left with a negative x.
		BallController slow = stepBall(300, 301, 1000, 0);
		assertTrue(GameLevel.reversedOrder);
		assertTrue(slow.ballX < 0);
	}

	@Test
	public void aBallAtRestHandsOverToTheNextStroke() {
		course(new int[] {0, 200 << 8, 1000 << 8, 28 << 8, 0, 0, 1});
		GameLevel.needDrawing = true;
		// needDrawing starts true and ratsoState at 3000 so that the hand-over shows in both:
		// needDrawing cleared and ratsoState raised to 3001.
		GameLevel.ratso.ratsoState = 3000;
		BallController ball = stepBall(100, 195, 300, 0);
		// The 200-update cap stops a ball that never rests; state then stays 5 and the check for 1
		// fails instead of the loop running forever.
		for (int frame = 0; frame < 200 && GameLevel.state == 5; frame++) {
			GameLevel.frameCount++;
			ball.update();
		}
		assertEquals(1, GameLevel.state);
		assertEquals(0, ball.ballVelX);
		assertEquals(0, ball.ballVelY);
		assertEquals(3001, GameLevel.ratso.ratsoState);
		assertFalse(GameLevel.needDrawing);
		// The ball must come to rest with its centre at y 199 on the floor whose top is at 200.
		assertEquals(199, (ball.ballY + (3 << 8)) >> 8);
	}

	@Test
	public void aPipeMouthCapturesTheBallAndTheFarEndReleasesItOnce() {
		// Level 91 holds the pipe that LevelLoaderTest finds, with its mouth at (0, 64) and its
		// far end at (64, 128).
		new LevelLoader().loadLevel(91);
		// a floor under the far end, so the ball that leaves it can come to rest
		LevelLoader.levelRects = Arrays.copyOf(LevelLoader.levelRects, ++LevelLoader.rectCount);
		LevelLoader.levelRects[LevelLoader.rectCount - 1] = new int[] {0, 200 << 8, 640 << 8, 28 << 8, 0, 0, 1};
		// course is not used here, so holeIndex is found from the loaded level.
		BallController.findHole();
		GameLevel.state = 5;
		GameLevel.ratso.ratsoState = 3000;
		// A ball at rest centred on (16, 90) lies over the mouth tile at (0, 64), and one update
		// captures it.
		BallController ball = stepBall(16, 90, 0, 0);
		assertTrue(ball.ballCaptured);
		// as in play, a paint comes before each update: it moves the ball's sprite with the ball
		Graphics screen = Image.createImage(1, 1).getGraphics();
		for (int frame = 0; frame < 40 && ball.ballCaptured; frame++) {
			ball.paint(screen);
			ball.update();
		}
		assertFalse(ball.ballCaptured);
		// The release point is the far end's corner (64, 128) plus 16 px each way, less 3 px in x
		// because ballX is the sprite's left edge: 77 and 144.
		assertEquals(64 + 16 - 3, ball.ballX >> 8);
		assertEquals(128 + 16, ball.ballY >> 8);
		assertTrue(ball.ballVelY > 0);
		// After release the ball must fall to the floor at y 200 and stop within 300 updates
		// without being captured again.
		for (int frame = 0; frame < 300 && GameLevel.state == 5; frame++) {
			GameLevel.frameCount++;
			ball.paint(screen);
			ball.update();
			assertFalse(ball.ballCaptured);
		}
		assertEquals(1, GameLevel.state);
		assertEquals(199, (ball.ballY + (3 << 8)) >> 8);
	}
}
