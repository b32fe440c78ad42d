/*
 * Turns a level resource into the static tables the game reads. It parses header, sprite, object,
 * zone, barrier and button sections, then derives collision rectangles, movable sprite groups and
 * button-to-path links. loadLevel drives the whole path: clearArrays resets counters and tables,
 * readLevel fills the raw tables, and the sort and corner passes reorder and retype entries.
 * buildRects and then buildObjectRects append rows to levelRects, while linkButton and addPathRect
 * fill buttonLinks and linkRects. The copy methods then trim each table to its counter, and
 * advanceMover later moves the rect and group of one link row per call; all coordinates are stored
 * shifted left by 8.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;


/**
 * All tables and counters are static, so each loadLevel replaces them for every holder of the
 * class; only pendingIndices lives per instance.
 */
public final class LevelLoader {    
    /**
     * Each row is x, y, width, height, two extra values and a type in column 6. Sprite runs put 0
     * in both extras, object rects put the object's index in column 5, type 120 puts -10000 or
     * 10000 in column 4, and advanceMover overwrites columns 4 and 5.
     */
    public static int[][] levelRects=new int[100][7];
    /**
     * One row per group, holding indices into sprites with -1 filling unused slots; after a load
     * its width is maxGroupSize, or it is null when no group got members.
     */
    public static int[][] groupIndex = new int[100][100];
    /**
     * Rows of x, y, type and a visit mark; the mark is Integer.MAX_VALUE until a run claims the
     * sprite, then the index of the sprite that started that run.
     */
    public static int[][] sprites;
    /**
     * Rows of x, y, type and a mark that starts as Integer.MAX_VALUE; buildObjectRects reuses the
     * mark as a flag for type 120 and as a partner index for pipe ends.
     */
    public static int[][] objects;
    /**
     * Rows of x, y and type; the corner passes rewrite the type of border tiles.
     */
    public static int[][] zones;
    /**
     * Rows of x and three more values, all shifted by 8; addPathRect matches x against column 0
     * and needs y between column 3 and column 1.
     */
    public static int[][] barriers;
    /**
     * Rows of x, y, a match x in column 2, a match y in column 3 and a used flag in column 4 that
     * linkButton sets to 1.
     */
    public static int[][] buttons;
    /**
     * Position of the last object of type 100 read, shifted by 8; a level without one keeps the
     * previous values.
     */
    public static int startX;
    public static int startY;
    /**
     * Level size from the header, shifted by 8.
     */
    public static int height;
    public static int width;
    /**
     * Rows of link row index, rect index and button index, one per button matched by linkButton.
     */
    public static int[][] buttonLinks = new int[100][3];
    /**
     * Rows of group, kind, the four barrier columns and rect index; kind is 1 from addPathRect and
     * becomes 4 for type 120 objects.
     */
    public static int[][] linkRects = new int[100][7];
    /**
     * Number of filled rows in levelRects, which is also the row the next rect is written to.
     */
    public static int rectCount = 0;
    public static int groupCount = 0;
    public static int linkRectCount = 0;
    public static int buttonLinkCount = 0;
    /**
     * Scratch results of applyTypeParams, read by the rect builders right after each call.
     */
    public static int offsetX;
    public static int offsetY;
    public static int sizeW;
    public static int sizeH;
    /**
     * Largest member count of any group; it sets the width of the trimmed groupIndex and the loop
     * bound in shiftGroup.
     */
    private static int maxGroupSize = 0;
    /**
     * Sprite indices of the group run being built; emptied after each finished group.
     */
    private Vector pendingIndices = new Vector(0,1);

    public LevelLoader() {
        System.out.println("Level klassen er init!");
    }
    
    /**
     * Loads level levelNr into the static tables. The reads happen outside the try, so only the
     * building steps are guarded by the catch that prints errors.
     */
    public final void loadLevel(int levelNr) {
        System.out.println("Loading hole: " + levelNr);
        // Must come first, because the builders append at the counters and stale counts from the
        // previous level would place rows past the new data.
        clearArrays();
        
        // Only playMode 3 reads "practice" files, and only 1 or 2 read "game" files. Any other
        // value reads nothing and leaves sprites null, so buildRects fails and the exception is
        // printed by the catch below.
        if (RatsoGolf.playMode == 3) {
            DataInputStream dis = openResource("practice" + levelNr);
            readLevel(dis);
        }
        if (RatsoGolf.playMode == 1 || RatsoGolf.playMode == 2) {
            DataInputStream dis = openResource("game" + levelNr);
            readLevel(dis);
        }
        
        // Starts the group collection empty, since buildRects adds indices to it before it
        // finishes any group.
        pendingIndices = new Vector(0,1);
        
        try {
            // Sprites and objects are sorted before buildRects because rect, group and link rows
            // store indices into those arrays; sorting afterwards would make those indices point
            // at other entries.
            sortZones();
            markBackgroundCorners();
            markBackground2Corners();
            sortSprites();
            sortObjects();
            buildRects();
        } catch (Exception ex) {
            System.out.println("fejl i getLevelRects(): " + ex.toString());
            ex.printStackTrace();
        }
        
    }
    
    /**
     * Resets every counter and scratch table to the fixed capacity of 100 rows. More than 100
     * rects, groups, links or button links in one level overflows with
     * ArrayIndexOutOfBoundsException.
     */
    private static void clearArrays() {
        System.out.println("cleanArrays()");
        rectCount = 0;
        groupCount = 0;
        linkRectCount = 0;
        buttonLinkCount = 0;
        maxGroupSize = 0;
        
        levelRects = null;
        groupIndex = null;
        buttonLinks = null;
        linkRects = null;
        
        System.gc();
        
        levelRects = new int[100][7];
        // Groups hold at most 30 members, so a longer run overflows when copied in; the -1 fill
        // below marks empty slots for shiftGroup and copyGroups.
        groupIndex = new int[100][30];
        buttonLinks = new int[100][3];
        linkRects = new int[100][7];        
        
        sprites = null;
        objects = null;
        zones = null;
        barriers = null;
        buttons = null;
        
        for(int i = 0; i < groupIndex.length; i++) {
            for(int j = 0; j < groupIndex[0].length; j++) {
                groupIndex[i][j] = -1;
            }
        }
    }
    
