/*
 * Builds a token client and hands out tokens. The public factories resolve a config URL, open a
 * private SharedPreferences-backed token cache and gather device, account and browser sources. A
 * package-private factory then wires these into a background fetch task and a result receiver
 * inside a Protection instance. Callers get a token either on their own thread through
 * blockingGetToken, or through getToken, whose TokenReceiver sends success, network failure and
 * internal failure to the caller's receivers on a chosen executor. During a fetch, errors that are
 * not Exceptions are looked up in a static ErrorHandler map shared by every instance, and string
 * constants are rebuilt at run time by decodeString, which needs the keys set by initKeys.
 */
package com.welrorel.protection.android;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.tango.o.setAlwaysDrawnWithCacheEnabled;
import app.tango.o.setAnimationMatrix;
import app.tango.o.setBackgroundDrawable;
import app.tango.o.setBottom;
import app.tango.o.setFitsSystemWindows;
import app.tango.o.setFocusable;
import app.tango.o.setHasTransientState;
import app.tango.o.setKeyboardNavigationCluster;
import app.tango.o.setLayerType;
import app.tango.o.setNextFocusUpId;
import app.tango.o.setOutlineAmbientShadowColor;
import app.tango.o.setPersistentDrawingCache;
import app.tango.o.setSaveFromParentEnabled;
import app.tango.o.setSoundEffectsEnabled;
import app.tango.o.setStateListAnimator;
import app.tango.o.setTranslationZ;

