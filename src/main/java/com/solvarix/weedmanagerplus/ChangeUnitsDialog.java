/*
 * Shows a unit-picker dialog with three single-choice lists: conversion type, unit to convert
 * from, and unit to convert to. The chosen type decides whether the from and to lists show the wet
 * or the dry units, and `mCurrentConvert` tracks that choice. Starting values come from the
 * arguments or the saved state. Clicks update the three fields, and Done sends them as strings to
 * the target fragment's `onActivityResult`. `onCreate` must build the resolvers and adapters
 * before `onViewCreated` attaches them to the lists.
 */
package com.solvarix.weedmanagerplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvarix.weedmanagerplus.app.TypeResolver;
import com.solvarix.weedmanagerplus.model.ConvertType;
import com.solvarix.weedmanagerplus.model.ConvertUnit;

public class ChangeUnitsDialog extends DialogFragment {

    /**
     * These keys are used for both the creation arguments and the saved-state bundle, so
     * `onViewCreated` can read either one the same way.
     */
    public static final String ARG_CONVERT_TYPE = "arg_convert_type";
    public static final String ARG_CONVERT_FROM = "arg_convert_from";
    public static final String ARG_CONVERT_TO = "arg_convert_to";

    /**
     * Each resolver turns a list position into a name that `valueOf` accepts. `mCurrentConvert`
     * points at either the wet or the dry resolver, and both unit lists use it.
     */
    private TypeResolver mConvertTypes;
    private TypeResolver mConvertWet;
    private TypeResolver mConvertDry;
    private TypeResolver mCurrentConvert;
    private ConvertType mConvertType = ConvertType.DRY;
    private ConvertUnit mConvertFrom;
    private ConvertUnit mConvertTo;

    private ListView listFrom;
    private ListView listTo;

    /**
     * These are the keys the target fragment reads from the result intent built in `doneUnits`.
     */
    public static final String EXTRA_CONVERT_TYPE = "extra_convert_type";
    public static final String EXTRA_CONVERT_FROM = "extra_convert_from";
    public static final String EXTRA_CONVERT_TO = "extra_convert_to";

    private ArrayAdapter<String> adapterType;
    private ArrayAdapter<String> adapterWet;
    private ArrayAdapter<String> adapterDry;