    /**
     * Scans sprites in sorted order and grows every unclaimed tile into a run. Types 1, 10, 11 and
     * 12000 join left and right along one row, while types 20, 10000 and 30 join up and down along
     * one column. Each run becomes one rect, except type 30 runs, which only retype their ends,
     * and runs of 12000 and 10000 also become groups tied to a button and a barrier path. Object
     * rects are added next and all tables are trimmed to their counts.
     */
    private void buildRects() {
        
        for ( int i = 0; i < sprites.length; i++ ) {
            
            // A sprite claimed by an earlier run has a mark other than Integer.MAX_VALUE and is
            // skipped, so each tile belongs to at most one run.
            if ( sprites[i][3] == Integer.MAX_VALUE &&
                    ( sprites[i][2] == 1 || sprites[i][2] == 10 || sprites[i][2] == 11 || sprites[i][2] == 12000 ) ) {
                
                // Marking the start before searching keeps findSprite from returning the tile
                // itself.
                sprites[i][3] = i;
                
                if (sprites[i][2] == 12000) {
                    // The start tile goes in first, so entry 0 of the group's groupIndex row is
                    // the run start, which setGroupPosition relies on.
                    pendingIndices.addElement( new Integer(i));
                }
                
                applyTypeParams(sprites[i][2]);
                
                // The run starts one step of 8192 wide, and each neighbour found widens it by
                // another 8192 on its side.
                int left = sprites[i][0];
                int right = sprites[i][0] + 8192;
                int leftI = i;
                int rightI = i;
                
                // Each pass adds at most one tile, so sprites.length passes are enough; the
                // finishing pass sets j past the end to stop.
                for ( int j = 0; j < sprites.length; j++ ) {
                    
                    int find;
                    
                    // findSprite gives a positive index for a tile on the left, a negative one for
                    // a tile on the right, or Integer.MIN_VALUE when the run can grow no further,
                    // which finishes it.
                    if ( ( find = findSprite(sprites[i][2], sprites[i][1], left, right) ) == Integer.MIN_VALUE ) {
                        levelRects[rectCount][0] = left;
                        levelRects[rectCount][1] = sprites[i][1];
                        // Example: a lone tile at x 16384 keeps left 16384 and right 24576, so the
                        // width is 8192 + 512 = 8704 and the x written later is 16384 - 512 =
                        // 15872.
                        levelRects[rectCount][2] = right - left + 512;
                        levelRects[rectCount][3] = sizeH;
                        levelRects[rectCount][4] = 0;
                        levelRects[rectCount][5] = 0;
                        levelRects[rectCount][6] = sprites[i][2];
                        
                        
                        // A finished conveyor run becomes a group. Its members are copied into
                        // groupIndex, maxGroupSize is updated, and the run is tied to a button and a
                        // barrier path at the rect's stored top-left corner.
                        if (sprites[i][2] == 12000) {
                            for (int k = 0; k < pendingIndices.size(); k++) {
                                // Copies the members in the order they were claimed, start tile
                                // first.
                                groupIndex[groupCount][k] = ((Integer)pendingIndices.elementAt(k)).intValue();
                            }
                            if (maxGroupSize < pendingIndices.size()) maxGroupSize = pendingIndices.size();
                            linkButton(linkRectCount, levelRects[rectCount][0], levelRects[rectCount][1], rectCount);
                            addPathRect(groupCount, levelRects[rectCount][0], levelRects[rectCount][1],
                                    rectCount);
                            groupCount++;
                            pendingIndices = new Vector(0,1);
                        }
                        
                        // Runs of 10 and 11 retype their ends, the leftmost tile to 12 and the
                        // rightmost to 13; for a lone tile both indexes are the same and 13 wins.
                        if ( sprites[i][2] == 10 || sprites[i][2] == 11) {
                            sprites[leftI][2] = 12;
                            sprites[rightI][2] = 13;
                        }
                        
                        // Ends the search loop once this pass is done.
                        j = sprites.length;
                        // Position is rewritten after linkButton and addPathRect have matched on the
                        // unshifted coordinates. Moving this earlier would break those
                        // exact-equality lookups.
                        levelRects[rectCount][0] = left - 512;
                        levelRects[rectCount][1] = sprites[i][1] + offsetY;
                        rectCount++;
                    } else if (find > 0) {
                        // A tile on the left joined the run; left moves one step so the next
                        // search looks past it.
                        left-=8192;
                        sprites[find][3] = i;
                        leftI = find;
                        if (sprites[i][2] == 12000)
                            pendingIndices.addElement(new Integer(find));
                    } else if (find < 0) {
                        // The negative result carries the index, and Math.abs restores it before
                        // the tile is claimed.
                        find = Math.abs(find);
                        right+=8192;
                        sprites[find][3] = i;
                        rightI = find;
                        if (sprites[i][2] == 12000)
                            pendingIndices.addElement(new Integer(find));
                    }
                }
            }
            
            // A sprite claimed by the row case above keeps its mark, so it is never taken twice
            // here.
            if ( sprites[i][3] == Integer.MAX_VALUE &&
                    ( sprites[i][2] == 20 || sprites[i][2] == 10000 || sprites[i][2] == 30 ) ) {
                
                sprites[i][3] = i;
                applyTypeParams(sprites[i][2]);
                
                if (sprites[i][2] == 10000) {
                    pendingIndices.addElement(new Integer(i));
                }
                
                // top and bottom play the role of left and right, growing by 8192 per tile found
                // above or below.
                int top = sprites[i][1];
                int bottom = sprites[i][1] + 8192;
                int topI = i;
                int bottomI = i;
                
                for ( int j = 0; j < sprites.length; j++ ) {
                    int find;
                    
                    // Here the second argument is the column x, which findSprite compares against
                    // sprite column 0 for vertical types.
                    if ( ( find = findSprite(sprites[i][2], sprites[i][0], top, bottom) )   == Integer.MIN_VALUE ) {
                        
                        // Type 30 runs produce no rectangle. Only their top and bottom tiles are
                        // retyped, to 32 and 31, and the loop ends.
                        if (sprites[i][2] != 30) {
                            // Unlike row runs, the offsets are added before linkButton and
                            // addPathRect run, so for 10000 runs the button and barrier must match
                            // the offset position.
                            levelRects[rectCount][0] = sprites[i][0] + offsetX;
                            levelRects[rectCount][1] = top  + offsetY;
                            levelRects[rectCount][2] = sizeW;
                            // Example: two stacked tiles at y 0 and 8192 give top 0 and bottom
                            // 16384, so the height is 16384 + 256 = 16640.
                            levelRects[rectCount][3] = bottom - top + 256;
                            levelRects[rectCount][4] = 0;
                            levelRects[rectCount][5] = 0;
                            levelRects[rectCount][6] = sprites[i][2];
                            j = sprites.length;
                            
                            if (sprites[i][2] == 10000) {
                                for (int k = 0; k < pendingIndices.size(); k++) {
                                    groupIndex[groupCount][k] = ((Integer)pendingIndices.elementAt(k)).intValue();
                                }
                                
                                if (maxGroupSize < pendingIndices.size()) maxGroupSize = pendingIndices.size();
                                linkButton(linkRectCount, levelRects[rectCount][0], levelRects[rectCount][1],
                                        rectCount);
                                addPathRect(groupCount, levelRects[rectCount][0], levelRects[rectCount][1],
                                        rectCount);
                                
                                groupCount++;
                                pendingIndices = new Vector(0,1);
                            }
                            
                            // Only the bottom tile is retyped; for a lone tile that is the start
                            // tile itself.
                            if (sprites[i][2] == 20 || sprites[i][2] == 10000) {
                                sprites[bottomI][2] =  21;
                            }
                            
                            rectCount++;
                        } else {
                            // With one tile topI and bottomI are the same, so the tile ends as 31.
                            sprites[topI][2] =  32;
                            sprites[bottomI][2] =  31;
                            j = sprites.length;
                        }
                    } else if (find > 0) {
                        // A tile above joined the run; top moves up a step so the next search
                        // looks past it.
                        top-=8192;
                        sprites[find][3] = i;
                        topI = find;
                        if (sprites[i][2] == 10000)
                            pendingIndices.addElement(new Integer(find));
                    } else if (find < 0) {
                        find = Math.abs(find);
                        bottom+=8192;
                        sprites[find][3] = i;
                        bottomI = find;
                        if (sprites[i][2] == 10000)
                            pendingIndices.addElement(new Integer(find));
                    }
                }
            }
        }
        
        // Object rects continue the same counters, so sprite run rects always come first in
        // levelRects.
        buildObjectRects();
        
        // Replaces each work table with a copy sized to its counter, so after a load each array
        // length equals its count.
        levelRects = copyRects();
        groupIndex = copyGroups();
        buttonLinks = copyButtonLinks();
        linkRects = copyLinkRects();
        
    }
    
