/*
 * Animates and draws one sprite described by a data array. Index 0 holds the frame images, index 1
 * the full frame box as x, y, width, height, index 2 optional per-frame draw boxes and index 3
 * optional per-frame hit boxes. update steps the animation and moves the sprite by dx, dy; paint
 * turns the fixed-point position into camera pixels and draws the frame once or repeated across
 * the canvas. Mirrored drawing reads frames, which only createMirrorFrames or createFlipFrames
 * fill, so one of them must run before mirrored is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite extends Screen
{
	private Object[] data;
	private Image[] frames;
	int x;
	int y;
	int dx;
	int dy;
	int frameTimer;
	int frameIndex;
	boolean mirrored = false;
	boolean tiled;
	/**
	 * When set, frameIndex indexes this table of frame numbers; a negative entry draws nothing.
	 */
	byte[] sequence;
	/**
	 * Each update adds 256 to frameTimer and advances frameTimer/frameDelay frames: 256 gives one
	 * frame per update, 512 one every two updates; 0 or less stops the animation.
	 */
	int frameDelay;
	
	Sprite()
	{
		reset();
	}
	
	Sprite(final Object[] data)
	{
		this();
		active = true;
		setData(data);
	}
	
	final void createMirrorFrames()
	{
		frames = new Image[getFrameCount()];
		for(int i=0;i<frames.length;i++)
		{
			frames[i] = Image.createImage(getFrameImage(i), 0, 0, getFrameImage(i).getWidth(), getFrameImage(i).getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
		}
	}
	
	final void createFlipFrames()
	{
		frames = new Image[getFrameCount()];
		for(int i=0;i<frames.length;i++)
		{
			frames[i] = Image.createImage(getFrameImage(i), 0, 0, getFrameImage(i).getWidth(), getFrameImage(i).getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180);
		}
	}
	
	private void setData(final Object[] data)
	{
		this.data = data;
		frameTimer = 0;
		sequence = null;
		frameIndex = 0;
	}
	
	private void reset()
	{
		x = 0;
		y = 0;
		dx = 0;
		dy = 0;
		active = false;
		frameTimer = 0;
		frameIndex = 0;
		sequence = null;
		frameDelay = 256;
	}
	
	final void setPosition(final int x, final int y)
	{
		this.x = x;
		this.y = y;
	}
	
	final void update()
	{
		if(frameDelay > 0)
		{
			frameTimer += 256;
			final int steps;
			if((steps = frameTimer / frameDelay) > 0)
			{
				frameIndex += steps;
				// Wraps over the sequence length when a sequence is set, otherwise over the frame
				// count.
				frameIndex %= sequence == null ? getFrameCount() : sequence.length;
				frameTimer = 0;
			}
		}
		x += dx;
		y += dy;
	}
	
	private int currentFrameIndex()
	{
		return sequence == null ? frameIndex : sequence[frameIndex];
	}
	
	final void drawFrame(final Graphics g, final int x, final int y)
	{
		int frame;
		if((frame = currentFrameIndex()) >= 0)
		{
			int[] box = getFrameBox(frame);
			if(!mirrored)
			{
				g.drawImage(getFrameImage(frame), x+box[0], y+box[1], 0);
			}
			else
			{
				// Mirrored frames place the box from the right edge: a 32-wide frame with a box at
				// x 4 and width 10 draws at x+18.
				g.drawImage(getFrameImage(frame), x+(getFrameWidth()-(box[0]+box[2])), y+box[1], 0);
			}
		}
	}
	
	private void drawTiled(final Graphics g, final int x, final int y)
	{
		final GameScreen s = GameScreen.getInstance();
		final int w = getFrameWidth();
		// Starts within one tile width left of the edge so the copies cover from the left edge to
		// canvasWidth; x = 70 with w = 32 starts at -26.
		for(int x1=x%w>0?x%w-w:x%w;x1<s.canvasWidth;x1+=w)
		{
			drawFrame(g, x1, y);
		}
	}
	
	final void paint(final Graphics g)
	{
		if(!active)
		{
			return;
		}
		final GameScreen s;
		int screenX = (s = GameScreen.getInstance()).toScreenX(x);
		int screenY = s.toScreenY(y);
		if(tiled)
		{
			drawTiled(g, screenX, screenY);
			return;
		}
		drawFrame(g, screenX, screenY);
	}
	
	final int getFrameWidth()
	{
		return ((int[])data[1])[2];
	}
	
	final int getFrameHeight()
	{
		return ((int[])data[1])[3];
	}
	
	final int getCenterX()
	{
		return x+GameScreen.pixelsToFixed(getFrameWidth()>>1);
	}
	
	final int getCenterY()
	{
		return y+GameScreen.pixelsToFixed(getFrameHeight()>>1);
	}
	
	final int getFrameCount()
	{
		return ((Image[])data[0]).length;
	}
	
	private Image getFrameImage(int i)
	{
		if(!mirrored)
		{
			return ((Image[])data[0])[i];
		}
		return frames[i];
	}
	
	/**
	 * Falls back to the full box in data[1] when the table or the entry is null; negative frames
	 * get the shared zero box.
	 */
	final int[] getFrameBox(final int i)
	{
		if(i < 0)
		{
			return GameScreen.zeroBox;
		}
		int[] box;
		if(data[2] == null || (box = ((int[][])data[2])[i]) == null)
		{
			return (int[])data[1];
		}
		return box;
	}
	
	/**
	 * Falls back to the draw box, and through it to the full box.
	 */
	final int[] getHitBox(final int i)
	{
		if(i < 0)
		{
			return GameScreen.zeroBox;
		}
		int[] box;
		if(data[3] == null || (box = ((int[][])data[3])[i]) == null)
		{
			return getFrameBox(i);
		}
		return box;
	}
	
	/**
	 * Compares both sprites' current hit boxes in pixels; the edges are inclusive, so boxes that
	 * only touch count as colliding.
	 */
	final boolean collidesWith(final Sprite s)
	{
		int[] box;
		int left = (box = getHitBox(currentFrameIndex()))[0]+GameScreen.fixedToPixels(x);
		int top = box[1]+GameScreen.fixedToPixels(y);
		int right = left+box[2];
		int bottom = top+box[3];
		box = s.getHitBox(s.currentFrameIndex());
		int otherLeft = box[0]+GameScreen.fixedToPixels(s.x);
		int otherTop = box[1]+GameScreen.fixedToPixels(s.y);
		int otherRight = otherLeft+box[2];
		int otherBottom = otherTop+box[3];
		return overlaps(left, top, right, bottom, otherLeft, otherTop, otherRight, otherBottom);
	}
	
	private static boolean overlaps(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int x4, final int y4)
	{
		if(x1 <= x4 && x2 >= x3 && y1 <= y4 && y2 >= y3)
		{
			return true;
		}
		return false;
	}
}
