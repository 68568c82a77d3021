/*
 * Holds one crop's type, acreage and tillage, along with four int ids for its name, its acreage
 * label and two tillage labels. The constructor requires the type, and clear keeps it. Clear
 * resets only the acreage and the tillage, so the type and all four ids stay.
 */
package com.solvarix.weedmanagerplus.model;

public class Crop {

    private CropType mCropType;
    private float mAcreage;
    /**
     * Starts as NONE, and clear sets it back to NONE; acreage starts at 0.
     */
    private Tillage mTillage = Tillage.NONE;
    /**
     * Each of these ids is 0 until its setter is called; this class only stores and returns them.
     */
    private int mCropNameResId;
    private int mCropAcreageLabelResId;
    private int mCropTillage0ResId;
    private int mCropTillage1ResId;

    public Crop(CropType cropType) {
        mCropType = cropType;
    }

    public CropType getCropType() {
        return mCropType;
    }

    public void setCropType(CropType cropType) {
        mCropType = cropType;
    }

    public float getAcreage() {
        return mAcreage;
    }

    public void setAcreage(float acreage) {
        mAcreage = acreage;
    }

    public Tillage getTillage() {
        return mTillage;
    }

    public void setTillage(Tillage tillage) {
        mTillage = tillage;
    }

    public int getCropNameResId() {
        return mCropNameResId;
    }

    public void setCropNameResId(int cropNameResId) {
        mCropNameResId = cropNameResId;
    }

    public int getCropAcreageLabelResId() {
        return mCropAcreageLabelResId;
    }

    public void setCropAcreageLabelResId(int cropAcreageLabelResId) {
        mCropAcreageLabelResId = cropAcreageLabelResId;
    }

    public int getCropTillage0ResId() {
        return mCropTillage0ResId;
    }

    public void setCropTillage0ResId(int cropTillage0ResId) {
        mCropTillage0ResId = cropTillage0ResId;
    }

    public int getCropTillage1ResId() {
        return mCropTillage1ResId;
    }

    public void setCropTillage1ResId(int cropTillage1ResId) {
        mCropTillage1ResId = cropTillage1ResId;
    }

    /**
     * Resets the entered values while keeping the crop type and the four ids, so the object still
     * carries its labels afterwards.
     */
    public void clear() {
        mAcreage = 0.0f;
        mTillage = Tillage.NONE;
    }
}