    /**
     * Records the first button whose columns 2 and 3 equal (x, y) exactly, and marks that button as
     * used in column 4. Returns false without touching anything when buttons or barriers were never
     * loaded.
     */
    private static boolean linkButton(int linkIndex, int x, int y, int rectIndex) {
        int i;
        boolean found = false;
        if (buttons == null || barriers == null) return false;
        
        for (i = 0; i < buttons.length; i++) {
            if (buttons[i][2] == x && buttons[i][3] == y ) {
                // Column 0 is the linkRects row that addPathRect is about to add, so a button and
                // its path share that index when both match.
                buttonLinks[buttonLinkCount][0] = linkIndex;
                buttonLinks[buttonLinkCount][1] = rectIndex;
                buttonLinks[buttonLinkCount][2] = i;
                buttons[i][4] = 1;
                buttonLinkCount++;
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Finds the first barrier at column x whose vertical range, from column 3 up to column 1,
     * contains y. It stores the barrier's extent with path kind 1 in a new linkRects row. buttons
     * and barriers must be non-null here, otherwise a NullPointerException is thrown.
     */
    private static boolean addPathRect(int group, int x, int y, int rectIndex) {
        int i;
        boolean found = false;
        
        // Only the first matching barrier is used; y matches when it lies from column 3 up to
        // column 1, both inclusive.
        for (i = 0; i < barriers.length; i++) {
            if (barriers[i][0] == x && barriers[i][1] >= y &&
                    barriers[i][3] <= y ) {
                linkRects[linkRectCount][0] = group;
                // Kind 1 is the default; buildObjectRects rewrites it to 4 for type 120.
                linkRects[linkRectCount][1] = 1;
                linkRects[linkRectCount][2] = barriers[i][0];
                linkRects[linkRectCount][3] = barriers[i][1];
                linkRects[linkRectCount][4] = barriers[i][2];
                linkRects[linkRectCount][5] = barriers[i][3];
                linkRects[linkRectCount][6] = rectIndex;
                linkRectCount++;
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Moves the rect of one link row up by 256 per call, and its sprite group too unless the kind
     * is 3. Once the rect's y has reached the barrier's column 5 or gone below it, rect and group
     * are first put back at the barrier's columns 2 and 3, so the rect cycles over that range.
     */
    public final void advanceMover(int index) {
        int rectIndex = linkRects[index][6];
        
        // Kinds 1 to 3 set columns 4 and 5 to 0 and -256; kind 4 leaves them as they are.
        if (linkRects[index][1] == 1 || linkRects[index][1] == 2 || linkRects[index][1] == 3) {
            levelRects[rectIndex][4] = 0;
            levelRects[rectIndex][5] = -256;
        }
        
        
        // Example: with column 3 at 8192 and column 5 at 2048, a rect at y 2304 moves to 2048, and
        // on the next call it is reset to 8192 and then moved to 7936.
        if (linkRects[index][5] >= levelRects[rectIndex][1]) {
            setGroupPosition(linkRects[index][0], linkRects[index][2], linkRects[index][3]);
            levelRects[rectIndex][0] = linkRects[index][2];
            levelRects[rectIndex][1] = linkRects[index][3];
        }
        
        levelRects[rectIndex][1] -= 256;
        
        // Kind 3 moves only the rect; the other kinds shift the group by the same -256.
        if (linkRects[index][1] != 3)
            shiftGroup(linkRects[index][0], 0, -256);
    }
    
    /**
     * Adds dx and dy to each member of the group, stopping at the first -1 slot or after
     * maxGroupSize members.
     */
    private static void shiftGroup(int index, int dx, int dy) {
        for (int i = 0; i < maxGroupSize; i++) {
            // -1 marks the end of a shorter group, and slots after it are never read.
            if (groupIndex[index][i] == -1) return;
            else {
                sprites[groupIndex[index][i]][0] += dx;
                sprites[groupIndex[index][i]][1] += dy;
            }
        }
    }
    
    /**
     * Puts the group's first member, the tile its run grew from, at (x, y). The other members keep
     * their places beside it.
     */
    private static void setGroupPosition(int index, int x, int y) {
        shiftGroup(index, x - sprites[groupIndex[index][0]][0], y - sprites[groupIndex[index][0]][1]);
    }
    
    /**
     * Trims groupIndex to groupCount rows of maxGroupSize; returns null when no group has members,
     * even if type 120 objects raised groupCount above zero.
     */
    private static int[][] copyGroups() {
        int[][] array = null;
        
        if (maxGroupSize > 0) {
            array = new int[groupCount][maxGroupSize];
            for (int i = 0; i < groupCount; i++) {
                for (int j = 0; j < maxGroupSize; j++) {
                    array[i][j] = groupIndex[i][j];
                }
            }
        }
        return array;
    }
    
    /**
     * Trims buttonLinks to buttonLinkCount rows.
     */
    private static int[][] copyButtonLinks() {
        int[][] array = new int[buttonLinkCount][3];
        for (int i = 0; i < buttonLinkCount; i++) {
            array[i][0] = buttonLinks[i][0];
            array[i][1] = buttonLinks[i][1];
            array[i][2] = buttonLinks[i][2];
        }
        return array;
    }
    
    /**
     * Trims linkRects to linkRectCount rows.
     */
    private static int[][] copyLinkRects() {
        int[][] array = new int[linkRectCount][7];
        for (int i = 0; i < linkRectCount; i++) {
            array[i][0] = linkRects[i][0];
            array[i][1] = linkRects[i][1];
            array[i][2] = linkRects[i][2];
            array[i][3] = linkRects[i][3];
            array[i][4] = linkRects[i][4];
            array[i][5] = linkRects[i][5];
            array[i][6] = linkRects[i][6];
        }
        return array;
    }
    
    /**
     * Trims levelRects to rectCount rows.
     */
    private static int[][] copyRects() {
        int[][] array = new int[rectCount][7];
        for (int i = 0; i < rectCount; i++) {
            array[i][0] = levelRects[i][0];
            array[i][1] = levelRects[i][1];
            array[i][2] = levelRects[i][2];
            array[i][3] = levelRects[i][3];
            array[i][4] = levelRects[i][4];
            array[i][5] = levelRects[i][5];
            array[i][6] = levelRects[i][6];
        }
        return array;
    }
    
    // Returns the index of an adjacent unvisited sprite: positive when it extends the
    // start side, negative when it extends the end side, Integer.MIN_VALUE when none.
    private static int findSprite(int spriteType, int posY, int start, int end) {
        
        // A candidate must be unclaimed and in the same family, meaning equal type divided by 10,
        // so 10 and 11 join one run while 1 and 12000 only join their own type.
        for ( int i = 0; i < sprites.length; i++ ) {
            if (spriteType /10 == sprites[i][2] /10
                && sprites[i][3] == Integer.MAX_VALUE
                && sprites[i][1] == posY
                && (sprites[i][2] == 1 || sprites[i][2] == 10 ||
                sprites[i][2] == 11 || sprites[i][2] == 12000)) {
                // Row case: a tile at x with start inside (x, x + 8704) lies on the left, and a
                // tile within 512 of end lies on the right. Example: with start 16384, a tile at
                // 8192 qualifies, since 8192 < 16384 < 16896.
                if (start < (sprites[i][0] + 8192 + 512)
                    && start > sprites[i][0])
                    return i;
                else if (end > (sprites[i][0] - 512)
                    && end < (sprites[i][0] + 512))
                    return -i;
            }
            
            // Column case: posY here holds the run's x, compared with column 0, and start and end
            // are y values.
            if (spriteType/10 == sprites[i][2]/10
                && sprites[i][3] == Integer.MAX_VALUE
                && sprites[i][0] == posY
                && (sprites[i][2] == 20 || sprites[i][2] == 10000 ||
                sprites[i][2] == 30)) {
                if (start > sprites[i][1]
                    && start < (sprites[i][1] + 8192 + 512))
                    return i;
                else if (end > (sprites[i][1] - 512)
                    && end < (sprites[i][1] + 512))
                    return -i;
            }
        }
        return Integer.MIN_VALUE;
    }
    
    // Loads the hit box of the given sprite type into offsetX/offsetY/sizeW/sizeH (fixed point, << 8).
    private static void applyTypeParams(int spriteType) {
        int[] box;
        
        // Hit boxes come from getHitBox in pixels and are shifted by 8 to match stored
        // coordinates; some types trim or widen the box before the shift, and a type without a
        // case leaves the previous values in place.
        switch (spriteType) {
            case  1:
                box = BallController.floorSprite.getHitBox(0);
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = (box[3] - 4) << 8;
                break;
                
            case 10:
            case 11:
                box = BallController.platform01Sprite.getHitBox(0);
                // The left edge moves out 512 and the width grows 512, so the right edge stays
                // where the hit box ends.
                offsetX = (box[0] << 8) - 512;
                offsetY = (box[1] << 8) - 512;
                sizeW = (box[2] << 8) + 512;
                sizeH = (box[3] - 4) << 8;
                break;
                
            case 12:
            case 13:
                break;
                
            case 20:
                box = BallController.wallSprite.getHitBox(0);
                // Same idea with 1536: the left edge moves out while the right edge stays.
                offsetX = (box[0] << 8) - 1536;
                offsetY = box[1] << 8;
                sizeW = (box[2] << 8) + 1536;
                sizeH = box[3] << 8;
                break;
                
            case 30:
                box = BallController.beltSprite.getHitBox(0);
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = box[3] << 8;
                break;
                
            case 120:
                box = BallController.fanSprite.getHitBox(0);
                // Insets 5 pixels on each side: the left edge moves in 5 and the width drops by
                // 10.
                offsetX = (box[0] + 5) << 8;
                offsetY = box[1] << 8;
                sizeW = (box[2] - 10) << 8;
                sizeH = box[3] << 8;
                break;
                
            case 130:
                box = BallController.canSprite.getHitBox(0);
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = box[3] << 8;
               
                break;
                
            case 140:
                box = BallController.nestSprite.getHitBox(0);
                offsetX = (box[0] - 2) << 8;
                offsetY = (box[1] + 5) << 8;
                sizeW = ((box[2] + 2)) << 8;
                sizeH = box[3] << 8;
                break;
                
            case 154:
            case 155:
                // Uses hit box 4 for type 154 and hit box 5 for type 155.
                box = BallController.pipeSprite.getHitBox((spriteType - 150));
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = box[3] << 8;
                break;
                
            case 156:
            case 157:
                box = BallController.pipeVerSprite.getHitBox(0);
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = box[3] << 8;
                break;
                
            case 170:
                box = BallController.haySprite.getHitBox(0);
                offsetX = (box[0] + 5) << 8;
                sizeW = (box[2] - 10) << 8;
                offsetY = (box[1] + 4) << 8;
                sizeH = (box[3] - 4) << 8;
                break;
                
            case 200:
                box = BallController.chicken01Sprite.getHitBox(0);
                offsetX = (box[0] + 5) << 8;
                offsetY = (box[1] + 2) << 8;
                sizeW = (box[2] - 10) << 8;
                sizeH = (box[3] - 4) << 8;
                break;
                
            case 201:
                box = BallController.chicken02Sprite.getHitBox(0);
                offsetX = (box[0] + 5) << 8;
                offsetY = (box[1] + 4) << 8;
                sizeW = (box[2] - 10) << 8;
                sizeH = (box[3] - 4) << 8;
                break;
                
            case 12000:
                box = BallController.beltBarSprite.getHitBox(0);
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = box[3] << 8;
                break;
                
            case 20000:
                box = BallController.buttonSprite.getHitBox(0);
                offsetX = box[0] << 8;
                offsetY = box[1] << 8;
                sizeW = box[2] << 8;
                sizeH = box[3] << 8;
                break;
        }
    }
    
    /**
     * Finds the bounding box of all zones of type 2506 and retypes the ones on its border. Corners
     * are tested first, then sides, so a corner tile gets the corner code, and tiles inside the
     * box keep 2506.
     */
    private static void markBackgroundCorners() {
        // -1 means no zone seen yet; stored coordinates are multiples of 256, so a real coordinate
        // never equals -1.
        int maxX=-1;
        int minX=-1;
        int maxY=-1;
        int minY=-1;
        
        for (int i = 0; i < zones.length; i++) {
            if (zones[i][2] != 2506)
                continue;
            
            if (minX == -1) {
                minX = maxX = zones[i][0];
                minY = maxY = zones[i][1];
            } else {
                // The else is harmless, because min and max start equal, so a value below the
                // minimum cannot also exceed the maximum.
                if (minX > zones[i][0])
                    minX = zones[i][0];
                else if (maxX < zones[i][0]) {
                    maxX = zones[i][0];
                }
                
                if (minY > zones[i][1])
                    minY = zones[i][1];
                else if (maxY < zones[i][1]) {
                    maxY = zones[i][1];
                }
            }
        }
        
        for (int i = 0; i < zones.length; i++) {
            if (zones[i][2] == 2506) {
                // Example: zones at x 0, 8192 and 16384 on the single row y 0 give minX 0, maxX
                // 16384 and minY = maxY = 0. The left one becomes 2513, the right one matches maxX
                // with maxY first and becomes 2503, and the middle one becomes 2505.
                if (zones[i][0] == minX && zones[i][1] == minY)
                    zones[i][2] = 2513;
                
                else if (zones[i][0] == minX && zones[i][1] == maxY)
                    zones[i][2] = 2512;
                
                else if (zones[i][0] == maxX && zones[i][1] == maxY)
                    zones[i][2] = 2503;
                
                else if (zones[i][0] == maxX && zones[i][1] == minY)
                    zones[i][2] = 2504;
                
                else if (zones[i][0] == minX)
                    zones[i][2] = 2511;
                else if (zones[i][0] == maxX)
                    zones[i][2] = 2502;
                else if (zones[i][1] == minY)
                    zones[i][2] = 2505;
                else if (zones[i][1] == maxY)
                    zones[i][2] = 2507;
            }
        }
    }
    
    /**
     * Same bounding-box pass as markBackgroundCorners, applied to zones of type 3500 with their own code
     * set.
     */
    private static void markBackground2Corners() {
        int maxX=-1;
        int minX=-1;
        int maxY=-1;
        int minY=-1;
        for (int i = 0; i < zones.length; i++) {
            if (zones[i][2] != 3500)
                continue;
            
            if (minX == -1) {
                minX = maxX = zones[i][0];
                minY = maxY = zones[i][1];
            } else {
                if (minX > zones[i][0])
                    minX = zones[i][0];
                else if (maxX < zones[i][0]) {
                    maxX = zones[i][0];
                }
                
                if (minY > zones[i][1])
                    minY = zones[i][1];
                else if (maxY < zones[i][1]) {
                    maxY = zones[i][1];
                }
            }
        }
        
        // Example for the same single row of 3500 zones: left becomes 3503, right becomes 3502 and
        // middle becomes 3507.
        for (int i = 0; i < zones.length; i++) {
            if (zones[i][2] == 3500) {
                if (zones[i][0] == minX && zones[i][1] == minY)
                    zones[i][2] = 3503;
                
                else if (zones[i][0] == minX && zones[i][1] == maxY)
                    zones[i][2] = 3501;
                
                else if (zones[i][0] == maxX && zones[i][1] == maxY)
                    zones[i][2] = 3502;
                
                else if (zones[i][0] == maxX && zones[i][1] == minY)
                    zones[i][2] = 3504;
                
                else if (zones[i][0] == minX)
                    zones[i][2] = 3505;
                else if (zones[i][0] == maxX)
                    zones[i][2] = 3506;
                else if (zones[i][1] == minY)
                    zones[i][2] = 3507;
                else if (zones[i][1] == maxY)
                    zones[i][2] = 3508;
            }
        }
    }
    
    
    /**
     * Opens "/res/" plus the name from the class path; any exception is shown through
     * GameScreen.showError and yields null, which readLevel skips.
     */
    private DataInputStream openResource(String filename) {
        try {
            InputStream in = this.getClass().getResourceAsStream("/res/" + filename);
            return new DataInputStream(in);
        } catch(Exception e) {
            GameScreen.showError(e.getMessage());
            return null;
        }
    }
    
    /**
     * Reads the header, then as many sections as it announces, passing each one its position as
     * the section id; the stream is closed even when a read throws.
     */
    private static void readLevel(DataInputStream dis) {
        int i;
        if (dis != null) {
            try {
                int length = readHeader(dis);
                for (i = 0; i < length; i++)
                    readSection(i, dis);
            } finally {
                try { dis.close(); } catch (Exception e) {}
            }
        }
    }
    
    /**
     * Each section starts with one ignored short and then its row count; ids 0 to 4 fill sprites,
     * objects, zones, barriers and buttons, and any higher id reads only the first short.
     */
    private static void readSection(int id, DataInputStream dis) {
        readShort(dis);
        short length = 0;
        
        if (id == 0) {
            sprites = new int[(length = readShort(dis))][4];
            for (int i = 0; i < length; i++) {
                // Records hold the type before x and y; x and y are scaled by 8 and the type is
                // not.
                sprites[i][2] = readShort(dis);
                sprites[i][0] = readShort(dis) << 8;
                sprites[i][1] = readShort(dis) << 8;
                sprites[i][3] = Integer.MAX_VALUE;
            }
        }
        
        if (id == 1) {
            objects = new int[(length = readShort(dis))][4];
            for (int i = 0; i < length; i++) {
                objects[i][2] = readShort(dis);
                objects[i][0] = readShort(dis) << 8;
                objects[i][1] = readShort(dis) << 8;
                // The start position comes from type 100, and with several such objects the last
                // one wins.
                if (objects[i][2] == 100) {
                    startX = objects[i][0];
                    startY = objects[i][1];
                }
                
                objects[i][3] = Integer.MAX_VALUE;
            }
        }
        
        if (id == 2) {
            zones = new int[(length = readShort(dis))][3];
            for (int i = 0; i < length; i++) {
                zones[i][2] = readShort(dis);
                zones[i][0] = readShort(dis) << 8;
                zones[i][1] = readShort(dis) << 8;
            }
        }
        
        if (id == 3) {
            barriers = new int[(length = readShort(dis))][4];
            for (int i = 0; i < length; i++) {
                // Each barrier record starts with an ignored short. When the next short is -128
                // the record is long, and the real x and then columns 1 to 3 follow; otherwise it
                // holds only x and column 1, and columns 2 and 3 stay 0.
                readShort(dis);
                barriers[i][0] = readShort(dis);
                barriers[i][1] = readShort(dis);
                boolean multi = false;
                if (barriers[i][0] == -128) {
                    multi = true;
                }
                
                if (multi) {
                    barriers[i][0] = barriers[i][1];
                    barriers[i][1] = readShort(dis);
                    barriers[i][2] = readShort(dis);
                    barriers[i][3] = readShort(dis);
                }
                
                // Scaling happens after the -128 test, so the marker is compared in raw file
                // units.
                barriers[i][0] = barriers[i][0] << 8;
                barriers[i][1] = barriers[i][1] << 8;
                barriers[i][2] = barriers[i][2] << 8;
                barriers[i][3] = barriers[i][3] << 8;
            }
        }
        
        if (id == 4) {
            buttons = new int[(length = readShort(dis))][5];
            for (int i = 0; i < length; i++) {
                // Button records follow the same layout as barriers, but a long record adds only
                // columns 2 and 3 after the real x and y.
                readShort(dis);
                buttons[i][0] = readShort(dis);
                buttons[i][1] = readShort(dis);
                boolean multi = false;
                if (buttons[i][0] == -128) {
                    multi = true;
                }
                
                if (multi) {
                    buttons[i][0] = buttons[i][1];
                    buttons[i][1] = readShort(dis);
                }
                
                if (multi) {
                    buttons[i][2] = readShort(dis);
                    buttons[i][3] = readShort(dis);
                }
                
                buttons[i][0] = buttons[i][0] << 8;
                buttons[i][1] = buttons[i][1] << 8;
                buttons[i][2] = buttons[i][2] << 8;
                buttons[i][3] = buttons[i][3] << 8;
                // Every button starts unused; linkButton sets 1 when a rect matches it.
                buttons[i][4] = 0;
            }
        }
        
    }
    
    /**
     * Header layout: width, height, four ignored shorts, then the section count returned to
     * readLevel.
     */
    private static int readHeader(DataInputStream dis) {
        width = readShort(dis) << 8;
        height = readShort(dis) << 8;
        readShort(dis);
        readShort(dis);
        readShort(dis);
        readShort(dis);
        return readShort(dis);
    }
    
    /**
     * A failed read prints a message and returns -1 instead of throwing, so later fields of a
     * short file read as -1.
     */
    private static short readShort(DataInputStream dis) {
        try {
            return dis.readShort();
        } catch (Exception e) {
            System.out.println("Error reading short");
            return -1;
        }
    }
    
    /**
     * Stable insertion sort by type, ascending, so buildRects handles lower types first and
     * sprites of one type keep their file order.
     */
    private static void sortSprites() {
        for (int j = 1; j < sprites.length; j++) {
            int[] key = sprites[j];
            
            int i = j;
            while (i > 0 && key[2] < sprites[i - 1][2]) {
                sprites[i] = sprites[i - 1];
                i--;
            }
            
            sprites[i] = key;
        }
    }
    
    /**
     * Sorts objects by y, largest first, with a stable insertion sort, then swaps every type 200
     * object to the front in the order found, which can reorder the others.
     */
    private static void sortObjects() {
        int key[];
        
        if (objects == null || objects.length <= 1)
            return;
        
        for (int j = 1; j < objects.length; j++) {
            key = objects[j];
            
            int i = j;
            while (i > 0 && key[1] > objects[i - 1][1]) {
                objects[i] = objects[i - 1];
                i--;
            }
            
            objects[i] = key;
        }
        
        int fillerI = 0;
        
        for (int j = 0; j < objects.length; j++) {
            if (objects[j][2] == 200) {
                key = objects[fillerI];
                objects[fillerI++] = objects[j];
                objects[j] = key;
            }
        }
    }
    
    /**
     * Stable insertion sort of zones by type, ascending; null or single-row tables are left as
     * they are.
     */
    private static void sortZones() {
        if (zones == null || zones.length <= 1)
            return;
        
        for (int j = 1; j < zones.length; j++) {
            int[] key = zones[j];
            int i = j;
            while (i > 0 && key[2] < zones[i - 1][2]) {
                zones[i] = zones[i - 1];
                i--;
            }
            zones[i] = key;
        }
    }
    
    /**
     * Builds rectangles for objects. Type 120 gets a rect tied to a button and a path, and a
     * trigger rect over the linked button. Pipe types 154 and 155 are merged into runs. 200 and
     * 201 get two rects each. Other types above 120, except the 150s, get one box. This must run
     * after buildRects, since it appends at rectCount and reuses groupCount and linkRectCount.
     */
    private void buildObjectRects() {
        // Each object gets applyTypeParams for its type first, and the branches below read
        // offsetX, offsetY, sizeW and sizeH from that call.
        for ( int i = 0; i < objects.length; i++ ) {
            applyTypeParams(objects[i][2]);
            
            // The type 120 rect starts at the raw object position for the button and barrier
            // lookups, and the offsets are added only after them.
            if (objects[i][2] == 120)  {
                int buttonIndex = 0;
                levelRects[rectCount][0] = objects[i][0];
                levelRects[rectCount][1] = objects[i][1];
                levelRects[rectCount][2] = sizeW;
                levelRects[rectCount][3] = sizeH;
                // Column 4 starts at -10000 and becomes 10000 below when the linked barrier's
                // column 2 lies right of the object.
                levelRects[rectCount][4] = -10000;
                levelRects[rectCount][5] = i;
                levelRects[rectCount][6] = objects[i][2];
                // linkButton is passed linkRectCount before addPathRect increments it, so the button
                // link refers to the path row added just below.
                boolean foundButton = linkButton(linkRectCount, levelRects[rectCount][0], levelRects[rectCount][1],
                        rectCount);
                boolean foundPath;
                
                if (foundPath = addPathRect(groupCount, levelRects[rectCount][0], levelRects[rectCount][1],
                        rectCount)) {
                    // The path row just added becomes kind 4 and the object is flagged in column
                    // 3; groupCount grows, but no members are written into groupIndex for it.
                    linkRects[linkRectCount - 1][1] = 4;
                    objects[i][3] = 1;
                    
                    if (linkRects[linkRectCount - 1][4] > objects[i][0] ) {
                        objects[i][2] = 121;
                        levelRects[rectCount][4] = 10000;
                    }
                    groupCount++;
                }
                
                System.out.println(levelRects[rectCount][4]);
                levelRects[rectCount][0] = objects[i][0] + offsetX;
                levelRects[rectCount][1] = objects[i][1] + offsetY;
                rectCount++;
                
                if (foundButton) {
                    // linkButton has just appended the match, so the last buttonLinks row holds
                    // this object's button.
                    buttonIndex = buttonLinks[buttonLinkCount - 1][2];
                    applyTypeParams(buttons[buttonIndex][2]);
                    levelRects[rectCount][0] = buttons[buttonIndex][0];
                    levelRects[rectCount][1] = buttons[buttonIndex][1];
                    levelRects[rectCount][2] = sizeW;
                    // The trigger covers a third of the box height, using the params of the button's
                    // column-2 value.
                    levelRects[rectCount][3] = sizeH / 3;
                    levelRects[rectCount][4] = 0;
                    levelRects[rectCount][5] = 0;
                    levelRects[rectCount++][6] = 20000;
                }
                continue;
            }
            
            // Pipe tiles claimed by an earlier run are skipped; 154 runs grow along x and 155 runs
            // along y.
            if (objects[i][2] == 155 || objects[i][2] == 154) {
                if (objects[i][3] != Integer.MAX_VALUE)
                    continue;
                
                objects[i][3] = i;
                applyTypeParams(objects[i][2]);
                int left = 0 , right = 0;
                
                if (objects[i][2] == 154) {
                    left = objects[i][0];
                    right = objects[i][0] + 8192;
                } else if (objects[i][2] == 155) {
                    left = objects[i][1];
                    right = objects[i][1] + 8192;
                }
                
                int leftI = i;
                int rightI = i;
                
                // Grows the run as buildRects does, except that findLinkTarget needs an exact type
                // match.
                for (int j = 0; j < objects.length; j++) {
                    int find = Integer.MIN_VALUE;
                    
                    if (objects[i][2] == 154)
                        find = findLinkTarget(objects[i][2], objects[i][1], left, right);
                    else if (objects[i][2] == 155)
                        find = findLinkTarget(objects[i][2], objects[i][0], left, right);
                    
                    if (objects[i][2] == 154) {
                        if (find == Integer.MIN_VALUE) {
                            applyTypeParams(156);
                            // Example: tiles at x 0 and 8192 give left 0 and right 16384, so x is
                            // 0 + 4096 - 1280 = 2816 and the width is 16384 - 0 - 8192 + 1280 =
                            // 9472; a lone tile gives width 1280.
                            levelRects[rectCount][0] = left + 4096- 1280;
                            levelRects[rectCount][1] = objects[i][1] + 1024;
                            levelRects[rectCount][2] = right - left - 8192 + 1280;
                            levelRects[rectCount][3] = sizeH;
                            levelRects[rectCount][4] = 0;
                            levelRects[rectCount][5] = 0;
                            levelRects[rectCount][6] = objects[i][2];
                            // The end tiles become 156 and 157 and point at each other in column
                            // 3, which linkPairs follows later; a lone tile ends as 157 pointing
                            // at itself.
                            objects[leftI][2] = 156;
                            objects[leftI][3] = rightI;
                            objects[rightI][2] = 157;
                            objects[rightI][3] = leftI;
                            j = objects.length;
                            rectCount++;
                        } else if (find > 0) {
                            left-=8192;
                            // Claimed tiles store their own index here, not the run start.
                            objects[find][3] = find;
                            leftI = find;
                        } else if (find < 0) {
                            find = Math.abs(find);
                            right+=8192;
                            objects[find][3] = find;
                            rightI = find;
                        }
                    }
                    
                    if (objects[i][2] == 155) {
                        if (find == Integer.MIN_VALUE) {
                            // 159 has no case in applyTypeParams, so the values set for 155 at the
                            // start of this branch stay in effect.
                            applyTypeParams(159);
                            levelRects[rectCount][0] = objects[i][0] + offsetX;
                            levelRects[rectCount][1] = left + 4096;
                            levelRects[rectCount][2] = sizeW;
                            // For a lone tile, right - left is 8192, so the height is 8192 minus
                            // the box height.
                            levelRects[rectCount][3] = right - left - sizeH;
                            levelRects[rectCount][4] = 0;
                            levelRects[rectCount][5] = 0;
                            levelRects[rectCount][6] = objects[i][2];
                            // The end tiles become 158 and 159, each pointing at the other in
                            // column 3, for linkPairs.
                            objects[leftI][2] = 158;
                            objects[leftI][3] = rightI;
                            objects[rightI][2] = 159;
                            objects[rightI][3] = leftI;
                            j = objects.length;
                            rectCount++;
                        } else if (find > 0) {
                            left-=8192;
                            objects[find][3] = find;
                            leftI = find;
                        } else if (find < 0) {
                            find = Math.abs(find);
                            right+=8192;
                            objects[find][3] = find;
                            rightI = find;
                        }
                    }
                }
            } else {
                
                
                
                // Type 200 gets two rects: a lower one starting two thirds down the box, half its
                // height and 1024 in from each side, and one covering the middle third of the
                // width at full height.
                if ( 200 == objects[i][2] ) {
                    levelRects[rectCount][0] = objects[i][0] + offsetX + 1024;
                    levelRects[rectCount][1] = objects[i][1] + offsetY + sizeH * 2/3;
                    levelRects[rectCount][2] = sizeW  - 2048;
                    levelRects[rectCount][3] = sizeH >> 1;
                    levelRects[rectCount][4] = 0;
                    levelRects[rectCount][5] = i;
                    levelRects[rectCount++][6] = objects[i][2];
                    
                    levelRects[rectCount][0] = objects[i][0] + offsetX + sizeW / 3;
                    levelRects[rectCount][1] = objects[i][1] + offsetY;
                    levelRects[rectCount][2] = sizeW / 3;
                    levelRects[rectCount][3] = sizeH;
                    levelRects[rectCount][4] = 0;
                    levelRects[rectCount][5] = i;
                    levelRects[rectCount++][6] = objects[i][2];
                    continue;
                } else if ( 201 == objects[i][2] ) {
                    // Type 201 gets the lower half of its box at full width and the right half at
                    // full height.
                    levelRects[rectCount][0] = objects[i][0] + offsetX;
                    levelRects[rectCount][1] = objects[i][1] + offsetY + (sizeH >> 1);
                    levelRects[rectCount][2] = sizeW;
                    levelRects[rectCount][3] = sizeH >> 1;
                    levelRects[rectCount][4] = 0;
                    levelRects[rectCount][5] = i;
                    levelRects[rectCount++][6] = objects[i][2];
                    
                    levelRects[rectCount][0] = objects[i][0] + offsetX + (sizeW >> 1);
                    levelRects[rectCount][1] = objects[i][1] + offsetY;
                    levelRects[rectCount][2] = sizeW >> 1;
                    levelRects[rectCount][3] = sizeH;
                    levelRects[rectCount][4] = 0;
                    levelRects[rectCount][5] = i;
                    levelRects[rectCount++][6] = objects[i][2];
                    continue;
                }
                
                // Any other type above 120 gets one box, except the 150s, which include pipe ends
                // retyped earlier in this loop; types 120 and below, such as the start object 100,
                // get none.
                if (objects[i][2] > 120 && objects[i][2] / 10  != 15) {
                    levelRects[rectCount][0] = objects[i][0] + offsetX;
                    levelRects[rectCount][1] = objects[i][1] + offsetY;
                    levelRects[rectCount][2] = sizeW;
                    levelRects[rectCount][3] = sizeH;
                    levelRects[rectCount][4] = 0;
                    levelRects[rectCount][5] = i;
                    levelRects[rectCount++][6] = objects[i][2];
                }
            }
        }
        
        // Runs only after every pipe end has been typed 156 to 159.
        linkPairs();
    }
    
    /**
     * Same search as findSprite for pipe tiles, but with exact type equality: 154 compares y and
     * grows along x, and 155 compares x and grows along y.
     */
    private static int findLinkTarget(int spriteType, int posY, int start, int end) {
        for ( int i = 0; i < objects.length; i++ ) {
            if (spriteType == objects[i][2]
                && objects[i][3] == Integer.MAX_VALUE
                && objects[i][1] == posY
                && (objects[i][2] == 154)) {
                if (start < (objects[i][0] + 8192 + 512)
                    && start > objects[i][0])
                    return i;
                else if (end > (objects[i][0] - 512)
                    && end < (objects[i][0] + 512))
                    return -i;
            }
            
            if (spriteType == objects[i][2]
                && objects[i][3] == Integer.MAX_VALUE
                && objects[i][0] == posY
                && (objects[i][2] == 155)) {
                if (start > objects[i][1]
                    && start < (objects[i][1] + 8192 + 512))
                    return i;
                else if (end > (objects[i][1] - 512)
                    && end < (objects[i][1] + 512))
                    return -i;
            }
        }
        return Integer.MIN_VALUE;
    }
    
    // Joins pipe ends lying on the same spot into a connected pair.
    private static void linkPairs() {
        // Compares every pair of objects. When a vertical end (158 or 159) sits exactly on a
        // horizontal end (156 or 157), it joins the two runs: the far ends point at each other in
        // column 3, and both touching ends get one of 150 to 153 by their combination.
        for (int root = 0; root < objects.length; root++) {
            for (int index = 0; index < objects.length; index++) {
                if (objects[root][0] == objects[index][0]
                    && objects[root][1] == objects[index][1]) {
                    if (objects[root][2] == 159 && objects[index][2] == 157) {
                        // objects[root][3] holds the far end of root's run, so after these two
                        // writes the far ends point at each other; the retype below keeps this
                        // pair from matching again.
                        objects[objects[root][3]][3] = objects[index][3];
                        objects[objects[index][3]][3] = objects[root][3];
                        objects[root][2] = 152;
                        objects[index][2] = 152;
                    }
                    if (objects[root][2] == 158 && objects[index][2] == 157) {
                        objects[objects[root][3]][3] = objects[index][3];
                        objects[objects[index][3]][3] = objects[root][3];
                        objects[root][2] = 153;
                        objects[index][2] = 153;
                    }
                    if (objects[root][2] == 159 && objects[index][2] == 156) {
                        objects[objects[root][3]][3] = objects[index][3];
                        objects[objects[index][3]][3] = objects[root][3];
                        objects[root][2] = 151;
                        objects[index][2] = 151;
                    }
                    if (objects[root][2] == 158 && objects[index][2] == 156) {
                        objects[objects[root][3]][3] = objects[index][3];
                        objects[objects[index][3]][3] = objects[root][3];
                        objects[root][2] = 150;
                        objects[index][2] = 150;
                    }
                }
            }
        }
    }
}
