/*
 * Plain holder with public fields for a product's rate, units, crop type, region name and two
 * incentive maxima, none of them validated.
 */
package com.solvarix.weedmanagerplus.model;

public class Herbicide {
    public String productName;
    public String units;
    public String cropType;
    public double powerMaxIncentive;
    public String geographicRegionName;
    public double rate;
    public double weatherMaxIncentive;
}
