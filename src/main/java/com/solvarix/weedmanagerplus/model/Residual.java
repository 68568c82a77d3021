/*
 * Holds a per-acre product rate with its crop type, region, unit and two incentive maxima, plus a
 * sort order and a database record id. Through DBModelObject, getId and setId read and write the
 * same field as getRecordId and setRecordId. All fields are private and are reached only through
 * these accessors.
 */
package com.solvarix.weedmanagerplus.model;

public class Residual implements DBModelObject {

    /**
     * Kept separate from the record id and left at 0 until set.
     */
    private int mSortOrder;
    /**
     * Backs both the DBModelObject id and the record id accessors, so setting either one changes
     * what both return.
     */
    private int mRecordId;
    private String mCropType;
    private String mRegion;
    private String mProductName;
    /**
     * The rate and both incentive maxima are floats here, unlike the doubles in Herbicide.
     */
    private float mRatePerAcre;
    private String mUnit;
    private float mIncentivesPowerMax;
    private float mIncentivesWeatherMax;

    @Override
    public int getId() {
        return mRecordId;
    }

    @Override
    public void setId(int id) {
        mRecordId = id;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    public int getRecordId() {
        return mRecordId;
    }

    public void setRecordId(int recordId) {
        mRecordId = recordId;
    }

    public String getCropType() {
        return mCropType;
    }

    public void setCropType(String cropType) {
        mCropType = cropType;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public float getRatePerAcre() {
        return mRatePerAcre;
    }

    public void setRatePerAcre(float ratePerAcre) {
        mRatePerAcre = ratePerAcre;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public float getIncentivesPowerMax() {
        return mIncentivesPowerMax;
    }

    public void setIncentivesPowerMax(float incentivesPowerMax) {
        mIncentivesPowerMax = incentivesPowerMax;
    }

    public float getIncentivesWeatherMax() {
        return mIncentivesWeatherMax;
    }

    public void setIncentivesWeatherMax(float incentivesWeatherMax) {
        mIncentivesWeatherMax = incentivesWeatherMax;
    }
}
