/*
 * A calculator screen that builds a number from digit buttons, applies arithmetic one press
 * behind, and shows the result both as entered and converted between two chosen units. The digit,
 * decimal and delete buttons only edit mCurrentNumber; each operator or equal press first applies
 * the operator pending from the press before it to mResult, then stores its own as pending. The
 * unit button opens ChangeUnitsDialog with this fragment as its target, and onActivityResult reads
 * the chosen type and units back, updates the unit labels and simulates an equal press so the
 * result is shown in the new units.
 */
package com.solvarix.weedmanagerplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.TypeResolver;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.model.ConvertType;
import com.solvarix.weedmanagerplus.model.ConvertUnit;

import java.util.Map;

public class UnitConverterFragment extends FragmentBase {
    /**
     * Maps unit enum names to their display text; built in onCreate from two parallel string-array
     * resources and used for the unit labels.
     */
    TypeResolver mConvertUnits;

    // default unit
    ConvertType mMeasurementType = ConvertType.DRY;
    /**
     * While either unit is EMPTY the bottom text is left unchanged and no conversion is shown.
     */
    ConvertUnit mConvertFrom = ConvertUnit.EMPTY;
    ConvertUnit mConvertTo = ConvertUnit.EMPTY;
    /**
     * Digits typed for the current operand; empty means nothing entered yet, which safeParseDouble
     * reads as 0.
     */
    String mCurrentNumber = "";

