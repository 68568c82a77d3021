/*
 * Builds the download address for a crop recommendation PDF. It appends the region id, tillage
 * type and acreage to a fixed service path as query parameters.
 */
package com.solvarix.weedmanagerplus;

public class CropPhDRecommendation extends PDFRecommendation {

    public String cropRegionId;
    public String tillageType = "None";
    public String acreage = "0";

    @Override
    public String getDownloadUrl() {
        return "http://pdf.service.example/convert/croprecotopdf?" + "cropregionid=" + cropRegionId
                + "&tillageType=" + tillageType + "&acres=" + acreage;

    }

}
