import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds the game's text and the sprites of the pack loaded last. Text comes from /res/strings.txt,
 * one Key=Value a line, where \n in a value stands for a line break. A pack is a text list, one
 * sprite a line: its resource name, its frame count and, for each frame with a hit box of its
 * own, the frame's index and the box's x, y, width and height. A sprite is a PNG under /res/
 * holding its frames side by side, all of one size.
 */
final class ResourceLoader
{
	private static ResourceLoader instance = null;
	private Hashtable strings = new Hashtable();
	private Hashtable sprites = new Hashtable();

	private ResourceLoader()
	{
		final Vector lines = readLines("/res/strings.txt");
		for(int i=0;i<lines.size();i++)
		{
			final String line = (String)lines.elementAt(i);
			final int eq = line.indexOf('=');
			// A line without '=' or starting with one is skipped. A key given twice keeps its last
			// value.
			if(eq > 0)
			{
				final StringBuffer value = new StringBuffer();
				for(int j=eq+1;j<line.length();j++)
				{
					// The two characters \ and n become one line break, and the j++ steps over the
					// n.
					if(line.startsWith("\\n", j))
					{
						value.append('\n');
						j++;
					}
					else
					{
						value.append(line.charAt(j));
					}
				}
				strings.put(line.substring(0, eq), value.toString());
			}
		}
	}

	static ResourceLoader getInstance()
	{
		if(instance == null)
		{
			instance = new ResourceLoader();
		}
		return instance;
	}

	/**
	 * Gives null for a key the file lacks.
	 */
	final String getString(final String key)
	{
		return (String)strings.get(key);
	}

	/**
	 * Drops the sprites of the previous pack, then loads each sprite the pack lists. With
	 * showProgress the loading bar follows the count of sprites loaded.
	 */
	final void loadPack(final String path, final boolean showProgress) throws Exception
	{
		sprites.clear();
		final Vector lines = readLines(path);
		for(int i=0;i<lines.size();i++)
		{
			final Vector words = split(((String)lines.elementAt(i)).trim(), ' ');
			// Lines of fewer than two words, blank ones included, load nothing but still count
			// toward the progress.
			if(words.size() > 1)
			{
				final String name = (String)words.elementAt(0);
				final int frameCount = Integer.parseInt((String)words.elementAt(1));
				// The last two characters of the name are dropped to find the PNG.
				final Image strip = Image.createImage("/res/"+name.substring(0, name.length()-2)+".png");
				// This is integer division: a 100 px strip of 3 frames gives 33 px frames and
				// leaves a column unused. A count of 0 throws ArithmeticException.
				final int w = strip.getWidth()/frameCount;
				final int h = strip.getHeight();
				final Image[] frames = new Image[frameCount];
				for(int f=0;f<frameCount;f++)
				{
					frames[f] = Image.createImage(strip, f*w, 0, w, h, 0);
				}
				// Frames with no box of their own stay null. The array itself is null when the
				// line lists no boxes.
				final int[][] hitBoxes = words.size() > 2 ? new int[frameCount][] : null;
				// Boxes come in groups of five words, and an incomplete trailing group is ignored.
				for(int k=2;k+4<words.size();k+=5)
				{
					final int[] box = new int[4];
					for(int j=0;j<4;j++)
					{
						box[j] = Integer.parseInt((String)words.elementAt(k+1+j));
					}
					hitBoxes[Integer.parseInt((String)words.elementAt(k))] = box;
				}
				sprites.put(name, new Object[] {frames, new int[] {0, 0, w, h}, null, hitBoxes});
			}
			if(showProgress)
			{
				GameScreen.getInstance().setProgress((i+1)*100/lines.size(), true);
			}
		}
	}

	/**
	 * Returns the sprite data that Sprite reads: { Image[] frames, int[] frame box, per-frame
	 * boxes, hit boxes }, or null when the loaded pack lacks the name.
	 */
	final Object[] loadResource(final String name)
	{
		return (Object[])sprites.get(name);
	}

	private Vector readLines(final String path)
	{
		// Any failure, a missing resource included, leaves this empty, since it is replaced only
		// after the whole read.
		Vector lines = new Vector();
		try
		{
			final InputStream in = getClass().getResourceAsStream(path);
			final byte[] buffer = new byte[1024];
			int n;
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			while((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			in.close();
			lines = split(new String(out.toByteArray(), "UTF-8"), '\n');
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return lines;
	}

	private static Vector split(final String text, final char separator)
	{
		final Vector parts = new Vector();
		int start = 0;
		// Empty text gives no parts, and a trailing separator gives no empty last part. Two
		// separators in a row give an empty part: "a\n\nb\n" gives a, "" and b.
		while(start < text.length())
		{
			int end = text.indexOf(separator, start);
			if(end < 0)
			{
				end = text.length();
			}
			parts.addElement(text.substring(start, end));
			start = end+1;
		}
		return parts;
	}
}
