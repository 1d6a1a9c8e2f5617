package com.raldeza.cars.wallpaper;

/**
 * Implementers report the current x pixel offset as a float.
 */
public interface Resolver
{
    public float getxPixelOffset();
}
