package com.dallero.sdk.nativead.db.unit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.db.BaseDao;
import com.dallero.sdk.nativead.db.DbModel;
import com.dallero.sdk.nativead.haha.ModelType;
import com.dallero.sdk.nativead.db.Operation;
import com.dallero.sdk.nativead.db.Query;
import com.dallero.sdk.nativead.logging.DalleroLogger;
import com.dallero.sdk.nativead.model.AdUnit;
import com.dallero.sdk.nativead.provider.DbProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Data access for the AD_UNIT_ITEMS table of ad units.
 */
public class UnitDao extends BaseDao implements UnitConstants {
    private ModelType modelType;


    public UnitDao(SQLiteOpenHelper helper, DbProvider provider, Vector<Query> ignoreUpdatePool) {
        super(helper, provider, ignoreUpdatePool);
        modelType = ModelType.UNIT_MODEL;
    }


    /**
     * Returns true only for a positive row id; a constraint violation is logged and gives false.
     */
    public boolean insert(AdUnit entry) {

        final ContentValues values = toContentValues(entry);
        try {
            long newRowId;
            newRowId = super.insert("AD_UNIT_ITEMS", values, modelType);
            return newRowId > 0;
        } catch (SQLiteConstraintException ex) {
            DalleroLogger.log("UnitModel: " + ex.toString(), 4);
            return false;
        }
    }

    /**
     * Leaves KEY_COUNT and KEY_LAST_TIME untouched; matches by unit id and returns the rows
     * changed.
     */
    public int updateUnit(AdUnit unit) {
        ContentValues values = new ContentValues();
        values.put("KEY_NAME", unit.getName());
        // Stores the enum name, the same text toContentValues gets from the enum's default
        // toString.
        values.put("KEY_TYPE", unit.getType().name());
        values.put("KEY_IS_FOR_TIME", unit.isTimeSet());
        values.put("KEY_REWARDIING_VALUE", unit.getValue());
        values.put("KEY_AD_TYPE", unit.getAdType());

        return super.update("AD_UNIT_ITEMS",
                values,
                " KEY_AD_UNIT_ID  = ? ",
                new String[]{String.valueOf(unit.getUnitId())},
                modelType);
    }

    /**
     * Stamps the current local date and time on every time-based unit (KEY_IS_FOR_TIME = 1).
     */
    public void openWritable() {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime2 = sdf2.format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        // Gives for example "2020-01-31   14:05:09", with three spaces between date and time.
        currentDateandTime = currentDateandTime2 + "   " + currentDateandTime;
        DalleroLogger.log("new time and date [" + currentDateandTime + "]", 2);
        super.execute("UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?",
                new String[]{currentDateandTime, "1"},
                new Query(Operation.UPDATE, ModelType.UNIT_MODEL));
    }


    @Override
    protected ContentValues toContentValues(DbModel model) {
        final AdUnit entry = (AdUnit) model;
        final ContentValues values = new ContentValues();

        values.put("KEY_AD_UNIT_ID", entry.getUnitId());
        values.put("KEY_NAME", entry.getName());
        values.put("KEY_TYPE", entry.getType() + "");
        values.put("KEY_COUNT", entry.getCount());
        values.put("KEY_IS_FOR_TIME", entry.isTimeSet());
        values.put("KEY_LAST_TIME", entry.getLastTime());
        values.put("KEY_REWARDIING_VALUE", entry.getValue());
        values.put("KEY_AD_TYPE", entry.getAdType());

        return values;
    }
}
