package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

public class SunLight {
	static float glowLevel = 0.5f;
	static float pulseLevel = 0.0f;
	private Sprite haloSprite;
	private Sprite coreSprite;
	
	float haloRotation = 0f, coreRotation = 90f;

	private Sungetset state = new Sungetset();
	private Random random = new Random();
	
	private int direction = 1;
	private float x = 1;
	private long lastTime = System.currentTimeMillis();
	private int time = 2;

	
	/**
	 * Once more than 5000 ms have passed since lastTime, time is redrawn from 0–9, so the speed
	 * changes every 5 seconds. Example: with amt 0.016 and time 5, the step is 0.016 × 5 × 0.05 = 0.004.
	 * Direction is shared by both values passed in.
	 */
	private float oscillate(float x, float amt) {
		
	
		if (System.currentTimeMillis() - lastTime > 5000) {
			lastTime = System.currentTimeMillis();
			time = random.nextInt(10);
		}

		x = x + direction * amt* time*0.05f;

		// keep the level between 0.3 and 0.9, reversing direction at each bound
		if (x > 0.9f){
			direction = -1;
			x = 0.9f;
		}
		else if (x < 0.3f){
			direction = 1;
			x = 0.3f;
		}
		return x;
	}

	private Sprite createSprite(TextureRegion texture, int x, int y, float scale) {
		Sprite sprite = new Sprite(texture);
		sprite.setPosition(x, y);
		sprite.setSize(sprite.getWidth()*scale, sprite.getHeight()*scale);

		return sprite;
	}

	public void initSprites() {
		
		 state = Sungetset.getInstance();
		
		
		 // circle halo
		

			haloSprite = createSprite(Main.sunl2, (int) Base.sW/2, (int) Base.sH/3, Main.w/200);
		
	
			// A centred origin makes the rotation turn about the sprite's middle.
			haloSprite.setOrigin(haloSprite.getWidth()*0.5f, haloSprite.getHeight()*0.5f);
		

		 // flare
		

			coreSprite = createSprite(Main.sunl1, (int) Base.sW/2, (int) Base.sH/3, Main.w/200);
		
		coreSprite.setOrigin(coreSprite.getWidth()*0.5f, coreSprite.getHeight()*0.5f);
		
	
	}

	public void update(float delta) {

		// glowLevel is static, so every SunLight instance moves the same level.
		glowLevel = oscillate(glowLevel, delta);
		x = oscillate(x, delta);
		// The halo turns +7 degrees per second and the core −1, in opposite directions.
		haloRotation+=delta*7f;
		coreRotation-=delta*1f;

		haloSprite.setRotation(haloRotation);
		coreSprite.setRotation(coreRotation);
		
	}

	public void draw(SpriteBatch spriteBatch) {
		// Both sprites are drawn at a fixed half alpha.
		haloSprite.draw(spriteBatch, 0.5f);
		coreSprite.draw(spriteBatch, 0.5f);
	}

	public void pause () {
		
	}


	public void resume()
	{
		
	}
}
