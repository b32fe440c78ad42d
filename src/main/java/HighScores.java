import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class HighScores {
  private static String storeName = "RatsoGolf";

  // key-value store
  private static Vector keys = new Vector();
  private static Vector values = new Vector();

  // number of high score slots
  public static int slotCount = 10;

  private static final int[] defaultScores = {
    2, 6, 7, 8, 10, 20, 25, 35, 45, 50
  };
  private static final String[] defaultNames = {
    "Ratso", "Wing",  "Westley",  "Lou",  "Peep",  "Emmy",
    "Pox",   "Ugly",  "Esmeralda","Daphne"
  };

  public static String[] names = new String [defaultNames.length];
  public static int[] scores = new int [names.length];

  public static int rank;

  // other game state info
  private static final String[] settingKeys = {
    "vibra",
    "sound",
    "lastGameHole",
    "Total Score"
  };

  private static final int[] settingDefaults = {
    0,  // bool 0 = off
    0,  // bool  ""
    0,  // hole number
    0,  // total score
  };

  // one slot per settingKeys entry
  public static int[] settings = new int [settingKeys.length];

  public static void load() {
    // Defaults go into memory first, so a key that the store lacks keeps its default. Stored
    // values replace the others. When the store is absent, the defaults are written out, and
    // readAll then reads those in-memory values.
    initDefaults();
    if (!openStore()) {
      System.out.println("Load RMS failed!");
      writeStore();
    }
    readAll();
  }

  // initializes the default values into RMS
  private static void initDefaults() {
    // create high scores
    for (int j=0; j < defaultNames.length; j++) {
      // Repeated passes of the outer loop write the same keys again and overwrite them, so each
      // key still appears once.
      for (int i=0; i< slotCount; i++) {
        putString("high" + i, defaultNames[i]);
        putInt("highi" + i, defaultScores[i]);
      }
    }
    // create game-state info
    for (int i=0; i<settingKeys.length; i++) {
      putInt(settingKeys[i], settingDefaults[i]);
    }
  }

  private static void readAll() {
    // read top score entries
    for (int i=0; i < slotCount; i++) {
      names[i] = getString("high" + i);
      scores[i] = getInt("highi" + i);
    }
    // read game-state setting info
    for (int i=0; i<settingKeys.length; i++) {
      settings[i] = getInt(settingKeys[i]);
    }
    // Only the music flag is restored from storage here.
    if (settings[0] == 0) {
      RatsoGolf.musicEnabled = false;
    } else {
      RatsoGolf.musicEnabled = true;
    }
  }

  public static void save(boolean scoresOnly) {
    if (scoresOnly) {
      for (int i=0; i < slotCount; i++) {
        putString("high" + i, names[i]);
        putInt("highi" + i, scores[i]);
      }
    } else {
      // Music and sound flags are turned into 0/1 just before saving, so settings[0..1] always
      // reflect the current game flags.
      if (RatsoGolf.musicEnabled) {
        settings[0]= 1;
      } else {
        settings[0]= 0;
      }

      if (RatsoGolf.soundEnabled) {
        settings[1]= 1;
      } else {
        settings[1]= 0;
      }

      for (int i=0; i < settings.length; i++) {
        putInt(settingKeys[i], settings[i]);
      }
    }
    writeStore();
  }

  /**
   * Lower scores are better. Any score strictly below some entry qualifies, and a tie with the
   * worst entry does not.
   */
  public static boolean qualifies(int score) {
    for (int i=0; i < slotCount; i++) {
      if (score < scores[i]) { return true; }
    }
    return false;
  }

  // 0 means did not make the ranks, otherwise it is actual rank
  private static int rankOf(int score) {
    for (int i=0; i<scores.length; i++) {
      if (score < scores[i]) {
        // Ranks are 1-based, so 0 is free to mean "not ranked".
        rank = i + 1;
        return rank;
      }
    }
    return 0;
  }

  // drops the worst (highest) score in the list as needed
  // and sorts back into ranked order, causing the new
  // name to fall into the proper high-score if it beats the worst.

  public static boolean addScore(String nym, int val) {
    int rank;
    if ((rank = rankOf(val)) > 0) {
       // find the worst (highest) score
      int hi = -900000;
      int ii = 0;
      for (int i=0; i<scores.length; i++) {
        if (hi < scores[i]) {
          hi = scores[i];
          ii = i;
        }
      }

      //drop the worst score, since all arrays are same size, after
      // re-sorting, this will cause the new score to ripple up to
      // it's rightful place.
      scores[ii] = val;
      names[ii] = nym;

      // re-sort
      for (int i=1; i<scores.length; i++) {
        int x = scores[i];
        String z = names[i];
        int j = i;
        while (j>0 && x < scores[j-1]) {
          scores[j] = scores[j-1];
          names[j] = names[j-1];
          j= j- 1;
        }
        scores[j] = x;
        names[j] = z;
      }
      // Only the score keys are rewritten, and settings are left unchanged.
      save(true);
      return true;
    } else {
      return false;
    }
  }

  private static boolean storeExists() {
    String[] s;
    if ((s = RecordStore.listRecordStores()) == null) {
      return false;
    }

    for (int i=0 ; i < s.length ; i++) {
      if (storeName.equals(s[i])) {
        return true;
      }
    }
    return false;
  }

  private static boolean openStore() {
    if (!storeExists()) { return false; }

    try {
      RecordStore rms = RecordStore.openRecordStore(storeName, true);
      int num = rms.getNumRecords();

      // Records are stored as pairs: the key at odd id 2i+1 and its value at id 2i+2, because
      // record ids start at 1. An odd trailing record is ignored.
      for (int i=0; i < (num >> 1) ; i++) {
        int j = i << 1;
        putBytes(new String(rms.getRecord(j+0+1)), rms.getRecord(j+1+1));
      }
      rms.closeRecordStore();
    } catch (Exception E) {
      return false;
    }
    return true;
  }

  private static void writeStore() {
    RecordStore rms = null;
    try {
      rms = RecordStore.openRecordStore(storeName, true);
      int num = rms.getNumRecords() / 2;

      // Existing records are overwritten in place with setRecord. Entries beyond the stored
      // pairs are appended as new key/value pairs, keeping the same odd/even layout.
      for (int i=0; i < num ; i++) {
        byte[] k = ((String)keys.elementAt(i)).getBytes();
        byte[] v = (byte[]) values.elementAt(i);

        rms.setRecord(i*2+0+1, k, 0, k.length);
        rms.setRecord(i*2+1+1, v, 0, v.length);
      }

      for (int i=0; i<keys.size()-num; i++) {
        byte[] k = ((String)keys.elementAt(i+num)).getBytes();
        byte[] v = (byte[]) values.elementAt(i+num);

        rms.addRecord(k, 0, k.length);
        rms.addRecord(v, 0, v.length);
      }
      rms.closeRecordStore();
    } catch (Exception E)  {
      System.out.println(E);
      try { rms.closeRecordStore(); } catch (Exception e) {}
    }
  }

  private static byte[] findBytes(String key) {
    key = key.toLowerCase();
    for (int i=0; i<keys.size(); i++) {
      String e = (String)keys.elementAt(i);
      if (e.equals(key)) { return (byte[]) values.elementAt(i); }
    }
    return null;
  }

  private static String getString(String key) {
    byte b[];
    if ((b = findBytes(key)) != null) return new String(b);
      return null;
  }

  private static int getInt(String key) {
    byte b[];
    if ((b = findBytes(key)) != null) {
      // Bytes are signed, so adding 256 restores 0..255 before shifting. A negative n still comes
      // back negative, because b0 << 24 sets the sign bit.
      int b0 = b[0]; if (b0 < 0) b0 = 256+b0;
      int b1 = b[1]; if (b1 < 0) b1 = 256+b1;
      int b2 = b[2]; if (b2 < 0) b2 = 256+b2;
      int b3 = b[3]; if (b3 < 0) b3 = 256+b3;
      int b4 = b[4]; if (b4 < 0) b4 = 256+b4;

      // The check value is the sum of fixed constants minus each byte's low nibble, so it always
      // lies between 66 and 126. For example, n = 5 gives 15 + 64 + 32 + 10 = 121, which fits in a
      // positive byte and compares directly with the unsigned b4.
      int ck = ((15 - (b0&0x0F)) + (64 - (b1&0x0F)) +
                (32 - (b2&0x0F)) + (15 - (b3&0x0F)));

      if (ck != b4) {
        System.out.println("CRC-fail in variable '" + key + "'");
        return 0;
      }

      return (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
    }
    return 0;
  }

  private static void putString(String key, String S) {
    putBytes(key, S.getBytes());
  }

  private static void putInt(String key, int n) {
    int b0 = (n >> 24) & 0xFF;
    int b1 = (n >> 16) & 0xFF;
    int b2 = (n >>  8) & 0xFF;
    int b3 = (n >>  0) & 0xFF;
    int ck = ((15 - (b0&0x0F)) + (64 - (b1&0x0F)) +
              (32 - (b2&0x0F)) + (15 - (b3&0x0F))) & 0xFF;
    byte b[] = new byte[5];

    b[0] = (byte) b0;
    b[1] = (byte) b1;
    b[2] = (byte) b2;
    b[3] = (byte) b3;
    b[4] = (byte) ck;

    putBytes(key, b);
  }

  private static void putBytes(String key, byte[] b) {
    // Keys are lowercased on both put and find, so "Total Score" is stored as "total score". A
    // repeated key replaces its value instead of adding a second entry.
    key = key.toLowerCase();
    for (int i=0; i<keys.size(); i++) {
      String k2 = (String)keys.elementAt(i);
      if (k2.equals(key)) { values.setElementAt(b, i); return; }
    }
    keys.addElement(key);
    values.addElement(b);
  }

} // HighScores
