/*
 * EMPTY comes first, followed by four volume units and then four weight units.
 */
package com.solvarix.weedmanagerplus.model;

public enum ConvertUnit {

    EMPTY,
    FLUID_OUNCES,
    PINTS,
    QUARTS,
    GALLONS,
    OUNCES,
    POUNDS,
    GRAMS,
    KILOGRAMS

}
