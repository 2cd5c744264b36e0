package com.dallero.sdk.Ha;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class purpose : Builds error messages from exceptions for reporting
 */
public class ErrorReporter {

    /**
     * One shared instance for the process, created lazily on first request.
     */
    private static ErrorReporter instance;


    /**
     * The context argument is not stored or used, and creation is not synchronized.
     */
    public static ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }


    public void report(Exception ex, String className, String functionName) {
        String msg;
        // Prefers the second stack frame's line number and falls back to the first when the trace
        // has only one frame.
        if (ex.getStackTrace().length > 1)
            msg = ex.getMessage() + "@" + className + "(" + functionName + ";" + ex.getStackTrace()[1].getLineNumber() + ") \n";
        else
            msg = ex.getMessage() + "@" + className + "(" + functionName + ";" + ex.getStackTrace()[0].getLineNumber() + ") \n";

        report(msg);
    }

    /*
     * The names the 3.0.20 callers use for report.
     */
    public void logError(Exception ex, String className, String functionName) {
        report(ex, className, functionName);
    }

    public void logException(Exception ex, String className, String functionName) {
        report(ex, className, functionName);
    }

    public void report(String msg) {
        // Only formats the current time with a 12-hour clock; the message is not written anywhere.
        String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
    }
}
