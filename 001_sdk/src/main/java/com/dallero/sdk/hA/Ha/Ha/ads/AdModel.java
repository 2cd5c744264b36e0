/*
 * Stores ads in TABLE_ADVERTISEMENTS, keyed by ad unit ID, and reads them back using the
 * AbstractDbProvider insert, query and delete helpers. insertAd turns an AdObject into
 * ContentValues with toContentValues. getAd runs a parameterized query and maps the first row back
 * with cursorToAd. Every database call passes the AD_MODEL type held in modelType.
 */
package com.dallero.sdk.hA.Ha.Ha.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.download.model.BaseResponse;
import com.dallero.sdk.database.AbstractDbProvider;
import com.dallero.sdk.database.DbRequest;
import com.dallero.sdk.database.ModelType;
import com.dallero.sdk.utils.Logger;

import java.util.Vector;

public class AdModel extends AbstractDbProvider implements SchemaUpgrades {

    /**
     * Passed unchanged to every insert, query and delete call, so the provider knows which model
     * issued it.
     */
    private ModelType modelType = ModelType.AD_MODEL;

    public AdModel(SQLiteOpenHelper dbHelper, Context context, Vector<DbRequest> updateQueue) {
        super(dbHelper, context, updateQueue);
    }


    /**
     * Returns true only when the insert result is positive. A constraint violation, such as a
     * duplicate key, is logged at INFO and yields false; any other exception reaches the caller.
     */
    public boolean insertAd(AdObject ad, String date, String adUnitId) {
        ContentValues values = toContentValues(ad);
        // These two puts overwrite the KEY_AD_UNIT_ID and KEY_DATE values that toContentValues
        // took from the ad, so the method arguments win over getUnitCode and getCreatedAt.
        values.put("KEY_AD_UNIT_ID", adUnitId);
        values.put("KEY_DATE", date);

        try {
            return super.insert("TABLE_ADVERTISEMENTS", values, modelType) > 0;
        } catch (SQLiteConstraintException e) {
            Logger.logIfEnabled("AdsModel: " + e.toString(), Log.INFO);
        }
        return false;
    }


    /**
     * Returns null when no row matches; if several rows share the unit ID, only the first one is
     * mapped.
     */
    public AdObject getAd(String adUnitId) {
        Cursor cursor = super.query("SELECT * FROM TABLE_ADVERTISEMENTS" +
                " WHERE KEY_AD_UNIT_ID  =  ? ", new String[]{adUnitId}, modelType);
        // Passing true lets cursorToAd call closeIfIdle once the row has been read.
        return cursorToAd(cursor, true);
    }


    /**
     * Removes every row whose unit ID matches, not just one.
     */
    public void deleteAd(String adUnitId) {
        super.delete("TABLE_ADVERTISEMENTS",
                " KEY_AD_UNIT_ID  = ? ", new String[]{adUnitId}, modelType);
    }


    /**
     * Maps the cursor's current row to an AdObject and returns null for a null or empty cursor. A
     * cursor still before its first row (position -1) is moved to the first row; any other
     * position is read as it stands, so a caller walking several rows should pass false for
     * callClose.
     */
    protected AdObject cursorToAd(Cursor cursor, boolean callClose) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();

        AdObject ad = new AdObject();

        ad.setId(cursor.getInt(cursor.getColumnIndex("KEY_AD_ID")));
        ad.setName(cursor.getString(cursor.getColumnIndex("KEY_AD_TITLE")));
        ad.setToken(cursor.getString(cursor.getColumnIndex("KEY_TOKEN")));
        ad.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
        ad.setActionType(cursor.getInt(cursor.getColumnIndex("KEY_AD_ACTION_TYPE")));
        ad.setOrientation(cursor.getInt(cursor.getColumnIndex("KEY_AD_ORIENTATION")));
        ad.setForceLink(cursor.getInt(cursor.getColumnIndex("KEY_AD_FORCELINK")));
        ad.setForceLinkText(cursor.getString(cursor.getColumnIndex("KEY_AD_FORCETEXT")));
        ad.setPackageName(cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME")));
        ad.setLogo(cursor.getString(cursor.getColumnIndex("KEY_AD_LOGO")));
        ad.setAction(cursor.getString(cursor.getColumnIndex("KEY_AD_ACTION")));
        ad.setWebUrl(cursor.getString(cursor.getColumnIndex("KEY_AD_END_WEB")));
        ad.setLink(cursor.getString(cursor.getColumnIndex("KEY_AD_LINK")));
        ad.setUnitCode(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
        ad.setCreatedAt(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
        ad.setLastChanged(cursor.getString(cursor.getColumnIndex("KEY_LAST_CHANGED")));
        ad.setSmsTxt(cursor.getString(cursor.getColumnIndex("KEY_SMS_TXT")));
        ad.setSmsNumber(cursor.getString(cursor.getColumnIndex("KEY_SMS_NUMBER")));
        // Flags are stored as integers, so only 1 maps to true; 0 or any other value gives false.
        ad.setPublicMessage(cursor.getInt(cursor.getColumnIndex("KEY_IS_PUBLIC")) == 1);
        ad.setRequired(cursor.getInt(cursor.getColumnIndex("KEY_IS_REQUIRED")) == 1);
        ad.setVersionCode(cursor.getInt(cursor.getColumnIndex("KEY_VERSION_CODE")));

        if (callClose)
            super.closeIfIdle();
        return ad;
    }


    /**
     * The argument must be an AdObject, or the cast throws ClassCastException. Each field goes to
     * the same column that cursorToAd reads, so a write followed by a read keeps the values.
     */
    protected ContentValues toContentValues(BaseResponse baseResponse) {
        AdObject ad = (AdObject) baseResponse;
        ContentValues values = new ContentValues();
        values.put("KEY_AD_ID", ad.getId());
        values.put("KEY_AD_TITLE", ad.getName());
        values.put("KEY_TOKEN", ad.getToken());
        values.put("KEY_AD_TYPE", ad.getAdType());
        values.put("KEY_AD_ACTION_TYPE", ad.getActionType());
        values.put("KEY_AD_ORIENTATION", ad.getOrientation());
        values.put("KEY_AD_FORCELINK", ad.getForceLink());
        values.put("KEY_AD_FORCETEXT", ad.getForceLinkText());
        values.put("KEY_PACKAGE_NAME", ad.getPackageName());
        values.put("KEY_AD_LOGO", ad.getLogo());
        values.put("KEY_AD_ACTION", ad.getAction());
        values.put("KEY_AD_END_WEB", ad.getWebUrl());
        values.put("KEY_AD_LINK", ad.getLink());
        values.put("KEY_AD_UNIT_ID", ad.getUnitCode());
        // ContentValues holds a Boolean here, which SQLite stores as 1 or 0, matching the == 1
        // checks in cursorToAd.
        values.put("KEY_IS_PUBLIC", ad.isPublicMessage());
        values.put("KEY_LAST_CHANGED", ad.getLastChanged());
        values.put("KEY_SMS_TXT", ad.getSmsTxt());
        values.put("KEY_SMS_NUMBER", ad.getSmsNumber());
        values.put("KEY_DATE", ad.getCreatedAt());
        values.put("KEY_VERSION_CODE", ad.getVersionCode());
        values.put("KEY_IS_REQUIRED", ad.isRequired());

        return values;
    }
}
