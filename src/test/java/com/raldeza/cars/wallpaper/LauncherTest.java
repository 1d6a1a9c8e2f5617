/*
 * Drives the AndroidLauncher activity under Robolectric through its buttons, its ads and the
 * rating dialog that a back press raises, and checks the intents it starts, the toasts it shows
 * and the flags it writes. Each test gets a freshly set-up launcher. Each click() returns the next
 * activity the launcher started, so a test reads intents in the order it pressed buttons. The ad
 * loads are posted to the main looper, so whether they have run depends on how far the activity
 * was driven.
 */
package com.raldeza.cars.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private AndroidLauncher launcher;

	@Before
	public void open() {
		// setup() runs create through resume and makes the activity visible, so the views exist
		// and the posted ad loads have run, which the ad asserts below rely on.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/**
	 * Fails unless the view had a click listener to call, and returns null when the click started
	 * no activity.
	 */
	private Intent click(int id) {
		assertTrue(launcher.findViewById(id).performClick());
		return shadowOf(launcher).getNextStartedActivity();
	}

	/**
	 * Expects the system live-wallpaper chooser, aimed at this app's LWP_Android component.
	 */
	private void assertOpensLiveWallpaperPreview(Intent intent) {
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(launcher, LWP_Android.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void opensWithTitleButtonsAndLoadedAds() {
		assertEquals("Cars Live Wallpaper", ((TextView) launcher.findViewById(R.id.title)).getText().toString());
		assertNotNull(launcher.findViewById(R.id.setwallpaper));
		assertEquals("Ad", launcher.mAdView.getText().toString());
		assertTrue(launcher.interstitialAds.isLoaded());
		// The toast count and the latest text pin down what the two ad loads produced through the
		// toasting listener.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Ad loaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeButtonsOpenTheirPages() {
		assertEquals("https://play.google.com/store/apps/details?id=com.waterfall.forest.wallpaper3d", click(R.id.waterfall).getDataString());
		assertEquals("https://play.google.com/store/apps/details?id=com.clock.cars.wallpaper", click(R.id.pro).getDataString());
		assertEquals("https://play.google.com/store/apps/details?id=com.clock.bikes.wallpaper", click(R.id.bike).getDataString());
		Intent more = click(R.id.moreapp);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", more.getDataString());
	}

	@Test
	public void setWallpaperOpensThePreviewAndTheLoadedInterstitial() {
		// Only create() runs here, so the interstitial's posted load has not run yet and
		// isLoaded() is still false.
		AndroidLauncher created = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		int toasts = ShadowToast.shownToastCount();
		// The handler is called with a null View directly, so its result does not depend on a
		// click.
		created.setwallpaper(null);
		assertEquals("no interstitial before it has loaded", toasts, ShadowToast.shownToastCount());
		assertOpensLiveWallpaperPreview(click(R.id.setwallpaper));
		// The interstitial's show() toasts "Interstitial ad" plus its unit id, so this proves that
		// show() ran on the fully set-up launcher.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Interstitial ad"));
	}

	@Test
	public void settingsFirstSetsTheWallpaperThenOpensPreferences() {
		// The first settings press only opens the wallpaper chooser and stores sett as false; the
		// second press, with that flag false, opens Preferences.
		assertOpensLiveWallpaperPreview(click(R.id.setting));
		// The default of true makes the assert fail unless false was really written.
		assertFalse(launcher.getSharedPreferences("cityLiveWallpaper", 0).getBoolean("sett", true));
		assertEquals(new ComponentName(launcher, Preferences.class), click(R.id.setting).getComponent());
	}

	@Test
	public void shareAndRate() {
		Intent chooser = click(R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.raldeza.cars.wallpaper"));
		assertEquals("market://details?id=com.raldeza.cars.wallpaper", click(R.id.rate).getDataString());

		// From here Robolectric checks intents against installed activities, so the store intent
		// finds no app and the launcher has to fall back to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String unavailable = launcher.getString(R.string.settings_toast_unavailable);
		click(R.id.rate);
		assertEquals("no store app", unavailable, ShadowToast.getTextOfLatestToast());
		// The reset keeps the rate button's toast from passing for the dialog's toast.
		ShadowToast.reset();
		launcher.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button handlers are posted to the main looper, so it must be idled before their
		// effects show.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the rate dialog's OK", unavailable, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksForARatingUntilAccepted() {
		// While the rating is not accepted, back shows the dialog instead of finishing.
		launcher.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(launcher.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting stores rate as false in the cityLiveWallpaper file and opens the store page.
		assertFalse(launcher.getSharedPreferences("cityLiveWallpaper", 0).getBoolean("rate", true));
		assertEquals("market://details?id=com.raldeza.cars.wallpaper", shadowOf(launcher).getNextStartedActivity().getDataString());
		// Once rate is false, back finishes the activity at once.
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void notNowSetsTheReminderAndLeaves() {
		// The stored reminder must lie between this reading and the one taken after the press.
		long before = Calendar.getInstance().getTimeInMillis();
		launcher.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
		// The reminder goes to the default shared preferences, not to the cityLiveWallpaper file
		// that holds rate.
		long reminder = PreferenceManager.getDefaultSharedPreferences(launcher).getLong(AndroidLauncher.PREF_REMINDER_TIME, 0);
		assertTrue(reminder >= before && reminder <= Calendar.getInstance().getTimeInMillis());
		// Choosing not now writes no rate key at all.
		assertFalse(launcher.getSharedPreferences("cityLiveWallpaper", 0).contains("rate"));
	}
}
