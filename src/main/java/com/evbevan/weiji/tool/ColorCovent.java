package com.evbevan.weiji.tool;

/**
 * Converts colours between "#rrggbb" and decimal "r,g,b".
 */
public class ColorCovent {

	/**
	 * "#rrggbb" to "r,g,b" with each channel 0..255.
	 */
	public String getRGB(String color) {
		String hex = color.startsWith("#") ? color.substring(1) : color;
		int r = Integer.parseInt(hex.substring(0, 2), 16);
		int g = Integer.parseInt(hex.substring(2, 4), 16);
		int b = Integer.parseInt(hex.substring(4, 6), 16);
		return r + "," + g + "," + b;
	}

	/**
	 * The three channels as "#rrggbb".
	 */
	public String getRandColor(int r, int g, int b) {
		return String.format("#%02x%02x%02x", r & 0xff, g & 0xff, b & 0xff);
	}
}
