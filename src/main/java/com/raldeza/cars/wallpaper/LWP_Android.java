/*
 * Runs the live wallpaper service. onCreateApplication sets up the libGDX Android backend with
 * compass, accelerometer and wallpaper touch events on and the wakelock off, then hands control to
 * WallpaperListener. The listener writes each home-screen scroll offset into the static xOffset,
 * and a Resolver installed in create reads it back.
 */
package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;


public class LWP_Android extends AndroidLiveWallpaperService {
	
	
   /**
    * Shared between the service and the listener: the normalised xOffset, 0 to 1.
    */
   public static float xOffset = 0;
	
	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = true;
		config.useWakelock = false;
		config.useAccelerometer = true;
		config.getTouchEventsForLiveWallpaper = true;
		initialize(new WallpaperListener(), config);
	}
	
		
	static public class WallpaperListener extends LWP implements AndroidWallpaperListener {
		@Override
		public void create() {
			resolver = new Resolver() {
				@Override
				public float getxOffset () {
					return xOffset;
				} 
			};
			// resolver is assigned before super.create, so it is already set while the inherited
			// create runs.
			super.create();
		}
		@Override
		public void previewStateChange(boolean isPreview) {
			
		}

		@Override
		public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// The pixel offsets passed in are ignored.
			LWP_Android.xOffset = xOffset;
		}

		@Override
		public void iconDropped(int x, int y) {
			
		}
		
		
		
	}
}
