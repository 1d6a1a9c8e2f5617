package com.raldeza.cars.wallpaper;

/**
 * Implementers report the wallpaper's normalised x offset, 0 to 1.
 */
public interface Resolver
{
    public float getxOffset();
}
