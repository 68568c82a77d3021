/*
 * Shows a rep's name and phone number in a dialog anchored near the bottom-right corner, with a
 * button that places a call to that number. The caller must pass the rep through setRep before
 * showing it, because onCreateView reads both values from the arguments and call dials the phone
 * stored there.
 */
package com.solvarix.weedmanagerplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CallRepDialog extends DialogFragment {
	
	String repName;
	String repPhone;
	int[] location;
	RecommendationsFragment parentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.call_rep, container);
		// A transparent window background leaves only the inflated layout visible, without the
		// default dialog backdrop.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// TODO: Is there a better way to bring in the variable so it is handy?
		TextView textRepName = (TextView) view.findViewById(R.id.textRepName);
		TextView textRepPhone = (TextView) view.findViewById(R.id.textRepPhone);
		// getArguments() is null unless setRep ran first, so this line requires that call.
		repName = getArguments().getString("repName");
		repPhone = getArguments().getString("repPhone");
		textRepName.setText(repName);
		textRepPhone.setText(repPhone);
		
		Button buttonCall = (Button) view.findViewById(R.id.buttonCall);
		buttonCall.setOnClickListener(new Button.OnClickListener() {	
			@Override
			public void onClick(View v) {
				call(v);
				
			}
		});
		
		WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
		// With BOTTOM|RIGHT gravity, x and y are pixel offsets from the right and bottom edges.
		wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		wmlp.x = 190;
		wmlp.y = 140;   
		getDialog().getWindow().setAttributes(wmlp);		
		
		return view;
	}

	@Override
    public void onDismiss(DialogInterface dialog) {
		// Leaves the dialog to be shown again when it is only hidden while the screen is recreated.
		super.onDismiss(dialog);
	}
	

	// Kept in the arguments, which the framework hands back when it recreates the dialog.
	public void setRep(String name, String phone) {
		Bundle args = new Bundle();
		args.putString("repName", name);
		args.putString("repPhone", phone);
		setArguments(args);
	}
	
	public void setLocation(int[] location) {
		this.location = location;
	}
	
	public void setFragment(RecommendationsFragment fragment) {
		parentFragment = fragment;
	}
	
	
	public void call(View v) {
		String number = "tel:" + repPhone;
		// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
		startActivity(callIntent);
		dismiss();
	}		
}
