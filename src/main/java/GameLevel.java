/*
 * Runs one golf hole at a time. initGame loads the sprites, pre-renders a tiled backdrop and
 * creates six BallController layers, then startNextLevel loads a hole through LevelLoader and
 * resets the per-hole state. Each frame, update first handles the menu overlay and moving on to
 * the next hole. When no overlay is showing, it then drives the intro camera, the movers, the shot
 * state machine in state, the wind zones and featherLayer. paint draws the backdrop, the zone
 * sprites, the layers in the order reversedOrder picks, the menu and the power bar. Nearly all
 * state is static and shared with BallController, LevelLoader, GolfScreen and RatsoGolf, so
 * initGame must run before update or paint.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameLevel extends Screen {
    /**
     * Indexed by hole number minus one, as levelPars[currentLevel - 1]. Column 0 is the par that
     * getScoreSnapshot scores against. Column 1 is the stroke count at which state 1 ends the
     * hole. The row count, 18, is also how many holes update chains through before the round ends.
     */
    public static int[][] levelPars = {
        {3, 6}, {4, 8}, {4, 8}, {5, 10}, {5, 10}, {7, 14},
        {5, 10}, {6, 12}, {4, 10}, {7, 14}, {9, 18}, {6, 12},
        {6, 15}, {9, 20}, {15, 25}, {12, 22}, {14, 24}, {12, 24}};
    /**
     * Phase of the current hole, read by the switch in update. 1 waits for fire or the stroke
     * limit, 2 aims, 3 runs the power bar, 5 hands the frame to player.update and 6 shows the
     * end-of-hole menu. Any other value passes through the switch without action.
     */
    public static int state = 5;
    private static Sprite tileSprite;
    private static Sprite background2Sprite;
    private static Sprite pileSprite;
    private static Sprite barsSprite;
    private static Sprite plantSprite;
    private static Sprite angleBallSprite;
    public static BallController player;
    public static BallController geometryLayer;
    public static BallController objectLayer;
    public static BallController featherLayer;
    public static BallController buttonLayer;
    public static BallController ratso;
    public static int frameCount = 0;
    /**
     * Slide offset of the power bar, moved one unit per frame between barMin and barMax.
     * paintPowerBar raises the bar two pixels per unit and draws nothing while barPos equals
     * barMin.
     */
    public static int barPos = 0;
    private static Image backgroundImage;
    public static boolean levelComplete = false;
    private static int currentLevel;
    public static int strokes = 0;
    private static int score = 0;
    private static int totalScore = 0;
    public static boolean advanceLevel = false;
    /**
     * Lets state 6 open menu 10 only once per hole. startNextLevel sets it back to true.
     */
    private static boolean needFinish = true;
    /**
     * Set per hole to random.nextInt() % 16. The remainder keeps the sign of nextInt, so the value
     * lies between -15 and 15.
     */
    public static int randomOffset = 0;
    /**
     * Array returned by getScoreSnapshot: hole number, par, strokes, score against par, running
     * total.
     */
    private static int[] scoreData = new int[5];
    public static int barMin;
    public static int barMax;
    /**
     * Number of the last hole loaded. A value of -1 marks a single-hole game in playMode 2, so
     * update returns to menu 1 instead of chaining.
     */
    public static int levelIndex = 0;
    public static boolean showingOverlay = false;
    private static Random random = new Random();
    public static LevelLoader levelData = new LevelLoader();
    public static boolean needDrawing = false;
    /**
     * Makes getScoreSnapshot add a hole's score to totalScore only once, however many times the
     * snapshot is read.
     */
    private static boolean newHole = true;
    public static int introTicks;
    /**
     * Read by paint to pick the layer order. startNextLevel resets it to false for each hole.
     */
    public static boolean reversedOrder = false;

    /**
     * The order of steps matters. tileSprite must exist before buildBackground tiles it, and
     * BallController.loadSprites runs before any controller is built. Player and ratso must exist
     * before startNextLevel positions them. Totals are zeroed here, so a resumed round gets its
     * total from the saved settings in startNextLevel.
     */
    public static void initGame() {
        strokes = 0;
        score = 0;
        totalScore = 0;
        tileSprite = new Sprite(ResourceLoader.getInstance().loadResource("background.s"));
        tileSprite.createMirrorFrames();
        buildBackground();
        background2Sprite = new Sprite(ResourceLoader.getInstance().loadResource("background2.s"));
        pileSprite = new Sprite(ResourceLoader.getInstance().loadResource("pile.s"));
        plantSprite = new Sprite(ResourceLoader.getInstance().loadResource("plant01.s"));
        barsSprite = new Sprite(ResourceLoader.getInstance().loadResource("bars.s"));
        angleBallSprite = new Sprite(ResourceLoader.getInstance().loadResource("angle_ball.s"));
        // With a bars frame 20 pixels high, barMin is -22 and the bar needs 24 frames of barPos++
        // to reach barMax.
        barMin = -(2 + barsSprite.getFrameHeight());
        barMax = 2;
        barPos = barMin;
        BallController.loadSprites();
        // Each layer is its own BallController, told apart by the state value set after reset.
        geometryLayer = new BallController();
        geometryLayer.reset();
        geometryLayer.state = 1;
        featherLayer = new BallController();
        featherLayer.reset();
        featherLayer.state = 2000;
        objectLayer = new BallController();
        objectLayer.reset();
        objectLayer.state = 102;
        player = new BallController();
        player.reset();
        player.state = 100;
        buttonLayer = new BallController();
        buttonLayer.reset();
        buttonLayer.state = 20000;
        ratso = new BallController();
        ratso.reset();
        ratso.state = 3001;
        ratso.ratsoState = 3001;
        ratso.ratsoFrame = 0;
        startNextLevel();
    }

    /**
     * Loads the next hole and resets the per-hole state. With playMode 1 or 2 it plays the
     * course buttons. Any other value plays the three tutorial buttons, and finishes once levelIndex
     * reaches 3.
     */
    private static void startNextLevel() {
        if (RatsoGolf.playMode == 1 || RatsoGolf.playMode == 2) {

            // A levelIndex of -1, left by a playMode 2 hole, stops any further loading and flags
            // the game complete.
            if (levelIndex != -1) {
                // A positive roundIndex in playMode 1 resumes a saved round. It jumps straight to
                // that hole, consumes roundIndex so the jump happens once, and restores the
                // running total from settings[3].
                if (RatsoGolf.roundIndex > 0 && RatsoGolf.playMode != 2) {
                    levelIndex = RatsoGolf.roundIndex;
                    RatsoGolf.roundIndex = 0;
                    System.out.println("CurrentLevel: " + levelIndex);
                    levelData.loadLevel(levelIndex);
                    currentLevel = levelIndex;
                    totalScore = HighScores.settings[3];
                    System.out.println(1);

                } else if (RatsoGolf.roundIndex == 0 && RatsoGolf.playMode != 2) {
                    // Otherwise the next hole is loaded and the saved pair is updated before play.
                    // settings[2] holds this hole and settings[3] holds the total from earlier
                    // holes, since this hole's score is added later.
                    levelData.loadLevel(++levelIndex);
                    currentLevel = levelIndex;
                    HighScores.settings[2] = levelIndex;
                    HighScores.settings[3] = totalScore;
                    HighScores.save(false);
                    System.out.println(2);
                } else if (RatsoGolf.playMode == 2) {
                    // playMode 2 plays only the hole named by roundIndex. Setting levelIndex to -1
                    // makes update leave for menu 1 after it, instead of chaining.
                    levelData.loadLevel(RatsoGolf.roundIndex);
                    levelIndex = -1;
                    currentLevel = RatsoGolf.roundIndex;
                }

                // Per-hole reset, repeated in the tutorial branch below. The ball goes back to the
                // level's start, the stroke count is cleared and state returns to 1.
                strokes = 0;
                reversedOrder = false;
                player.ballX = LevelLoader.startX;
                player.ballY = LevelLoader.startY;
                state = 1;

                BallController.findHole();
                player.update();
                randomOffset = random.nextInt() % 16;
                player.placeRatso();
                BallController.frameIndex = 0;
                ratso.ratsoState = 3001;
                ratso.ratsoFrame = 0;
                needDrawing = false;
                state = 1;
                newHole = true;
                needFinish = true;
                advanceLevel = false;
                introTicks = 0;
                BallController.updateViewOffset();
            } else {
                levelComplete = true;
            }
        } else {
            // Tutorial path, holes 1 to 3 only. A call with levelIndex already at 3 sets
            // levelComplete, which update turns into active = false.
            if (levelIndex < 3) {
                levelData.loadLevel(++levelIndex);
                currentLevel = levelIndex;
                strokes = 0;
                reversedOrder = false;
                player.ballX = LevelLoader.startX;
                player.ballY = LevelLoader.startY;
                state = 1;
                BallController.findHole();
                player.update();
                randomOffset = random.nextInt() % 16;
                player.placeRatso();
                BallController.frameIndex = 0;
                ratso.ratsoState = 3001;
                ratso.ratsoFrame = 0;
                needDrawing = false;
                state = 1;
                newHole = true;
                needFinish = true;
                advanceLevel = false;
                introTicks = 0;
                BallController.updateViewOffset();

                // The three tutorial buttons each open their own instruction menu. tutorialActive
                // then routes the fire key to that menu until it is dismissed.
                if (currentLevel == 1) {
                    GolfScreen.setMenu(12);
                    GolfScreen.menuAction = 0;
                } else if (currentLevel == 2) {
                    GolfScreen.setMenu(13);
                    GolfScreen.menuAction = 0;
                } else if (currentLevel == 3) {
                    GolfScreen.setMenu(14);
                    GolfScreen.menuAction = 0;

                }

                tutorialActive = true;

            } else {
                levelComplete = true;
            }

        }

        // Cleared on every path, including completion, so update stops running the pause or
        // end-of-hole menu over the new hole.
        showingOverlay = false;
    }

    /**
     * Score is strokes minus par, so lower is better. For example, hole 4 (par 5) in 7 strokes
     * scores 2 and turns a previous total of -1 into 1. Only the first call after startNextLevel
     * changes the totals. Later calls return the same array unchanged, and it is refilled in place
     * on the next hole. currentLevel must lie between 1 and 18 for the levelPars lookup.
     */
    public static int[] getScoreSnapshot() {
        if (newHole) {
            scoreData[0] = currentLevel;
            scoreData[1] = levelPars[currentLevel - 1][0];
            scoreData[2] = strokes;
            // -(par - strokes) equals strokes - par; par 3 sunk in 2 strokes gives -1.
            scoreData[3] = score = -(scoreData[1] - strokes);
            scoreData[4] = totalScore += score;
            newHole = false;
        }
        return scoreData;
    }

    /**
     * Per-frame logic. The overlay and advance handling run even while a menu is shown. The
     * camera, movers, state machine, wind and feathers run only while showingOverlay is false, so
     * opening a menu freezes the hole.
     */
    public final void update() {
        if (showingOverlay) {
            RatsoGolf.mainMenu.update();
        }

        // Raised in state 6 by fire. startNextLevel clears it, while the other two branches leave
        // it set and make the screen inactive instead.
        if (advanceLevel) {
            if (levelIndex == -1) {
                GolfScreen.setMenu(1);
                active = false;
                GolfScreen.menuAction = 0;

            } else {

                // Holes 1..17 chain into the next hole. After hole 18 the round is over: the total
                // is checked against the high scores, saved progress is cleared and the total is
                // passed back through roundTotal.
                if (levelIndex < levelPars.length) {
                    // startNextLevel loads levelIndex + 1, so after hole 18 levelIndex equals
                    // levelPars.length and the else branch ends the round. In the tutorial, the
                    // call made after hole 3 sets levelComplete instead.
                    startNextLevel();
                } else {

                    if (HighScores.qualifies(totalScore)) {
                        GolfScreen.setMenu(4);
                    } else {
                        GolfScreen.setMenu(1);
                    }
                    HighScores.settings[2] = 0;
                    HighScores.settings[3] = 0;
                    HighScores.save(false);
                    RatsoGolf.roundTotal = totalScore;
                    active = false;
                    GolfScreen.menuAction = 0;
                }
                showingOverlay = false;
            }
        }

        // Also covers the tutorial and levelIndex -1 cases, where startNextLevel only sets this
        // flag.
        if (levelComplete) {
            active = false;
        }

        if (!showingOverlay) {

            // The first 25 frames of a hole snap the camera to the hole. Because introTicks is
            // already incremented when the else-if tests it, the next 24 frames snap it to the
            // ball. After that the camera is left to the state handlers.
            if (introTicks++ < 25) {
                BallController.snapCamera(LevelLoader.objects[BallController.holeIndex][0], LevelLoader.objects[BallController.holeIndex][1], true);
            } else if (introTicks >= 25 && introTicks < 50) {
                BallController.snapCamera(player.ballX, player.ballY, true);
            }

            // While a tutorial menu is up, the menu updates along with the hole, and fire in state
            // 1 goes to the menu instead of starting a stroke.
            if (tutorialActive) {
                RatsoGolf.mainMenu.update();
            }
            ratso.update();
            // Holding the right soft key opens the pause menu (menu 6) and stops the game logic
            // until showingOverlay is cleared.
            if ((GameScreen.getInstance().getDownKeys() & GameCanvas.GAME_B_PRESSED) != 0) {
                GolfScreen.menuAction = 0;
                showingOverlay = true;
                GolfScreen.setMenu(6);
            }
            // Rows with -1 in column 0 are skipped. Rows whose linked levelRects entry holds
            // ±10000 in column 4 are also skipped here, because the loop after the switch treats
            // them as wind zones.
            for (int i = 0; i < LevelLoader.linkRects.length; i++) {
                if (LevelLoader.linkRects[i][0] != -1 && Math.abs(LevelLoader.levelRects[LevelLoader.linkRects[i][6]][4]) != 10000) {
                    levelData.advanceMover(i);
                }

            }
            switch (state) {
                case 1:
                    // Reaching the stroke limit in column 1 of levelPars forces the hole to end
                    // without sinking the ball, before a fire press can start another stroke.
                    if (strokes == levelPars[currentLevel - 1][1]) {
                        state = 6;
                        break;
                    }

                    // Slides the power bar back down one unit per frame while waiting for the next
                    // stroke.
                    if (barPos > barMin) {
                        barPos--;

                    }
                    if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_A_PRESSED) != 0 || (GameScreen.getInstance().getPressedKeys() & GameCanvas.FIRE_PRESSED) != 0) {
                        if (!tutorialActive) {
                            state = 2;
                            player.adjustAngle(true);
                            player.adjustAngle(false);
                            ratso.ratsoState = 3006;

                        } else {
                            GolfScreen.setMenu(0);
                        }

                    }
                    // Held arrow keys ease the camera 1000 units toward that side at rate 2, so
                    // the player can look around the course before aiming.
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.UP_PRESSED) != 0) {
                        BallController.easeCamera(0, -1000, 2);
                    }
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.DOWN_PRESSED) != 0) {
                        BallController.easeCamera(0, 1000, 2);
                    }
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.LEFT_PRESSED) != 0) {
                        BallController.easeCamera(-1000, 0, 2);
                    }
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.RIGHT_PRESSED) != 0) {
                        BallController.easeCamera(1000, 0, 2);
                    } else {
                        BallController.easeCamera(0, 0, 2);

                    }
                    break;
                case 2:
                    // Aiming. The bar slides up, the view follows the ball, and left and right
                    // turn the aim. Ratso faces the sign of aimDirX, and a zero aimDirX keeps the
                    // previous facing. Fire moves on to state 3.
                    if (barPos < barMax) {
                        barPos++;
                    }
                    player.followBall();
                    if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_A_PRESSED) != 0 || (GameScreen.getInstance().getPressedKeys() & GameCanvas.FIRE_PRESSED) != 0) {
                        state = 3;

                    }
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.LEFT_PRESSED) != 0) {
                        player.adjustAngle(false);
                    }
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.RIGHT_PRESSED) != 0) {
                        player.adjustAngle(true);
                    }
                    if (0 > player.aimDirX) {
                        ratso.facingLeft = true;
                    } else if (0 < player.aimDirX) {
                        ratso.facingLeft = false;

                    }

                    break;
                case 3:
                    // The power phase begins only once the bar has fully risen to barMax. Each
                    // frame without fire then calls adjustPower. The first fire press latches
                    // needDrawing, so from then on ratso is held in 3000 and the power stops
                    // changing even without further presses.
                    if (barPos < barMax) {
                        barPos++;
                    } else {
                        if ((GameScreen.getInstance().getPressedKeys() & GameCanvas.GAME_A_PRESSED) != 0 || (GameScreen.getInstance().getPressedKeys() & GameCanvas.FIRE_PRESSED) != 0 || needDrawing) {
                            ratso.ratsoState = 3000;

                            needDrawing = true;
                        } else if (!needDrawing) {
                            player.adjustPower();
                        }
                    }
                    player.followBall();
                    break;
                case 5:
                    // Nothing in this method sets state to 5 or moves it on from 3 or 5, so those
                    // transitions happen in the called code.
                    player.update();
                    break;
                case 6:
                    // Setting showingOverlay stops this switch from running, so the fire check
                    // below takes effect only once showingOverlay has been cleared again. Fire is
                    // read from getDownKeys here, unlike the other states.
                    if (needFinish) {
                        GolfScreen.menuAction = 0;
                        showingOverlay = true;
                        GolfScreen.setMenu(10);
                        needFinish = false;
                    }
                    if ((GameScreen.getInstance().getDownKeys() & GameCanvas.GAME_A_PRESSED) != 0 || (GameScreen.getInstance().getDownKeys() & GameCanvas.FIRE_PRESSED) != 0) {
                        advanceLevel = true;
                    }
                    break;
            }
            // Wind zones are linkRects rows of type 4 (column 1). A linked levelRects value of
            // -10000 pushes the ball left and 10000 pushes it right, by 225 velocity units per
            // frame while it is inside. The height comes from levelRects column 3 and the width
            // from levelRects column 2 plus the span between linkRects columns 2 and 4. For
            // example, columns 2 = 100 and 4 = 400 with width 50 and 10000 give x 100 and width
            // 350.
            for (int f = 0; f < LevelLoader.linkRects.length; f++) {
                if (LevelLoader.linkRects[f][1] == 4) {
                    if (LevelLoader.levelRects[LevelLoader.linkRects[f][6]][4] == -10000) {
                        int lfX = LevelLoader.linkRects[f][4];
                        int lfY = LevelLoader.linkRects[f][3];
                        int lfW = (LevelLoader.linkRects[f][2] - LevelLoader.linkRects[f][4]) + LevelLoader.levelRects[LevelLoader.linkRects[f][6]][2];
                        int lfH = LevelLoader.levelRects[LevelLoader.linkRects[f][6]][3];
                        if (BallController.pointInRect(player.ballX, player.ballY, lfX, lfY, lfW, lfH)) {
                            player.ballVelX -= 225;
                        }
                        // applyWind receives the same area, with true for the leftward (-10000)
                        // case and false for the rightward one.
                        BallController.applyWind(lfX, lfY, lfW, lfH, true);
                    } else if (LevelLoader.levelRects[LevelLoader.linkRects[f][6]][4] == 10000) {
                        int lfX = LevelLoader.linkRects[f][2];
                        int lfY = LevelLoader.linkRects[f][3];
                        int lfW = (LevelLoader.linkRects[f][4] - LevelLoader.linkRects[f][2]) + LevelLoader.levelRects[LevelLoader.linkRects[f][6]][2];
                        int lfH = LevelLoader.levelRects[LevelLoader.linkRects[f][6]][3];
                        if (BallController.pointInRect(player.ballX, player.ballY, lfX, lfY, lfW, lfH)) {
                            player.ballVelX += 225;
                        }
                        BallController.applyWind(lfX, lfY, lfW, lfH, false);
                    }
                }
            }
            featherLayer.update();
            // Counts only the frames played without an overlay.
            frameCount++;

        }
    }

    /**
     * Set by every tutorial hole. While true, update runs the menu each frame, paint draws it, and
     * fire in state 1 goes to the menu.
     */
    public static boolean tutorialActive = false;

    /**
     * The fill is drawn by blacking out the unused part of a 64-pixel track that starts 11 pixels
     * into the sprite. The visible part is launchPower * 64 / launchLimit pixels. For example,
     * power 300 of limit 1200 leaves 16 pixels showing and covers the other 48.
     */
    private static void paintPowerBar(Graphics graphics) {
        if (barPos != barMin) {
            // setPosition matters only for barsSprite.x, which the fillRect below reads. drawFrame
            // is given its own coordinates.
            barsSprite.setPosition((GameScreen.screenWidth - barsSprite.getFrameWidth()) >> 1, 0);
            // Each barPos unit raises the bar two pixels, so at barMax (2) the frame is drawn at
            // screenHeight - 21.
            barsSprite.drawFrame(graphics, (GameScreen.screenWidth - barsSprite.getFrameWidth()) >> 1, GameScreen.screenHeight - 17 - (barPos << 1));
            int filledLength = (player.launchPower * 64) / BallController.launchLimit;
            graphics.setColor(0);
            graphics.fillRect(barsSprite.x + 11 + filledLength, GameScreen.screenHeight - 11 - (barPos << 1), 64 - filledLength, 10);
        }



    }

    /**
     * Draws the scrolling backdrop, then one sprite per zone row. A row holds x, y and a code in
     * column 2, and the code picks the sprite sheet and frame. Positions are made relative to the
     * camera, and sprites that isOnScreen rejects are not painted.
     */
    private static void paintSprites(Graphics graphics) {
        // The camera values are shifted right by 8 before drawing, so 8192 camera units make one
        // 32-pixel tile. For example, cameraX 20000 leaves 3616, which draws the backdrop 14
        // pixels to the left.
        int horizontalOffset = BallController.cameraX % 8192;
        int verticalOffset = BallController.cameraY % 8192;
        graphics.drawImage(backgroundImage, -(horizontalOffset >> 8), -(verticalOffset >> 8), 0);
        if (LevelLoader.zones.length > 1 && LevelLoader.zones != null) {

            for (int ti = 0; ti < LevelLoader.zones.length; ti++) {
                // Codes 2511 to 2513 draw tile frames 2 to 4 mirrored. Every tileSprite branch
                // sets mirrored explicitly, because the one sprite is shared by all zones and
                // would otherwise keep the previous zone's setting.
                if (LevelLoader.zones[ti][2] >= 2511 && LevelLoader.zones[ti][2] <= 2513) {
                    tileSprite.frameIndex = LevelLoader.zones[ti][2] - 2509;

                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = true;
                        tileSprite.paint(graphics);
                    }
                } else if (2520 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 8;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }
                } else if (2521 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 9;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }

                } else if (2522 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 10;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }

                } else if (2530 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 1;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }

                } else if (3002 == LevelLoader.zones[ti][2]) {

                    // Pile codes 3001 to 3009 map to frames 0 to 7 in a fixed order that is not
                    // sequential, for example 3002 draws frame 0 and 3001 frame 1.
                    pileSprite.frameIndex = 0;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }

                } else if (3001 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 1;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }
                } else if (3003 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 2;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }
                } else if (3004 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 3;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }
                } else if (3006 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 4;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }

                } else if (3008 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 5;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }
                } else if (3007 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 6;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }
                } else if (3009 == LevelLoader.zones[ti][2]) {

                    pileSprite.frameIndex = 7;
                    pileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(pileSprite)) {
                        pileSprite.paint(graphics);
                    }
                } else if (2508 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 11;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }

                } else if (2509 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 12;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }

                } else if (2510 == LevelLoader.zones[ti][2]) {

                    tileSprite.frameIndex = 13;
                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }

                } else if (3600 == LevelLoader.zones[ti][2]) {
                    // No frameIndex is set, so the plant draws whatever frame plantSprite
                    // currently holds.
                    plantSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(plantSprite)) {
                        plantSprite.paint(graphics);
                    }
                } else if (3501 == LevelLoader.zones[ti][2]) {

                    // background2 codes 3500 to 3508 map to frames 0 to 8 in a fixed order that is
                    // not sequential.
                    background2Sprite.frameIndex = 1;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3502 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 2;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3503 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 6;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3504 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 7;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3505 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 4;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3506 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 3;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3507 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 5;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else if (3508 == LevelLoader.zones[ti][2]) {

                    background2Sprite.frameIndex = 0;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }

                } else if (3500 == LevelLoader.zones[ti][2]) {
                    background2Sprite.frameIndex = 8;
                    background2Sprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(background2Sprite)) {
                        background2Sprite.paint(graphics);
                    }
                } else {
                    // Any other code counts as a tileSprite frame offset from 2500, so 2505 draws
                    // frame 5.
                    tileSprite.frameIndex = LevelLoader.zones[ti][2] - 2500;

                    tileSprite.setPosition(LevelLoader.zones[ti][0] - BallController.cameraX, LevelLoader.zones[ti][1] - BallController.cameraY);
                    if (BallController.isOnScreen(tileSprite)) {
                        tileSprite.mirrored = false;
                        tileSprite.paint(graphics);
                    }
                }

            }


        }
    }

    /**
     * Draw order sets the layering. reversedOrder moves the player and buttonLayer under the other
     * layers and Ratso. featherLayer, the menu and the power bar always go on top.
     */
    public final void paint(Graphics graphics) {
        // Clearing to black first covers any area that the backdrop and sprites leave unpainted.
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        paintSprites(graphics);
        if (!reversedOrder) {
            geometryLayer.paint(graphics);

            buttonLayer.paint(graphics);
            objectLayer.paint(graphics);
            ratso.paint(graphics);
            player.paint(graphics);
        } else {
            buttonLayer.paint(graphics);

            player.paint(graphics);
            geometryLayer.paint(graphics);
            ratso.paint(graphics);
            objectLayer.paint(graphics);


        }
        featherLayer.paint(graphics);
        // The menu goes above every layer but below the power bar.
        if (showingOverlay || tutorialActive) {
            RatsoGolf.mainMenu.paintMenu(graphics);
        }

        paintPowerBar(graphics);
    }

    /**
     * Pre-renders tile frame 0 into an image one 32-pixel tile wider and taller than the screen.
     * This lets paintSprites shift it by up to 31 pixels and still cover the screen. For example,
     * a 176x208 screen gives 7x8 tiles in a 208x240 image, and the extra tiles are clipped.
     */
    private static void buildBackground() {
        int numCols = (GameScreen.screenWidth / 32) + 2;
        int numRows = (GameScreen.screenHeight / 32) + 2;
        int bgWidth = GameScreen.screenWidth + 32;
        int bgHeight = GameScreen.screenHeight + 32;

        backgroundImage = Image.createImage(bgWidth, bgHeight);


        if (backgroundImage != null) {
            Graphics ag = backgroundImage.getGraphics();
            tileSprite.frameIndex = 0;
            for (int i = 0; i < numCols; i++) {
                for (int j = 0; j < numRows; j++) {
                    tileSprite.drawFrame(ag, i * 32, j * 32);

                }
            }

        }
    }

    /**
     * Drops the references to the sprites and the backdrop image while keeping the BallController
     * layers. initGame must run again before paint uses them.
     */
    public static void releaseImages() {
        tileSprite = null;
        background2Sprite = null;
        barsSprite = null;
        angleBallSprite = null;
        pileSprite = null;
        plantSprite = null;
        backgroundImage = null;
    }
}
