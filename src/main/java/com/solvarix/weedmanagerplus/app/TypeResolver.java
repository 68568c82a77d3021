/*
 * Resolves a name to its display value using two parallel string-array resources: the name's index
 * in the names array selects the value at the same index. A name that is empty or not found
 * resolves to "", and lookups are a linear scan with the first match winning.
 */
package com.solvarix.weedmanagerplus.app;

import android.content.Context;
import android.text.TextUtils;

import com.solvarix.weedmanagerplus.model.ConvertUnit;

public class TypeResolver {
    private final String[] mNames;
    private final String[] mValues;
    private final int mCount;

    public TypeResolver(Context context, int namesId, int valuesId) {
        mNames = context.getResources().getStringArray(namesId);
        mValues = context.getResources().getStringArray(valuesId);
        mCount = mNames.length;
        // The equal-length check guarantees that any index found in mNames is valid in mValues.
        if (mNames.length != mValues.length) {
            throw new RuntimeException("Arrays have different length!");
        }
    }

    public String getValue(ConvertUnit convertUnit) {
        // Uses the enum's toString, so the names array must hold exactly those strings.
        return getValue(convertUnit.toString());
    }

    public String getValue(String name) {
        String result;
        if (TextUtils.isEmpty(name))
            result = "";
        else {
            final int position = getNamePosition(name);
            result = position < 0 ? "" : mValues[position];
        }
        return result;
    }

    public String getName(int position) {
        // Out-of-range positions give "" instead of throwing.
        return position >= 0 && position < mCount ? mNames[position] : "";
    }

    public int getNamePosition(Enum name) {
        return getNamePosition(name.toString());
    }

    public int getNamePosition(String name) {
        return getPosition(mNames, name);
    }

    private static int getPosition(String[] array, String elem) {
        final int len = array.length;
        for (int i = 0; i < len; i++) {
            // The first match wins when names repeat; a null elem throws here, which getValue
            // avoids by checking for an empty name first.
            if (elem.equals(array[i]))
                return i;
        }
        return -1;
    }

    public String[] getValues() {
        // Returns the array itself, not a copy.
        return mValues;
    }
}
