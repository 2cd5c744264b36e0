package com.dallero.sdk.nativead.db.ad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.ValueAdded;
import com.dallero.sdk.nativead.db.BaseDao;
import com.dallero.sdk.nativead.db.DbModel;
import com.dallero.sdk.nativead.haha.ModelType;
import com.dallero.sdk.nativead.db.Query;
import com.dallero.sdk.nativead.logging.DalleroLogger;
import com.dallero.sdk.nativead.model.AdModel;
import com.dallero.sdk.nativead.provider.DbProvider;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Data access for the TABLE_ADS table, mapping AdModel to and from rows through BaseDao.
 */
public class AdDao extends BaseDao implements AdConstants {
    private ModelType modelType;

    public AdDao(SQLiteOpenHelper helper, DbProvider provider, Vector<Query> ignoreUpdatePool) {
        super(helper, provider, ignoreUpdatePool);
        modelType = ModelType.AD_MODEL;
    }

    /**
     * Returns true only for a positive row id; a constraint violation is logged and gives false
     * instead of throwing.
     */
    public boolean insert(AdModel entry) {

        final ContentValues values = toContentValues(entry);
        try {
            long newRowId;
            newRowId = super.insert("TABLE_ADS", values, modelType);
            return newRowId > 0;
        } catch (SQLiteConstraintException ex) {
            DalleroLogger.log("AdsModel: " + ex.toString(), 4);
            return false;
        }
    }

    /**
     * Returns only ads not yet viewed (KEY_ISV = 0) for the unit; an empty list if the cursor is
     * null.
     */
    public ArrayList<AdModel> findByUnitCode(String unitCode) {
        final Cursor cursor = super.rawQuery("SELECT * FROM TABLE_ADS WHERE KEY_ISV = 0  AND  UNIT_CODE  =  ? ",
                new String[]{String.valueOf(unitCode)}, modelType);
        return listFromCursor(cursor);
    }

    /**
     * Maps the first matching row only and closes afterwards; null when nothing matches.
     */
    public AdModel findByToken(String token) {
        final Cursor cursor = super.rawQuery("SELECT * FROM TABLE_ADS WHERE KEY_TKN = ? ",
                new String[]{String.valueOf(token)}, modelType);
        return fromCursor(cursor, true);
    }

    /**
     * Precondition: idChunk must hold at least one id, since a zero length makes the char array
     * size negative and throws.
     */
    public void delete(String[] idChunk) {
        int idChunkLength = idChunk.length;
        String[] whereArgs = idChunk;
        // one "?," per id except the last, which gets the closing "?"
        String placeholders = new String(new char[idChunkLength - 1]).replace("\0", "?,");
        // For three ids this builds "ID IN (?,?,?)", with each id bound as an argument.
        super.delete("TABLE_ADS", "ID IN (" + placeholders + "?)", whereArgs, modelType);
    }

    /**
     * Reads the current row; a fresh cursor at position -1 is moved to the first row, while list
     * iteration keeps its position.
     */
    protected AdModel fromCursor(Cursor cursor, boolean close) {
        if (cursor == null || cursor.getCount() == 0)
            return null;

        if (cursor.getPosition() == -1)
            cursor.moveToFirst();


        AdModel entry = new AdModel();
        entry.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        entry.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AID")));
        entry.setDesiredVersionCode(cursor.getInt(cursor.getColumnIndex("KEY_AVER")));
        // Stored as 0/1, so only exactly 1 reads as true.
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


        ValueAdded vasObject = new ValueAdded();
        vasObject.setLastUpdate(cursor.getString(cursor.getColumnIndex("KEY_LSTCNG")));
        vasObject.setDestination(cursor.getString(cursor.getColumnIndex("KEY_SMSN")));
        vasObject.setPurpose(cursor.getString(cursor.getColumnIndex("KEY_SMST")));
        vasObject.setPbc(cursor.getInt(cursor.getColumnIndex("KEY_ISPBC")) == 1);
        entry.setVasObject(vasObject);


        entry.setViewed(cursor.getInt(cursor.getColumnIndex("KEY_ISV")));
        entry.setCreatedAt(cursor.getString(cursor.getColumnIndex("CREATED_AT")));


        // Overwrites the stored KEY_REQ value with the model's own validity check, so the
        // persisted flag is not what callers see.
        entry.setRequired(entry.isValid());

        // Closing goes through the base DAO, not the cursor itself; list reads pass false so
        // iteration can continue.
        if (close)
            super.close();

        return entry;
    }

    /**
     * Null cursor gives an empty list; every row is mapped with the cursor left open.
     */
    protected ArrayList<AdModel> listFromCursor(Cursor cursor) {
        final ArrayList<AdModel> list = new ArrayList<AdModel>();
        if (cursor == null) {
            return list;
        }
        AdModel entry;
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
     * KEY_ISPBC and KEY_LSTCNG come from the VAS object, which must be non-null, while KEY_SMST
     * takes the model's SMS body.
     */
    @Override
    protected ContentValues toContentValues(DbModel model) {
        final AdModel entry = (AdModel) model;
        final ContentValues values = new ContentValues();

        values.put("KEY_AID", entry.getAdType());
        values.put("KEY_AVER", entry.getDesiredVersionCode());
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
        values.put("KEY_SMST", entry.getSmsBody());
        values.put("KEY_SMSN", entry.getVasObject().getDestination());

        values.put("KEY_ISV", entry.getViewed());
        values.put("CREATED_AT", entry.getCreatedAt());

        return values;
    }
}
