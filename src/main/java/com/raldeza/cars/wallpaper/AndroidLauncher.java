/*
 * Runs the app's launcher screen. onCreate builds the layout with a custom title, loads a banner
 * and an interstitial ad, and creates the dialog listener. The View-taking handlers then open
 * store pages, a share chooser, the wallpaper preview or the preferences screen. Two flags in the
 * private preference file steer the flow: "sett" sends the first settings press to the wallpaper
 * preview, and "rate" makes Back show a rating dialog until its OK button clears the flag.
 */
package com.raldeza.cars.wallpaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class AndroidLauncher extends Activity {
	Drawable icon;
	private static final String TAG = "DialogActivity";
	/**
	 * Name of the private preference file that holds the "sett" and "rate" flags; the reminder
	 * time is kept in the default preference file instead.
	 */
	public final String SHARED_PREFS_NAME = "cityLiveWallpaper";
	ProgressDialog mProgress;
	private AlertDialogButtonListener listener;
	private SharedPreferences sharedPref;
	AdView mAdView;
	 InterstitialAd  interstitialAds;
	/**
	 * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it follows
	 * the visible part of the lifecycle.
	 */
	Boolean adsActive=true;
		 
	@Override
	protected void onDestroy() {
	adsActive=false;
	// mAdView is assigned in onCreate, so this relies on onCreate having run.
	mAdView.destroy();
	super.onDestroy();
	}
 
	@Override
	protected void onResume() {
	adsActive=true;
	super.onResume();
	}
 
	@Override
	protected void onStart() {
	adsActive=true;
	super.onStart();
	}
 
	@Override
	protected void onStop() {
	adsActive=false;
	super.onStop();
	}

	@Override

	protected void onPause() {
	adsActive=false;
	super.onPause();
	}
	@Override
	public void onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added; setFeatureInt then installs the title layout after the content
		// is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		 setContentView(R.layout.cars_lwp);

         getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

		sharedPref=getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		
		mAdView = (AdView) findViewById(R.id.adView);
		 mAdView.setAdListener(new ToastAdListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Loaded here so it has time to arrive before setwallpaper checks isLoaded; if it has not
		// loaded by then, it is simply not shown.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialAds.loadAd(new AdRequest.Builder().build());
		interstitialAds.setAdListener(new ToastAdListener(this)
		 {
			 
			@Override
			public void onAdLoaded() {
				interstitialAds.isLoaded();
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		 });
		
		listener = new AlertDialogButtonListener();
	}
	public void waterfall(View v) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.waterfall.forest.wallpaper3d");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
	}
	
	public void pro(View v) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.clock.cars.wallpaper");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
	}
	
	public void bike(View v) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.clock.bikes.wallpaper");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

	}
	public void moreapp(View v){
		Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setwallpaper(View v) {
		Intent intent = new Intent();
		// From Jelly Bean on, the preview for this app's LWP_Android opens directly. Older devices
		// get the generic chooser and a toast telling the user what to pick.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// The package and the canonical name of the service class form the ComponentName that
			// the preview intent needs.
			String p = LWP_Android.class.getPackage().getName();
			String c = LWP_Android.class.getCanonicalName();
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(p, c));
			startActivityForResult(intent, 0);
			// Shown right after the preview is launched, only on this branch and only once loading
			// has finished.
			if (interstitialAds.isLoaded()) {
				interstitialAds.show();
			}
		} else {
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			Toast toast = Toast.makeText(getApplicationContext(), "Choose Cars live wallpaper", Toast.LENGTH_LONG);
			toast.show();
			startActivityForResult(intent, 0);
		}
		
	}
	
	/**
	 * The first press ever ("sett" is absent, so it defaults to true) stores false and goes to the
	 * wallpaper preview; every later press opens Preferences. The flag is cleared before
	 * launching, so this holds even if the preview is backed out of.
	 */
	public void setting(View v) {
		if (sharedPref.getBoolean("sett", true)) {
			sharedPref.edit().putBoolean("sett", false).commit();
			Intent intent = new Intent();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	            String p = LWP_Android.class.getPackage().getName();
	            String c = LWP_Android.class.getCanonicalName();
	            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(p, c));
	        } else {
	        	intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	            Toast toast = Toast.makeText(getApplicationContext(), "Choose Cars live wallpaper", Toast.LENGTH_LONG);
				toast.show();
	        }
			startActivityForResult(intent, 0);
			
		}else {
			Intent in = new Intent(this, Preferences.class);
			startActivity(in);
		}
		
	}
	
	public void share(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Cars live wallpaper");
		share.putExtra(Intent.EXTRA_TEXT, "The  most customizable and realistic Cars live wallpaper.Enjoy different types of cars and sound i.e. . Customize the wallpaper according to setting given in wallpaper preferences.Get app http://play.google.com/store/apps/details?id="+"com.raldeza.cars.wallpaper");
		startActivity(Intent.createChooser(share, "Share via"));
	}
	
	public void rate(View v) {
		// A market: URI needs an installed store app; without one, startActivity throws
		// ActivityNotFoundException and a short toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	        startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(this, R.string.settings_toast_unavailable, Toast.LENGTH_SHORT).show();
	    }
	}
	
	@Override
	public void onBackPressed() {
		// Back shows the rating dialog while "rate" is true, which is its default; only the
		// dialog's OK button clears it, after which Back behaves normally.
		if (sharedPref.getBoolean("rate", true)) {
			showDialog() ;	
		}else {
			super.onBackPressed();
		}
			
		
	
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getIcon());
		
		builder.setTitle(	"Rate this app");

		builder.setMessage(Html.fromHtml("If you like our wallpaper please rate us!", null, null));

		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Not now", listener);
		// Cancelling with Back dismisses the dialog without calling the listener, so "rate" stays
		// true and the next Back shows it again.
		builder.setCancelable(true);

		AlertDialog dialog = builder.create();

		if (!isFinishing()) {
			dialog.show();
		}
	}
	public Drawable getIcon() {
		return (icon == null) ? getDefaultAppIcon() : icon;
	}

	private Drawable getDefaultAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}
