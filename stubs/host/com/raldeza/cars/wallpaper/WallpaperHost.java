// Stand-in for Android's wallpaper framework and for GLSurfaceView's GL thread, which need a
// device and a GPU: inside Robolectric it starts LWP_Android, takes its engine through the
// framework's calls and draws frames through libGDX's AndroidGraphics with the GL stand-in.
// The caller's thread plays the GL thread.
package com.raldeza.cars.wallpaper;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidGraphicsLiveWallpaper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.opengles.GL10;

final class WallpaperHost {
	private final GL10 gl10 = GlStandIn.gl10();
	final LWP_Android service;
	final WallpaperService.Engine engine;
	final AndroidGraphicsLiveWallpaper graphics;
	int frames;

	WallpaperHost(int width, int height) throws Exception {
		// Robolectric's MediaPlayer plays every clip for half a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		service = Robolectric.buildService(LWP_Android.class).create().get();
		engine = service.onCreateEngine();
		// attach() would tell the engine whether it is a preview; here it never is.
		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Object unsafe = ReflectionHelpers.getStaticField(unsafeClass, "theUnsafe");
		Class<?> wrapper = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
		ReflectionHelpers.setField(engine, "mIWallpaperEngine",
				unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, wrapper));
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		graphics = (AndroidGraphicsLiveWallpaper) service.getLiveWallpaper().getGraphics();
		// GLSurfaceView's own thread finds no display; this thread takes its part.
		graphics.onDestroyGLSurfaceView();
		graphics.setGL20(GlStandIn.gl20());
		graphics.onSurfaceCreated(gl10, null);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		graphics.onSurfaceChanged(gl10, width, height);
		setVisible(true);
	}

	Main main() {
		return (Main) ((LWP) service.getLiveWallpaper().getApplicationListener()).getScreen();
	}

	void drawFrames(int count) {
		for (int i = 0; i < count; i++) {
			graphics.onDrawFrame(gl10);
			frames++;
		}
	}

	/**
	 * As the framework reports visibility. A resume after a pause waits for the GL thread's next
	 * frame, so the engine is told on another thread while this one draws that frame.
	 */
	void setVisible(boolean visible) throws InterruptedException {
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		Thread framework = new Thread(() -> engine.onVisibilityChanged(visible));
		framework.start();
		while (framework.isAlive() && framework.getState() != Thread.State.WAITING) {
			Thread.sleep(1);
		}
		if (framework.isAlive()) {
			drawFrames(1);
		}
		framework.join();
	}

	/** The launcher's home screens scrolled to xOffset, from 0 to 1. */
	void scroll(float xOffset) {
		// Both pixel offsets and the y step stay 0 here, where the framework passes pixel offsets
		// worked out from the wallpaper's and the screen's sizes.
		engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, 0, 0);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// Calling the engine directly delivers the event even if the engine never turned on touch
		// events, which the framework needs before it passes any touch on.
		engine.onTouchEvent(event);
		event.recycle();
	}
}
