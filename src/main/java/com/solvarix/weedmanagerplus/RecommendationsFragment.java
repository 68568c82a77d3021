/*
 * Shows recommendation results for one of two flows, picked by the caller argument: "crop" lists
 * per-crop practices and incentive ranges, and "tank" lists tank-mix items and incentives.
 * onCreateView inflates the layout for that flow and wires the buttons. onActivityCreated then
 * enables each crop whose inputs are ready, loads its data into cropRecs or tankRecsResiduals, and
 * checks one crop, which fires selectCrop or selectTankType. Those handlers redraw the results and
 * set pdfRecommendation, which emailRec uses later. saveRecData appends the current inputs to the
 * profile's saved list, and onCreateView must run before onActivityCreated because the latter
 * reads the views and adapters stored there.
 */
package com.solvarix.weedmanagerplus;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.model.CropRegion;
import com.solvarix.weedmanagerplus.model.Herbicide;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose whole behaviour branches on parentCaller; the argument keys below are filled by
 * createFragment and read back in onCreateView.
 */
public class RecommendationsFragment extends FragmentBase {
	public static final String ARG_CALLER = "arg_caller";
	public static final String ARG_TITLE = "arg_title";
	public static final String ARG_SEND_EMAIL = "arg_send_email";
	/**
	 * Holds the user's inputs (zip codes, acreages, tillage, herbicides) and the saved-profile
	 * strings, shared with the other screens of the app.
	 */
	LocalDataAdapter localData;
	AgIndexDataAdapter agIndexDataAdapter;
	
	/**
	 * Root view kept so the lifecycle callbacks and click handlers can look up child views after
	 * onCreateView returns.
	 */
	View view;
	ViewGroup container;	
	private RadioGroup cropRadioGroup;
	private View mCornButton;
	private View mSoyButton;
	private View mCottonButton;
	Button saveRec;
	Button emailRec;
	Button callRepRec;
	Button buttonTopRight;
	
	TextView potentialCorn;
	TextView potentialSoybeans;
	TextView potentialCotton;
	TextView incentivesCorn;
	TextView incentivesSoybeans;
	TextView incentivesCotton;
	TextView incentivesTotal;
	
	/**
	 * Either "crop" or "tank"; only these two values get behaviour in onActivityCreated, and any
	 * value other than "crop" is tracked and saved as the tank flow.
	 */
	String parentCaller;
	/**
	 * Stays empty for a fresh result and holds the saved item's name when a saved result is
	 * reopened; onActivityCreated uses the empty check to choose between the welcome message and
	 * the saved title.
	 */
	String savedTitle = "";
	/**
	 * When true and a saved title is present, the email action runs once as soon as the crop data
	 * is loaded.
	 */
	boolean sendEmail = false;
	
	/**
	 * Prefix for every analytics event and screen name from this fragment.
	 */
	private String trackingCategory;
	
	JSONObject tankJson;
	
