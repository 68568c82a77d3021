/*
 * Maps rows of the RatesResiduals table to Residual objects for the generic operations in BaseDao.
 * BaseDao calls back into the hooks here for the table name, key column, extra filter, new beans
 * and column conversion. The table needs no joins, so a caller's condition reaches the query
 * unchanged.
 */
package com.solvarix.weedmanagerplus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvarix.weedmanagerplus.model.Residual;

public class ResidualsDao extends BaseDao<Residual> {

    /**
     * These names must match the columns of the table on disk, and the same constants serve both
     * writes and reads.
     */
    public static final String
            TABLE_NAME = "RatesResiduals",
            COLUMN_RECORD_ID = "recordID",
            COLUMN_SORT_ORDER = "sortOrder",
            COLUMN_CROP_TYPE = "cropType",
            COLUMN_REGION = "region",
            COLUMN_PRODUCT_NAME = "productName",
            COLUMN_RATE_PER_ACRE = "ratePerAcre",
            COLUMN_UNIT = "unit",
            COLUMN_INCENTIVES_POWER_MAX = "incentivesPowerMAX",
            COLUMN_INCENTIVES_WEATHER_MAX = "incentivesWeatherMAX";

    public ResidualsDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getJoins() {
        // Returning null makes getWhere pass the caller's condition through untouched, and leaves
        // findAll unfiltered.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getIdName() {
        // recordID is the key that delete, update, findById and refresh filter on. insert strips
        // it from the values when it is null or 0.
        return COLUMN_RECORD_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ContentValues createContentValues(Residual object) {
        ContentValues values = new ContentValues();
        // The id is always put here. BaseDao.insert removes it when it is 0 so SQLite assigns a
        // new key, and update removes it before writing.
        values.put(COLUMN_RECORD_ID, object.getId());
        values.put(COLUMN_SORT_ORDER, object.getSortOrder());
        values.put(COLUMN_CROP_TYPE, object.getCropType());
        values.put(COLUMN_REGION, object.getRegion());
        values.put(COLUMN_PRODUCT_NAME, object.getProductName());
        values.put(COLUMN_RATE_PER_ACRE, object.getRatePerAcre());
        values.put(COLUMN_UNIT, object.getUnit());
        values.put(COLUMN_INCENTIVES_POWER_MAX, object.getIncentivesPowerMax());
        values.put(COLUMN_INCENTIVES_WEATHER_MAX, object.getIncentivesWeatherMax());

        return values;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void fillBean(Cursor c, Residual object, boolean fetch) {
        // Indexes are looked up by name, so the column order of the query does not matter.
        int recordId = c.getColumnIndex(COLUMN_RECORD_ID);
        int sortOrder = c.getColumnIndex(COLUMN_SORT_ORDER);
        int cropType = c.getColumnIndex(COLUMN_CROP_TYPE);
        int region = c.getColumnIndex(COLUMN_REGION);
        int productName = c.getColumnIndex(COLUMN_PRODUCT_NAME);
        int ratePerAcre = c.getColumnIndex(COLUMN_RATE_PER_ACRE);
        int unit = c.getColumnIndex(COLUMN_UNIT);
        int incentivesPowerMax = c.getColumnIndex(COLUMN_INCENTIVES_POWER_MAX);
        int incentivesWeatherMax = c.getColumnIndex(COLUMN_INCENTIVES_WEATHER_MAX);

        // Each field is set only when its column is not NULL. A NULL leaves whatever the object
        // already holds, such as values from before a refresh or the defaults of a new Residual.
        if (!c.isNull(recordId))
            object.setId(c.getInt(recordId));
        if (!c.isNull(sortOrder))
            object.setSortOrder(c.getInt(sortOrder));
        if (!c.isNull(cropType))
            object.setCropType(c.getString(cropType));
        if (!c.isNull(region))
            object.setRegion(c.getString(region));
        if (!c.isNull(productName))
            object.setProductName(c.getString(productName));
        if (!c.isNull(ratePerAcre))
            object.setRatePerAcre(c.getFloat(ratePerAcre));
        if (!c.isNull(unit))
            object.setUnit(c.getString(unit));
        if (!c.isNull(incentivesPowerMax))
            object.setIncentivesPowerMax(c.getFloat(incentivesPowerMax));
        if (!c.isNull(incentivesWeatherMax))
            object.setIncentivesWeatherMax(c.getFloat(incentivesWeatherMax));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Residual createNewBean() {
        return new Residual();
    }
}
