package com.cybeVan.android;

import android.graphics.Color;

/**
 * One entry of TeighaDWGJni.getLayersInfo(): name, red, green, blue, frozen and current, all
 * given as strings.
 */
public class Layer {
	private String name;
	private int color;
	private boolean frozen;
	private boolean current;
	
	public Layer(String name, String red, String green, String blue, String frozen, String current) {
		this.name = name;
		// A component that is not an integer throws NumberFormatException.
		this.color = Color.rgb(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
		// Anything other than "true", in any case, reads as false.
		this.frozen = Boolean.parseBoolean(frozen);
		this.current = Boolean.parseBoolean(current);
	}
	
	public String getName() {
		return name;
	}
	
	public int getColor() {
		return color;
	}
	
	public boolean isFrozen() {
		return frozen;
	}
	
	public boolean isCurrent() {
		return current;
	}
}