	/**
	 * Crop name to the recommendation map returned by getCropRecommendation; the code reads
	 * "incentiveMin" and "incentiveMax" as per-acre amounts, so both keys must exist or unboxing
	 * the missing value throws. A crop appears only if its inputs were ready.
	 */
	Map<String, HashMap<String,Double>> cropRecs = new HashMap<String, HashMap<String, Double>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the shared frame, adds the crop or tank body into LinearLayoutRec, caches the views
	 * and attaches click handlers. getArguments must carry ARG_CALLER, because parentCaller.equals
	 * is called on it directly.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recommendations, container, false);
		this.container = container;
		this.view = view;
		localData = WeedApp.get().getLocalDataAdapter();
		agIndexDataAdapter = WeedApp.get().getDataBase();
		parentCaller = getArguments().getString(ARG_CALLER);
		sendEmail = getArguments().getBoolean(ARG_SEND_EMAIL);
		
		final String title = getArguments().getString(ARG_TITLE);
		
		// "crop" maps to "Crop_PHD"; every other caller maps to "Tank_Mixer".
		trackingCategory = parentCaller.equals("crop") ? "Crop_PHD" : "Tank_Mixer";
		WeedApp.get().trackScreenView(trackingCategory + "_Recommendations");
		
		if (!TextUtils.isEmpty(title)) {
			savedTitle = title;
			getMainActivity().setActionBarText(title);
		}
		
		LinearLayout baseLayout = (LinearLayout) view.findViewById(R.id.LinearLayoutRec);
					
		// The body layout is inflated with attachToRoot true, so the findViewById calls below can
		// reach its children through view.
		if (parentCaller.equals("crop")) {	
			inflater.inflate(R.layout.recommendations_crop,baseLayout, true);
			getMainActivity().setActionBarLight(getString(R.string.title_crop_phd));
		} else {
			inflater.inflate(R.layout.recommendations_tank,baseLayout, true);
			getMainActivity().setActionBarLight(getString(R.string.title_tank_mixer));
		} 
		
		// The top-right button belongs to the activity window rather than this layout, so it can
		// be absent, which the null check below allows for.
		buttonTopRight = (Button) getMainActivity().getWindow().findViewById(R.id.buttonTopRight);
		
		cropRadioGroup = (RadioGroup) view.findViewById(R.id.cropRadioGroup);
		mCornButton = cropRadioGroup.findViewById(R.id.selectCornRec);
		mSoyButton = cropRadioGroup.findViewById(R.id.selectSoybeansRec);
		mCottonButton = cropRadioGroup.findViewById(R.id.selectCottonRec);
		
		saveRec = (Button) view.findViewById(R.id.saveRec);
		emailRec = (Button) view.findViewById(R.id.emailRec);
		callRepRec = (Button) view.findViewById(R.id.callRepRec);
		
		potentialCorn = (TextView) view.findViewById(R.id.potentialCorn);
		potentialSoybeans = (TextView) view.findViewById(R.id.potentialSoybeans);
		potentialCotton = (TextView) view.findViewById(R.id.potentialCotton);
		incentivesCorn = (TextView) view.findViewById(R.id.incentivesCorn);
		incentivesSoybeans = (TextView) view.findViewById(R.id.incentivesSoybeans);
		incentivesCotton = (TextView) view.findViewById(R.id.incentivesCotton);
		incentivesTotal = (TextView) view.findViewById(R.id.incentivesTotal);
		
		if (buttonTopRight != null) {
			buttonTopRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickNext(v);
				}
			});
		}

		// Each handler forwards to a private method so the same logic can also be called without a
		// click, as emailRec(null) is during the auto-send.
		saveRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRec(v);
			}
		});
		
		emailRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailRec(v);
			}
		});
		
		callRepRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callRepRec(v);
			}
		});
		
		return view;
	}

	/**
	 * Runs after onCreateView, so every cached view exists. It fills the per-crop data and makes
	 * the first selection, which draws the initial results through the radio listeners.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clearing and disabling happen before any listener is attached, so no handler fires for
		// this reset; only crops found ready are enabled again below.
		cropRadioGroup.clearCheck();
		
		mCornButton.setEnabled(false);
		mSoyButton.setEnabled(false);
		mCottonButton.setEnabled(false);
					
		if (parentCaller.equals("crop")) {
			// The listener is attached before check(clickCrop) below, so the automatic selection
			// goes through selectCrop and draws the first recommendation.
			cropRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					selectCrop(checkedId);
				}
			});
			
			// Crops are tested Cotton, Soybeans, then Corn, and each ready crop overwrites
			// clickCrop, so the last ready one wins: with Soybeans and Cotton ready but not Corn,
			// Soybeans is checked. Zero means no crop was ready and nothing is checked.
			int clickCrop = 0;
									
			if (localData.isCropToolCropReady("Cotton")) {
				mCottonButton.setEnabled(true);
				cropRecs.put("Cotton", agIndexDataAdapter.getCropRecommendation("Cotton", localData.crop_cotton_tillage, localData.crop_zipcode));
				clickCrop = R.id.selectCottonRec;
			}
			
			if (localData.isCropToolCropReady("Soybeans")) {
				mSoyButton.setEnabled(true);
				cropRecs.put("Soybeans", agIndexDataAdapter.getCropRecommendation("Soybeans", localData.crop_soybeans_tillage, localData.crop_zipcode));
				clickCrop = R.id.selectSoybeansRec;
			}

			if (localData.isCropToolCropReady("Corn")) {
				mCornButton.setEnabled(true);
				HashMap<String, Double> cornRec = agIndexDataAdapter.getCropRecommendation("Corn", localData.crop_corn_tillage, localData.crop_zipcode);
				cropRecs.put("Corn", cornRec);
				clickCrop = R.id.selectCornRec;
			}
			
			// When no crop is ready, no check is made and the results area stays empty.
			if (clickCrop != 0) {
				cropRadioGroup.check(clickCrop);
			}
	
			// savedTitle is set when a saved item is reopened. In that case the welcome text and
			// dialog are skipped and a pending email request is sent at once.
			if (!savedTitle.equals("")) {
				getMainActivity().setActionBarText(savedTitle);
				if (sendEmail) {
					emailRec(null);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				TextView textRecMessageHead = (TextView) view.findViewById(R.id.textRecMessageHead);
				TextView textRecMessageBody = (TextView) view.findViewById(R.id.textRecMessageBody);
				textRecMessageHead.setText("Nice work.");
				textRecMessageBody.setText("Below you'll see the options available from the information you provided and based on your geography and situation. We encourage you to get more information from your local representative below. Always read and follow pesticide label directions.");
			} else {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				MessageCropDialog messageCropDialog = new MessageCropDialog();
				messageCropDialog.setFragment(this);
				messageCropDialog.show(fragmentManager, "message_crop");
			}			
			// Fills every crop's incentive line and the total even when no crop got checked; the
			// incentive code inside selectCrop repeats the same figures for the checked crop.
			showIncentives();
		}
		
		
		// The tank flow records the checked crop id and reuses the last chosen display type;
		// passing null tells selectTankType to keep selectedTankTypeId.
		if (parentCaller.equals("tank")) {
			cropRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					selectedTankCropId = checkedId;
					selectTankType(null);
				}
			});
			
			RadioGroup tankShowGroup = (RadioGroup) view.findViewById(R.id.show_tank_group);
			// The "single" option is checked before the listener is attached, so this default
			// fires nothing, and selectedTankTypeId stays 0, which selectTankType also treats as
			// "single".
			tankShowGroup.check(R.id.showSingle);
			tankShowGroup.setOnCheckedChangeListener(mOnTankTypeChangeListener);
			
			int clickCrop = 0;
						
			// The same order rule as the crop flow applies: Corn is preferred, then Soybeans, then
			// Cotton. Here only the keys of tankRecsResiduals are used later to tell which crops
			// are shown and saved.
			if (localData.isTankCropReady("Cotton")) {
				mCottonButton.setEnabled(true);
				cropRadioGroup.findViewById(R.id.selectCottonRec).setEnabled(true);
				
				tankRecsResiduals.put("Cotton",agIndexDataAdapter.getTankRecResiduals("Cotton", localData.tank_cotton_herbicides, localData.tank_zipcode));
				clickCrop = R.id.selectCottonRec;
			}
			
			if (localData.isTankCropReady("Soybeans")) {
				mSoyButton.setEnabled(true);
				tankRecsResiduals.put("Soybeans",agIndexDataAdapter.getTankRecResiduals("Soybeans", localData.tank_soybeans_herbicides, localData.tank_zipcode));
				clickCrop = R.id.selectSoybeansRec;
			}
			
			if (localData.isTankCropReady("Corn")) {
				mCornButton.setEnabled(true);	
				tankRecsResiduals.put("Corn",agIndexDataAdapter.getTankRecResiduals("Corn", localData.tank_corn_herbicides, localData.tank_zipcode));
				clickCrop = R.id.selectCornRec;
			}
			
			if (clickCrop != 0) {
				cropRadioGroup.check(clickCrop);
			}
			
			// As in the crop flow, a reopened saved item shows its title and may email at once;
			// otherwise portrait shows the text inline and landscape shows a dialog.
			if (!savedTitle.equals("")) {
				getMainActivity().setActionBarText(savedTitle);
				if (sendEmail) {
					emailRec(null);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				TextView textRecMessageHead = (TextView) view.findViewById(R.id.textRecMessageHead);
				TextView textRecMessageBody = (TextView) view.findViewById(R.id.textRecMessageBody);
				textRecMessageHead.setText("Congratulations!");
				textRecMessageBody.setText("Here's the mix that can lead you to cleaner fields and higher yields.");
			} else {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				MessageTankDialog messageTankDialog = new MessageTankDialog();
				messageTankDialog.setFragment(this);
				messageTankDialog.show(fragmentManager, "message_tank");
			}
		}
	}
	
	/**
	 * Hides the "next" control this fragment showed: the inline button in portrait, or the
	 * activity's shared top-right button in landscape, so a later screen does not inherit it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The inline button is looked up again and null-checked because the tank layout may not
		// contain it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Button buttonRecNext = (Button) view.findViewById(R.id.buttonRecNext);
			if (buttonRecNext != null) {
				buttonRecNext.setVisibility(View.GONE);
			}
		} else {
			buttonTopRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the crop flow offers a "next" step to the tank mixer, so the tank flow leaves both
	 * controls hidden. The listener is set again on each resume because findViewById is called
	 * fresh here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (parentCaller.equals("crop")) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Button buttonRecNext = (Button) view.findViewById(R.id.buttonRecNext);
				buttonRecNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNext(v);
					}
				});
				buttonRecNext.setVisibility(View.VISIBLE);
			} else {
				// The trailing spaces in the label are part of the displayed text.
				buttonTopRight.setText("Tank Mixer  ");
				buttonTopRight.setVisibility(View.VISIBLE);
			}	
		}	
	}

	private String getRecommendationHTML(String crop, String region, String tillage) {
		String r = region.replace(" ", "");
		String fileName = "";
		if (localData.showTillageOptions(crop)) {
			fileName = "Recommendation_" + crop.replace("Soybeans","Soybean") + "_" + r + "_" + tillage + ".html";
		} else {
			crop = crop.replace("Soybeans","Soybean");
			
			String dash = "_";
			String prefix = "Recommendation_" + crop + dash + r + dash;
			
			try {
				final List<String> assets = Arrays.asList(WeedApp.get().getAssets().list("html"));
				for (String asset : assets) {
					if (asset.startsWith(prefix)) {
						fileName = asset;
						break;
					}
				}
			} catch (IOException e) {
				// oh well
			}
			
			if (fileName.length() == 0) {
				fileName = "Recommendation_" + crop.replace("Soybeans","Soybean") + "_" + r + "_" + tillage + ".html";
			}
		}	
		
		return fileName;
	}
	
	/**
	 * Returns the steps-and-practices data for one crop, region and tillage as a JSON string, or
	 * null when the adapter has none; selectCrop treats null as "no recommendation".
	 */
	private String getStepsAndPracticesJsonStringByRegionCropTillage(String crop, String cropRegion, String tillage) {
		HashMap<String, Object> cropRegionRecommendation = agIndexDataAdapter.getStepsAndPracticesByRegionCropTillage(crop,
				cropRegion, tillage);

		String jsonResult = null;

		if (cropRegionRecommendation != null) {
			Gson gson = new Gson();
			jsonResult = gson.toJson(cropRegionRecommendation);
		}

		return jsonResult;
	}
	
	/**
	 * Shows each crop's incentive range as per-acre min and max times its acreage, and sums them
	 * into the total. For example, a min of 2.5 and max of 4 on "100" acres shows "$250.00 -
	 * $400.00".
	 */
	private void showIncentives() {
    	Double incentivesMin = 0.00; 
    	Double incentivesMax = 0.00;
    	
    	String format = "$%,.2f - $%,.2f";
    	if (cropRecs.containsKey("Corn")) {
    		HashMap<String,Double> rec = cropRecs.get("Corn");
    		if (rec != null) {
    			// Acreage is stored as text, so an empty or non-numeric value makes parseDouble
    			// throw NumberFormatException here.
    			Double acres = Double.parseDouble(localData.crop_corn_acreage);
    			Double cropIncentiveMin = rec.get("incentiveMin") * acres;
    			Double cropIncentiveMax = rec.get("incentiveMax") * acres;
    			// A crop whose maximum total is under one cent gets its potential line hidden and
    			// an "unavailable" message, but its amounts still go into the total.
    			if (cropIncentiveMax >= .01) {	
    				getView().findViewById(R.id.potentialCorn).setVisibility(View.VISIBLE);
    				incentivesCorn.setText(String.format(format, cropIncentiveMin, cropIncentiveMax));
    			} else {
    				getView().findViewById(R.id.potentialCorn).setVisibility(View.GONE);
    				incentivesCorn.setText("Incentives Currently Unavailable for Corn");
    			}
    			incentivesMin += cropIncentiveMin;
    			incentivesMax += cropIncentiveMax;
    		}
    	}
    	
    	if (cropRecs.containsKey("Soybeans")) {
    		HashMap<String,Double> rec = cropRecs.get("Soybeans");
    		if (rec != null) {
    			Double acres = Double.parseDouble(localData.crop_soybeans_acreage);
    			Double cropIncentiveMin = rec.get("incentiveMin") * acres;
    			Double cropIncentiveMax = rec.get("incentiveMax") * acres;
    			if (cropIncentiveMax >= .01) {	
    				getView().findViewById(R.id.potentialSoybeans).setVisibility(View.VISIBLE);
    				incentivesSoybeans.setText(String.format(format, cropIncentiveMin, cropIncentiveMax));
    			} else {
    				getView().findViewById(R.id.potentialSoybeans).setVisibility(View.GONE);
    				incentivesSoybeans.setText("Incentives Currently Unavailable for Soybeans");
    			}
    			incentivesMin += cropIncentiveMin;
    			incentivesMax += cropIncentiveMax;
    		}
    	}
    	
    	if (cropRecs.containsKey("Cotton")) {
    		HashMap<String,Double> rec = cropRecs.get("Cotton");
    		if (rec != null) {
    			Double acres = Double.parseDouble(localData.crop_cotton_acreage);
    			Double cropIncentiveMin = rec.get("incentiveMin") * acres;
    			Double cropIncentiveMax = rec.get("incentiveMax") * acres;
    			if (cropIncentiveMax >= .01) {	
    				getView().findViewById(R.id.potentialCotton).setVisibility(View.VISIBLE);
    				incentivesCotton.setText(String.format(format, cropIncentiveMin, cropIncentiveMax));
    			} else {
    				getView().findViewById(R.id.potentialCotton).setVisibility(View.GONE);
    				incentivesCotton.setText("Incentives Currently Unavailable for Cotton");
    			}
    			incentivesMin += cropIncentiveMin;
    			incentivesMax += cropIncentiveMax;
    		}
    	} 	
		// With no crop present, both sums stay 0.00 and the total reads "$0.00 - $0.00".
		incentivesTotal.setText(String.format(format, incentivesMin, incentivesMax)); 
	}
	
	/**
	 * Handles a crop radio change in the crop flow. It looks up region and tillage for the crop,
	 * fetches steps and practices, and either renders them in the WebView and sets the crop's
	 * email payload, or shows a "no recommendations" message and clears the payload.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void selectCrop(int checkedId) {
		HashMap<String,Double> recommendation = null;
		String cropSelected = "";
		
		switch (checkedId) {
		case R.id.selectCornRec:
			recommendation = cropRecs.get("Corn");
			cropSelected = "Corn";
			break;
		case R.id.selectSoybeansRec:
			recommendation = cropRecs.get("Soybeans");
			cropSelected = "Soybeans";
			break;
		case R.id.selectCottonRec:
			recommendation = cropRecs.get("Cotton");
			cropSelected = "Cotton";
			break;
		default:
			
		}
		
		final String crop = cropSelected;
		// getCropRegionByZip is dereferenced directly, so the crop and zip must resolve to a
		// region.
		final String region = agIndexDataAdapter.getCropRegionByZip(crop, localData.crop_zipcode).regionName;
		final String tillage = localData.getTillage(crop);
		
		String recommendationJSON = getStepsAndPracticesJsonStringByRegionCropTillage(crop, region, tillage);
		
		// Whether a recommendation exists is decided by the steps-and-practices lookup alone, not
		// by cropRecs.
		boolean hasRecommendation = (recommendationJSON != null);
		
		if (hasRecommendation) {
			TextView textViewRec = (TextView) view.findViewById(R.id.textViewRec);
			textViewRec.setVisibility(View.INVISIBLE);
			
			final WebView webViewRec = (WebView) view.findViewById(R.id.webViewRec);

			// Rendering happens in two stages: the asset base page loads first, and the data
			// script is injected only in onPageFinished, once the page's elements and scripts
			// exist.
			final String BASE_URL = "file:///android_asset/html/recommendation_base.html";
		
			Log.d("WebView","Displaying " + BASE_URL);
			// JavaScript must be on, or neither the injected javascript: URL nor the page's
			// templating would run.
			webViewRec.getSettings().setJavaScriptEnabled(true);

			final String codeBlock = buildJavaScriptCodeBlock(recommendationJSON);

			// The client is installed before loadUrl so the finish callback is registered in time
			// for this load.
			webViewRec.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					webViewRec.loadUrl("javascript:" + codeBlock);
				}
			});

			webViewRec.loadUrl(BASE_URL);
			
			webViewRec.setVisibility(View.VISIBLE);
		
			// Recomputes the same incentive lines and total as showIncentives, and also builds a
			// CropPhDRecommendation for each loaded crop from its region id, resolved tillage and
			// acreage.
			String format = "$%,.2f - $%,.2f";
			Double incentivesMin = 0.00;
			Double incentivesMax = 0.00;
			
			CropPhDRecommendation cornRecommendation = null;
			CropPhDRecommendation soybeansRecommendation = null;
			CropPhDRecommendation cottonRecommendation = null;
			
			if (cropRecs.containsKey("Corn")) {
				HashMap<String,Double> rec = cropRecs.get("Corn");
				if (rec != null) {
					Double acres = Double.parseDouble(localData.crop_corn_acreage);
					Double cropIncentiveMin = rec.get("incentiveMin") * acres;
					Double cropIncentiveMax = rec.get("incentiveMax") * acres;
					if (cropIncentiveMax >= .01) {	
						getView().findViewById(R.id.potentialCorn).setVisibility(View.VISIBLE);
						incentivesCorn.setText(String.format(format, cropIncentiveMin, cropIncentiveMax));
					} else {
						getView().findViewById(R.id.potentialCorn).setVisibility(View.GONE);
						incentivesCorn.setText("Incentives Currently Unavailable for Corn");
					}
					incentivesMin += cropIncentiveMin;
					incentivesMax += cropIncentiveMax;
					
					CropRegion cropRegion = agIndexDataAdapter.getCropRegionByZip("Corn", localData.crop_zipcode);
	    			String tillageType = localData.jsonConvertTillage(localData.crop_corn_tillage);
	    			
	    			
	    			JSONObject data = new JSONObject();
	    			try {
						data.put("Zip", cropRegion.regionName);
						data.put("CropIncentive", String.format(format, cropIncentiveMin, cropIncentiveMax));
						data.put("CropName", "Corn");
						data.put("Acres", localData.crop_corn_acreage);
		    			data.put("Tillage", tillageType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			
	    			cornRecommendation = new CropPhDRecommendation();
	    			cornRecommendation.cropRegionId = cropRegion.id;
	    			// The stored tillage comes from getTillageOrDefault, so the saved user choice
	    			// can be replaced by a region default.
	    			cornRecommendation.tillageType = agIndexDataAdapter.getTillageOrDefault("Corn", localData.crop_corn_tillage, cropRegion, localData.crop_zipcode);
	    			cornRecommendation.acreage = localData.crop_corn_acreage;
				}
			}
			
			if (cropRecs.containsKey("Soybeans")) {
				HashMap<String,Double> rec = cropRecs.get("Soybeans");
				if (rec != null) {
					Double acres = Double.parseDouble(localData.crop_soybeans_acreage);
					Double cropIncentiveMin = rec.get("incentiveMin") * acres;
					Double cropIncentiveMax = rec.get("incentiveMax") * acres;
					if (cropIncentiveMax >= .01) {	
						getView().findViewById(R.id.potentialSoybeans).setVisibility(View.VISIBLE);
						incentivesSoybeans.setText(String.format(format, cropIncentiveMin, cropIncentiveMax));
					} else {
						getView().findViewById(R.id.potentialSoybeans).setVisibility(View.GONE);
						incentivesSoybeans.setText("Incentives Currently Unavailable for Soybeans");
					}
					incentivesMin += cropIncentiveMin;
					incentivesMax += cropIncentiveMax;
					
					CropRegion cropRegion = agIndexDataAdapter.getCropRegionByZip("Soybeans", localData.crop_zipcode);
	    			String tillageType = localData.jsonConvertTillage(localData.crop_soybeans_tillage);
	    			
	    			JSONObject data = new JSONObject();
	    			try {
						data.put("Zip", cropRegion.regionName);
						data.put("CropIncentive", String.format(format, cropIncentiveMin, cropIncentiveMax));
						data.put("CropName", "Soybeans");
						data.put("Acres", localData.crop_soybeans_acreage);
		    			data.put("Tillage", tillageType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			
	    			soybeansRecommendation = new CropPhDRecommendation();
	    			soybeansRecommendation.cropRegionId = cropRegion.id;
	    			soybeansRecommendation.tillageType = agIndexDataAdapter.getTillageOrDefault("Soybeans", localData.crop_soybeans_tillage, cropRegion, localData.crop_zipcode);
	    			soybeansRecommendation.acreage = localData.crop_soybeans_acreage;
				}
			}
			
			if (cropRecs.containsKey("Cotton")) {
				HashMap<String,Double> rec = cropRecs.get("Cotton");
				if (rec != null) {
					Double acres = Double.parseDouble(localData.crop_cotton_acreage);
					Double cropIncentiveMin = rec.get("incentiveMin") * acres;
					Double cropIncentiveMax = rec.get("incentiveMax") * acres;
					if (cropIncentiveMax >= .01) {	
						getView().findViewById(R.id.potentialCotton).setVisibility(View.VISIBLE);
						incentivesCotton.setText(String.format(format, cropIncentiveMin, cropIncentiveMax));
					} else {
						getView().findViewById(R.id.potentialCotton).setVisibility(View.GONE);
						incentivesCotton.setText("Incentives Currently Unavailable for Cotton");
					}
					incentivesMin += cropIncentiveMin;
					incentivesMax += cropIncentiveMax;
					
					CropRegion cropRegion = agIndexDataAdapter.getCropRegionByZip("Cotton", localData.crop_zipcode);
	    			String tillageType = localData.jsonConvertTillage(localData.crop_cotton_tillage);
	    			
	    			JSONObject data = new JSONObject();
	    			try {
						data.put("Zip", cropRegion.regionName);
						data.put("CropIncentive", String.format(format, cropIncentiveMin, cropIncentiveMax));
						data.put("Weeds", "");
						data.put("CropName", "Cotton");
						data.put("Acres", localData.crop_cotton_acreage);
		    			data.put("Tillage", tillageType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			
					cottonRecommendation = new CropPhDRecommendation();
	    			cottonRecommendation.cropRegionId = cropRegion.id;
	    			cottonRecommendation.tillageType = agIndexDataAdapter.getTillageOrDefault("Cotton", localData.crop_cotton_tillage, cropRegion, localData.crop_zipcode);
	    			cottonRecommendation.acreage = localData.crop_cotton_acreage;
				}
			} 
	    	
			// Total over all loaded crops, not only the selected one.
			incentivesTotal.setText(String.format(format, incentivesMin, incentivesMax));
			
			// Only the selected crop's recommendation becomes the email payload; the others built
			// above are discarded.
			if (crop.equals("Corn")) {
				pdfRecommendation = cornRecommendation;
			} else if (crop.equals("Soybeans")) {
				pdfRecommendation = soybeansRecommendation;
			} else if (crop.equals("Cotton")) {
				pdfRecommendation = cottonRecommendation;
			}
		} else {
			// No data for this crop: the message names the crop and zip code, and the WebView is
			// hidden.
			TextView textViewRec = (TextView) view.findViewById(R.id.textViewRec);
			textViewRec.setVisibility(View.VISIBLE);
			
			// A crop without steps and practices leaves nothing to email.
			pdfRecommendation = null;
			String sorry = "Sorry, there are no Crop PHD recommendations available for %s in ZIP Code %s.";
			textViewRec.setText(String.format(sorry, crop, localData.crop_zipcode));
		
			final WebView webViewRec = (WebView) view.findViewById(R.id.webViewRec);
			webViewRec.setVisibility(View.INVISIBLE);
			
			// Loading an empty document clears any earlier recommendation, so switching back later
			// does not show stale content.
			String webData = "<!DOCTYPE html><head></head><body></body></html>";
			webViewRec.loadData(webData, "text/html", "UTF-8"); 
		}
	}
	
	/**
	 * Wraps the JSON in an immediately invoked function that assigns it to calcData and then
	 * renders. calcData is assigned without var, so it becomes a page global in non-strict
	 * JavaScript.
	 */
	private String buildJavaScriptCodeBlock(final String calcData){
		return "(function() { " 
				+ "calcData = " + calcData + ";\n" 
				+ "\n"
				+ buildJavaScript()+ "})()";
	}
	
	/**
	 * Needs the base page to provide jQuery's $, Mustache, a #template element holding the
	 * template and a #target element to receive the rendered HTML.
	 */
	private String buildJavaScript(){
		return "var template = $('#template').html();\n"
				+ "var rendered = Mustache.render(template, calcData);\n"
				+ "$('#target').html(rendered);\n";
	}
	
	private void webviewCallback(String url) {

	}
	
	/**
	 * Crop name to the residual herbicides from getTankRecResiduals; a crop is a key only if its
	 * tank inputs were ready. Saved as "residuals".
	 */
	Map<String, Herbicide[]> tankRecsResiduals = new HashMap<String, Herbicide[]>();
	/**
	 * Radio ids from the crop group and the show-type group; 0 means nothing chosen yet, and 0
	 * matches no case in selectTankType.
	 */
	int selectedTankCropId = 0;
	int selectedTankTypeId = 0;
	
	/**
	 * Passes the newly checked view, so selectTankType stores its id as the new display type.
	 */
	private final RadioGroup.OnCheckedChangeListener mOnTankTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			selectTankType(group.findViewById(checkedId));
		}
	};
	
	/**
	 * Draws the tank-mix list for the selected crop and the incentives for every loaded crop, then
	 * makes the combined TankMixerRecommendation the email payload.
	 */
	private void selectTankType(View v) {
		// A null view means the crop changed, so the previously chosen display type is kept.
		if (v != null) {
			selectedTankTypeId = v.getId();
		}
		
		TankMixerCrop tankMixerCrop = null;
		String type = "single";
		
		switch (selectedTankCropId) {
		case R.id.selectCornRec:
			tankMixerCrop = new TankMixerCrop("Corn");
			break;
		case R.id.selectSoybeansRec:
			tankMixerCrop = new TankMixerCrop("Soybeans");
			break;
		case R.id.selectCottonRec:
			tankMixerCrop = new TankMixerCrop("Cotton");
			break;
		default:
			break;
		}
		
		// Unknown or unset type ids fall back to "single", which was set as the starting value
		// above.
		switch (selectedTankTypeId) {
		case R.id.showSingle:
			type="single";
			break;
		case R.id.showFull:
			type="full";
			break;
		default:
			break;
		}
		
		// Nothing is shown when no known crop is selected, for example after clearCheck.
		if (tankMixerCrop == null) {
			return;
		}
		// true asks for the full list, false for the single one.
		String[] list = tankMixerCrop.getRecommendation(type.equals("full"));
		
		// A fresh adapter replaces the list on each call instead of updating the old one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), R.layout.simple_list_row, android.R.id.text1, list);
		ListView listTankRec = (ListView) view.findViewById(R.id.listTankRec);
		
		listTankRec.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listTankRec.setAdapter(adapter);
    	
    	// Incentives are built for every crop present in tankRecsResiduals, not only the selected
    	// one, so the total covers all ready crops.
    	TankMixerRecommendation tankMixerRecommendation = new TankMixerRecommendation();
    	
    	if (tankRecsResiduals.containsKey("Corn")) {
    		TankMixerCrop cornCrop = new TankMixerCrop("Corn");
    		// Each amount is a single value, so the format is "$%,.2f" rather than a range; a
    		// value under one cent hides the crop's potential line.
    		Double incentives = cornCrop.getIncentives();
    		if (incentives >= .01) {	
    			getView().findViewById(R.id.potentialCorn).setVisibility(View.VISIBLE);
    			incentivesCorn.setText(String.format("$%,.2f",incentives));
    		} else {
				getView().findViewById(R.id.potentialCorn).setVisibility(View.GONE);
    			incentivesCorn.setText("Incentives Currently Unavailable for Corn");
    		}
    		tankMixerRecommendation.cornCrop = cornCrop;
    	}
    	if (tankRecsResiduals.containsKey("Soybeans")) {
    		TankMixerCrop soybeansCrop = new TankMixerCrop("Soybeans");
    		Double incentives = soybeansCrop.getIncentives();
    		if (incentives >= .01) {	
    			getView().findViewById(R.id.potentialSoybeans).setVisibility(View.VISIBLE);
    			incentivesSoybeans.setText(String.format("$%,.2f",incentives));
    		} else {
				getView().findViewById(R.id.potentialSoybeans).setVisibility(View.GONE);
    			incentivesSoybeans.setText("Incentives Currently Unavailable for Soybeans");
    		}
    		tankMixerRecommendation.soybeansCrop = soybeansCrop;
    	}
    	if (tankRecsResiduals.containsKey("Cotton")) {
    		TankMixerCrop cottonCrop = new TankMixerCrop("Cotton");
    		Double incentives = cottonCrop.getIncentives();
    		if (incentives >= .01) {	
    			getView().findViewById(R.id.potentialCotton).setVisibility(View.VISIBLE);
    			incentivesCotton.setText(String.format("$%,.2f",incentives));
    		} else {
				getView().findViewById(R.id.potentialCotton).setVisibility(View.GONE);
    			incentivesCotton.setText("Incentives Currently Unavailable for Cotton");
    		}
    		tankMixerRecommendation.cottonCrop = cottonCrop;
    	}
    	
    	incentivesTotal.setText(String.format("$%,.2f",tankMixerRecommendation.getTotalIncentives())); 
    	// Set on every call that gets past the null-crop return, so email always sends the latest
    	// tank view.
    	pdfRecommendation = tankMixerRecommendation;
	}
	
	/**
	 * Moves from crop results to the tank mixer. It copies the zip code, and each non-empty crop
	 * acreage, into the tank inputs so that screen starts pre-filled; empty crop acreages leave
	 * the existing tank values alone.
	 */
	private void clickNext(View v) {
		if (parentCaller.equals("crop")) {
			localData.tank_zipcode = localData.crop_zipcode;
			
			if (!localData.crop_corn_acreage.equals("")) {
				localData.tank_corn_acreage = localData.crop_corn_acreage;
			}
			
			if (!localData.crop_soybeans_acreage.equals("")) {
				localData.tank_soybeans_acreage = localData.crop_soybeans_acreage;
			}
			
			if (!localData.crop_cotton_acreage.equals("")) {
				localData.tank_cotton_acreage = localData.crop_cotton_acreage;
			}
		
			// The tank fragment opens only from the crop flow; in the tank flow this click does
			// nothing.
			getCallBack().onNewFragmentRequest(TankMixerFragment.createFragment());
		}
	}
	
	/**
	 * Logs the press and opens the name dialog, which is given the button's on-screen position and
	 * this fragment; saving itself happens in saveRecData.
	 */
	private void saveRec(View v) {
		WeedApp.get().trackEvent(trackingCategory, "button_press", "save");
		// getLocationOnScreen fills the array with x at index 0 and y at index 1.
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		SaveRecDialog saveRecDialog = new SaveRecDialog();
		saveRecDialog.setCaller(parentCaller);
		saveRecDialog.setLocation(location);
		saveRecDialog.setFragment(this);
		saveRecDialog.show(fragmentManager, "save_rec");

	}

	/**
	 * Appends one record to the saved crop or tank list in the profile and persists it. The record
	 * holds the name, today's date as MM/dd/yyyy, and the inputs for each crop shown.
	 */
	public void saveRecData(String name) {
		
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		
		String items = "";
		
		if (parentCaller.equals("crop")) {
			items = localData.profile_saved_crop_items;
		} else {
			items = localData.profile_saved_tank_items;
		}
		
		Gson gson = new Gson();
		
		// An empty string or unparsable stored list yields a fresh empty array, so the new record
		// becomes the only entry.
		JSONArray saved_data = new JSONArray();
		
		if (!items.equals("")) {
			try {
				saved_data = new JSONArray(items);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// If a put throws partway, the exception is only printed and the partly filled record is
		// still appended below.
		JSONObject new_data = new JSONObject();
		try {
			new_data.put("name", name);
			new_data.put("date", formatter.format(date));
			// Per-crop fields are written only for crops present in cropRecs, so a reopened item
			// restores just the crops that were shown.
			if (parentCaller.equals("crop")) {
				if (cropRecs.containsKey("Corn")) {
					new_data.put("crop_corn_acreage", localData.crop_corn_acreage);
					new_data.put("crop_corn_tillage", localData.crop_corn_tillage);
				}
				if (cropRecs.containsKey("Soybeans")) {
					new_data.put("crop_soybeans_acreage", localData.crop_soybeans_acreage);
					new_data.put("crop_soybeans_tillage", localData.crop_soybeans_tillage);
				}
				if (cropRecs.containsKey("Cotton")) {
					new_data.put("crop_cotton_acreage", localData.crop_cotton_acreage);
					new_data.put("crop_cotton_tillage", localData.crop_cotton_tillage);
				}
				new_data.put("crop_zipcode", localData.crop_zipcode);
				// cropRecs goes through Gson to a JSON string and is parsed back into a
				// JSONObject, so it nests as an object rather than a quoted string.
				new_data.put("recs", new JSONObject(gson.toJson(cropRecs)));
			} else { //tank
				new_data.put("tank_sprayer", localData.tank_sprayer);
				new_data.put("tank_gallons", localData.tank_gallons);
				new_data.put("tank_zipcode", localData.tank_zipcode);
				if (tankRecsResiduals.containsKey("Corn")) {
					new_data.put("tank_corn_acreage", localData.tank_corn_acreage);
					new_data.put("tank_corn_roundup", localData.tank_corn_roundup);
					new_data.put("tank_corn_herbicides", new JSONArray(gson.toJson(localData.tank_corn_herbicides)));
				}
				if (tankRecsResiduals.containsKey("Soybeans")) {
					new_data.put("tank_soybeans_acreage", localData.tank_soybeans_acreage);
					new_data.put("tank_soybeans_roundup", localData.tank_soybeans_roundup);
					new_data.put("tank_soybeans_herbicides", new JSONArray(gson.toJson(localData.tank_soybeans_herbicides)));
				}
				if (tankRecsResiduals.containsKey("Cotton")) {
					new_data.put("tank_cotton_acreage", localData.tank_cotton_acreage);
					new_data.put("tank_cotton_roundup", localData.tank_cotton_roundup);
					new_data.put("tank_cotton_herbicides", new JSONArray(gson.toJson(localData.tank_cotton_herbicides)));
				}
				// Written even when empty, in which case it is an empty object.
				new_data.put("residuals", new JSONObject(gson.toJson(tankRecsResiduals)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		// Duplicate names are not checked; each save adds another entry.
		saved_data.put(new_data);
		
		if (parentCaller.equals("crop")) {
			localData.profile_saved_crop_items = saved_data.toString();
		} else { //tank
			localData.profile_saved_tank_items = saved_data.toString();
		}
		
		// The list is written back to the profile fields first, and saveProfile then persists
		// them.
		localData.saveProfile();
	}
	
	/**
	 * Emails whatever payload the last selection produced, or shows a toast when there is none, as
	 * when the crop had no steps and practices or nothing was selected.
	 */
	private void emailRec(View v) {
		WeedApp.get().trackEvent(trackingCategory, "button_press", "email");
		if (pdfRecommendation != null) {
			pdfRecommendation.emailPDF(getActivity());
		} else {
			Toast.makeText(getActivity(), "Sorry, nothing to Email", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Looks up the representative for the active flow's zip code and shows the name and phone in a
	 * dialog placed by the button's screen position. The rep map must be non-null, and a click
	 * view is required.
	 */
	private void callRepRec(View v) {
		WeedApp.get().trackEvent(trackingCategory, "button_press", "call");
		String zip = "";
		if (parentCaller.equals("crop")) {	
			zip = localData.crop_zipcode;
		} else {
			zip = localData.tank_zipcode;
		}
		
		HashMap<String, String> rep = agIndexDataAdapter.getRep(zip);
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		
    	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        CallRepDialog callRepDialog = new CallRepDialog();
        callRepDialog.setRep(rep.get("agentName"), rep.get("agentPhone"));
        callRepDialog.setLocation(location);
        callRepDialog.setFragment(this);
        callRepDialog.show(fragmentManager, "call_rep");
	}
	
	/**
	 * Shortcut for a new, unsaved result: no title and no auto-email.
	 */
	public static Bundle createFragment(String caller) {
		return createFragment(caller, null, false);
	}
	
	/**
	 * Builds the arguments read by onCreateView; caller should be "crop" or "tank".
	 */
	public static Bundle createFragment(String caller, String title, boolean emailRec) {
		Bundle b = new Bundle();
		b.putString(ARG_CALLER, caller);
		b.putBoolean(ARG_SEND_EMAIL, emailRec);
		
		// An empty title is left out, so onCreateView sees null and does not treat the screen as a
		// reopened saved item.
		if (!TextUtils.isEmpty(title)) {
			b.putString(ARG_TITLE, title);
		}
		
		return FragmentBase.createArgs(RecommendationsFragment.class, b);
	}
	
	/**
	 * Email payload set by selectCrop or selectTankType; null until a selection renders and after
	 * a crop with no recommendation.
	 */
	private PDFRecommendation pdfRecommendation;
}
