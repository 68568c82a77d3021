package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.TypeResolver;
import com.solvarix.weedmanagerplus.model.ConvertUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonUnit).performClick();
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pick(View dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Chooses the units in ChangeUnitsDialog by their list positions.
     */
    private void changeUnits(int type, int from, int to) {
        press(R.id.changeUnits);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChangeUnitsDialog.class.getSimpleName())).getView();
        pick(dialog, R.id.listType, type);
        pick(dialog, R.id.listFrom, from);
        pick(dialog, R.id.listTo, to);
        dialog.findViewById(R.id.doneUnits).performClick();
    }

    @Test
    public void calculatesAndConvertsTheResult() {
        assertEquals("Unit Converter", text(R.id.textTopBar));
        press(R.id.n1, R.id.n2, R.id.decimal, R.id.n5);
        assertEquals("12.5", text(R.id.calculateTextTop));
        press(R.id.delete, R.id.decimal);
        assertEquals("12.", text(R.id.calculateTextTop));
        press(R.id.add, R.id.n3, R.id.multiply);
        assertEquals("15.0", text(R.id.calculateTextTop));
        press(R.id.n2, R.id.equal);
        assertEquals("30.0", text(R.id.calculateTextTop));

        changeUnits(0, 3, 2);
        assertEquals("Gallons", text(R.id.unitTextTop));
        assertEquals("Quarts", text(R.id.unitTextBottom));
        press(R.id.n3, R.id.equal2);
        assertEquals("3.0", text(R.id.calculateTextTop));
        assertEquals("12.0", text(R.id.calculateTextBottom));

        changeUnits(1, 1, 2);
        assertEquals("Pounds", text(R.id.unitTextTop));
        assertEquals("Grams", text(R.id.unitTextBottom));
        press(R.id.n2, R.id.equal);
        assertEquals("907.184", text(R.id.calculateTextBottom));
    }

    @Test
    public void operatorsApplyToTheRunningResult() {
        press(R.id.n5, R.id.add, R.id.multiply, R.id.n2, R.id.equal);
        assertEquals("10.0", text(R.id.calculateTextTop));
        press(R.id.n9, R.id.subtract, R.id.n4, R.id.divide, R.id.n2, R.id.equal);
        assertEquals("2.5", text(R.id.calculateTextTop));
        press(R.id.decimal, R.id.delete, R.id.n1, R.id.divide, R.id.n0, R.id.equal);
        assertEquals("Infinity", text(R.id.calculateTextTop));
    }

    @Test
    public void unitNamesResolveToTheirLabels() {
        TypeResolver units = new TypeResolver(activity, R.array.convert_unit_names, R.array.convert_unit_values);
        assertEquals("Fluid Ounces", units.getValue(ConvertUnit.FLUID_OUNCES));
        assertEquals("Kilograms", units.getValue(ConvertUnit.KILOGRAMS));
        assertEquals("", units.getValue(ConvertUnit.EMPTY));
        assertEquals("", units.getValue(""));
        assertEquals(6, units.getNamePosition(ConvertUnit.GRAMS));
        assertEquals("", units.getName(8));

        TypeResolver dry = new TypeResolver(activity, R.array.convert_dry_names, R.array.convert_dry_values);
        for (int i = 0; i < dry.getValues().length; i++) {
            ConvertUnit unit = ConvertUnit.valueOf(dry.getName(i));
            assertEquals(1.0, Constants.unitConversionTypes.get(unit).get(unit), 0);
        }
    }
}
