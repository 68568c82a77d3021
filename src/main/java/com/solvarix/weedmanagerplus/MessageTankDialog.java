package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Landscape form of the tank mix recommendation's message, shown over the recommendation.
 */
public class MessageTankDialog extends DialogFragment {
    RecommendationsFragment parentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_tank, container);
        ((TextView) view.findViewById(R.id.textRecMessageHead)).setText("Congratulations!");
        ((TextView) view.findViewById(R.id.textRecMessageBody)).setText("Here's the mix that can lead you to cleaner fields and higher yields.");
        view.findViewById(R.id.hideTank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setFragment(RecommendationsFragment fragment) {
        parentFragment = fragment;
    }
}
