/*
 * Two constants, WET and DRY, for choosing the kind of a conversion.
 */
package com.solvarix.weedmanagerplus.model;

public enum ConvertType {

    WET,
    DRY
}
