/*
 * Holds one error log row, an error text and a date string plus a numeric id, and passes it to and
 * from the error-log table code as a BaseEntity.
 */
package com.dallero.sdk.errorlog;

import com.dallero.sdk.util.BaseEntity;

public class ErrorLogItem extends BaseEntity {

    /**
     * Filled from the KEY_ID column when rows are read back; ErrorLogModel never writes it on
     * insert.
     */
    private int id;
    private String error;
    private String date;

    public ErrorLogItem(String error, String date) {
        this.error = error;
        this.date = date;
    }

    public ErrorLogItem() {
    }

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ErrorLogItem{" +
                "id=" + id +
                ", error='" + error + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
