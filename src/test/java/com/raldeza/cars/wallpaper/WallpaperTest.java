/*
 * Runs the wallpaper's Main screen inside a WallpaperHost and checks what its frames do: load the
 * stored settings, cycle and sweep the lights, load and drop the smoke, follow scrolling and
 * drags, play the chosen sound, reload parts when Config flags are raised, and hold the frame
 * rate. Tests set Config's statics or its stored values, then call drawFrames so that Main acts on
 * them. Main's private fields are read and set through ReflectionHelpers.
 */
package com.raldeza.cars.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;

import box2dLight.ConeLight;
import box2dLight.Light;
import box2dLight.PointLight;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	@After
	public void forgetSettings() {
		// Config keeps the first wallpaper's store for the whole run, as it would in one process.
		Config.preferences.clear();
		Config.preferences.flush();
		// load() after the flush makes Config's static fields take the emptied store's defaults
		// again.
		Config.load();
	}

	static float cameraX(Main main) {
		// camera is private in Main, so it is read by reflection; its x is sW/2 minus the scroll
		// offset.
		return ((OrthographicCamera) ReflectionHelpers.getField(main, "camera")).position.x;
	}

	@Test
	public void rendersTheStoredSettingsAndCyclesTheLights() throws Exception {
		// The first host makes Config open its store, so the values below land in the store that
		// the second host reads.
		new WallpaperHost(1080, 1920);
		Config.preferences.putString("backgroundType", "4");
		Config.preferences.putString("foregroundType", "1");
		Config.preferences.putString("lightType", "0");
		Config.preferences.putString("lightpos", "1");
		Config.preferences.flush();
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// Stored 4 maps to back5.jpg and 1 to car2.png, each one past its index.
		assertEquals("data/background/back5.jpg", main.bg.toString());
		assertEquals("data/foreground/car2.png", main.fore.toString());
		assertNotNull(main.car_light);
		// lightType 0 with lightpos 1 fills only slots 1 and 3, both with cone lights.
		assertTrue(main.lightSlot1 instanceof ConeLight && main.lightSlot3 instanceof ConeLight);
		assertNull(main.lightSlot2);
		assertNull(main.lightSlot4);

		host.drawFrames(1);
		// One frame turns slot 1 from 300 to 299 degrees, and it is still red.
		assertEquals(299, main.lightSlot1.getDirection(), 0);
		assertEquals(Color.RED, main.lightSlot1.getColor());
		host.drawFrames(91);
		// After 92 frames in all, the direction is back at 300 and the colour has changed.
		assertEquals("the sweep is back at its start", 300, main.lightSlot1.getDirection(), 0);
		assertNotEquals("the cycle recoloured the light", Color.RED, main.lightSlot1.getColor());
	}

	@Test
	public void resumeLoadsTheSmokeAndDropsItAfter500Frames() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// There is no smoke until the wallpaper resumes.
		assertNull(main.smoke);
		// Hiding and then showing the wallpaper pauses and resumes it, and the resume loads the
		// smoke.
		host.setVisible(false);
		host.setVisible(true);
		ParticleEffect first = main.smoke;
		host.setVisible(false);
		host.setVisible(true);
		// A texture handle of 0 shows that the first effect's texture was disposed when the second
		// resume replaced it.
		assertEquals("a second resume releases the first effect", 0,
				first.getEmitters().get(0).getSprites().first().getTexture().getTextureObjectHandle());
		// The spawn width is the screen height, 1920, not its width.
		assertEquals(1920, main.smoke.getEmitters().get(0).getSpawnWidth().getHighMax(), 0);
		// Lets time pass before the frame, so the frame has time in which to emit particles.
		Thread.sleep(5);
		host.drawFrames(1);
		assertTrue("drawn", main.smoke.getEmitters().get(0).getActiveCount() > 0);
		// After 499 frames in all the smoke is kept; the 500th frame drops it.
		host.drawFrames(498);
		assertNotNull(main.smoke);
		host.drawFrames(1);
		assertNull(main.smoke);
	}

	@Test
	public void homeScreenScrollingMovesTheCamera() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		// the camera follows the offset from the frame after the one that takes it
		host.scroll(0);
		host.drawFrames(2);
		// Position 0 gives offset 0, so the camera is at 1080/2 = 540.
		assertEquals(540, cameraX(host.main()), 0.01);
		host.scroll(1);
		host.drawFrames(2);
		// Position 1 gives offset -(1920 - 1080) = -840, so the camera is at 540 + 840 = 1380.
		assertEquals(1380, cameraX(host.main()), 0.01);

		// In landscape the camera stays at 1920/2 = 960 whatever the position.
		WallpaperHost landscape = new WallpaperHost(1920, 1080);
		landscape.scroll(1);
		landscape.drawFrames(2);
		assertEquals("the background fits, nothing scrolls", 960, cameraX(landscape.main()), 0.01);
	}

	private static long offsetOf(String asset) throws Exception {
		// An asset's start offset in the package tells the clips apart once the descriptor
		// transform below names each source by it.
		try (AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
			return file.getStartOffset();
		}
	}

	private static DataSource playing(Main main) {
		// player is a private MediaPlayer inside main.sound, and its shadow records the source it
		// was given.
		MediaPlayer player = ReflectionHelpers.getField(main.sound, "player");
		return shadowOf(player).getDataSource();
	}

	@Test
	public void tapPlaysTheChosenSoundAndShowsTheSmoke() throws Exception {
		// Sources opened from file descriptors are named by their offset, so the asserts can tell
		// which clip was loaded.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// With nothing stored, the player holds the default clip and is not playing.
		assertEquals(DataSource.toDataSource("asset at " + offsetOf("data/ferrari3.mp3")), playing(main));
		assertFalse(main.sound.isPlaying());

		// A tap, down and then up at one point, starts the sound on the next frame and raises the
		// smoke's transparency.
		host.touch(MotionEvent.ACTION_DOWN, 300, 300);
		host.touch(MotionEvent.ACTION_UP, 300, 300);
		host.drawFrames(1);
		assertTrue(main.sound.isPlaying());
		float[] transparency = main.car_start_anim.getEmitters().get(0).getTransparency().getScaling();
		assertEquals(0.37017545f, transparency[1], 0);

		// Advancing the main looper's clock by one second ends the clip, and the next frame lowers
		// the smoke's transparency.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		host.drawFrames(1);
		assertFalse(main.sound.isPlaying());
		assertEquals("the smoke fades once the clip ends", 0.02017544f,
				main.car_start_anim.getEmitters().get(0).getTransparency().getScaling()[1], 0);

		// soundType 0 with sound_load raised makes the next frame load index 0's clip into the
		// player.
		Config.soundType = "0";
		Config.sound_load = true;
		host.drawFrames(1);
		assertEquals(DataSource.toDataSource("asset at " + offsetOf("data/ferrari1.mp3")), playing(main));
	}

	/**
	 * Drags horizontally at y 500, then draws two frames so that the camera follows too.
	 */
	private static void drag(WallpaperHost host, int fromX, int toX) {
		host.touch(MotionEvent.ACTION_DOWN, fromX, 500);
		host.touch(MotionEvent.ACTION_MOVE, toX, 500);
		host.touch(MotionEvent.ACTION_UP, toX, 500);
		host.drawFrames(2);
	}

	@Test
	public void dragMovesTheScrollPositionWithinZeroToOne() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// manualScroll lets drags move the position; it is reset in finally because state is the
		// shared TouchState instance.
		main.scroll.state.manualScroll = true;
		try {
			main.scroll.state.position = 0;
			drag(host, 1080, 0);
			// A full-width drag from 1080 to 0 adds 1/3, so the camera is at 540 + 840/3 = 820.
			assertEquals(1 / 3f, main.scroll.state.position, 1e-4);
			assertEquals(540 + 840 / 3f, cameraX(main), 0.5);
			drag(host, 1080, 0);
			drag(host, 1080, 0);
			drag(host, 1080, 0);
			// Three more drags would reach 4/3, but the position is clamped at 1; four drags back
			// clamp it at 0.
			assertEquals(1, main.scroll.state.position, 0);
			drag(host, 0, 1080);
			drag(host, 0, 1080);
			drag(host, 0, 1080);
			drag(host, 0, 1080);
			assertEquals(0, main.scroll.state.position, 0);
		} finally {
			main.scroll.state.manualScroll = false;
		}
	}

	@Test
	public void raisedFlagsReloadTheirPartOnTheNextFrame() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// Stored 10 maps to back11.jpg and 4 to car5.png; lightType 2 with lightpos 3 puts point
		// lights in all four slots.
		Config.backgroundlist = "10";
		Config.background_load = true;
		Config.foregroundlist = "4";
		Config.foreground_load = true;
		Config.lighttypelist = "2";
		Config.lightposlist = "3";
		Config.car_load = true;
		// carlightTest false drops car_light, and soundTest false drops the sound.
		Config.carlightTest = false;
		Config.light_load = true;
		Config.soundTest = false;
		Config.sound_load = true;
		host.drawFrames(1);
		assertEquals("data/background/back11.jpg", main.bg.toString());
		assertEquals("data/foreground/car5.png", main.fore.toString());
		for (Light slot : new Light[] {main.lightSlot1, main.lightSlot2, main.lightSlot3, main.lightSlot4}) {
			assertTrue(slot instanceof PointLight);
		}
		assertNull(main.car_light);
		assertNull(main.sound);
		// Each flag is lowered once its part has reloaded.
		assertFalse(Config.background_load || Config.foreground_load || Config.car_load || Config.light_load || Config.sound_load);
	}

	@Test
	public void sweepsMeetAtTheCycleSeam() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// lightType 0 with lightpos 3 gives four swept lights, which start near 300, 35, 240 and
		// 120 degrees.
		Config.lighttypelist = "0";
		Config.lightposlist = "3";
		Config.car_load = true;
		host.drawFrames(1);
		Light[] slots = {main.lightSlot1, main.lightSlot2, main.lightSlot3, main.lightSlot4};
		float[] start = {300, 35, 240, 120};
		for (int i = 0; i < 4; i++) {
			assertEquals(start[i], slots[i].getDirection(), 1);
		}
		// For 200 frames no slot may move more than one degree in a frame, including where the
		// cycle counter wraps.
		for (int frame = 0; frame < 200; frame++) {
			float[] before = new float[4];
			for (int i = 0; i < 4; i++) before[i] = slots[i].getDirection();
			host.drawFrames(1);
			for (int i = 0; i < 4; i++) {
				assertEquals("slot " + (i + 1) + " at counter " + main.lightCycleCounter, before[i], slots[i].getDirection(), 1);
			}
		}
	}

	@Test
	public void limitFpsSleepsOutA30FpsBudget() throws Exception {
		Main main = new WallpaperHost(1080, 1920).main();
		// The first call sets the frame's start time; the second, made right after it, must sleep
		// out most of the 1000/30, about 33 ms, budget.
		main.limitFPS();
		long begin = System.nanoTime();
		main.limitFPS();
		assertTrue("no time passed, the whole 33 ms budget is slept", System.nanoTime() - begin >= 30_000_000L);
		// A 40 ms gap already exceeds the budget, so the call must return in well under 30 ms.
		Thread.sleep(40);
		begin = System.nanoTime();
		main.limitFPS();
		assertTrue("a frame that took 40 ms is not held back", System.nanoTime() - begin < 30_000_000L);
	}

	@Test
	public void sunLightDrawsANewSpeedEveryFiveSeconds() throws Exception {
		new WallpaperHost(1080, 1920);
		// The same texture region is set in both of Main's static slots before initSprites() runs.
		Main.sunl1 = Main.sunl2 = new TextureRegion(new Texture(Gdx.files.internal("data/particle.png")));
		SunLight sun = new SunLight();
		sun.initSprites();
		// time and lastTime are private; with lastTime 4 s back, inside the five-second window,
		// time stays at 42.
		ReflectionHelpers.setField(sun, "time", 42);
		ReflectionHelpers.setField(sun, "lastTime", System.currentTimeMillis() - 4000);
		sun.update(0.016f);
		assertEquals("kept within five seconds", 42, (int) ReflectionHelpers.getField(sun, "time"));
		// The glow level stays between 0.3 and 0.9.
		assertTrue(SunLight.glowLevel >= 0.3f && SunLight.glowLevel <= 0.9f);
		// With lastTime 5.1 s back, past the window, time is drawn again and comes out below 10.
		ReflectionHelpers.setField(sun, "lastTime", System.currentTimeMillis() - 5100);
		sun.update(0.016f);
		assertTrue("redrawn after five seconds", (int) ReflectionHelpers.getField(sun, "time") < 10);
	}

	@Test
	public void touchAndSunStatesConvertScreenToWorld() throws Exception {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		Main main = host.main();
		// A touch at y 1900, counted from the top, maps to world y 1920 - 1900 = 20; x stays 100
		// because the camera is unscrolled.
		host.touch(MotionEvent.ACTION_DOWN, 100, 1900);
		host.drawFrames(1);
		assertEquals(100, main.scroll.state.touchX);
		assertEquals(20, main.scroll.state.touchY);

		OrthographicCamera camera = new OrthographicCamera(1080, 1920);
		camera.setToOrtho(false, 1080, 1920);
		Sungetset sun = Sungetset.getInstance();
		sun.screenX = 100;
		sun.screenY = 1900;
		// Sungetset applies the same y flip in place, using the camera it is given.
		sun.unprojectToWorld(camera);
		assertEquals(100, sun.screenX);
		assertEquals(20, sun.screenY);
	}
}
