/*
 * Holds static lookup tables: lists of herbicide names grouped by crop, and unit conversion
 * factors arranged as one row per source unit. The crop map is keyed by the same "Corn",
 * "Soybeans" and "Cotton" strings that `CropToolConfigureFragment` compares against. The factor
 * rows are nested into `unitConversionTypes`, so a lookup goes from the source unit to its row and
 * then to the target unit. Everything is filled in static initializers when the class loads.
 */
package com.solvarix.weedmanagerplus;

import com.solvarix.weedmanagerplus.model.ConvertUnit;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * No shown code reads this array; `cropHerbicides` includes only the three crop arrays.
     */
    static final String[] roundupHerbicides    = {"PowerMax", "WeatherMax"};

    static final String[] cornHerbicides       = {"Degree Xtra\u00AE Herbicide",
                                                  "Harness\u00AE Xtra Herbicide",
                                                  "Harness\u00AE Xtra 5.6L Herbicide",
                                                  "Harness\u00AE Herbicide",
                                                  "IMPACT\u00AE Herbicide",
                                                  "TripleFLEX\u00AE Herbicide",
                                                  "Warrant\u00AE Herbicide"};
    static final String[] soybeansHerbicides   = {"Authority\u00AE XL Herbicide",
                                                  "Authority\u00AE First Herbicide",
                                                  "Authority\u00AE Assist Herbicide",
                                                  "Authority\u00AE MTZ Herbicide",
                                                  "Flexstar\u00AE Herbicide",
                                                  "Gangster\u00AE Herbicide",
                                                  "Intrro\u00AE Herbicide",
                                                  "Phoenix\u00AE Herbicide",
                                                  "Valor\u00AE Herbicide",
                                                  "Valor XLT\u00AE Herbicide",
                                                  "Warrant\u00AE Herbicide"};
    static final String[] cottonHerbicides     = {"Cotoran\u00AE 4L Herbicide",
                                                  "Cotton PRO\u00AE Herbicide",
                                                  "Direx\u00AE 4L Herbicide",
                                                  "Dual Magnum\u00AE Herbicide",
                                                  "Gramoxone\u00AE Herbicide",
                                                  "Reflex\u00AE Herbicide",
                                                  "Valor\u00AE Herbicide",
                                                  "Warrant\u00AE Herbicide"};

    /**
     * Keys must match crop strings exactly, including case. A crop not put here gives null from
     * `get`, as with any `HashMap`.
     */
    static final Map<String, String[]> cropHerbicides;
    static {
        cropHerbicides = new HashMap<String, String[]>();
        cropHerbicides.put("Corn",     cornHerbicides);
        cropHerbicides.put("Soybeans", soybeansHerbicides);
        cropHerbicides.put("Cotton",   cottonHerbicides);
    }

    static final Map<ConvertUnit, Double> fluidOunces;
    static final Map<ConvertUnit, Double> pints;
    static final Map<ConvertUnit, Double> quarts;
    static final Map<ConvertUnit, Double> gallons;
    static final Map<ConvertUnit, Double> ounces;
    static final Map<ConvertUnit, Double> pounds;
    static final Map<ConvertUnit, Double> grams;
    static final Map<ConvertUnit, Double> kilograms;

    /**
     * Two-level lookup: unitConversionTypes.get(from).get(to) is the factor to multiply a quantity
     * in "from" by to get "to". For example, quarts.get(PINTS) is 2, so 3 quarts become 6 pints.
     * Volume units only map to volume units, and weight units only to weight units, so a mixed
     * pair gives null from the inner map.
     */
    static final Map<ConvertUnit, Map<ConvertUnit, Double>> unitConversionTypes;

    /**
     * The volume factors are 1, 2, 4, 8, 16, 32, 128 and their reciprocals, all exact in a double.
     * For example, 64 fluid ounces times 1/128 is exactly 0.5 gallons. The weight factors are
     * rounded decimals: ounces to grams is 28.3495 and grams to ounces is 0.035274. Their product
     * is about 1.0000003, so a round trip can differ slightly in the last digits.
     */
    static
    {
        fluidOunces = new HashMap<ConvertUnit, Double>();
        fluidOunces.put(ConvertUnit.FLUID_OUNCES, 1D);
        fluidOunces.put(ConvertUnit.PINTS, 1D / 16D);
        fluidOunces.put(ConvertUnit.QUARTS, 1D / 32D);
        fluidOunces.put(ConvertUnit.GALLONS, 1D / 128D);

        pints = new HashMap<ConvertUnit, Double>();
        pints.put(ConvertUnit.FLUID_OUNCES, 16D);
        pints.put(ConvertUnit.PINTS, 1D);
        pints.put(ConvertUnit.QUARTS, 1D/2D);
        pints.put(ConvertUnit.GALLONS, 1D/8D);

        quarts = new HashMap<ConvertUnit, Double>();
        quarts.put(ConvertUnit.FLUID_OUNCES, 32D);
        quarts.put(ConvertUnit.PINTS, 2D);
        quarts.put(ConvertUnit.QUARTS, 1D);
        quarts.put(ConvertUnit.GALLONS, 1D / 4D);

        gallons = new HashMap<ConvertUnit, Double>();
        gallons.put(ConvertUnit.FLUID_OUNCES, 128D);
        gallons.put(ConvertUnit.PINTS, 8D);
        gallons.put(ConvertUnit.QUARTS, 4D);
        gallons.put(ConvertUnit.GALLONS, 1D);

        // Every row has a self-entry of 1, so converting a unit to itself returns the input
        // unchanged. For example, 8 ounces times 1/16 gives 0.5 pounds.
        ounces = new HashMap<ConvertUnit, Double>();
        ounces.put(ConvertUnit.OUNCES, 1D);
        ounces.put(ConvertUnit.POUNDS, 1D / 16D);
        ounces.put(ConvertUnit.GRAMS, 28.3495);
        ounces.put(ConvertUnit.KILOGRAMS, 0.0283495);

        pounds = new HashMap<ConvertUnit, Double>();
        pounds.put(ConvertUnit.OUNCES, 16D);
        pounds.put(ConvertUnit.POUNDS, 1D);
        pounds.put(ConvertUnit.GRAMS, 453.592);
        pounds.put(ConvertUnit.KILOGRAMS, 0.453592);

        grams = new HashMap<ConvertUnit, Double>();
        grams.put(ConvertUnit.OUNCES, 0.035274);
        grams.put(ConvertUnit.POUNDS, 0.00220462);
        grams.put(ConvertUnit.GRAMS, 1D);
        grams.put(ConvertUnit.KILOGRAMS, 0.001);

        kilograms = new HashMap<ConvertUnit, Double>();
        kilograms.put(ConvertUnit.OUNCES, 35.274);
        kilograms.put(ConvertUnit.POUNDS, 2.20462);
        kilograms.put(ConvertUnit.GRAMS, 1000D);
        kilograms.put(ConvertUnit.KILOGRAMS, 1D);

        // Only the eight units above are keys. Any other unit, `ConvertUnit.EMPTY` included, gets
        // null from the outer map.
        unitConversionTypes = new HashMap<ConvertUnit, Map<ConvertUnit, Double>>();
        unitConversionTypes.put(ConvertUnit.FLUID_OUNCES, fluidOunces);
        unitConversionTypes.put(ConvertUnit.PINTS, pints);
        unitConversionTypes.put(ConvertUnit.QUARTS, quarts);
        unitConversionTypes.put(ConvertUnit.GALLONS, gallons);

        unitConversionTypes.put(ConvertUnit.OUNCES, ounces);
        unitConversionTypes.put(ConvertUnit.POUNDS, pounds);
        unitConversionTypes.put(ConvertUnit.GRAMS, grams);
        unitConversionTypes.put(ConvertUnit.KILOGRAMS, kilograms);
    }
}
