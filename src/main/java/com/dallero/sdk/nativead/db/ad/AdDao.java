/*
 * Stores, reads and deletes ad rows through the DbContentProvider base class, passing the AD_MODEL
 * tag with every call. Writes build their column map in toContentValues. Reads map rows back in
 * fromCursor, and listFromCursor calls fromCursor once per row. The close flag on fromCursor
 * decides whether the database is closed after mapping: findByToken passes true, while
 * listFromCursor passes false so the rows after the first can still be read. removeExpired deletes
 * rows by comparing the date prefix of CREATED_AT.
 */
package com.dallero.sdk.nativead.db.ad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.ValueAdded;
import com.dallero.sdk.nativead.haha.DbContentProvider;
import com.dallero.sdk.nativead.haha.DbModel;
import com.dallero.sdk.nativead.haha.ModelType;
import com.dallero.sdk.nativead.haha.PendingOperation;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdObject;
import com.dallero.sdk.nativead.hahA.ErrorReporter;
import com.dallero.sdk.nativead.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Data access for the TABLE_ADS table, mapping AdObject to and from rows through DbContentProvider.
 */
public class AdDao extends DbContentProvider implements AdConstants {
    /**
     * Set once in the constructor and handed to each base-class insert, query and delete.
     */
    private ModelType modelType;

    public AdDao(SQLiteOpenHelper helper, ErrorReporter errorReporter, Vector<PendingOperation> pendingOps) {
        super(helper, errorReporter, pendingOps);
        modelType = ModelType.AD_MODEL;
    }

    /**
     * Returns true only when the base insert reports a row id above 0. A constraint violation is
     * logged at level 4 and turned into false; other exceptions still propagate.
     */
    public boolean insert(AdObject entry) {

        final ContentValues values = toContentValues(entry);
        try {
            long newRowId;
            newRowId = super.insert("TABLE_ADS", values, modelType);
            return newRowId > 0;
        } catch (SQLiteConstraintException ex) {
            Logger.log("AdsModel: " + ex.toString(), 4);
            return false;
        }
    }

    /**
     * Only rows whose viewed column KEY_ISV is 0 are returned. A null cursor yields an empty list.
     */
    public ArrayList<AdObject> findByUnitCode(String unitCode) {
        final Cursor cursor = super.query("SELECT * FROM TABLE_ADS WHERE KEY_ISV = 0  AND  UNIT_CODE  =  ? ",
                new String[]{String.valueOf(unitCode)}, modelType);
        return listFromCursor(cursor);
    }

    /**
     * Maps only the first matching row. When there is no match or the cursor is null, it returns
     * null, and fromCursor returns before closeDb runs.
     */
    public AdObject findByToken(String token) {
        final Cursor cursor = super.query("SELECT * FROM TABLE_ADS WHERE KEY_TKN = ? ",
                new String[]{String.valueOf(token)}, modelType);
        return fromCursor(cursor, true);
    }

    /**
     * idChunk must hold at least one id, because an empty array makes new char[-1] throw
     * NegativeArraySizeException. For 3 ids, char[2] becomes "?,?,", and appending "?" gives "ID
     * IN (?,?,?)".
     */
    public void delete(String[] idChunk) {
        int idChunkLength = idChunk.length;
        String[] whereArgs = idChunk;
        // one "?," per id except the last, which gets the closing "?"
        String placeholders = new String(new char[idChunkLength - 1]).replace("\0", "?,");
        super.delete("TABLE_ADS", "ID IN (" + placeholders + "?)", whereArgs, modelType);
    }

