/*
 * Holds one error log row: a numeric ID, the error text and a date string. ErrorLogModel fills
 * them from the KEY_ID, KEY_ERROR and KEY_DATE columns.
 */
package com.dallero.sdk.hA.Ha.Ha.errorlog;

import com.dallero.sdk.download.model.BaseResponse;

public class ErrorLogItem extends BaseResponse {
    private int errorId;
    private String error;
    private String date;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }


    /**
     * The ID is printed under the label "id" rather than errorId, so log output uses the shorter
     * name.
     */
    @Override
    public String toString() {
        return "ErrorLogItem{" +
                "id=" + errorId +
                ", error='" + error + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
