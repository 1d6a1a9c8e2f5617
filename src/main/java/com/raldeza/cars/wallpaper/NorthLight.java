package com.raldeza.cars.wallpaper;

/**
 * Main holds one; it has no behaviour of its own yet.
 */
public class NorthLight {
}
