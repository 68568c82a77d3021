/*
 * Asks for a title and, if it passes two checks, hands it to the RecommendationsFragment
 * registered as target through setFragment, then closes. setFragment must be called before the
 * dialog is shown, since onCreateView reads the target to find the fragment that receives the
 * title.
 */
package com.solvarix.weedmanagerplus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SaveRecDialog extends DialogFragment {
    EditText editSaveRec;
    String parentCaller;
    RecommendationsFragment parentFragment;
    int[] location;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_rec, container);

        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editSaveRec = (EditText) view.findViewById(R.id.editSaveRec);
        parentFragment = (RecommendationsFragment) getTargetFragment();

        Button buttonSaveRec = (Button) view.findViewById(R.id.buttonSaveRec);
        buttonSaveRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(v);
            }
        });

        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

        // With this gravity, x and y are pixel offsets measured from the right and bottom edges of
        // the screen, so the dialog sits toward the bottom right corner.
        wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wmlp.x = 190;
        wmlp.y = 140;

        getDialog().getWindow().setAttributes(wmlp);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setCaller(String caller) {
        parentCaller = caller;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    // Kept where the framework hands it back when it recreates the dialog.
    public void setFragment(RecommendationsFragment fragment) {
        setTargetFragment(fragment, 0);
    }

    public void save(View v) {
        String name = editSaveRec.getText().toString();
        // The title is not trimmed, so "  " passes the empty check; a title such as My "best" mix
        // is refused by the quote check and nothing is saved.
        if (name.equals("")) {
            Toast.makeText(v.getContext(), "Your recommendation needs a title in order to be saved.", Toast.LENGTH_SHORT).show();
        } else if(name.contains("\"")) {
            Toast.makeText(v.getContext(), "Please do not enter quotes into the title", Toast.LENGTH_SHORT).show();
        } else {
            parentFragment.saveRecData(name);
            dismiss();
        }
    }

}
