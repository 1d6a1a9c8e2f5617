package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

/**
 * Lazily created shared instance. Creation is not synchronized, and instance is public, so any
 * code can replace it.
 */
public class TouchState {

    public static  TouchState instance = null;
    int screenX, screenY;
    float angle;
    float offsetX;
    float offsetY;
    float scale = 0.5f;
    String    label = new String();
    boolean active;
    public boolean enabled = true;
    boolean paused = false;

   
    public static TouchState getInstance() {
        if(instance == null) {
            instance = new TouchState();
        }

        return instance;
    }

    /**
     * Overwrites screenX and screenY in place with world coordinates truncated to int. A second
     * call converts again.
     */
    public void unprojectToWorld(OrthographicCamera camera)
    {
        Vector3 temp = new Vector3();
        temp.set(screenX, screenY, 0f);
        camera.unproject(temp);
        screenX = (int)temp.x;
        screenY = (int)temp.y;
    }
}