    /**
     * Reads whatever row the cursor is on. It moves to the first row only when the cursor has not
     * been positioned yet (position -1), which lets listFromCursor step through the rows itself.
     */
    protected AdObject fromCursor(Cursor cursor, boolean close) {
        if (cursor == null || cursor.getCount() == 0)
            return null;

        if (cursor.getPosition() == -1)
            cursor.moveToFirst();


        AdObject entry = new AdObject();
        entry.setObjectId(cursor.getInt(cursor.getColumnIndex("ID")));
        entry.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AID")));
        entry.setDesiredVersionCode(cursor.getInt(cursor.getColumnIndex("KEY_AVER")));
        // Booleans go in through ContentValues as 1 or 0, so a stored value of 1 reads back as
        // true.
        entry.setRequired(cursor.getInt(cursor.getColumnIndex("KEY_REQ")) == 1);
        entry.setActionType(cursor.getInt(cursor.getColumnIndex("KEY_ACTYP")));
        entry.setTitle(cursor.getString(cursor.getColumnIndex("KEY_TTL")));
        entry.setDescription(cursor.getString(cursor.getColumnIndex("KEY_DSC")));
        entry.setPackageName(cursor.getString(cursor.getColumnIndex("KEY_PCKG")));
        entry.setLogo(cursor.getString(cursor.getColumnIndex("KEY_ICN")));
        entry.setMarketLogo(cursor.getString(cursor.getColumnIndex("KEY_MKT")));
        entry.setVideoUrl(cursor.getString(cursor.getColumnIndex("KEY_VDO")));
        entry.setActionText(cursor.getString(cursor.getColumnIndex("KEY_ACTTX")));
        entry.setActionRaw(cursor.getString(cursor.getColumnIndex("KEY_ACTN")));
        entry.setAdToken(cursor.getString(cursor.getColumnIndex("KEY_ATKN")));
        entry.setToken(cursor.getString(cursor.getColumnIndex("KEY_TKN")));
        entry.setUnitCode(cursor.getString(cursor.getColumnIndex("UNIT_CODE")));
        entry.setAssetString(cursor.getString(cursor.getColumnIndex("KEY_ASIMG")));
        entry.setWebLink(cursor.getString(cursor.getColumnIndex("KEY_ENWB")));


        // The VAS columns are rebuilt into their own ValueAdded object, mirroring the four fields
        // that toContentValues reads from getVasObject().
        ValueAdded vasObject = new ValueAdded();
        vasObject.setLastUpdate(cursor.getString(cursor.getColumnIndex("KEY_LSTCNG")));
        vasObject.setDestination(cursor.getString(cursor.getColumnIndex("KEY_SMSN")));
        vasObject.setPurpose(cursor.getString(cursor.getColumnIndex("KEY_SMST")));
        vasObject.setPbc(cursor.getInt(cursor.getColumnIndex("KEY_ISPBC")) == 1);
        entry.setVasObject(vasObject);


        entry.setViewed(cursor.getInt(cursor.getColumnIndex("KEY_ISV")));
        entry.setCreatedAt(cursor.getString(cursor.getColumnIndex("CREATED_AT")));


        // Replaces the KEY_REQ value read above with the result of isValid(), so the stored flag
        // does not survive the read.
        entry.setRequired(entry.isValid());

        // Closes the database through the base class. The cursor itself is not closed here.
        if (close)
            super.closeDb();

        return entry;
    }

    /**
     * With a null or empty cursor the result is an empty list. Otherwise each row is mapped with
     * close=false, so the database stays open between rows.
     */
    protected ArrayList<AdObject> listFromCursor(Cursor cursor) {
        final ArrayList<AdObject> list = new ArrayList<AdObject>();
        if (cursor == null) {
            return list;
        }
        AdObject entry;
        // Once the cursor is at position 0, fromCursor keeps that position instead of seeking
        // again.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            do {
                entry = fromCursor(cursor, false);
                list.add(entry);
            } while (cursor.moveToNext());
        }

        return list;
    }

    /**
     * KEY_ISPBC, KEY_LSTCNG and KEY_SMST come from the VAS object, which must be non-null.
     */
    @Override
    protected ContentValues toContentValues(DbModel model) {
        // model must be an AdObject or the cast throws ClassCastException. No ID column is
        // written, so the row id comes from the database.
        final AdObject entry = (AdObject) model;
        final ContentValues values = new ContentValues();

        values.put("KEY_AID", entry.getAdType());
        values.put("KEY_AVER", entry.getDesiredVersionCode());
        // Stored as 1 or 0. fromCursor reads it back by comparing with 1.
        values.put("KEY_REQ", entry.isRequired());
        values.put("KEY_ACTYP", entry.getActionType());
        values.put("KEY_TTL", entry.getTitle());
        values.put("KEY_DSC", entry.getDescription());
        values.put("KEY_PCKG", entry.getPackageName());
        values.put("KEY_ICN", entry.getLogo());
        values.put("KEY_MKT", entry.getMarketLogo());
        values.put("KEY_VDO", entry.getVideoUrl());
        values.put("KEY_ACTTX", entry.getActionText());
        values.put("KEY_ATKN", entry.getAdToken());
        values.put("KEY_TKN", entry.getToken());
        values.put("UNIT_CODE", entry.getUnitCode());
        values.put("KEY_ASIMG", entry.getAssetString());
        values.put("KEY_ACTN", entry.getActionRaw());

        values.put("KEY_ENWB", entry.getWebLink());

        values.put("KEY_ISPBC", entry.getVasObject().isPbc());
        values.put("KEY_LSTCNG", entry.getVasObject().getLastUpdate());
        values.put("KEY_SMST", entry.getVasObject().getPurpose());
        values.put("KEY_SMSN", entry.getVasObject().getDestination());

        // findByUnitCode only returns rows where this value is 0.
        values.put("KEY_ISV", entry.getViewed());
        values.put("CREATED_AT", entry.getCreatedAt());

        return values;
    }

    /**
     * Drops the ads stored on an earlier day (CREATED_AT starts with yyyy-MM-dd).
     */
    public void removeExpired() {
        // The comparison is on text, using the first 10 characters. It orders rows by day only
        // when both sides use the same zero-padded year-month-day layout.
        String today = DateUtils.convertDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        super.delete("TABLE_ADS", "substr(CREATED_AT, 1, 10) < ?", new String[]{today}, modelType);
    }
}
