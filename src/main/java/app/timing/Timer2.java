/*
 * Scrambles a 64-bit value with a 16-round Feistel-style network keyed by one int, and logs the
 * elapsed uptime in milliseconds through AppLogger. timedChecksum drives the rounds, and mixRound
 * supplies each round's value from a rotated key. The static strings used in the log line are set
 * by initStrings when the class loads. seedA and seedB are shared mutable statics that mixRound
 * checks and may rewrite.
 */
package app.timing;

import android.os.SystemClock;

import com.dortevia.dortevia.util.AppLogger;

public abstract class Timer2 {


    public static int seedA = 2928;
    public static int seedB = 9931;

    static {
        // Runs before timedChecksum can be called. Because tag, prefix and suffix have no
        // initializers, the values set here are not overwritten when their declarations are
        // reached.
        initStrings(false);
    }

    static String tag;
    static String prefix, suffix;

  /**
   * Runs 16 mixing rounds over the two halves of {@code data} and logs how long it took.
   */
  public static long timedChecksum(long data, int key) {
    long now = SystemClock.uptimeMillis();

    // The low 32 bits become value and the high 32 bits become result; the cast drops the high
    // half.
    int value = (int) data;
    int result = (int) (data >> 32);

    for (int i = 0; i < 16; ++i) {
      int x = value;
      int y = key;
      // One Feistel step: the new value combines the old result with a keyed function of the old
      // value, and the old value then becomes result.
      value = result ^ mixRound(x, y, i);
      result = x;
    }

    now = SystemClock.uptimeMillis() - now;
    AppLogger.log(tag, prefix + now + suffix);

    int x = value;
    int y = result;
    // Masking x stops a negative int from sign-extending over the high half. result goes back to
    // the high 32 bits and value to the low, matching their input positions.
    return ((long) y << 32) | (x & 0xffffffffL);
  }

  // Returns the block XORed with the key rotated left by the round number.
  private static int mixRound(int block, int key, int round) {
    int shifted = key << round;
    // Entered only while seedB is 9930 or less, which its starting value 9931 is not; otherwise
    // mixRound reduces to the final return.
    if (seedB <= 9930) {
      if ((seedA ^ 0xb70) != 0) {
        while (true) {
          int currentA = seedA;
          int branch = currentA + 26;
          if (branch != 85) {
            if (branch != 97) {
              continue;
            }
            while (true) {
              seedA = (seedA * 84 >> 62) * 27;
            }
          }
          while (true) {
            seedA = (seedA ^ 0x45e) + currentA;
          }
        }
      }
      while (true) {
        int currentB = seedB;
        int branch = currentB + 13;
        if (branch != 69) {
          if (branch != 143) {
            if (branch == 187) {
              seedB = (currentB ^ 0x598) % 99 + currentB;
              break;
            }
            if (branch != 375) {
              continue;
            }
          } else {
            int saved = currentB ^ 0xdb1;
            if (seedA <= 2927) {
              while (true) {
                int currentA = seedA;
                int inner = currentA + 104;
                if (inner != 93) {
                  if (inner != 110) {
                    continue;
                  }
                  seedA = (currentA * 40 >> 71) * 53;
                  break;
                }
                while (true) {
                  seedA = (seedA ^ 0x7cb) * 115;
                }
              }
            }
            seedB = saved * 52 ^ 0x10fd;
            if (seedA <= 2927) {
              while (true) {
                int currentA = seedA;
                int inner = currentA + 78;
                if (inner != 89) {
                  int next;
                  if (inner != 117) {
                    if (inner == 133) {
                      seedA = ((currentA ^ 0xd39) + currentA) % 66;
                      continue;
                    }
                    if (inner != 184) {
                      continue;
                    }
                    next = currentA % 83 ^ 0x126d;
                  } else {
                    next = ((currentA ^ 0xdbb) >> 8) * 54;
                  }
                  seedA = next;
                }
                seedA = (seedA ^ 0x153b) >> 56;
              }
            }
          }
          int saved = seedB % 123;
          if (seedA <= 2927) {
            while (true) {
              int currentA = seedA;
              int inner = currentA + 117;
              int next;
              if (inner != 45) {
                if (inner != 134) {
                  if (inner != 152) {
                    continue;
                  }
                  while (true) {
                    seedA = (seedA * 64 ^ 0x657) + currentA;
                  }
                }
                next = (currentA >> 50) % 49 % 73;
              } else {
                next = (currentA + currentA) * 88;
              }
              seedA = next;
            }
          }
          seedB = (saved + currentB) * 88;
        }
        int saved = seedB % 55 * 20;
        if (seedA <= 2927) {
          int currentA;
          while (true) {
            currentA = seedA;
            int inner = currentA + 130;
            int next;
            if (inner != 72) {
              if (inner != 183) {
                if (inner != 228) {
                  if (inner != 288) {
                    continue;
                  }
                  while (true) {
                    seedA = (seedA >> 50) + currentA;
                  }
                }
                break;
              }
              next = seedA + currentA >> 29;
            } else {
              next = currentA % 73 * 63;
            }
            seedA = next;
            break;
          }
          while (true) {
            seedA = seedA + currentA + currentA;
            seedA = seedA + currentA >> 29;
          }
        }
        seedB = saved % 42;
        break;
      }
    }
    // key >>> 32 - round parses as key >>> (32 - round), and OR-ing with key << round rotates key
    // left by round. Round 0 gives a shift of 32, which Java masks to 0, so the key is used
    // unchanged; key 0x80000001 at round 1 becomes 0x00000003.
    return block ^ (key >>> 32 - round | shifted);
  }


    public static void initStrings(boolean recursed)
  {
    if (recursed)
    {
      // With recursed true, the strings are assigned twice: once by the nested call and once
      // below.
      initStrings(false);
    }
    tag = StringDecoder.xorDecode("");

    suffix = StringDecoder.xorDecode("");

    prefix = StringDecoder.xorDecode("");
  }
}
