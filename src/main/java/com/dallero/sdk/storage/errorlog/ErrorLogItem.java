/*
 * Plain holder for one error log row (its id, error text and date), with a toString that lists all
 * three.
 */
package com.dallero.sdk.storage.errorlog;

import com.dallero.sdk.ha.hA.ApiModel;

public class ErrorLogItem extends ApiModel {

    private String error;
    private String date;
    private int id;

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

    /**
     * ErrorLogStore fills id from KEY_ID when reading, but does not write it when inserting.
     */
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
