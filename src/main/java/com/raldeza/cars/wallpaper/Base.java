/*
 * Serves as a screen base that caches the GL context and the screen size and clears each frame to
 * white over the stored viewport. limitFPS holds a loop near 30 frames per second. sW and sH are
 * static, so every reader sees the latest size set by the constructor or resize.
 */
package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

public class Base implements Screen {
	public static float sW;
	public static float sH;
	private final float targetFPS = 30;
	/**
	 * 1000 / 30f truncated to a long gives 33 ms per frame.
	 */
	private final long targetDelay = (long) (1000 / targetFPS);
	public boolean isAndroid;
	public GL20 gl;
	public Game game;
	private long start;
	private long diff;
	public Resolver resolver;

	public Base(Game game, Resolver resolver) {
		this.game = game;
		this.resolver = resolver;
		this.gl = Gdx.gl20;
		Base.sW = Gdx.graphics.getWidth();
		Base.sH = Gdx.graphics.getHeight();

		this.isAndroid = Gdx.app.getType() == Application.ApplicationType.Android;
	}

	@Override
	public void show() {

	}

	@Override
	public void render(float delta) {
		gl.glClearColor(1, 1, 1, 1);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gl.glViewport(0, 0, (int) Base.sW, (int) Base.sH);
	}

	@Override
	public void resize(int width, int height) {
		sW = width;
		sH = height;
		System.out.println("Base resize::::::::::::::::::::::::::"+ width);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
	}

	public void limitFPS() {
		// time elapsed since the last frame
		diff = System.currentTimeMillis() - start;
		// A frame that took 10 ms sleeps 23 ms. On the first call start is 0, so diff is huge and
		// no sleep happens.
		if(diff < targetDelay) {
			try{
				Thread.sleep(targetDelay - diff);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		start = System.currentTimeMillis();
	}
}
