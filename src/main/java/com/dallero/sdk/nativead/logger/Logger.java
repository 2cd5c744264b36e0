package com.dallero.sdk.nativead.logger;

import android.util.Log;

/**
 * this class is for handling logs for all library
 */
public class Logger {

    private static String tag = "DALLERO";

    /**
     * this value set as true for release mode applications
     * debug logs wont print in release mode,
     */
    private static boolean releaseMode = true;
    /**
     * this value enables logging function
     */
    private static boolean enabled = true;

    /**
     * @param message is message to print log
     *                this is wrapper for logInternal function
     *                send message and as verbose log
     */
    public static void log(String message){
        // Level 1 is verbose, the lowest level writeLog accepts.
        log(message,1);
    }
    /**
     * @param message is message to print log
     *                this is wrapper for logInternal function
     *                send message and log type to print message as this type
     */
    public static void log(String message , int type){
        // When enabled is false nothing is written, debug or not; logDebug skips this check and is
        // filtered only by releaseMode.
        if(enabled)
            logInternal(message,type,false);
    }
    /**
     * @param message is message to print log
     *                this is wrapper for logInternal function
     *                if release mode is true message wont log
     *                send message and as verbose log
     */
    public static void logDebug(String message){
        logDebug(message,1);
    }
    /**
     * @param message is message to print log
     *                this is wrapper for logInternal function
     *                if release mode is true message wont log
     *                send message and log type to print message as this type
     */
    public static void logDebug(String message , int type){
        // Unlike log, this ignores the enabled flag, so only releaseMode decides whether the
        // message is written.
        logInternal(message,type,true);
    }

    /**
     *
     * @param message is message to print log
     * @param type is log type to log message with this type
     *
     * if debug mode is true and releaseModeIsTrue message wont log
     * also log with custom tag
     */
    private static void logInternal(String message,int type,boolean debugMode){
        // Only debug messages are dropped in release mode; plain log calls still pass through
        // here.
        if(releaseMode && debugMode)
            return;
        writeLog(tag,message,type);
    }
    /**
     *
     * @param message is message to print log
     * @param type is log type to log message with this type
     *
     * writes the message with the given tag at the level given by type
     * (1 verbose up to 6 wtf); nothing is written if tag or message is null
     */
    private static void writeLog(String tag , String message, int type){
        if(message == null || tag == null)
            return;
        // A type outside 1 to 6 matches no case, so the message is dropped without any error.
        switch (type){
            case 1:
                Log.v(tag,message);
                break;
            case 2:
                Log.d(tag,message);
                break;
            case 3:
                Log.i(tag,message);
                break;
            case 4:
                Log.w(tag,message);
                break;
            case 5:
                Log.e(tag,message);
                break;
            case 6:
                Log.wtf(tag,message);
                break;
        }
    }
}
