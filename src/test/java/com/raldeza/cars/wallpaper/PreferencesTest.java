/*
 * Tests the Preferences settings activity against Config. Its controls open with Config's values,
 * each change is saved to Config.preferences and raises the matching static reload flag, and a
 * running wallpaper acts on that flag on its next frame. Each test ends by emptying the store so
 * that Config's statics do not carry over. The rate dialog is driven through ShadowAlertDialog,
 * and the main looper is idled after each button press so that the posted handlers run.
 */
package com.raldeza.cars.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import box2dLight.PointLight;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private WallpaperHost wallpaper;

	@Before
	public void startWallpaper() throws Exception {
		// Config reads the running wallpaper's libGDX preferences, so the wallpaper comes first.
		wallpaper = new WallpaperHost(1080, 1920);
	}

	@After
	public void forgetSettings() {
		// The empty store is flushed before load() so that Config re-reads nothing but defaults.
		Config.preferences.clear();
		Config.preferences.flush();
		Config.load();
	}

	private static Preferences open() {
		// Each call builds a new activity, and the rate dialog may appear on it, depending on the
		// stored rate flag and reminder.
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	private static void click(Preferences screen, String key) {
		Preference preference = screen.findPreference(key);
		// Calls the click listener directly instead of clicking a list row, and requires it to
		// report the click as handled.
		assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
	}

	/** As a control does when the user picks a value. */
	private static boolean change(Preferences screen, String key, Object value) {
		Preference preference = screen.findPreference(key);
		// Returns the listener's verdict; with false, a real control would not store the value.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private static void rateLater(Preferences screen) {
		// The negative button is the later choice, and idling runs its posted handler.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithEveryControlFromConfig() {
		// These values are stored before open() so that the screen reads them; keys left unset
		// show their defaults.
		Config.preferences.putBoolean("soundTest", false);
		Config.preferences.putString("backgroundType", "6");
		Config.preferences.putString("lightType", "2");
		Config.preferences.flush();
		Preferences screen = open();
		assertNotNull(screen.getListView());
		assertNotNull(screen.findViewById(R.id.adView));
		assertFalse(((CheckBoxPreference) screen.findPreference("soundTest")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("carlightTest")).isChecked());
		// Stored backgroundType 6 reads Background 7, one past the index, and lightType 2 reads
		// Point; the other rows are defaults.
		String[][] summaries = {{"soundType", "Engine 3"}, {"backgroundType", "Background 7"}, {"foregroundType", "Car 4"},
				{"lightType", "Point"}, {"lightpos", "Bottom corners"}, {"lightcolor", "Blue"}};
		for (String[] control : summaries) {
			assertEquals(control[0], control[1], screen.findPreference(control[0]).getSummary().toString());
		}
	}

	@Test
	public void rateDialogByFlagAndReminder() {
		Preferences first = open();
		// No rate flag is stored yet, so the first open shows the dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("shown on the first open", dialog.isShowing());
		long before = Calendar.getInstance().getTimeInMillis();
		rateLater(first);
		// getReminderTime() returns what the later choice stored, so it must fall between the two
		// clock readings.
		long reminder = first.getReminderTime();
		assertTrue(reminder >= before && reminder <= Calendar.getInstance().getTimeInMillis());

		// Moving the reminder 3,600,000 ms, one hour, ahead must keep the next open from showing
		// the dialog.
		PreferenceManager.getDefaultSharedPreferences(first).edit()
				.putLong("PREF_REMINDER_TIME", reminder + 3_600_000).commit();
		// After the reset, getLatestAlertDialog reports only dialogs from the next open, or null
		// if there are none.
		ShadowAlertDialog.reset();
		open();
		assertNull("not before the reminder", ShadowAlertDialog.getLatestAlertDialog());

		// After remindMeLater(-1) the next open shows the dialog again, and its positive button is
		// pressed below.
		first.remindMeLater(-1);
		Preferences again = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The settings screen keeps its rate flag in the preferences file, while the launcher uses
		// cityLiveWallpaper.
		assertFalse(again.getSharedPreferences("preferences", 0).getBoolean("rate", true));
		assertEquals("market://details?id=com.raldeza.cars.wallpaper", shadowOf(again).getNextStartedActivity().getDataString());
		ShadowAlertDialog.reset();
		open();
		// With rate false, opening again shows no dialog.
		assertNull("not once rated", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void everyChangeGoesToConfigIsSavedAndFlagged() {
		Preferences screen = open();
		// Each row holds a key, its new value and the Config flag the change must raise;
		// lightType, lightpos and lightcolor share car_load with carTest.
		Object[][] changes = {
				{"soundTest", false, "sound_load"}, {"soundType", "1", "sound_load"},
				{"backgroundType", "5", "background_load"}, {"foregroundType", "0", "foreground_load"},
				{"carTest", false, "car_load"}, {"lightType", "2", "car_load"}, {"lightpos", "3", "car_load"},
				{"lightcolor", "3", "car_load"}, {"carlightTest", false, "light_load"}};
		for (Object[] change : changes) {
			String key = (String) change[0];
			String flag = (String) change[2];
			// The listener must accept each listed key.
			assertTrue(key, change(screen, key, change[1]));
			assertTrue(key + " raises " + flag, ReflectionHelpers.getStaticField(Config.class, flag));
			// Lowering the flag after each row makes the next row prove its own flag and not one
			// left raised.
			ReflectionHelpers.setStaticField(Config.class, flag, false);
			// Each value is read back with the type it was stored as; the default true, or an
			// empty string, makes a missing write fail.
			Object stored = change[1] instanceof Boolean ? (Object) Config.preferences.getBoolean(key, true)
					: Config.preferences.getString(key, "");
			assertEquals(key + " is saved", change[1], stored);
		}
		// The summary follows the new value: stored 5 reads Background 6.
		assertEquals("Background 6", screen.findPreference("backgroundType").getSummary().toString());
		// A key the listener does not handle returns false, so nothing is stored for it.
		assertFalse("an unlisted preference is rejected", screen.onPreferenceChange(screen.findPreference("more"), "x"));
	}

	@Test
	public void theRunningWallpaperShowsAChangeOnItsNextFrame() {
		Preferences screen = open();
		// Stored 8 maps to back9.jpg and 2 to car3.png, each one past its index; lightType 2 puts
		// point lights in slots 2 and 4.
		change(screen, "backgroundType", "8");
		change(screen, "foregroundType", "2");
		change(screen, "lightType", "2");
		// One frame is enough, because Main reloads from the flags these changes raised.
		wallpaper.drawFrames(1);
		Main main = wallpaper.main();
		assertEquals("data/background/back9.jpg", main.bg.toString());
		assertEquals("data/foreground/car3.png", main.fore.toString());
		assertTrue(main.lightSlot2 instanceof PointLight && main.lightSlot4 instanceof PointLight);
	}

	@Test
	public void aStoredChangeShowsTheInterstitialWhileStarted() {
		// The controller is kept so that the activity can be paused and stopped later.
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
		ListPreference background = (ListPreference) controller.get().findPreference("backgroundType");
		// setValue stores the value without calling the change listener, so the interstitial here
		// comes from the stored change itself.
		background.setValue("3");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Interstitial ad"));
		// After pause and stop, a stored change must show no interstitial.
		controller.pause().stop();
		int toasts = ShadowToast.shownToastCount();
		background.setValue("4");
		assertEquals("not after onStop", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void links() {
		Preferences screen = open();
		click(screen, "rating");
		assertEquals("market://details?id=com.raldeza.cars.wallpaper", shadowOf(screen).getNextStartedActivity().getDataString());
		click(screen, "sharetheapp");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Each row pairs a preference key with the store page its click must open.
		String[][] pages = {{"more", screen.getString(R.string.url_more)},
				{"hearts", "https://play.google.com/store/apps/details?id=com.galaxy3D.wallpaper"},
				{"beach", "https://play.google.com/store/apps/details?id=com.clock.cars.wallpaper"},
				{"city", "https://play.google.com/store/apps/details?id=com.clock.bikes.wallpaper"},
				{"pb", "https://play.google.com/store/apps/details?id=com.waterfall.forest.wallpaper3d"}};
		for (String[] page : pages) {
			click(screen, page[0]);
			assertEquals(page[0], page[1], shadowOf(screen).getNextStartedActivity().getDataString());
		}
		// From here the store intents find no app, so more and rating must fall back to the
		// unavailable toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String unavailable = screen.getString(R.string.settings_toast_unavailable);
		for (String key : new String[] {"more", "rating"}) {
			// The reset lets each key's toast be checked on its own.
			ShadowToast.reset();
			click(screen, key);
			assertEquals(key, unavailable, ShadowToast.getTextOfLatestToast());
		}
		// The dialog from this test's first open is still the latest one, and its OK also falls
		// back to the toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the rate dialog's OK", unavailable, ShadowToast.getTextOfLatestToast());
	}
}
