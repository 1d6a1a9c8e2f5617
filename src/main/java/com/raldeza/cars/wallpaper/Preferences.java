/*
 * The car live wallpaper's settings screen, backed by the private "preferences" file. It ties list
 * and checkbox preferences to the static fields of Config. On each accepted change it copies the
 * value into Config, raises a matching reload flag and calls Config.save(). onPostCreate builds
 * everything in order: layout and settings file, banner and interstitial ads, the rating prompt,
 * then the preference bindings and link handlers. Any write to the settings file reaches
 * onSharedPreferenceChanged, which may show the interstitial. The rating prompt's timing lives in
 * the default shared preferences, apart from the settings file.
 */
package com.raldeza.cars.wallpaper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "DialogActivity";
	/**
	 * Opened on the same "preferences" file the preference screen edits, so writing the "rate"
	 * flag through it also fires onSharedPreferenceChanged.
	 */
	private SharedPreferences sharedPref;
	private AlertDialogButtonListener listener;
	private AdView mAdView;
	private ListPreference backgroundlist,foregroundlist,lighttypelist,lightposlist,lightcolorlist, soundType;
	private CheckBoxPreference carTest, soundTest,carlightTest;
	Drawable icon;
	InterstitialAd interstitialAds;
	/**
	 * Gates the interstitial: onStart sets it true, and onStop and onDestroy set it false, so a
	 * settings change shows an ad only while the activity is started.
	 */
	Boolean adsActive=true;
	public final String SHARED_PREFS_NAME = "preferences";

	@Override
	protected void onDestroy() {
		adsActive=false;
		// mAdView is assigned in onPostCreate, and destroying it releases the banner together with
		// the activity.
		mAdView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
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
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The file name and mode must be set before addPreferencesFromResource, because the
		// inflated preferences bind to the file the manager names at that moment. Otherwise they
		// would use the default file, where the reminder time is kept.
		setContentView(R.layout.preference);
		
		  // set the name of the preferences file that we want to modify
		  getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
		  // set mode to MODE_PRIVATE -- other applications will not be able to modify this file. 
		  getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		  // load the preferences from an XML resource
		  addPreferencesFromResource(R.xml.preferences);
		  // remember to register a listener to find out when they change
		  getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Asking for the same name returns the file the screen edits; it is used below and in the
		// dialog listener for the "rate" flag.
		sharedPref = getSharedPreferences("preferences",MODE_PRIVATE);
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		// Loaded once per creation; onSharedPreferenceChanged shows it only if loading has
		// finished by then.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAds.loadAd(new AdRequest.Builder().build());
		interstitialAds.setAdListener(new ToastAdListener(this) {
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
		// The prompt appears while "rate" is still true (its default) and the stored reminder time
		// has passed. With nothing stored, the default of 0 makes the first creation show it.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		long reminderTime = getReminderTime();
		boolean showDialog = sharedPref.getBoolean("rate",true);
		if (showDialog && (currentTime > reminderTime)) {
			showDialog();
		}
		findPreference("rating").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Opens the store page for this package; if no activity handles the market scheme,
				// a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					toast();
				}
				return true;
			}
		});
		
		findPreference("sharetheapp").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				share();
				return true;
			}
		});

		// Config.load() must run before the bindings below, which copy Config's fields into the
		// widgets. Each list value is a string holding the entry index, so "2" selects the third
		// entry; a non-numeric string would throw NumberFormatException from Integer.valueOf.
		Config.load();


		soundTest = (CheckBoxPreference) findPreference("soundTest");
		soundTest.setChecked(Config.soundTest);
		soundTest.setOnPreferenceChangeListener(this);

		soundType = (ListPreference) findPreference("soundType");
		soundType.setValueIndex(Integer.valueOf(Config.soundType));
		soundType.setSummary(soundType.getEntry());
		soundType.setOnPreferenceChangeListener(this);
		
		
		backgroundlist = (ListPreference) findPreference("backgroundType");
		backgroundlist.setValueIndex(Integer.valueOf(Config.backgroundlist));
		backgroundlist.setSummary(backgroundlist.getEntry());
		backgroundlist.setOnPreferenceChangeListener(this);
		
		foregroundlist = (ListPreference) findPreference("foregroundType");
		foregroundlist.setValueIndex(Integer.valueOf(Config.foregroundlist));
		foregroundlist.setSummary(foregroundlist.getEntry());
		foregroundlist.setOnPreferenceChangeListener(this);

		
		
		carTest = (CheckBoxPreference) findPreference("carTest");
		carTest.setChecked(Config.carTest);
		carTest.setOnPreferenceChangeListener(this);
		
		lighttypelist = (ListPreference) findPreference("lightType");
		lighttypelist.setValueIndex(Integer.valueOf(Config.lighttypelist));
		lighttypelist.setSummary(lighttypelist.getEntry());
		lighttypelist.setOnPreferenceChangeListener(this);
		
		lightposlist = (ListPreference) findPreference("lightpos");
		lightposlist.setValueIndex(Integer.valueOf(Config.lightposlist));
		lightposlist.setSummary(lightposlist.getEntry());
		lightposlist.setOnPreferenceChangeListener(this);
		
		lightcolorlist = (ListPreference) findPreference("lightcolor");
		lightcolorlist.setValueIndex(Integer.valueOf(Config.lightcolorlist));
		lightcolorlist.setSummary(lightcolorlist.getEntry());
		lightcolorlist.setOnPreferenceChangeListener(this);
		
		carlightTest = (CheckBoxPreference) findPreference("carlightTest");
		carlightTest.setChecked(Config.carlightTest);
		carlightTest.setOnPreferenceChangeListener(this);


		
		
		findPreference("more").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Preferences.this.openUrl(R.string.url_more);
				return true;
			}
		});
		
		findPreference("hearts").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {  
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.galaxy3D.wallpaper");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;  
			}  
		});
		
		findPreference("beach").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {  
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.clock.cars.wallpaper");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;  
			}  
		});
		
		findPreference("city").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {  
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.clock.bikes.wallpaper");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;  
			}  
		});

		findPreference("pb").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {  
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.waterfall.forest.wallpaper3d");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;  
			}  
		});



	}

	/**
	 * Catches any Exception, so a failed cast of the resource text to String, a bad URI or a
	 * missing handling activity all end in the same toast.
	 */
	private void openUrl(int res_id) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) getText(res_id)));
			startActivity(intent);
		} catch (Exception e) {
			toast();
		}
	}

	private void toast() {
		Toast.makeText(Preferences.this, R.string.settings_toast_unavailable, Toast.LENGTH_SHORT).show();
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (preference == soundTest) {
			Config.soundTest = (Boolean) newValue;
			soundTest.setChecked(Config.soundTest);
			Config.sound_load = true;
			Config.save();
			return true;
		} 
		else if (preference == soundType) {
			Config.soundType = newValue.toString();
			soundType.setValueIndex(Integer.valueOf(Config.soundType));
			soundType.setSummary(soundType.getEntry());
			Config.sound_load = true;
			Config.save();
			return true;
		} 
		else if (preference == backgroundlist) {
			Config.backgroundlist = newValue.toString();
			backgroundlist.setValueIndex(Integer.valueOf(Config.backgroundlist));
			backgroundlist.setSummary(backgroundlist.getEntry());
			Config.background_load = true;
			Config.save();
			return true;
		}
		else if (preference == foregroundlist) {
			Config.foregroundlist = newValue.toString();
			foregroundlist.setValueIndex(Integer.valueOf(Config.foregroundlist));
			foregroundlist.setSummary(foregroundlist.getEntry());
			Config.foreground_load = true;
			Config.save();
			return true;
		}


		else if (preference == carTest) {
			Config.carTest = (Boolean) newValue;
			carTest.setChecked(Config.carTest);
			Config.car_load = true;
			Config.save();
			return true;
		} 
		else if (preference == lighttypelist) {
			Config.lighttypelist = newValue.toString();
			lighttypelist.setValueIndex(Integer.valueOf(Config.lighttypelist));
			lighttypelist.setSummary(lighttypelist.getEntry());
			Config.car_load = true;
			Config.save();
			return true;
		}
		else if (preference == lightposlist) {
			Config.lightposlist = newValue.toString();
			lightposlist.setValueIndex(Integer.valueOf(Config.lightposlist));
			lightposlist.setSummary(lightposlist.getEntry());
			Config.car_load = true;
			Config.save();
			return true;
		}
		else if (preference == lightcolorlist) {
			Config.lightcolorlist = newValue.toString();
			lightcolorlist.setValueIndex(Integer.valueOf(Config.lightcolorlist));
			lightcolorlist.setSummary(lightcolorlist.getEntry());
			Config.car_load = true;
			Config.save();
			return true;
		}
		else if (preference == carlightTest) {
			Config.carlightTest = (Boolean) newValue;
			carlightTest.setChecked(Config.carlightTest);
			Config.light_load = true;
			Config.save();
			return true;
		}

		// A preference with no branch here is refused, so its new value is not stored.
		return false;
	}
	private void showDialog() {
		// Create the Alert Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(getIcon());
		builder.setTitle("Rate this app");
		builder.setMessage(Html.fromHtml("If you like our wallpaper please rate us!!", null, null));
		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Not now", listener);
		// Back or a touch outside closes the dialog without either button, leaving "rate" and the
		// reminder time unchanged, so the next creation shows it again.
		builder.setCancelable(true);

		// Show the dialog
		final AlertDialog dialog = builder.create();
		// Showing a dialog while the activity is finishing would fail, since its window is being
		// torn down.
		if (!isFinishing()) {
			dialog.show();

		}

	}

	public Drawable getIcon() {
		// Falls back to the application icon while icon is null.
		return (icon == null) ? getDefaultAppIcon() : icon;
	}

	private Drawable getDefaultAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}

	public void remindMeLater(long reminderDelay) {
		Calendar calendar = Calendar.getInstance();
		// reminderDelay is in minutes. For example, a delay of 30 puts the reminder half an hour
		// from now.
		calendar.add(Calendar.MINUTE, (int) reminderDelay);
		setReminderTime(calendar.getTimeInMillis());
	}

	private void setReminderTime(long timeInMillis) {
		// commit writes synchronously, and the negative-button path reads the value back
		// immediately.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
		.putLong("PREF_REMINDER_TIME", timeInMillis).commit();
	}

	public long getReminderTime() {
		// The default of 0 means no reminder was ever set, and that time is always in the past.
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getLong("PREF_REMINDER_TIME", 0);
	}



	// AlertDialog button click listener
	private class AlertDialogButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Clearing "rate" stops the prompt on later creations. The write lands in the
				// settings file, so it also reaches onSharedPreferenceChanged.
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("rate", false);
				editor.commit();
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					toast();
				}


				break;
			case DialogInterface.BUTTON_NEUTRAL:

				break;
			case DialogInterface.BUTTON_NEGATIVE:

				// Resetting to 0 and reading it back passes a delay of 0 minutes. The reminder
				// therefore becomes the current time, and the prompt returns on the next creation
				// of this screen.
				setReminderTime(0);
				remindMeLater(getReminderTime());
				break;

			}
		}
	}




	/**
	 * Sends a plain-text subject and message with the store link through the system chooser.
	 */
	public void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Cars live wallpaper");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "The  most customizable and realistic Cars live wallpaper.Enjoy different types of cars and sound i.e. . Customize the wallpaper according to setting given in wallpaper preferences." 
				+ "Get app http://play.google.com/store/apps/details?id=com.raldeza.cars.wallpaper");
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Fires for every key written to the settings file, including "rate". The reminder time
		// lives in the default file and never arrives here.
		if (interstitialAds.isLoaded() && adsActive) {
			interstitialAds.show();
		}

	}
	
	
	
}
