/*
 * Tillage kinds; NONE is the value Crop starts with and returns to on clear.
 */
package com.solvarix.weedmanagerplus.model;

public enum Tillage {

    NONE,
    Conventional,
    Conservation,
    Reduced

}
