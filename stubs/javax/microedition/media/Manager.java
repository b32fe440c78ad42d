/*
 * Stand-in for the handset's audio device, not the real MMAPI. MicroEmulator's own Manager gives
 * no player for "audio/amr" or "device://midi", so this one, ahead of MicroEmulator on the
 * classpath, hands out silent players that keep the player states and the loop count. It plays
 * nothing: a start that does not loop ends at once. It stays out of the MIDlet jar.
 */
package javax.microedition.media;

import java.io.InputStream;

public final class Manager
{
	public static Player createPlayer(String locator)
	{
		return new SilentPlayer();
	}

	public static Player createPlayer(InputStream stream, String type)
	{
		return new SilentPlayer();
	}

	private static final class SilentPlayer implements Player
	{
		private int state = UNREALIZED;
		private int loopCount = 1;

		public void realize()
		{
			if(state == UNREALIZED)
			{
				state = REALIZED;
			}
		}

		public void prefetch()
		{
			realize();
			if(state == REALIZED)
			{
				state = PREFETCHED;
			}
		}

		public void start()
		{
			prefetch();
			state = loopCount == -1 ? STARTED : PREFETCHED;
		}

		public void stop()
		{
			if(state == STARTED)
			{
				state = PREFETCHED;
			}
		}

		public void deallocate()
		{
			if(state == PREFETCHED)
			{
				state = REALIZED;
			}
		}

		public void close()
		{
			state = CLOSED;
		}

		public long setMediaTime(long time)
		{
			return 0;
		}

		public long getMediaTime()
		{
			return 0;
		}

		public int getState()
		{
			return state;
		}

		public long getDuration()
		{
			return 0;
		}

		public String getContentType()
		{
			return null;
		}

		/**
		 * Takes any count in any state, unlike MMAPI, which rejects 0 and a call while started or
		 * closed.
		 */
		public void setLoopCount(int count)
		{
			loopCount = count;
		}

		public void addPlayerListener(PlayerListener listener)
		{
		}

		public void removePlayerListener(PlayerListener listener)
		{
		}

		public Control[] getControls()
		{
			return new Control[0];
		}

		public Control getControl(String type)
		{
			return null;
		}
	}
}
