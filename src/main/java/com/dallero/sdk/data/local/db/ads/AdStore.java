/*
 * Stores ad records in TABLE_ADVERTISEMENTS and reads them back as AdObject instances.
 * toContentValues and cursorToItem are mirror mappings between AdObject properties and columns, so
 * a property added to one must be added to the other. insertAd and findByUnitId both key on
 * KEY_AD_UNIT_ID. Each insert, query and delete goes through the DbContentProvider base class with
 * the AD_MODEL tag.
 */
package com.dallero.sdk.data.local.db.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ha.ha.ha.DbContentProvider;
import com.dallero.sdk.ha.ha.ha.PendingOperation;
import com.dallero.sdk.ha.ha.ha.ModelType;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.hA.ApiModel;
import com.dallero.sdk.Ha.Logger;

import java.util.Vector;

public class AdStore extends DbContentProvider implements AdColumns {

    /**
     * Tag handed to each insert, query and delete in the base class; never reassigned here.
     */
    private ModelType model = ModelType.AD_MODEL;


    public AdStore(SQLiteOpenHelper openHelper, Context context, Vector<PendingOperation> operations) {
        super(openHelper, context, operations);
    }


    /**
     * Returns true when the base insert yields a positive row id. A constraint violation is logged
     * as a warning and gives false, while other exceptions propagate.
     */
    public boolean insertAd(AdObject adItem, String date, String code) {
        ContentValues values = toContentValues(adItem);
        // These two puts come after toContentValues, so code replaces the AdObject's own unit code
        // and date replaces its createdAt in the stored row.
        values.put("KEY_AD_UNIT_ID", code);
        values.put("KEY_DATE", date);
        try {
            long rowId = super.insert("TABLE_ADVERTISEMENTS", values, model);
            return rowId > 0;
        } catch (SQLiteConstraintException e1) {
            Logger.logHiddenAt("AdsModel: " + e1.toString(), Logger.WARNING);
        }
        return false;
    }

    /**
     * Returns the first matching row as an AdObject, or null when none match. A null code becomes
     * the text "null" through String.valueOf and matches only that literal value.
     */
    public AdObject findByUnitId(String code) {
        String sQuery = "SELECT * FROM TABLE_ADVERTISEMENTS WHERE KEY_AD_UNIT_ID  =  ? ";
        Cursor c = super.rawQuery(sQuery, new String[]{String.valueOf(code)}, model);
        return cursorToItem(c, true);
    }

    /**
     * Removes every row whose unit code equals code; the result of the delete is discarded.
     */
    public void deleteByUnitId(String code) {
        super.delete("TABLE_ADVERTISEMENTS", " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(code)}, model);


    }


    /**
     * Reads the row the cursor is on, first moving to row 0 if the cursor is still before the
     * first row. Returns null for a null or empty cursor.
     */
    protected AdObject cursorToItem(Cursor cursor, boolean closeAfter) {

        AdObject adItem = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1) {
                cursor.moveToFirst();
            }

            adItem = new AdObject();
            adItem.setId(cursor.getInt(cursor.getColumnIndex("KEY_AD_ID")));
            adItem.setName(cursor.getString(cursor.getColumnIndex("KEY_AD_TITLE")));
            adItem.setToken(cursor.getString(cursor.getColumnIndex("KEY_TOKEN")));
            adItem.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
            adItem.setActionType(cursor.getInt(cursor.getColumnIndex("KEY_AD_ACTION_TYPE")));
            adItem.setOrientation(cursor.getInt(cursor.getColumnIndex("KEY_AD_ORIENTATION")));
            adItem.setHasForceLink(cursor.getInt(cursor.getColumnIndex("KEY_AD_FORCELINK")));
            adItem.setForceLinkText(cursor.getString(cursor.getColumnIndex("KEY_AD_FORCETEXT")));
            adItem.setPackageName(cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME")));
            adItem.setLogo(cursor.getString(cursor.getColumnIndex("KEY_AD_LOGO")));
            adItem.setMarketLogo(cursor.getString(cursor.getColumnIndex("KEY_MARKET_LOGO")));
            adItem.setAction(cursor.getString(cursor.getColumnIndex("KEY_AD_ACTION")));
            adItem.setWebUrl(cursor.getString(cursor.getColumnIndex("KEY_AD_END_WEB")));
            adItem.setLink(cursor.getString(cursor.getColumnIndex("KEY_AD_LINK")));
            adItem.setUnitCode(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
            adItem.setCreatedAt(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
            adItem.setLastChanged(cursor.getString(cursor.getColumnIndex("KEY_LAST_CHANGED")));
            adItem.setSmsText(cursor.getString(cursor.getColumnIndex("KEY_SMS_TXT")));
            adItem.setSmsNumber(cursor.getString(cursor.getColumnIndex("KEY_SMS_NUMBER")));
            // ContentValues stores booleans as 1 or 0, so any value other than 1 reads back as
            // false.
            adItem.setPublicMessage(cursor.getInt(cursor.getColumnIndex("KEY_IS_PUBLIC")) == 1);
            adItem.setRequired(cursor.getInt(cursor.getColumnIndex("KEY_IS_REQUIRED")) == 1);
            adItem.setVersionCode(cursor.getInt(cursor.getColumnIndex("KEY_VERSION_CODE")));

            // closeIfIdle runs only when a row was actually read; a null or empty cursor skips it.
            if (closeAfter) {
                super.closeIfIdle();
            }
        }
        return adItem;
    }

    /**
     * Casts to AdObject, so any other ApiModel subtype throws ClassCastException. KEY_ID is not
     * written.
     */
    @Override
    protected ContentValues toContentValues(ApiModel item) {
        AdObject adItem = (AdObject) item;
        ContentValues values = new ContentValues();
        values.put("KEY_AD_ID", adItem.getId());
        values.put("KEY_AD_TITLE", adItem.getName());
        values.put("KEY_TOKEN", adItem.getToken());
        values.put("KEY_AD_TYPE", adItem.getAdType());
        values.put("KEY_AD_ACTION_TYPE", adItem.getActionType());
        values.put("KEY_AD_ORIENTATION", adItem.getOrientation());
        values.put("KEY_AD_FORCELINK", adItem.getHasForceLink());
        values.put("KEY_AD_FORCETEXT", adItem.getForceLinkText());
        values.put("KEY_PACKAGE_NAME", adItem.getPackageName());
        values.put("KEY_AD_LOGO", adItem.getLogo());
        values.put("KEY_MARKET_LOGO", adItem.getMarketLogo());
        values.put("KEY_AD_ACTION", adItem.getAction());
        values.put("KEY_AD_END_WEB", adItem.getWebUrl());
        values.put("KEY_AD_LINK", adItem.getLink());
        values.put("KEY_AD_UNIT_ID", adItem.getUnitCode());
        values.put("KEY_IS_PUBLIC", adItem.isPublicMessage());
        values.put("KEY_LAST_CHANGED", adItem.getLastChanged());
        values.put("KEY_SMS_TXT", adItem.getSmsText());
        values.put("KEY_SMS_NUMBER", adItem.getSmsNumber());
        values.put("KEY_DATE", adItem.getCreatedAt());
        values.put("KEY_VERSION_CODE", adItem.getVersionCode());
        values.put("KEY_IS_REQUIRED", adItem.isRequired());


        return values;
    }
}
