/*
 * Offers three product rows for a crop as a single choice, hiding rows not offered for the crop
 * and zip and marking the crop's stored choice from LocalDataAdapter with a check icon. Tapping a
 * row stores that row's label in the crop's field, moves the mark, asks the
 * TankMixerConfigureFragment set through setFragment to reload, and closes. The crop and zip come
 * from arguments set by setCrop, which must be called before showing, as must setFragment.
 */
package com.solvarix.weedmanagerplus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.WeedApp;

import java.util.Arrays;
import java.util.List;

public class SelectRoundupDialog extends DialogFragment {
    LocalDataAdapter localData;
    AgIndexDataAdapter agIndexDataAdapter;
    View view;
    String parentCrop, parentZip;
    TankMixerConfigureFragment parentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because checkRoundup finds the three text views through it,
        // so checkRoundup can only run after onCreateView.
        final View view = inflater.inflate(R.layout.select_roundup, container);
        this.view = view;

        localData = WeedApp.get().getLocalDataAdapter();
        agIndexDataAdapter = WeedApp.get().getDataBase();
        parentCrop = getArguments().getString("crop");
        parentZip = getArguments().getString("zip");
        parentFragment = (TankMixerConfigureFragment) getTargetFragment();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout powermax = (LinearLayout) view.findViewById(R.id.powermax);
        powermax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundupSelected(v);
            }
        });

        LinearLayout powermax2 = (LinearLayout) view.findViewById(R.id.powermax2);
        powermax2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundupSelected(v);
            }
        });

        LinearLayout weathermax = (LinearLayout) view.findViewById(R.id.weathermax);
        weathermax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundupSelected(v);
            }
        });

        // The available list is looked up directly by crop and zip; a row is shown only when the
        // list holds its full product label, which is longer than the label stored as the choice.
        List<String> regionProducts = Arrays.asList(agIndexDataAdapter.getAvailableRoundUp(parentCrop, parentZip));
        powermax.setVisibility(regionProducts.contains("Roundup PowerMAX® Herbicide") ? View.VISIBLE : View.GONE);
        powermax2.setVisibility(regionProducts.contains("Roundup PowerMAX® II Herbicide") ? View.VISIBLE : View.GONE);
        weathermax.setVisibility(regionProducts.contains("Roundup WeatherMAX® Herbicide") ? View.VISIBLE : View.GONE);

        // A crop other than "Corn", "Soybeans" or "Cotton" keeps the empty choice, so no row is
        // marked.
        String choice = "";
        if (parentCrop.equals("Corn")) {
            choice = localData.tank_corn_roundup;
        }
        if (parentCrop.equals("Soybeans")) {
            choice = localData.tank_soybeans_roundup;
        }
        if (parentCrop.equals("Cotton")) {
            choice = localData.tank_cotton_roundup;
        }

        checkRoundup(choice);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // The crop, the zip and the screen are kept where the framework hands them back when it
    // recreates the dialog.
    public void setCrop(String crop, String zip) {
        Bundle args = new Bundle();
        args.putString("crop", crop);
        args.putString("zip", zip);
        setArguments(args);
    }

    public void setFragment(TankMixerConfigureFragment fragment) {
        setTargetFragment(fragment, 0);
    }

    public void checkRoundup(String choice) {
        // The same drawable goes to the right of the matched row's text while the other two are
        // cleared, so at most one row is marked.
        Drawable img = view.getContext().getResources().getDrawable(R.drawable.btn_check_on);
        TextView textPowerMax = (TextView) view.findViewById(R.id.textViewPowerMAX);
        TextView textPowerMax2 = (TextView) view.findViewById(R.id.textViewPowerMAX2);
        TextView textWeatherMax = (TextView) view.findViewById(R.id.textViewWeatherMAX);

        // An empty choice clears all three marks; a non-empty choice that matches none of the
        // three labels leaves the marks as inflated.
        if (!choice.equals("")) {
            if (choice.equals("Roundup PowerMAX®")) {
                textPowerMax.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                textPowerMax2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textWeatherMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (choice.equals("Roundup PowerMAX® II")) {
                textPowerMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textPowerMax2.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                textWeatherMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (choice.equals("Roundup WeatherMAX®")) {
                textPowerMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textPowerMax2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textWeatherMax.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            }
        } else {
            textPowerMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textPowerMax2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textWeatherMax.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }
    }

    public void roundupSelected(View view) {
        // A view id other than the three rows leaves roundup empty, which stores an empty choice
        // for the crop and clears every mark.
        String roundup = "";
        if (view.getId() == R.id.powermax) {
            roundup = "Roundup PowerMAX®";
        } else if (view.getId() == R.id.powermax2) {
            roundup = "Roundup PowerMAX® II";
        } else if (view.getId() == R.id.weathermax) {
            roundup = "Roundup WeatherMAX®";
        }

        // The choice is written before checkRoundup and the parent reload, so both see the new
        // value; the dialog closes only after the state is stored.
        if (parentCrop.equals("Corn")) {
            localData.tank_corn_roundup = roundup;
        }
        if (parentCrop.equals("Soybeans")) {
            localData.tank_soybeans_roundup = roundup;
        }
        if (parentCrop.equals("Cotton")) {
            localData.tank_cotton_roundup = roundup;
        }
        checkRoundup(roundup);
        parentFragment.reloadRoundup();
        dismiss();
    }

    /**
     * Takes the same path as a row tap; the view passed in decides which label is stored.
     */
    public void doneRoundup(View view) {
        roundupSelected(view);
    }
}
