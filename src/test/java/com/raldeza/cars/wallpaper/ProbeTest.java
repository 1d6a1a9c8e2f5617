package com.raldeza.cars.wallpaper;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void wallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.drawFrames(3);
		Main main = host.main();
		System.out.println("bg " + main.bg + " car " + main.car + " slots " + main.lightSlot2 + main.lightSlot4);
		host.scroll(1f);
		host.drawFrames(1);
		System.out.println("offset " + ScrollController.offset);
		host.touch(android.view.MotionEvent.ACTION_DOWN, 500, 500);
		host.touch(android.view.MotionEvent.ACTION_UP, 500, 500);
		host.drawFrames(1);
		System.out.println("sound " + main.sound.isPlaying());
		host.setVisible(false);
		host.setVisible(true);
		System.out.println("smoke " + main.smoke);
	}
}