import com.welrorel.protection.functional.Receiver;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Protection {

    // Counters driving the opaque branches of decodeString
    private static int decodeCounter;
    /**
     * Both decode counters are static, so every decodeString call on any thread rewrites them;
     * each update takes the result % 128, which keeps them in 0..127.
     */
    private static int decodeState = 1;

    // Counters driving the opaque branches of the other members
    static int tokenCounter = 1;
    /**
     * Kept in 0..127 by % 128. The field initializers run first, so the static block sees
     * tokenCounter 1 and nextToken 0, and its last line sets tokenCounter to (0 + 3) % 128 = 3.
     */
    static int nextToken;

    /**
     * decodeString XORs each of these three keys with a fixed mask into every output character, so
     * they hold zero until initKeys assigns them.
     */
    private static char charKey;
    private static long longKey;
    private static int intKey;
    /**
     * Built once in the static block from a decoded string and later combined with each
     * download-finished message in _lambda$protection$2.
     */
    private static final com.welrorel.protection.model.lambda$handleToken$5 bottomKey;
    /**
     * Keyed by Throwable class and static, so every Protection instance and every fetch shares one
     * map. It is consulted only for throwables that are not Exceptions, in _lambda$protection$3.
     */
    private static final HashMap<Class<?>, ErrorHandler> errorHandlers;
    /**
     * false means a handler is found only for the exact thrown class; true means the first
     * registered class the error is assignable to is used.
     */
    private static boolean subclassErrorHandling;

    /**
     * Supplies token results to both blockingGetToken and getToken; it is created by the
     * package-private factory around the fetch task.
     */
    private final app.tango.o.BuildConfig<com.welrorel.protection.functional.removeErrorHandler<com.welrorel.protection.model.access$000, com.welrorel.protection.model.ProtectionException>> tokenSource;
    /**
     * Receives each token result together with the request it answers, via _lambda$handleToken$5.
     */
    private final Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<com.welrorel.protection.model.access$000>> errorReceiver;
    /**
     * The last stage applied by handleToken; built per instance in the constructor.
     */
    private final com.welrorel.protection.functional.access$000<com.welrorel.protection.model.access$000, String> resultHandler;

    static {
        initKeys();
        TypedValue.complexToFloat(0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getTouchSlop();
        int keyShift = AndroidCharacter.getMirror('0') - 48;
        char seedMask = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] decoded = new Object[1];
        decodeString("", "\0\0\0\0", keyShift, seedMask, "", decoded);
        // The decoded text is interned and then wrapped once; every later call to
        // _lambda$protection$2 reuses this object.
        bottomKey = new com.welrorel.protection.model.lambda$handleToken$5(((String) decoded[0]).intern());
        // Starts with the single default handler for UnsatisfiedLinkError; callers can change the
        // map later through addErrorHandler and removeErrorHandler.
        errorHandlers = createDefaultErrorHandlerMap();
        subclassErrorHandling = false;
        tokenCounter = (nextToken + 3) % 128;
    }

    /**
     * Private, so instances come only from the static factories. The constructor creates a new
     * Random for each instance, so each Protection builds its own resultHandler around its own
     * random source.
     */
    private Protection(app.tango.o.BuildConfig<com.welrorel.protection.functional.removeErrorHandler<com.welrorel.protection.model.access$000, com.welrorel.protection.model.ProtectionException>> tokenSource,
            Receiver<com.welrorel.protection.model.isSubclassErrorHandlingOn<com.welrorel.protection.model.access$000>> errorReceiver) {
        this.tokenSource = tokenSource;
        this.errorReceiver = errorReceiver;
        Random random = new Random();
        this.resultHandler = setOnTouchListener.BuildConfig(new setOnHoverListener(random));
    }

    /**
     * The cast to T is erased at run time, so the original Throwable leaves unchanged. Callers
     * write "throw rethrow(e)" only to satisfy the compiler, which lets decodeString pass checked
     * exceptions up without declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Package-level bridge that forwards data to _lambda$protection$1 and returns its result, so
     * code outside this class can reach the helper.
     */
    static com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6 access$13100(String data) {
        nextToken = (tokenCounter + 1) % 128;
        com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6 result = _lambda$protection$1(data);
        nextToken = (tokenCounter + 91) % 128;
        if (nextToken % 2 == 0) {
            return result;
        }
        int crash = 24 / 0;
        return result;
    }

    /**
     * Bridge to _lambda$protection$2, which pairs bottomKey with the given download-finished
     * message.
     */
    static setPersistentDrawingCache access$13900(com.welrorel.protection.model.lambda$protection$3 downloadFinishedMessage) {
        tokenCounter = (nextToken + 3) % 128;
        if (tokenCounter % 2 != 0) {
            setPersistentDrawingCache cache = _lambda$protection$2(downloadFinishedMessage);
            nextToken = (tokenCounter + 21) % 128;
            return cache;
        }
        _lambda$protection$2(downloadFinishedMessage);
        throw null;
    }

    /**
     * Bridge that lets outside code run the instance helper _lambda$handleToken$5 on the given
     * Protection.
     */
    static void access$16900(Protection protection, com.welrorel.protection.model.isSubclassErrorHandlingOn tokenResult,
            com.welrorel.protection.model.access$000 originalRequest) {
        nextToken = (tokenCounter + 99) % 128;
        boolean odd = nextToken % 2 != 0;
        protection._lambda$handleToken$5(tokenResult, originalRequest);
        if (odd) {
            int crash = 4 / 0;
        }
        tokenCounter = (nextToken + 79) % 128;
        if (tokenCounter % 2 == 0) {
            int crash = 67 / 0;
        }
    }

    /**
     * Bridge to the default error handler body; its return value tells the fetch whether the error
     * counts as handled.
     */
    static boolean access$17700(Receiver logger, Throwable readError) {
        tokenCounter = (nextToken + 3) % 128;
        if (tokenCounter % 2 != 0) {
            return _lambda$createDefaultErrorHandlerMap$6(logger, readError);
        }
        _lambda$createDefaultErrorHandlerMap$6(logger, readError);
        throw null;
    }

    /**
     * Used by TokenReceiver.handleResult to run the private handleToken on the enclosing instance.
     */
    static com.welrorel.protection.functional.removeErrorHandler access$000(Protection protection,
            com.welrorel.protection.model.isSubclassErrorHandlingOn tokenResult) {
        nextToken = (tokenCounter + 41) % 128;
        if (nextToken % 2 == 0) {
            com.welrorel.protection.functional.removeErrorHandler<String, com.welrorel.protection.model.ProtectionException> result = protection.handleToken(tokenResult);
            nextToken = (tokenCounter + 99) % 128;
            return result;
        }
        protection.handleToken(tokenResult);
        throw null;
    }

    /**
     * Used by TokenReceiver to turn an internal failure into a token string instead of a failure
     * callback.
     */
    static String access$100(com.welrorel.protection.model.setSubclassErrorHandlingOn e) {
        nextToken = (tokenCounter + 97) % 128;
        String result = internalFailureToken(e);
        tokenCounter = (nextToken + 23) % 128;
        return result;
    }

    /**
     * HashMap.put replaces any handler already registered for the same class. While subclass
     * handling is off, the key must equal the thrown class exactly. The change applies to every
     * instance from the next failing fetch on.
     */
    public static void addErrorHandler(Class<?> exceptionClass, ErrorHandler errorHandler) {
        nextToken = (tokenCounter + 73) % 128;
        errorHandlers.put(exceptionClass, errorHandler);
        tokenCounter = (nextToken + 7) % 128;
        if (tokenCounter % 2 != 0) {
            return;
        }
        throw null;
    }

    private static HashMap<Class<?>, ErrorHandler> createDefaultErrorHandlerMap() {
        HashMap<Class<?>, ErrorHandler> handlers = new HashMap<>();
        // UnsatisfiedLinkError is what the JVM throws when a native library or method cannot be
        // linked. Registering it here means that, in the default exact-match mode, such an error
        // becomes a failure result rather than a RuntimeException.
        handlers.put(UnsatisfiedLinkError.class, new setScrollIndicators(setOnDragListener.protection));
        nextToken = (tokenCounter + 37) % 128;
        if (nextToken % 2 == 0) {
            return handlers;
        }
        throw null;
    }

    /**
     * Bridge to the fetch body _lambda$protection$3, passing all six collaborators through
     * unchanged.
     */
    static com.welrorel.protection.model.isSubclassErrorHandlingOn access$18300(com.welrorel.protection.functional.access$000 downloadAndParse,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn tokenLoader,
            Receiver tokenSaver, boolean logTiming,
            Receiver logger,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn timeSource) {
        nextToken = (tokenCounter + 25) % 128;
        if (nextToken % 2 == 0) {
            return _lambda$protection$3(downloadAndParse, tokenLoader, tokenSaver, logTiming, logger, timeSource);
        }
        _lambda$protection$3(downloadAndParse, tokenLoader, tokenSaver, logTiming, logger, timeSource);
        throw null;
    }

    /**
     * Bridge to _lambda$protection$0, which turns a request token into a string.
     */
    static String access$20800(com.welrorel.protection.model.access$000 accessRequestToken) {
        tokenCounter = (nextToken + 15) % 128;
        boolean even = tokenCounter % 2 == 0;
        String result = _lambda$protection$0(accessRequestToken);
        if (even) {
            int crash = 84 / 0;
        }
        return result;
    }

    /**
     * Sets the three XOR keys read by decodeString; the static block calls it before the first
     * decode.
     */
    private static void initKeys() {
        longKey = -7214006821402477471L;
        intKey = 1930394721;
        charKey = '\u9d6c';
    }

    /**
     * Bridge to _lambda$protection$4, the timing logger run after a fetch result is available.
     */
    static void access$21800(boolean logTiming, Receiver logger,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn timeSource,
            com.welrorel.protection.model.isSubclassErrorHandlingOn fetchResult) {
        tokenCounter = (nextToken + 91) % 128;
        boolean odd = tokenCounter % 2 != 0;
        _lambda$protection$4(logTiming, logger, timeSource, fetchResult);
        if (odd) {
            nextToken = (tokenCounter + 105) % 128;
            return;
        }
        throw null;
    }

    /**
     * Takes the token carried by tokenResult, maps it through a setOnGenericMotionListener that
     * captures this instance and tokenResult, then applies resultHandler through ErrorHandler.
     * blockingGetToken calls it directly, and the async path reaches it through access$000.
     */
    private com.welrorel.protection.functional.removeErrorHandler<String, com.welrorel.protection.model.ProtectionException> handleToken(com.welrorel.protection.model.isSubclassErrorHandlingOn<com.welrorel.protection.functional.removeErrorHandler<com.welrorel.protection.model.access$000, com.welrorel.protection.model.ProtectionException>> tokenResult) {
        com.welrorel.protection.functional.removeErrorHandler result = tokenResult.getToken().Protection(new setOnGenericMotionListener(this, tokenResult)).ErrorHandler(this.resultHandler);
        nextToken = (tokenCounter + 9) % 128;
        return result;
    }

    /**
     * The stack trace is written into a StringWriter, turned into bytes with the charset
     * setKeyboardNavigationCluster.ErrorHandler, encoded by setNextFocusUpId.getToken and appended
     * after a decoded prefix. The result is a string that carries the failure inside it.
     */
    private static String internalFailureToken(com.welrorel.protection.model.setSubclassErrorHandlingOn e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        StringBuilder builder = new StringBuilder();
        int keyShift = TextUtils.getTrimmedLength("");
        char seedMask = (char) (TextUtils.lastIndexOf("", '0') + 15273);
        Object[] decoded = new Object[1];
        decodeString("", "\0\0\0\0", keyShift, seedMask, "", decoded);
        String result = builder.append(((String) decoded[0]).intern())
                .append(setNextFocusUpId.getToken(errors.toString().getBytes(setKeyboardNavigationCluster.ErrorHandler)))
                .toString();
        nextToken = (tokenCounter + 49) % 128;
        return result;
    }

    /**
     * Reads the static flag that _lambda$protection$3 checks on each non-Exception failure.
     */
    public static boolean isSubclassErrorHandlingOn() {
        nextToken = (tokenCounter + 5) % 128;
        if (nextToken % 2 == 0) {
            return subclassErrorHandling;
        }
        throw null;
    }

    /**
     * Default handler body: it logs a decoded prefix followed by the error's string form, then
     * returns true, so the fetch turns the error into a failure result.
     */
    static boolean _lambda$createDefaultErrorHandlerMap$6(Receiver logger, Throwable readError) {
        StringBuilder builder = new StringBuilder();
        int keyShift = 1080893574 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        char seedMask = (char) (-1 - Long.compare(packedPosition, 0L));
        Object[] decoded = new Object[1];
        decodeString("", "\0\0\0\0", keyShift, seedMask, "", decoded);
        logger.Protection(builder.append(((String) decoded[0]).intern()).append(readError).toString());
        tokenCounter = (nextToken + 31) % 128;
        return true;
    }

    /**
     * Hands errorReceiver the token that tokenResult yields for originalRequest.
     */
    final void _lambda$handleToken$5(com.welrorel.protection.model.isSubclassErrorHandlingOn tokenResult,
            com.welrorel.protection.model.access$000 originalRequest) {
        nextToken = (tokenCounter + 73) % 128;
        this.errorReceiver.Protection(tokenResult.getToken(originalRequest));
        nextToken = (tokenCounter + 113) % 128;
        if (nextToken % 2 == 0) {
            return;
        }
        int crash = 16 / 0;
    }

    /**
     * Returns the string form of whatever setStateListAnimator.BuildConfig builds from the request
     * token.
     */
    static String _lambda$protection$0(com.welrorel.protection.model.access$000 accessRequestToken) {
        tokenCounter = (nextToken + 89) % 128;
        String result = setStateListAnimator.BuildConfig(accessRequestToken).toString();
        tokenCounter = (nextToken + 47) % 128;
        return result;
    }

    /**
     * On success the parsed value is wrapped with protection(...). If
     * setAlwaysDrawnWithCacheEnabled is thrown, the same getToken() value the factories use as
     * their default analytics listener is returned instead of an exception.
     */
    static com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6 _lambda$protection$1(String data) {
        com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6 result;
        try {
            result = com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.protection(setTranslationZ.protection(new setPersistentDrawingCache(data)));
        } catch (setAlwaysDrawnWithCacheEnabled e) {
            return com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken();
        }
        tokenCounter = (nextToken + 37) % 128;
        if (tokenCounter % 2 != 0) {
            return result;
        }
        throw null;
    }

    /**
     * Combines the shared bottomKey with the message through setBottom.ErrorHandler.
     */
    static setPersistentDrawingCache _lambda$protection$2(com.welrorel.protection.model.lambda$protection$3 downloadFinishedMessage) {
        tokenCounter = (nextToken + 113) % 128;
        if (tokenCounter % 2 != 0) {
            return setBottom.ErrorHandler(bottomKey, downloadFinishedMessage);
        }
        setBottom.ErrorHandler(bottomKey, downloadFinishedMessage);
        throw null;
    }

    /**
     * Fetch body, in order: load the cached token, download and parse with it, give the new token
     * to tokenSaver, then optionally log. Saving happens before logging, so an Exception thrown
     * while logging is still turned into a failure result, even though the token was already
     * stored.
     */
    static com.welrorel.protection.model.isSubclassErrorHandlingOn _lambda$protection$3(com.welrorel.protection.functional.access$000 downloadAndParse,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn tokenLoader,
            Receiver tokenSaver, boolean logTiming,
            Receiver logger,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn timeSource) {
        com.welrorel.protection.model.isSubclassErrorHandlingOn data;
        try {
            // tokenLoader.getToken() supplies the cached value as input to downloadAndParse, and
            // the next statement passes tokenSaver to the parsed result's token.
            data = (com.welrorel.protection.model.isSubclassErrorHandlingOn) downloadAndParse.Protection(tokenLoader.getToken());

            ((com.welrorel.protection.functional.removeErrorHandler) data.getToken()).Protection(tokenSaver);

            // logTiming comes from analyticsListener.BuildConfig() in the package-private factory,
            // so whether timing is logged depends on the analytics listener that was supplied.
            if (logTiming) {
                StringBuilder builder = new StringBuilder();
                int prefixShift = Drawable.resolveOpacity(0, 0);
                char prefixMask = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                Object[] prefix = new Object[1];
                decodeString("", "\0\0\0\0", prefixShift, prefixMask, "", prefix);
                // Integer division truncates, so a BuildConfig value of 2500 is logged as 2.
                StringBuilder message = builder.append(((String) prefix[0]).intern()).append(data.BuildConfig / 1000L);
                int suffixShift = -461999385 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                char suffixMask = (char) (KeyEvent.getDeadChar(0, 0) + 16601);
                Object[] suffix = new Object[1];
                decodeString("", "\0\0\0\0", suffixShift, suffixMask, "", suffix);
                logger.Protection(message.append(((String) suffix[0]).intern()).toString());
            }
        } catch (Exception e) {
            // The original exception is kept as the cause of a new Exception. timeSource is read
            // twice, once for the exception and once for the result, and the result's third value
            // is 0L.
            com.welrorel.protection.model.setSubclassErrorHandlingOn exception = new com.welrorel.protection.model.setSubclassErrorHandlingOn(new Exception(e), ((Long) timeSource.getToken()).longValue());
            return new com.welrorel.protection.model.isSubclassErrorHandlingOn<>(com.welrorel.protection
                    .functional.removeErrorHandler.Protection(exception), ((Long) timeSource
                    .getToken()).longValue(), 0L);
        } catch (Throwable readError) {
            // Reached only for throwables that are not Exceptions, because the clause above
            // catches all Exceptions.
            Class<?> errorClass = readError.getClass();

            boolean handled = false;

            // In subclass mode the loop stops at the first key the error is assignable to. HashMap
            // iteration order is unspecified, so if handlers exist for both LinkageError and
            // UnsatisfiedLinkError, which one runs for an UnsatisfiedLinkError is not fixed.
            if (subclassErrorHandling) {
                for (Class<?> handlerClass : errorHandlers.keySet()) {
                    nextToken = (tokenCounter + 103) % 128;
                    if (handlerClass.isAssignableFrom(errorClass)) {
                        handled = errorHandlers.get(handlerClass).getToken(readError);
                        break;
                    }
                }
            } else if (errorHandlers.containsKey(errorClass)) {
                // Exact mode matches only the precise class. With the default map, an
                // UnsatisfiedLinkError is handled, but a NoClassDefFoundError, another
                // LinkageError, finds no handler and is rethrown.
                handled = errorHandlers.get(errorClass).getToken(readError);
            }

            // A handled error produces the same failure result shape as the Exception path. An
            // unhandled one escapes wrapped in a RuntimeException to whatever runs the fetch task.
            if (handled) {
                com.welrorel.protection.model.setSubclassErrorHandlingOn exception = new com.welrorel.protection.model.setSubclassErrorHandlingOn(new Exception(readError), ((Long) timeSource.getToken()).longValue());
                return new com.welrorel.protection.model.isSubclassErrorHandlingOn<>(com.welrorel.protection
                        .functional.removeErrorHandler.Protection(exception), ((Long) timeSource
                        .getToken()).longValue(), 0L);
            } else {
                throw new RuntimeException(readError);
            }
        }
        nextToken = (tokenCounter + 103) % 128;
        if (nextToken % 2 == 0) {
            return data;
        }
        throw null;
    }

    /**
     * Logs a decoded prefix, the value fetchResult.Protection returns for the current time divided
     * by 1000, and a decoded suffix. It does nothing visible when logTiming is false.
     */
    static void _lambda$protection$4(boolean logTiming, Receiver logger,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn timeSource,
            com.welrorel.protection.model.isSubclassErrorHandlingOn fetchResult) {
        nextToken = (tokenCounter + 11) % 128;
        if (logTiming) {
            StringBuilder builder = new StringBuilder();
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int prefixShift = Long.compare(actionKeyTimeout, 0L) - 1;
            char prefixMask = (char) Color.green(0);
            Object[] prefix = new Object[1];
            decodeString("", "\0\0\0\0", prefixShift, prefixMask, "", prefix);
            StringBuilder message = builder.append(((String) prefix[0]).intern())
                    .append(fetchResult.Protection(((Long) timeSource.getToken()).longValue()) / 1000L);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            int suffixShift = Long.compare(cpuTime, 0L) - 461999386;
            char suffixMask = (char) (16601 - (android.os.Process.myTid() >> 22));
            Object[] suffix = new Object[1];
            decodeString("", "\0\0\0\0", suffixShift, suffixMask, "", suffix);
            logger.Protection(message.append(((String) suffix[0]).intern()).toString());
        }
        tokenCounter = (nextToken + 93) % 128;
        if (tokenCounter % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Public entry with default downloader, time source and logger, and the getToken() value in
     * place of an analytics listener.
     */
    public static Protection protection(Context context, URL url) {
        nextToken = (tokenCounter + 21) % 128;
        Protection result = nextToken % 2 == 0
                ? protection(context, url, setFocusable.Protection(), setVerticalScrollbarPosition.Protection, setOnFocusChangeListener.Protection, com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken(), false)
                : protection(context, url, setFocusable.Protection(), setVerticalScrollbarPosition.Protection, setOnFocusChangeListener.Protection, com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken(), true);
        tokenCounter = (nextToken + 121) % 128;
        return result;
    }

    /**
     * Private wiring shared by the public factories: URL, preferences cache, user and browser
     * sources, then the package-private factory.
     */
    private static Protection protection(Context context,
                                         URL configURL,
                                         com.welrorel.protection.functional.lambda$protection$3<setFitsSystemWindows, setHasTransientState, IOException> downloadAndParseConfig,
                                         com.welrorel.protection.functional.isSubclassErrorHandlingOn<Long> timeSource,
                                         Receiver<String> logger,
                                         com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6<com.welrorel.protection.model.handleToken> analyticsListener,
                                         boolean useShortCircuit) {
        // The decoded part is resolved against configURL by setSoundEffectsEnabled.getToken, so
        // callers pass a base URL rather than the final endpoint.
        int urlShift = -1114346955 - TextUtils.indexOf("", "");
        char urlMask = (char) (55088 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        Object[] urlPart = new Object[1];
        decodeString("", "\0\0\0\0", urlShift, urlMask, "", urlPart);
        URL resolvedURL = setSoundEffectsEnabled.getToken(configURL, ((String) urlPart[0]).intern());

        // The application context lets the long-lived objects built below avoid keeping a
        // short-lived Context such as an Activity alive.
        Context appContext = context.getApplicationContext();
        int prefsShift = TextUtils.indexOf("", "", 0, 0) + 187658149;
        char prefsMask = (char) Color.argb(0, 0, 0, 0);
        Object[] prefsName = new Object[1];
        decodeString("", "\0\0\0\0", prefsShift, prefsMask, "", prefsName);
        // MODE_PRIVATE restricts the preferences file to this app's own user ID.
        SharedPreferences sharedPrefs = appContext.getSharedPreferences(((String) prefsName[0]).intern(), Context.MODE_PRIVATE);
        setOnContextClickListener tokenReader = setOnContextClickListener.Protection_3;
        setOnKeyListener tokenWriter = setOnKeyListener.Protection_3;
        int keyShift = 261427575 - View.MeasureSpec.getMode(0);
        char keyMask = (char) (android.os.Process.myPid() >> 22);
        Object[] prefsKey = new Object[1];
        decodeString("", "\0\0\0\0", keyShift, keyMask, "", prefsKey);
        setAnimationMatrix tokenCache =
                app.tango.o.lambda$handleToken$5.ErrorHandler(sharedPrefs, tokenReader, tokenWriter, ((String) prefsKey[0]).intern());
        // One instance is shared by three consumers below: the device-info source,
        // setOnContextClickListener, and the pipeline directly.
        final setOutlineAmbientShadowColor userInfoSource =
                setOutlineAmbientShadowColor.Protection();

        com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6<app.tango.o.blockingGetToken> browserInfo =
                app.tango.o.blockingGetToken.protection(context).Protection();
        com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6 nonBrowserShortCircuit =
                com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken();
        // The short circuit is set only when browserInfo reports a value and the caller asked for
        // it; otherwise the getToken() value stays in place.
        if (browserInfo.BuildConfig()) {
            nextToken = (tokenCounter + 69) % 128;
            if (nextToken % 2 != 0) {
                throw null;
            }
            nonBrowserShortCircuit = useShortCircuit
                    ? com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.protection(new app.tango.o.setHorizontalScrollbarThumbDrawable(browserInfo.protection()))
                    : com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken();
        }

        // Each call creates a new single-thread executor for the fetch task and a new three-thread
        // pool handed to internalFailureToken with the context.
        Protection protection = Protection.protection(Executors.newSingleThreadExecutor(),
                app.tango.o.lambda$protection$3.getToken(
                        new internalFailureToken(context, Executors.newFixedThreadPool(3)),
                        downloadAndParseConfig,
                        resolvedURL, app.tango.o.setOnCreateContextMenuListener.ErrorHandler(),
                        setOnCreateContextMenuListener.getToken, timeSource, logger, analyticsListener,
                        lambda$handleToken$5.getToken(appContext, appContext.getContentResolver(), appContext.getResources(), appContext.getPackageManager(), AccountManager.get(appContext), userInfoSource),
                        new app.tango.o.setOnContextClickListener(userInfoSource),
                        userInfoSource,
                        nonBrowserShortCircuit),
                tokenCache, tokenCache, timeSource, logger, analyticsListener);
        nextToken = (tokenCounter + 39) % 128;
        return protection;
    }

    /**
     * Identical to the default wiring, except that the analytics listener is built from deviceId,
     * which also changes the logTiming flag derived from it, and the short circuit is off.
     */
    public static Protection protection(Context context, URL configURL, String deviceId) {
        Protection result = Protection.protection(context, configURL, setFocusable.Protection(), setVerticalScrollbarPosition.Protection, setOnFocusChangeListener.Protection, com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.protection(new com.welrorel.protection.model.handleToken(setSaveFromParentEnabled.Protection(deviceId))), false);
        tokenCounter = (nextToken + 61) % 128;
        if (tokenCounter % 2 != 0) {
            return result;
        }
        int crash = 59 / 0;
        return result;
    }

    /**
     * Lets the caller choose the browser short circuit; everything else uses the defaults.
     */
    public static Protection protection(Context context, URL configURL, boolean useShortCircuit) {
        tokenCounter = (nextToken + 65) % 128;
        boolean even = tokenCounter % 2 == 0;
        Protection result = protection(context, configURL, setFocusable.Protection(), setVerticalScrollbarPosition.Protection, setOnFocusChangeListener.Protection, com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6.getToken(), useShortCircuit);
        if (even) {
            int crash = 45 / 0;
        }
        return result;
    }

    /**
     * analyticsListener.BuildConfig() is read once into z. z becomes logTiming for both the fetch
     * task, setOnLongClickListener, and the result receiver, setOnClickListener. The fetch task
     * runs on executor with timeSource inside the app.tango.o.BuildConfig that becomes
     * tokenSource.
     */
    static Protection protection(Executor executor,
            com.welrorel.protection.functional.access$000<com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6<com.welrorel.protection.model.access$000>, com.welrorel.protection.model.isSubclassErrorHandlingOn<com.welrorel.protection.functional.removeErrorHandler<com.welrorel.protection.model.access$000, com.welrorel.protection.model.ProtectionException>>> downloadAndParse,
            Receiver<com.welrorel.protection.model.access$000> tokenSaver,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn<com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6<com.welrorel.protection.model.access$000>> tokenLoader,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn<Long> timeSource,
            Receiver<String> logger,
            com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6<com.welrorel.protection.model.handleToken> analyticsListener) {
        boolean z = analyticsListener.BuildConfig();
        app.tango.o.BuildConfig buildConfig = new app.tango.o.BuildConfig<>(new setOnLongClickListener(downloadAndParse, tokenLoader, tokenSaver, z,
                logger, timeSource), executor, timeSource).BuildConfig();
        setOnClickListener encryptedResultHandler = new setOnClickListener(z, logger, timeSource);
        Protection protection = new Protection(buildConfig, encryptedResultHandler);
        nextToken = (tokenCounter + 117) % 128;
        if (nextToken % 2 != 0) {
            return protection;
        }
        int crash = 8 / 0;
        return protection;
    }

    /**
     * HashMap.remove does nothing for an unregistered class. Removing the UnsatisfiedLinkError
     * entry makes that error escape as a RuntimeException in exact mode.
     */
    public static void removeErrorHandler(Class<?> exceptionClass) {
        tokenCounter = (nextToken + 119) % 128;
        if (tokenCounter % 2 != 0) {
            errorHandlers.remove(exceptionClass);
        } else {
            errorHandlers.remove(exceptionClass);
            int crash = 51 / 0;
        }
    }

    /**
     * Read on each non-Exception failure, so the new mode applies to the next failing fetch of
     * every instance.
     */
    public static void setSubclassErrorHandlingOn(boolean on) {
        tokenCounter = (nextToken + 75) % 128;
        boolean odd = tokenCounter % 2 != 0;
        subclassErrorHandling = on;
        if (odd) {
            nextToken = (tokenCounter + 33) % 128;
            if (nextToken % 2 == 0) {
                return;
            }
            int crash = 61 / 0;
            return;
        }
        throw null;
    }

    /**
     * Runs tokenSource.protection() on the caller's thread, then handleToken, then
     * setAutofillId.ErrorHandler. Exceptions from these reach the caller directly, whereas
     * getToken's TokenReceiver sends them to receivers.
     */
    public final String blockingGetToken() {
        nextToken = (tokenCounter + 47) % 128;
        String result = setAutofillId.ErrorHandler(handleToken(this.tokenSource.protection()));
        nextToken = (tokenCounter + 49) % 128;
        return result;
    }

    /**
     * Returns after registering a TokenReceiver with tokenSource. The receiver is wrapped with
     * callbackThread, which the caller's receivers are meant to run on.
     */
    public final void getToken(Receiver<String> successReceiver,
                               Receiver<com.welrorel.protection.model.NetworkFailureException> failureReceiver,
                               Executor callbackThread) {
        this.tokenSource.ErrorHandler(app.tango.o.ObfuscateCodeLow.ErrorHandler(new TokenReceiver(successReceiver, failureReceiver), callbackThread));
        nextToken = (tokenCounter + 57) % 128;
    }

    // Decodes an obfuscated string constant into out[0]
    private static void decodeString(String encoded, String table, int tableShift, char seedMask, String seed, Object[] out) {
        // Each output character comes from mixing seed and table state through four helper methods
        // found by reflection; each step rewrites one table entry and one seed entry, so every
        // character depends on all previous ones.
        try {
            int step = decodeState + 85;
            decodeCounter = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            char[] seedChars;
            if (seed != null) {
                int seedStep = decodeCounter + 111;
                decodeState = seedStep % 128;
                if (seedStep % 2 == 0) {
                    seed.toCharArray();
                    throw null;
                }
                seedChars = seed.toCharArray();
                decodeCounter = (decodeState + 125) % 128;
            } else {
                seedChars = null;
            }
            char[] tableChars;
            if (table != null) {
                decodeCounter = (decodeState + 17) % 128;
                tableChars = table.toCharArray();
            } else {
                tableChars = null;
            }
            char[] encodedChars;
            if (encoded != null) {
                decodeCounter = (decodeState + 107) % 128;
                encodedChars = encoded.toCharArray();
            } else {
                encodedChars = null;
            }
            setLayerType cipherState = new setLayerType();
            // The loop changes seedCopy and tableCopy at every step; the results of toCharArray
            // are copied into these working arrays before any change.
            char[] seedCopy = new char[seedChars.length];
            char[] tableCopy = new char[tableChars.length];
            System.arraycopy(seedChars, 0, seedCopy, 0, seedCopy.length);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.length);
            // The caller's mask and shift are applied once, before the first character, so they
            // change the whole output, not just its start.
            seedCopy[0] ^= seedMask;
            tableCopy[2] += (char) tableShift;
            char[] decoded = new char[encodedChars.length];
            cipherState.b = 0;
            while (cipherState.b < decoded.length) {
                // A static cache shared by all decodes: each helper Method is looked up once under
                // its integer key and reused on later characters and calls.
                Map<Integer, Object> methodCache = setBackgroundDrawable.lambda$protection$4;
                int first;
                try {
                    Object method = methodCache.get(1149935395);
                    if (method == null) {
                        method = ((Class) setBackgroundDrawable.Protection(18 - (ViewConfiguration.getEdgeSlop() >> 16),
                                (char) ExpandableListView.getPackedPositionType(0L),
                                View.combineMeasuredStates(0, 0) + 1370)).getMethod("", Object.class);
                        methodCache.put(1149935395, method);
                    }
                    first = (Integer) ((Method) method).invoke(null, new Object[] {cipherState});
                } catch (Throwable e) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, and
                    // rethrowing its cause passes on the helper's own exception instead.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int second;
                try {
                    Object method = methodCache.get(-1790354857);
                    if (method == null) {
                        method = ((Class) setBackgroundDrawable.Protection(17 - ExpandableListView.getPackedPositionType(0L),
                                (char) Color.green(0),
                                182 - View.combineMeasuredStates(0, 0))).getMethod("", Object.class);
                        methodCache.put(-1790354857, method);
                    }
                    second = (Integer) ((Method) method).invoke(null, new Object[] {cipherState});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The seed index cycles through 0..3; the sixth character, at position 5, uses
                // seedCopy[1]. The seed therefore needs at least four entries once the output
                // reaches four characters.
                int seedProduct = seedCopy[cipherState.b % 4] * 32718;
                // first indexes tableCopy, so the helper's result must fall within the table's
                // length, which is four for every caller here.
                char tableChar = tableCopy[first];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) tableChar;
                    args[1] = seedProduct;
                    args[0] = cipherState;
                    Object method = methodCache.get(1778831708);
                    if (method == null) {
                        Class owner = (Class) setBackgroundDrawable.Protection((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 19,
                                (char) (View.MeasureSpec.getMode(0) + 34079),
                                (ViewConfiguration.getWindowTouchSlop() >> 8) + 1609);
                        Class[] parameterTypes = new Class[3];
                        parameterTypes[0] = Object.class;
                        parameterTypes[2] = parameterTypes[1] = int.class;
                        method = owner.getMethod("", parameterTypes);
                        methodCache.put(1778831708, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int mixProduct = seedCopy[second] * 32718;
                char mixChar = tableCopy[first];
                char mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) mixChar;
                    args[0] = mixProduct;
                    Object method = methodCache.get(1122044006);
                    if (method == null) {
                        Class owner = (Class) setBackgroundDrawable.Protection(ExpandableListView.getPackedPositionType(0L) + 48,
                                (char) (53027 - android.os.Process.getGidForName("")),
                                View.combineMeasuredStates(0, 0) + 2055);
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = owner.getMethod("", parameterTypes);
                        methodCache.put(1122044006, method);
                    }
                    mixed = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Writing the mixed value and a new seed entry back under index second makes the
                // next character's inputs depend on this one.
                tableCopy[second] = mixed;
                seedCopy[second] = cipherState.e;
                int index = cipherState.b;
                char encodedChar = encodedChars[index];
                // The character XORs the updated seed entry and the encoded character with the
                // three keys, each XORed with the same fixed mask.
                decoded[index] = (char) (int) (seedCopy[second] ^ encodedChar ^ (longKey ^ 0x9be2b304730f7c61L)
                        ^ (int) (intKey ^ 0x9be2b304730f7c61L) ^ (char) (int) (charKey ^ 0x9be2b304730f7c61L));
                cipherState.b = index + 1;
            }
            // out is the only result channel; every caller reads out[0] and interns it.
            out[0] = new String(decoded);
        } catch (Throwable e) {
            // Any failure, checked or not, leaves through rethrow unchanged, so callers see the
            // original exception type.
            throw rethrow(e);
        }
    }

    /**
     * Adapter between tokenSource callbacks and the caller's two receivers; getToken creates one
     * per request.
     */
    final class TokenReceiver implements Receiver {
        /**
         * Static, so every TokenReceiver shares and rewrites these two counters, each kept in
         * 0..127 by % 128.
         */
        private static int receiverCounter;
        private static int receiverState = 1;
        /**
         * Captures the enclosing instance so handleResult can pass it to the static bridge
         * access$000.
         */
        private Protection outer = Protection.this;
        private final Receiver<String> successReceiver;
        private final Receiver<com.welrorel.protection.model.NetworkFailureException> failureReceiver;

        TokenReceiver(Receiver<String> successReceiver,
                      Receiver<com.welrorel.protection.model.NetworkFailureException> failureReceiver) {
            this.successReceiver = successReceiver;
            this.failureReceiver = failureReceiver;
        }

        /**
         * Converts the result through handleToken and setAutofillId.ErrorHandler and hands the
         * string to successReceiver. A network failure goes to failureReceiver.
         */
        private void handleResult(com.welrorel.protection.model.isSubclassErrorHandlingOn<com.welrorel.protection.functional.removeErrorHandler<com.welrorel.protection.model.access$000, com.welrorel.protection.model.ProtectionException>> e) {
            receiverState = (receiverCounter + 49) % 128;
            try {
                // the helpers below throw these without declaring them
                if (false) {
                    throw (com.welrorel.protection.model.NetworkFailureException) null;
                }
                if (false) {
                    throw (com.welrorel.protection.model.setSubclassErrorHandlingOn) null;
                }
                // Success path: access$000 runs handleToken on the outer instance before the
                // string conversion.
                this.successReceiver.Protection(setAutofillId.ErrorHandler(Protection.access$000(outer, e)));
            } catch (com.welrorel.protection.model.NetworkFailureException err) {
                // Network failures are the only errors given to failureReceiver, and the method
                // returns right after.
                this.failureReceiver.Protection(err);
                return;
            } catch (com.welrorel.protection.model.setSubclassErrorHandlingOn err) {
                // Internal failures are delivered to successReceiver as an encoded token from
                // internalFailureToken, so callers see a string, not an exception.
                this.successReceiver.Protection(Protection.access$100(err));
                return;
            }
            receiverCounter = (receiverState + 69) % 128;
            if (receiverCounter % 2 == 0) {
                return;
            }
            int crash = 76 / 0;
        }

        /**
         * Entry point for each token result from tokenSource. The unchecked cast throws
         * ClassCastException for any other type before handleResult runs.
         */
        @Override
        public final void Protection(Object result) {
            receiverState = (receiverCounter + 27) % 128;
            boolean odd = receiverState % 2 != 0;
            handleResult((com.welrorel.protection.model.isSubclassErrorHandlingOn) result);
            if (odd) {
                receiverState = (receiverCounter + 7) % 128;
                return;
            }
            throw null;
        }
    }
}
