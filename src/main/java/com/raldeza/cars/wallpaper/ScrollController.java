/*
 * Maps a 0 to 1 scroll position to the static offset, and reads the orientation from the shared
 * TouchState instance.
 */
package com.raldeza.cars.wallpaper;

/**
 * Turns the normalised scroll position into the pixel offset that Main's camera and light
 * camera follow.
 */
public class ScrollController {
	/**
	 * Main's camera sits at sW/2 - offset, so a negative offset moves the view to the right.
	 */
	public static float offset = 0;
	public TouchState state = TouchState.getInstance();

	/**
	 * In portrait the background is drawn sH wide, so position 0 shows its left edge and 1 its
	 * right edge, sH - sW pixels further. In landscape it fits the screen and nothing scrolls.
	 */
	public void draw(float position) {
		// For example, with sW 1080, sH 1920 and position 1, the offset is -840, so the camera
		// moves to 540 + 840 = 1380.
		offset = state.landscape ? 0 : -position * (Base.sH - Base.sW);
	}
}
