package com.welrorel.protection.android;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.tango.o.setBackgroundDrawable;
import app.tango.o.setScrollBarFadeDuration;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
    public static final String VERSION_NAME;
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    private static int protectionState = 1;
    private static int tokenSeed = 0;
    private static char[] encodedChars;

    static {
        initCharTable();
        int[] params = {0, 5, 0, 0};
        Object[] output = new Object[1];
        decode(true, "\0\0\0\0\u0001", params, output);
        VERSION_NAME = ((String) output[0]).intern();
        int counter = tokenSeed + 111;
        protectionState = counter % 128;
        int parity = counter % 2;
    }

    private BuildConfig() {
    }

    // Decodes a string from the char table through reflectively resolved helper methods.
    private static void decode(boolean reverse, String input, int[] params, Object[] output) {
        try {
            Object keySource = input;
            if (input != null) {
                int counter = sequenceA + 73;
                sequenceB = counter % 128;
                int parity = counter % 2;
                keySource = input.getBytes("ISO-8859-1");
            }
            byte[] keyBytes = (byte[]) keySource;
            setScrollBarFadeDuration encoder = new setScrollBarFadeDuration();
            int offset = params[0];
            int length = params[1];
            int diff = params[2];
            int delta = params[3];
            char[] decodedChars = encodedChars;
            if (decodedChars != null) {
                int tableLength = decodedChars.length;
                char[] buffer = new char[tableLength];
                int idx = 0;
                while (true) {
                    if ((idx < tableLength ? 0 : 1) != 0) {
                        decodedChars = buffer;
                        break;
                    }
                    char current = decodedChars[idx];
                    char decoded;
                    try {
                        Object[] args = {(int) current};
                        Map<Integer, Object> cache = setBackgroundDrawable.lambda$protection$4;
                        Object method = cache.get(-922640548);
                        if (method == null) {
                            int first = 29 - TextUtils.indexOf("", '0', 0, 0);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class) setBackgroundDrawable.Protection(first,
                                    (char) (32420 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                    697 - (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                    .getMethod("b", int.class);
                            cache.put(-922640548, method);
                        }
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    buffer[idx] = decoded;
                    idx++;
                }
            }
            char[] buffer2 = new char[length];
            System.arraycopy(decodedChars, offset, buffer2, 0, length);
            if (keyBytes != null) {
                char[] buffer3 = new char[length];
                encoder.e = 0;
                char prevKey = '\0';
                while (true) {
                    int roundKey = encoder.e;
                    if (roundKey < length) {
                        int counter = sequenceA + 81;
                        sequenceB = counter % 128;
                        if (counter % 2 == 0 ? (keyBytes[roundKey] == 1 ? 80 : 58) == 80 : keyBytes[roundKey] == 1) {
                            char currentKey = buffer2[roundKey];
                            char decoded2;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) prevKey;
                                args[0] = (int) currentKey;
                                Map<Integer, Object> cache = setBackgroundDrawable.lambda$protection$4;
                                Object method2 = cache.get(1706862631);
                                if (method2 == null) {
                                    Class cls2 = (Class) setBackgroundDrawable.Protection((ViewConfiguration.getMaximumDrawingCacheSize()
                                            >> 24) + 47, (char) Gravity.getAbsoluteGravity(0, 0),
                                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 578);
                                    Class[] clsArr2 = new Class[2];
                                    clsArr2[1] = clsArr2[0] = int.class;
                                    method2 = cls2.getMethod("a", clsArr2);
                                    cache.put(1706862631, method2);
                                }
                                decoded2 = (Character) ((Method) method2).invoke(null, args);
                            } catch (Throwable th2) {
                                Throwable cause2 = th2.getCause();
                                if (cause2 != null) {
                                    throw cause2;
                                }
                                throw th2;
                            }
                            buffer3[roundKey] = decoded2;
                        } else {
                            char currentKey = buffer2[roundKey];
                            char decoded3;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) prevKey;
                                args[0] = (int) currentKey;
                                Map<Integer, Object> cache = setBackgroundDrawable.lambda$protection$4;
                                Object method3 = cache.get(1900275991);
                                if (method3 == null) {
                                    Class cls4 = (Class) setBackgroundDrawable.Protection(View.MeasureSpec.getSize(0) + 39,
                                            (char) Drawable.resolveOpacity(0, 0),
                                            (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 199);
                                    Class[] clsArr3 = new Class[2];
                                    clsArr3[1] = clsArr3[0] = int.class;
                                    method3 = cls4.getMethod("c", clsArr3);
                                    cache.put(1900275991, method3);
                                }
                                decoded3 = (Character) ((Method) method3).invoke(null, args);
                            } catch (Throwable th3) {
                                Throwable cause3 = th3.getCause();
                                if (cause3 != null) {
                                    throw cause3;
                                }
                                throw th3;
                            }
                            buffer3[roundKey] = decoded3;
                        }
                        prevKey = buffer3[encoder.e];
                        try {
                            Object[] args = new Object[2];
                            args[1] = encoder;
                            args[0] = encoder;
                            Map<Integer, Object> cache = setBackgroundDrawable.lambda$protection$4;
                            Object method4 = cache.get(775175515);
                            if (method4 == null) {
                                method4 = ((Class) setBackgroundDrawable.Protection(18
                                        - ExpandableListView.getPackedPositionGroup(0L),
                                        (char) (10930 - View.MeasureSpec.getMode(0)), TextUtils.indexOf("", '0') + 1470))
                                        .getMethod("e", Object.class, Object.class);
                                cache.put(775175515, method4);
                            }
                            ((Method) method4).invoke(null, args);
                        } catch (Throwable th4) {
                            Throwable cause4 = th4.getCause();
                            if (cause4 != null) {
                                throw cause4;
                            }
                            throw th4;
                        }
                        int next = sequenceB + 25;
                        sequenceA = next % 128;
                        int parity = next % 2;
                        continue;
                    }
                    buffer2 = buffer3;
                    break;
                }
            }
            if (delta > 0) {
                char[] buffer4 = new char[length];
                System.arraycopy(buffer2, 0, buffer4, 0, length);
                int start = length - delta;
                System.arraycopy(buffer4, 0, buffer2, start, delta);
                System.arraycopy(buffer4, delta, buffer2, 0, start);
                int counter = sequenceA + 47;
                sequenceB = counter % 128;
                int parity = counter % 2;
            }
            if (reverse) {
                int counter = sequenceB + 19;
                sequenceA = counter % 128;
                char[] buffer5;
                if (counter % 2 != 0) {
                    buffer5 = new char[length];
                    encoder.e = 1;
                } else {
                    buffer5 = new char[length];
                    encoder.e = 0;
                }
                while (true) {
                    int i7 = encoder.e;
                    if (i7 >= length) {
                        break;
                    }
                    buffer5[i7] = buffer2[length - i7 - 1];
                    i7++;
                    encoder.e = i7;
                }
                buffer2 = buffer5;
            }
            if ((diff > 0 ? 30 : 65) != 65) {
                int i9 = 0;
                while (true) {
                    encoder.e = i9;
                    i9 = encoder.e;
                    if (i9 >= length) {
                        break;
                    }
                    buffer2[i9] -= params[2];
                    i9++;
                }
            }
            output[0] = new String(buffer2);
        } catch (Throwable th5) {
            throw rethrow(th5);
        }
    }

    static void initCharTable() {
        encodedChars = new char[]{'\u6ad1', '\u6ae6', '\u6af8', '\u6af8', '\u6af9'};
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
