/*
 * Checks the unit converter screen: its calculator keys and running result, conversion of that
 * result into a second unit picked in ChangeUnitsDialog, and TypeResolver lookups between unit
 * names and labels. Each test first opens the converter from home. changeUnits() picks the type,
 * from and to units by list position before pressing Done.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.solvarix.weedmanagerplus.app.TypeResolver;
import com.solvarix.weedmanagerplus.model.ConvertUnit;

import org.junit.Before;
import org.junit.Test;

public class UnitConverterTest extends AppTest {

    @Before
    public void start() {
        click(R.id.buttonUnit);
    }

    private void pick(View dialog, int listId, int position) {
        // Passes a fresh row view from the adapter and uses the position as both the position and
        // the id.
        ListView list = (ListView) dialog.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Chooses the units in ChangeUnitsDialog by their list positions.
     */
    private void changeUnits(int type, int from, int to) {
        click(R.id.changeUnits);
        View dialog = dialog(ChangeUnitsDialog.class.getSimpleName());
        pick(dialog, R.id.listType, type);
        pick(dialog, R.id.listFrom, from);
        pick(dialog, R.id.listTo, to);
        dialog.findViewById(R.id.doneUnits).performClick();
    }

    @Test
    public void calculatesAndConvertsTheResult() {
        assertEquals("Unit Converter", text(R.id.textTopBar));
        // Keys 1, 2, decimal and 5 read 12.5, and delete then decimal leaves 12. Add, 3 and
        // multiply apply the pending sum to show 15.0, and 2 then equals make 30.0.
        click(R.id.n1, R.id.n2, R.id.decimal, R.id.n5);
        assertEquals("12.5", text(R.id.calculateTextTop));
        click(R.id.delete, R.id.decimal);
        assertEquals("12.", text(R.id.calculateTextTop));
        click(R.id.add, R.id.n3, R.id.multiply);
        assertEquals("15.0", text(R.id.calculateTextTop));
        click(R.id.n2, R.id.equal);
        assertEquals("30.0", text(R.id.calculateTextTop));

        // Type 0 with units 3 and 2 converts gallons to quarts, so 30.0 gallons shows as 120.0
        // quarts. Keying 3 then the second equals gives 3.0 and 12.0.
        changeUnits(0, 3, 2);
        assertEquals("Gallons", text(R.id.unitTextTop));
        assertEquals("Quarts", text(R.id.unitTextBottom));
        assertEquals("30.0", text(R.id.calculateTextTop));
        assertEquals("120.0", text(R.id.calculateTextBottom));
        click(R.id.n3, R.id.equal2);
        assertEquals("3.0", text(R.id.calculateTextTop));
        assertEquals("12.0", text(R.id.calculateTextBottom));

        // Pounds to grams: 2 x 453.592 = 907.184.
        changeUnits(1, 1, 2);
        assertEquals("Pounds", text(R.id.unitTextTop));
        assertEquals("Grams", text(R.id.unitTextBottom));
        click(R.id.n2, R.id.equal);
        assertEquals("907.184", text(R.id.calculateTextBottom));
    }

    @Test
    public void operatorsApplyToTheRunningResult() {
        // A second operator replaces the first, so 5 + x 2 means 5 x 2 = 10.0. Later keys apply to
        // the running result from left to right: 9 - 4 = 5, then 5 / 2 = 2.5.
        click(R.id.n5, R.id.add, R.id.multiply, R.id.n2, R.id.equal);
        assertEquals("10.0", text(R.id.calculateTextTop));
        click(R.id.add, R.id.n5, R.id.equal);
        assertEquals("15.0", text(R.id.calculateTextTop));
        click(R.id.n9, R.id.subtract, R.id.n4, R.id.divide, R.id.n2, R.id.equal);
        assertEquals("2.5", text(R.id.calculateTextTop));
        // Dividing by zero follows double arithmetic and shows Infinity.
        click(R.id.decimal, R.id.delete, R.id.n1, R.id.divide, R.id.n0, R.id.equal);
        assertEquals("Infinity", text(R.id.calculateTextTop));
    }

    @Test
    public void anotherTypeClearsTheUnitsLeftUnpicked() {
        // Picking a new type and only a from unit leaves the to unit blank instead of keeping
        // quarts.
        changeUnits(0, 3, 2);
        click(R.id.changeUnits);
        View dialog = dialog(ChangeUnitsDialog.class.getSimpleName());
        pick(dialog, R.id.listType, 1);
        pick(dialog, R.id.listFrom, 1);
        dialog.findViewById(R.id.doneUnits).performClick();
        assertEquals("Pounds", text(R.id.unitTextTop));
        assertEquals("", text(R.id.unitTextBottom));
    }

    @Test
    public void unitNamesResolveToTheirLabels() {
        TypeResolver units = new TypeResolver(activity, R.array.convert_unit_names, R.array.convert_unit_values);
        assertEquals("Fluid Ounces", units.getValue(ConvertUnit.FLUID_OUNCES));
        assertEquals("Kilograms", units.getValue(ConvertUnit.KILOGRAMS));
        // The EMPTY unit and an empty name both resolve to an empty label, and position 8 yields
        // an empty name.
        assertEquals("", units.getValue(ConvertUnit.EMPTY));
        assertEquals("", units.getValue(""));
        assertEquals(6, units.getNamePosition(ConvertUnit.GRAMS));
        assertEquals("", units.getName(8));

        TypeResolver dry = new TypeResolver(activity, R.array.convert_dry_names, R.array.convert_dry_values);
        // Every dry unit converts to itself with a factor of 1.0.
        for (int i = 0; i < dry.getValues().length; i++) {
            ConvertUnit unit = ConvertUnit.valueOf(dry.getName(i));
            assertEquals(1.0, Constants.unitConversionTypes.get(unit).get(unit), 0);
        }
    }
}
