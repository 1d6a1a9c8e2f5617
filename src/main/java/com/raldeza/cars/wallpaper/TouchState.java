package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

/**
 * Lazily created shared instance. Creation is not synchronized, and instance is public, so any
 * code can replace it.
 */
public class TouchState {

    public static  TouchState instance = null;
    int touchX, touchY;
    float angle;
    float offsetX;
    float offsetY;
    float scale = 0.5f;
    String    label = new String();
    boolean active;
    public boolean enabled = true;
    boolean paused = false;
    // scrolling, read and written by Main and ScrollController
    float position, startX, endX, delta;
    String action;
    boolean manualScroll, landscape;

   
    public static TouchState getInstance() {
        if(instance == null) {
            instance = new TouchState();
        }

        return instance;
    }

    /**
     * Overwrites touchX and touchY in place with world coordinates truncated to int. A second
     * call converts again.
     */
    public void update(OrthographicCamera camera)
    {
        Vector3 temp = new Vector3();
        temp.set(touchX, touchY, 0f);
        camera.unproject(temp);
        touchX = (int)temp.x;
        touchY = (int)temp.y;
    }
}
