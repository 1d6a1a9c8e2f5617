/*
 * A single shared instance holds a screen point together with angle, offsets, scale and flags.
 * unprojectToWorld converts that point into world coordinates through a camera.
 */
package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

public class Sungetset
{
	private static Sungetset instance = null;

	int screenX, screenY;
	float angle;
	float offsetX;
	float offsetY;
	float scale = 0.5f;
	String label = new String();
	boolean active;
	boolean enabled;
	boolean paused = false;
	

	public static Sungetset getInstance()
	{
		if (instance == null)
		{
			instance = new Sungetset();
		}

		return instance;
	}
	
    /**
     * Overwrites the point in place and truncates it to int, so a second call converts it again.
     */
    public void unprojectToWorld(OrthographicCamera camera)
	{

 	   Vector3 temp = new Vector3();
		temp.set(screenX, screenY, 0f);
		camera.unproject(temp);

		screenX = (int) temp.x;
		screenY = (int) temp.y;
		
	}

}
