/*
 * Three crop kinds, one of which Crop takes in its constructor.
 */
package com.solvarix.weedmanagerplus.model;

public enum CropType {

    Corn,
    Soybeans,
    Cotton
}
