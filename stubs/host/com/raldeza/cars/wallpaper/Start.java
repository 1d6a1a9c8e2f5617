// The app's start here, where Robolectric is the Android host: it opens the launcher as the
// home screen would, runs the live wallpaper through the wallpaper host, opens the settings over
// it, and prints what each showed. Run it with: mvn -q test -Dtest=Start
package com.raldeza.cars.wallpaper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		System.out.println("Launcher title: " + ((TextView) launcher.findViewById(R.id.title)).getText());
		ViewGroup content = launcher.findViewById(android.R.id.content);
		printButtons(content);
		System.out.println("Banner: " + ((TextView) launcher.findViewById(R.id.adView)).getText()
				+ ", last toast: " + ShadowToast.getTextOfLatestToast());

		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.drawFrames(60);
		host.scroll(1);
		host.drawFrames(2);
		Main main = host.main();
		System.out.println("Wallpaper: " + host.frames + " frames drawn, background " + main.bg + ", car " + main.fore
				+ ", scroll offset " + ScrollController.offset);
		host.touch(MotionEvent.ACTION_DOWN, 540, 960);
		host.touch(MotionEvent.ACTION_UP, 540, 960);
		host.drawFrames(1);
		System.out.println("Tap: engine sound playing " + main.sound.isPlaying());

		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		System.out.println("Settings: " + settings.getListView().getCount() + " rows, background "
				+ settings.findPreference("backgroundType").getSummary() + ", car "
				+ settings.findPreference("foregroundType").getSummary() + ", light type "
				+ settings.findPreference("lightType").getSummary());
	}

	private static void printButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button) {
				System.out.println("Button: " + ((Button) child).getText());
			} else if (child instanceof ViewGroup) {
				printButtons((ViewGroup) child);
			}
		}
	}
}