    /**
     * Operator pressed last, applied only when the next operator or equal arrives; starting at
     * equal makes the first operand simply load into mResult.
     */
    private int mCurrentOperation = R.id.equal;
    private double mResult = 0;


    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getView returns null once the view is destroyed, so late clicks are ignored.
            final View rootView = getView();
            if (rootView != null) {
                final TextView calculateTextTop = (TextView) rootView.findViewById(R.id.calculateTextTop);
                final TextView calculateTextBottom = (TextView) rootView.findViewById(R.id.calculateTextBottom);
                final int viewId = v.getId();
                switch (viewId) {
                    case R.id.n0:
                    case R.id.n1:
                    case R.id.n2:
                    case R.id.n3:
                    case R.id.n4:
                    case R.id.n5:
                    case R.id.n6:
                    case R.id.n7:
                    case R.id.n8:
                    case R.id.n9: {
                        // The button's own label is the digit appended, so pressing 1 then 2 makes
                        // "12".
                        final Button pressed = (Button) rootView.findViewById(v.getId());
                        mCurrentNumber += pressed.getText();
                        calculateTextTop.setText(mCurrentNumber);
                        break;
                    }
                    case R.id.decimal: {
                        // A point is added only after at least one digit and only once, so ""
                        // stays "" and "1.5" cannot become "1.5.".
                        if (!mCurrentNumber.equals("") && !mCurrentNumber.contains(".")) {
                            mCurrentNumber += ".";
                            calculateTextTop.setText(mCurrentNumber);
                        }
                        break;
                    }
                    case R.id.delete: {
                        // Removes the last character; on an empty entry it does nothing.
                        if (mCurrentNumber.length() > 0) {
                            mCurrentNumber = mCurrentNumber.substring(0, mCurrentNumber.length() - 1);
                            calculateTextTop.setText(mCurrentNumber);
                        }
                        break;
                    }
                    case R.id.divide:
                    case R.id.multiply:
                    case R.id.subtract:
                    case R.id.add:
                    case R.id.equal:
                    case R.id.equal2: {
                        // do the math for the previous button
                        switch (mCurrentOperation) {
                            case R.id.equal2:
                            case R.id.equal:
                                // An empty entry keeps the result shown, so a unit change or an
                                // operator goes on from it.
                                if (!TextUtils.isEmpty(mCurrentNumber))
                                    mResult = safeParseDouble(mCurrentNumber);
                                break;
                            case R.id.divide:
                                // An empty or zero entry divides by 0, which in double arithmetic
                                // gives Infinity or NaN rather than an exception.
                                mResult /= safeParseDouble(mCurrentNumber);
                                break;
                            case R.id.multiply:
                                mResult *= safeParseDouble(mCurrentNumber);
                                break;
                            case R.id.subtract:
                                mResult -= safeParseDouble(mCurrentNumber);
                                break;
                            case R.id.add:
                                mResult += safeParseDouble(mCurrentNumber);
                                break;
                        }
                        // Clearing the entry makes the next digits start a new operand; the top
                        // text now shows mResult, for example "8.0".
                        mCurrentNumber = "";
                        calculateTextTop.setText(Double.toString(mResult));
                        // convert the result into the target unit
                        if (mConvertFrom != ConvertUnit.EMPTY && mConvertTo != ConvertUnit.EMPTY) {
                            //noinspection MismatchedQueryAndUpdateOfCollection
                            Map<ConvertUnit, Double> convertUnitValues = Constants.unitConversionTypes.get(mConvertFrom);
                            // Needs a factor for every from/to pair the dialog can return: a
                            // missing entry yields null, and unboxing it throws
                            // NullPointerException.
                            double toValue = convertUnitValues.get(mConvertTo);
                            calculateTextBottom.setText(Double.toString(mResult * toValue));
                        }
                        // set this operation
                        if (viewId == R.id.equal || viewId == R.id.equal2) {
                            mCurrentOperation = R.id.equal;
                        } else
                            mCurrentOperation = viewId;
                        break;
                    }
                    case R.id.changeUnits: {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        // Passes the current type and units so the dialog starts from them;
                        // request code 1 routes its result back to onActivityResult here.
                        ChangeUnitsDialog dialog = ChangeUnitsDialog.newInstance(mMeasurementType, mConvertFrom, mConvertTo);
                        dialog.setTargetFragment(UnitConverterFragment.this, 1);
                        dialog.show(manager, ChangeUnitsDialog.class.getSimpleName());
                        break;
                    }
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init convert units values
        mConvertUnits = new TypeResolver(getActivity(), R.array.convert_unit_names, R.array.convert_unit_values);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the FragmentManager adds the view to the container.
        return inflater.inflate(R.layout.fragment_unit_converter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set clicking listeners
        view.findViewById(R.id.n0).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n1).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n2).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n3).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n4).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n5).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n6).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n7).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n8).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.n9).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.changeUnits).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.decimal).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.delete).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.divide).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.multiply).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.subtract).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.add).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.equal).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.equal2).setOnClickListener(mOnClickListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarDark(getString(R.string.title_unit_converter));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final View view = getView();
        // The request code is not checked; data must carry all three extras, since valueOf throws
        // NullPointerException on a null name and IllegalArgumentException on an unknown one.
        if (view != null && resultCode == Activity.RESULT_OK) {
            final String type = data.getStringExtra("extra_convert_type");
            final String from = data.getStringExtra("extra_convert_from");
            final String to = data.getStringExtra("extra_convert_to");

            mMeasurementType = ConvertType.valueOf(type);
            mConvertFrom = ConvertUnit.valueOf(from);
            mConvertTo = ConvertUnit.valueOf(to);

            TextView unitTextTop = (TextView) view.findViewById(R.id.unitTextTop);
            TextView unitTextBottom = (TextView) view.findViewById(R.id.unitTextBottom);
            // A unit missing from the names array gives an empty label.
            unitTextTop.setText(mConvertUnits.getValue(mConvertFrom));
            unitTextBottom.setText(mConvertUnits.getValue(mConvertTo));

            // calculate
            mOnClickListener.onClick(view.findViewById(R.id.equal));
        }
    }


    public double safeParseDouble(String s) {
        // Null or empty becomes 0; any other text must parse as a double, and a trailing point
        // such as "5." parses to 5.0.
        return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
    }

    public static Bundle createFragment() {
        return FragmentBase.createArgs(UnitConverterFragment.class);
    }
}
