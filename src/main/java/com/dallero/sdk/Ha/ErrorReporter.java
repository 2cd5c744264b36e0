package com.dallero.sdk.Ha;

import android.content.Context;

import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.storage.errorlog.ErrorLogItem;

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
    private Context context;


    /**
     * The first call's context is kept for the error log store; creation is not synchronized.
     */
    public static ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
            instance.context = context;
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
        // Stores the message with the current time (12-hour clock); the next session start sends it.
        ErrorLogItem item = new ErrorLogItem();
        item.setError(msg);
        item.setDate(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
        AdDatabaseHelper.getInstance(context).getMiscProvider().insertErrorLog(item);
    }
}
