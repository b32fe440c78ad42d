/*
 * Loads the small test levels 90 to 92 and game level 17 with LevelLoader, and checks the tables
 * it fills: sprites, objects, zones, rects, link rects and buttons. The at helper finds a row by
 * pixel position and type code, failing the test when none matches.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Test buttons game90 to game92 (src/test/resources) read through LevelLoader's own code. */
public class LevelLoaderTest extends GameHarness {
	@BeforeClass
	public static void start() throws Exception {
		startWithCourseSprites();
		RatsoGolf.playMode = 1;
	}

	static int at(int[][] table, int x, int y, int type) {
		for (int i = 0; i < table.length; i++) {
			// Table positions are in 1/256 px, so the pixel arguments are shifted before
			// comparing.
			if (table[i][0] == x << 8 && table[i][1] == y << 8 && table[i][2] == type) {
				return i;
			}
		}
		throw new AssertionError("nothing of type " + type + " at " + x + "," + y);
	}

	@Test
	public void sectionsAreReadAndEachRunOrColumnBecomesOneRect() {
		new LevelLoader().loadLevel(90);
		assertEquals(640 << 8, LevelLoader.width);
		assertEquals(320 << 8, LevelLoader.height);
		assertEquals(8, LevelLoader.sprites.length);
		assertEquals(3, LevelLoader.objects.length);
		assertEquals(40 << 8, LevelLoader.startX);
		assertEquals(270 << 8, LevelLoader.startY);
		int[] zoneCodes = new int[LevelLoader.zones.length];
		for (int i = 0; i < zoneCodes.length; i++) {
			zoneCodes[i] = LevelLoader.zones[i][2];
		}
		// The zone codes are sorted first, as their order in zones is not checked.
		Arrays.sort(zoneCodes);
		assertArrayEquals(new int[] {2502, 2503, 2504, 2505, 2506, 2507, 2511, 2512, 2513}, zoneCodes);

		assertEquals(3, LevelLoader.rectCount);
		// Each rect reads x, y, width, height, two fields the fan test fills, then a type code.
		// The run's rect starts 2 px (512) left of its first tile and its width grows by the same
		// 2 px; the column's rect moves out 6 px (1536) and gains 1 px in height.
		assertArrayEquals(new int[] {(32 << 8) - 512, 288 << 8, (3 * 32 << 8) + 512, 28 << 8, 0, 0, 1}, LevelLoader.levelRects[0]);
		assertArrayEquals(new int[] {(64 << 8) - 512, (160 << 8) - 512, (2 * 32 << 8) + 512, 28 << 8, 0, 0, 10}, LevelLoader.levelRects[1]);
		assertArrayEquals(new int[] {(200 << 8) - 1536, 64 << 8, (32 << 8) + 1536, (3 * 32 << 8) + 256, 0, 0, 20}, LevelLoader.levelRects[2]);
		// The run's tiles at 64 and 96 and the column's tile at y 128 are still found in sprites,
		// with the codes 12, 13 and 21.
		at(LevelLoader.sprites, 64, 160, 12);
		at(LevelLoader.sprites, 96, 160, 13);
		at(LevelLoader.sprites, 200, 128, 21);
	}

	@Test
	public void aBeltColumnRetypesItsEndsAndBuildsNoRect() {
		new LevelLoader().loadLevel(17);
		int types = 0;
		for (int i = 0; i < LevelLoader.sprites.length; i++) {
			// Codes 31 and 32 are the retyped belt ends; no rect may carry a type in the thirties,
			// that is, type / 10 == 3.
			types += LevelLoader.sprites[i][2] == 31 || LevelLoader.sprites[i][2] == 32 ? 1 : 0;
		}
		assertEquals(4, types);
		for (int i = 0; i < LevelLoader.levelRects.length; i++) {
			assertTrue(LevelLoader.levelRects[i][6] / 10 != 3);
		}
	}

	@Test
	public void aHorizontalAndAVerticalPipeRunAreLinkedThroughTheirEnds() {
		new LevelLoader().loadLevel(91);
		int mouth = at(LevelLoader.objects, 0, 64, 156);
		int farEnd = at(LevelLoader.objects, 64, 128, 159);
		// The mouth and the far end name each other in their fourth field.
		assertEquals(farEnd, LevelLoader.objects[mouth][3]);
		assertEquals(mouth, LevelLoader.objects[farEnd][3]);
		// Two objects of type 153 are expected at the same corner, (64, 64).
		assertEquals(2, Arrays.stream(LevelLoader.objects).filter(o -> o[0] == 64 << 8 && o[1] == 64 << 8 && o[2] == 153).count());
		assertEquals(2, LevelLoader.rectCount);
	}

	@Test
	public void aFanWithItsBarrierAndButtonBuildsItsPathAndButtonLink() {
		new LevelLoader().loadLevel(92);
		int fan = at(LevelLoader.objects, 100, 200, 121);
		assertEquals(1, LevelLoader.objects[fan][3]);
		// The fan's fourth field is 1, linkRects[0] holds its path, levelRects[0] takes 10000 and
		// the fan's index, and the rect at the start point (40, 270) has type 20000.
		assertArrayEquals(new int[] {0, 4, 100 << 8, 250 << 8, 180 << 8, 150 << 8, 0}, LevelLoader.linkRects[0]);
		assertEquals(10000, LevelLoader.levelRects[0][4]);
		assertEquals(fan, LevelLoader.levelRects[0][5]);
		assertArrayEquals(new int[] {0, 0, 0}, LevelLoader.buttonLinks[0]);
		assertEquals(1, LevelLoader.buttons[0][4]);
		assertEquals(40 << 8, LevelLoader.levelRects[1][0]);
		assertEquals(270 << 8, LevelLoader.levelRects[1][1]);
		assertEquals(20000, LevelLoader.levelRects[1][6]);
	}
}
