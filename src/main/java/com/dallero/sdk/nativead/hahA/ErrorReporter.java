/*
 * Process-wide error reporter that turns an exception, a class name and a method name into a
 * one-line message and passes it to log.
 */
package com.dallero.sdk.nativead.hahA;

import android.content.Context;

import com.dallero.sdk.nativead.haha.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("FieldCanBeLocal")
public class ErrorReporter {
    private static ErrorReporter instance;
    private static DatabaseHelper dbHelper;

    public static ErrorReporter getInstance(Context context) {
        if (instance == null) {
            // instance is assigned before DatabaseHelper.getInstance runs, and that method calls
            // back into this one, so the callback returns this object instead of creating a second
            // one.
            instance = new ErrorReporter();
            dbHelper = DatabaseHelper.getInstance(context);
        }
        return instance;
    }

    public void report(Exception ex, String className, String methodName){
        String message;
        // When the trace has more than one frame, the line number comes from frame 1, the caller
        // of the method that threw.
        if (ex.getStackTrace().length > 1)
            message = ex.getMessage() + "@" + className + "(" + methodName + ";"
                    + ex.getStackTrace()[1].getLineNumber() + ") \n";
        else
            message = ex.getMessage() + "@" + className + "(" + methodName + ";"
                    + ex.getStackTrace()[0].getLineNumber() + ") \n";

        log(message);
    }

    public void log(String message) {
        Date date = new Date();
        // hh is the 12-hour clock field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String dt = sdf.format(date);
    }
}
