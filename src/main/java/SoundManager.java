/*
 * Plays a fixed table of sound resources through MMAPI Players, one slot per entry in
 * _SndFileName, and tracks one of them as the current sound. The constructor stores the instance
 * and runs initPlayers once. loadSet then creates and prefetches a Player for every entry of the
 * requested set whose format is supported. It must come after construction, since it reads
 * instance to load resources. play starts a track, replacing the current one only if the new sound
 * has higher priority, and stop halts the current track and waits for it to leave STARTED.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager{

	/**
	 * Entry i of this and the three tables below describes sound i, the ID passed to play. The
	 * same file may fill two slots (5 and 6), and each slot gets its own Player.
	 */
	private static final String[] _SndFileName = { "Title01.mid", "swing01.amr", "ball_In_Hole01.amr", "hit_Metal01.amr", "ball_Bounce_Hay_01.amr", "ball_Bounce03.amr", "ball_Bounce03.amr", "GrabChicken02.amr", "pipe_Out01.amr", "pipe_In01.amr"}; //sound resources

	/**
	 * Index into _SndFormatType and _SndFmtIsSupported, where 0 is MIDI and 2 is AMR.
	 */
	private static final int[] _SndGroupIDMap = { 0, 2, 2, 2, 2, 2, 2, 2, 2, 2 }; //type of sound
        private static final int[] _SndSetIDMap = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }; //parent group
        /**
         * The higher value wins in playTrack. Sound 2 (priority 9) interrupts sound 1 (priority
         * 2), but sound 1 cannot interrupt another sound still STARTED whose priority is equal or
         * higher.
         */
        private static final int[] _SndPrioMap = { 1, 2, 9, 7, 7, 6, 7, 7, 9, 9 };

	private static final String[] _SndFormatType = { "audio/midi", "audio/x-wav", "audio/amr",  }; //specficly for the registered mime type
	private static final boolean[] _SndFmtIsSupported = { true, true, true }; //stores true/false for if the supported mime types are set flags
	private static boolean init = false;
	private static SoundManager instance;
	/**
	 * globalVolume and orVolume are on a 0 to 256 scale, and the level is 99 * g * o >> 16. With
	 * 256 and 88 this gives 34.
	 */
	private static int globalVolume = 256;
	private static int orVolume = 256;
	private static boolean isPlaying;
	private static int musicSet;
	/**
	 * Slot of the current sound, or -1 when none is tracked.
	 */
	private static int index;
	private static Player[] players = null;
	private static VolumeControl volumeControl;

	/*
	 * Creates the Player[] after checking that the resource arrays have matching lengths
	 */
        private static void initPlayers()
                throws Exception
        {
            if(!init)
            {
                musicSet = -1;
                if(_SndFileName.length != _SndGroupIDMap.length || _SndFileName.length != _SndSetIDMap.length || _SndFileName.length != _SndPrioMap.length)
                {
                    throw new Exception("Incosistant audio resource arrays");
                } else
                {
                    index = -1;
                    volumeControl = null;
                    init = true;
                    isPlaying = false;
                    players = new Player[_SndFileName.length];
                    try
                    {
                        Player p = Manager.createPlayer("device://midi");
                        p.prefetch();
                        p.deallocate();
                    }
                    catch(Exception ex1)
                    {
                        System.out.println("exception!");
                    }
                    return;
                }
            } else
            {
                return;
            }
        }

        /**
         * loadSet - This loads a set of tracks into memory (all set to the same set number)
         */
        public static void loadSet(int SetID)
                throws Exception
        {
            boolean foundTracks = false;
            if(init)
            {
                // Calling loadSet again for the set already loaded stops the current sound and
                // returns without reloading. isPlaying stays true.
                if(isPlaying && musicSet == SetID)
                {
                    stop();
                    return;
                } else
                {
                    musicSet = SetID;
                    for(int i = 0; i < _SndSetIDMap.length; i++)
                    {
                        if(_SndSetIDMap[i] == SetID && _SndFmtIsSupported[_SndGroupIDMap[i]])
                        {
                            foundTracks = true;
                        }
                    }

                    // Players for the set are created, realized and prefetched up front, so
                    // playTrack only has to start them. Files come from /res/ through the
                    // instance's class. An exception part way through propagates and leaves the
                    // earlier slots loaded.
                    if(foundTracks)
                    {
                        musicSet = SetID;
                        for(int i = 0; i < _SndFileName.length; i++)
                        {
                            if(_SndSetIDMap[i] == SetID && _SndFmtIsSupported[_SndGroupIDMap[i]])
                            {
                                System.out.println("load: " + _SndFileName[i]);
                                InputStream in = instance.getClass().getResourceAsStream("/res/" + _SndFileName[i]);
                                players[i] = Manager.createPlayer(in, _SndFormatType[_SndGroupIDMap[i]]);
                                players[i].realize();
                                players[i].prefetch();
                            }
                        }

                        isPlaying = true;
                        return;
                    } else
                    {
                        throw new Exception("Set " + SetID + " is empty");
                    }
                }
            } else
            {
                throw new Exception("KAudio not initialized");
            }
        }

        

        /**
         * play - plays a sound
         */
        public static boolean play(int ID, int includeMod, boolean loop)
        {
            playTrack(ID, includeMod, loop);
            return true;
        }

        
        private static boolean playTrack(int ID, int includeMod, boolean loop)
        {
            // Refused before init, before any set has been loaded, for an ID past the table, or
            // for a slot whose set was not loaded.
            if(!init || !isPlaying || ID >= players.length || players[ID] == null)
            {
                return false;
            }
            // A higher-priority sound stops the current one. An equal or lower one is refused
            // while the current player is still STARTED.
            if(index != -1)
            {
                if(_SndPrioMap[ID] > _SndPrioMap[index])
                {
                    if(!stop())
                    {
                        return false;
                    }
                } else
                if(players[index].getState() == Player.STARTED)
                {
                    return false;
                }
            }
            if(players[ID] != null)
            {
                try
                {
                    orVolume = 88;
                    // vol is used only as a gate. A result of zero leaves the sound unstarted and
                    // clears index, and larger results are capped at 99.
                    int vol = (int)((99L * globalVolume * orVolume) >> 16);
                    if(vol > 99)
                    {
                        vol = 99;
                    }
                    if(vol > 0)
                    {
                        volumeControl = (VolumeControl)players[ID].getControl("VolumeControl");
                        if(volumeControl != null)
                        {
                            volumeControl.setLevel(99 * globalVolume * orVolume >> 16);
                        }
                        // Rewinds so a replay starts from the beginning. A loop count of -1
                        // repeats without end, and 1 plays once.
                        players[ID].setMediaTime(0L);
                        players[ID].setLoopCount(loop ? -1 : 1);
                        players[ID].start();
                        index = ID;
                    } else
                    {
                        index = -1;
                    }
                }
                catch(Exception ex) { }
            } else
            {
                index = -1;
            }
            return true;
        }

        /**
         * Stops the current track and waits until it has left the started state
         */
        public static boolean stop()
        {
            // Blocks the caller until the Player leaves STARTED, yielding between polls. If an
            // exception occurs before the reset, index and volumeControl keep their values.
            if(index != -1)
            {
                try
                {
                    if(players[index].getState() == Player.STARTED)
                    {
                        players[index].stop();
                        while(players[index].getState() == Player.STARTED) 
                        {
                            Thread.yield();
                        }
                    }

                    if(players[index].getState() == Player.STARTED)
                    {
                        players[index].stop();
                        while(players[index].getState() == Player.STARTED) ;
                    }
                    index = -1;
                    volumeControl = null;
                }
                catch(Exception ex) { }
            }
            return true;
        }

        /**
         * Must run before loadSet, which needs init and reads instance.
         */
        public SoundManager()
                throws Exception
        {
            instance = this;
            initPlayers();
        }
}
