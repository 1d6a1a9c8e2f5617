/*
 * Hands every later game-loop call to one Main screen built in create(); LWP keeps no state but
 * the resolver.
 */
package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.Game;

/**
 * The libGDX game of the wallpaper. Its resolver is set by LWP_Android's listener before
 * create() runs, and the Main screen is built with it.
 */
public class LWP extends Game {
	public Resolver resolver;

	@Override
	public void create() {
		setScreen(new Main(this, resolver));
	}
}
