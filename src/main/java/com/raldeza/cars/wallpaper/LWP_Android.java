package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;


public class LWP_Android extends AndroidLiveWallpaperService {
	
	
   /**
    * Shared between the service and the listener. It holds the normalised xOffset, not
    * xPixelOffset.
    */
   public static float pixelOffset = 0;
	
	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = true;
		// The wake lock is off, so the screen can sleep while the wallpaper runs.
		config.useWakelock = false;
		config.useAccelerometer = true;
		config.getTouchEventsForLiveWallpaper = true;
		initialize(new WallpaperListener(), config);
	}
	
		
	static public class WallpaperListener extends LWP implements AndroidWallpaperListener {
		@Override
		public void create() {
			// The resolver is assigned before super.create(), so it is already non-null during
			// creation.
			resolver = new Resolver() {
				@Override
				public float getxPixelOffset () {
					return pixelOffset;
				} 
			};
			super.create();
		}
		@Override
		public void previewStateChange(boolean isPreview) {
			
		}

		@Override
		public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// This stores xOffset; the pixel offsets passed in are ignored.
			pixelOffset = xOffset;
		}

		@Override
		public void iconDropped(int x, int y) {
			
		}
		
		
		
	}
}