/**
 * Stores the current time plus reminderDelay minutes; for example, 60 gives a time one hour ahead.
 * The cast to int wraps values outside the int range.
 */
public void remindMeLater(long reminderDelay) {
		
		Calendar cal = Calendar.getInstance();
		
		cal.add(Calendar.MINUTE, (int) reminderDelay);
		
		setReminderTime(cal.getTimeInMillis());
	}
	private void setReminderTime(long val) {
		PreferenceManager.getDefaultSharedPreferences(this)
			.edit()
			.putLong(PREF_REMINDER_TIME, val)
			.commit();
	}
	public long getReminderTime() {
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getLong(PREF_REMINDER_TIME, 0L);
	}

	protected static final String PREF_REMINDER_TIME = "PREF_REMINDER_TIME";
	private class AlertDialogButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			// OK turns the rating prompt off for good before it opens the store listing, so Back
			// exits normally afterwards even if no store app is installed.
			case DialogInterface.BUTTON_POSITIVE:
				
				SharedPreferences.Editor editor=sharedPref.edit();
				editor.putBoolean("rate", false);
				editor.commit();
				
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
			    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			    try {
			        startActivity(goToMarket);
			    } catch (ActivityNotFoundException e) {
			        Toast.makeText(AndroidLauncher.this, R.string.settings_toast_unavailable, Toast.LENGTH_SHORT).show();
			    }
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// After the reset, getReminderTime returns 0, so remindMeLater adds zero minutes
				// and the stored time becomes now; the activity then closes with "rate" still
				// true.
				setReminderTime(0L);
				remindMeLater(getReminderTime());
				finish();
				break;

			case DialogInterface.BUTTON_NEUTRAL:
				finish();
				break;

			}

		}

	}

	

}
