package com.dallero.sdk.Ha;

import android.util.Log;

/**
 * This is the private log system to debug and develop the app.
 */
public class Logger {

    private static String tag = "DALLERO";       // the tag for show the log in logcat system
    /**
     * Hidden logs are printed only when this is false.
     */
    private static boolean hiddenEnabled = true; // while set, hidden logs are not printed
    private static boolean enabled = true;       // set to false to disable the regular logs

    /**
     * the simple log message
     *
     * @param msg
     */
    public static void log(String msg) {
        // Type 1 is VERBOSE.
        log(msg, VERBOSE);
    }

    /**
     * Log with message and type of log
     *
     * @param msg  the message
     * @param type see the types of message below this class
     */
    public static void log(String msg, int type) {
        if (enabled) {
            print(msg, type, false);
        }
    }

    /**
     * Show a hidden message, skipped while hiddenEnabled is set
     *
     * @param msg
     */
    public static void logHidden(String msg) {
        // Defaults to VERBOSE.
        logHiddenAt(msg, VERBOSE);
    }

    /**
     * show a hidden message with the given type, skipped while hiddenEnabled is set
     *
     * @param msg
     * @param type
     */
    public static void logHiddenAt(String msg, int type) {
        // Bypasses the enabled flag; only hiddenEnabled controls these messages.
        print(msg, type, true);
    }

    /*
     * The names the 3.0.20 files call these by.
     */
    public static void logIfEnabled(String msg) {
        logHidden(msg);
    }

    public static void logIfEnabled(String msg, int type) {
        logHiddenAt(msg, type);
    }

    public static void debug(String msg) {
        log(msg, DEBUG);
    }

    public static void logDebug(String msg) {
        log(msg, DEBUG);
    }

    public static void logVerbose(String msg) {
        log(msg, VERBOSE);
    }

    /**
     * showing the log message with the type given
     *
     * @param msg    message
     * @param type   message type
     * @param hidden hidden messages are skipped while hiddenEnabled is true
     */
    private static void print(String msg, int type, boolean hidden) {
        if (hiddenEnabled && hidden) {
            return;
        }
        print(tag, msg, type);
    }

    /**
     * private method to show the message
     *
     * @param tag
     * @param msg
     * @param type
     */
    private static void print(String tag, String msg, int type) {
        // Null messages or tags are dropped silently.
        if (msg == null || tag == null)
            return;

        // Types outside 1 to 6 print nothing.
        switch (type) {
            case INFO:
                Log.i(tag, msg);
                break;
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case WARNING:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            case WTF:
                Log.wtf(tag, msg);
                break;
        }
    }

    /*
     * Define types and level of this log.
     */
    public static final int INFO = 3,
            VERBOSE = 1,
            DEBUG = 2,
            WARNING = 4,
            ERROR = 5,
            WTF = 6;
}
