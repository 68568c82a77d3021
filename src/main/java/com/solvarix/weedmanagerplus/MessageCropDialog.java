/*
 * A dialog whose layout, hide-button id and message text are plain fields, so a subclass can
 * change them in its constructor before onCreateView reads them. onCreateView inflates the layout,
 * fills the head and body text views, and dismisses the dialog when the hide button is clicked.
 */
package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Landscape form of the crop recommendation's message, shown over the recommendation.
 * MessageTankDialog shows the tank mix's message the same way.
 */
public class MessageCropDialog extends DialogFragment {
    RecommendationsFragment parentFragment;
    /**
     * These are the crop message's defaults, which MessageTankDialog overrides in its constructor.
     * Every layout used here must therefore contain textRecMessageHead and textRecMessageBody.
     */
    int layout = R.layout.message_crop;
    int hideButton = R.id.hideCrop;
    String head = "Nice work.";
    String body = "Below you'll see the options available from the information you provided and based on your geography and situation. We encourage you to get more information from your local representative below. Always read and follow pesticide label directions.";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container);
        ((TextView) view.findViewById(R.id.textRecMessageHead)).setText(head);
        ((TextView) view.findViewById(R.id.textRecMessageBody)).setText(body);
        view.findViewById(hideButton).setOnClickListener(new View.OnClickListener() {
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