    /**
     * One listener serves all three lists and tells them apart by view id.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String unitFrom;
            switch (parent.getId()) {
                case R.id.listType:
                    // Changing the type swaps the from/to adapters and clears both units, which
                    // show unchecked, so none of the other type is sent back.
                    mConvertType = ConvertType.valueOf(mConvertTypes.getName(position));
                    loadLists();
                    mConvertFrom = ConvertUnit.EMPTY;
                    mConvertTo = ConvertUnit.EMPTY;
                    break;
                case R.id.listFrom:
                    // The adapters show `getValues()`, but the click reads `getName()` at the same
                    // position, so the two arrays must line up index by index.
                    unitFrom = mCurrentConvert.getName(position);
                    mConvertFrom = ConvertUnit.valueOf(unitFrom);
                    break;
                case R.id.listTo:
                    String unitTo = mCurrentConvert.getName(position);
                    mConvertTo = ConvertUnit.valueOf(unitTo);
                    break;
            }
        }
    };

    public ChangeUnitsDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConvertTypes = new TypeResolver(getActivity(), R.array.convert_type_names, R.array.convert_type_values);
        mConvertWet = new TypeResolver(getActivity(), R.array.convert_wet_names, R.array.convert_wet_values);
        mConvertDry = new TypeResolver(getActivity(), R.array.convert_dry_names, R.array.convert_dry_values);
        mCurrentConvert = mConvertDry;

        // In portrait only the type list uses the small row layout. The wet and dry unit lists
        // always use the regular row.
        int res = R.layout.simple_checklist_row;

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            res = R.layout.simple_checklist_row_small;
        }
        adapterType = new ArrayAdapter<String>(getActivity(), res, android.R.id.text1, mConvertTypes.getValues());
        adapterWet = new ArrayAdapter<String>(getActivity(), R.layout.simple_checklist_row, android.R.id.text1, mConvertWet.getValues());
        adapterDry = new ArrayAdapter<String>(getActivity(), R.layout.simple_checklist_row, android.R.id.text1, mConvertDry.getValues());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_units, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listType = (ListView) view.findViewById(R.id.listType);
        listType.setOnItemClickListener(mOnItemClickListener);
        listType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listType.setAdapter(adapterType);

        listFrom = (ListView) view.findViewById(R.id.listFrom);
        listFrom.setOnItemClickListener(mOnItemClickListener);
        listFrom.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listTo = (ListView) view.findViewById(R.id.listTo);
        listTo.setOnItemClickListener(mOnItemClickListener);
        listTo.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        view.findViewById(R.id.doneUnits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneUnits();
            }
        });

        // Saved state wins over the arguments, so a selection made before a rotation survives it.
        // Each stored string must be a constant name of its enum, or `valueOf` throws.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        mConvertType = ConvertType.valueOf(args.getString(ARG_CONVERT_TYPE));
        mConvertFrom = ConvertUnit.valueOf(args.getString(ARG_CONVERT_FROM));
        mConvertTo = ConvertUnit.valueOf(args.getString(ARG_CONVERT_TO));

        // This runs before the `updateChecked` calls so that the from and to positions are looked
        // up in the resolver of the restored type.
        loadLists();

        updateChecked(listType, mConvertTypes.getNamePosition(mConvertType));
        updateChecked(listFrom, mCurrentConvert.getNamePosition(mConvertFrom));
        updateChecked(listTo, mCurrentConvert.getNamePosition(mConvertTo));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the window background transparent, so only the layout's own background shows
        // around the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Enum names are stored as strings and read back with `valueOf` in `onViewCreated`, so
        // `toString` must give a name `valueOf` accepts.
        outState.putString(ARG_CONVERT_TYPE, mConvertType.toString());
        outState.putString(ARG_CONVERT_FROM, mConvertFrom.toString());
        outState.putString(ARG_CONVERT_TO, mConvertTo.toString());
    }

    /**
     * Clearing first removes any earlier check. A negative position leaves the list with nothing
     * checked.
     */
    private void updateChecked(ListView listView, int position) {
        listView.clearChoices();
        if (position >= 0) {
            listView.setItemChecked(position, true);
        }
    }

    /**
     * The from and to lists get the same adapter. Their checked positions are still tracked
     * separately by each `ListView`.
     */
    private void loadLists() {
        if (mConvertType == ConvertType.WET) {
            mCurrentConvert = mConvertWet;
            listFrom.setAdapter(adapterWet);
            listTo.setAdapter(adapterWet);
        } else {
            mCurrentConvert = mConvertDry;
            listFrom.setAdapter(adapterDry);
            listTo.setAdapter(adapterDry);
        }
    }


    /**
     * If there is no target fragment, the choice is dropped but the dialog still closes. Dismissal
     * is skipped when the fragment is not resumed.
     */
    private void doneUnits() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CONVERT_TYPE, mConvertType.toString());
            intent.putExtra(EXTRA_CONVERT_FROM, mConvertFrom.toString());
            intent.putExtra(EXTRA_CONVERT_TO, mConvertTo.toString());
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        if (isResumed()) {
            dismiss();
        }
    }

    /**
     * Creates the dialog with its three starting values packed under the `ARG_` keys.
     */
    public static ChangeUnitsDialog newInstance(ConvertType type, ConvertUnit from, ConvertUnit to) {
        Bundle args = new Bundle();
        args.putString(ARG_CONVERT_TYPE, type.toString());
        args.putString(ARG_CONVERT_FROM, from.toString());
        args.putString(ARG_CONVERT_TO, to.toString());
        ChangeUnitsDialog fragment = new ChangeUnitsDialog();
        fragment.setArguments(args);
        return fragment;
    }
}
