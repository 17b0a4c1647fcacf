/*
 * Image button that swaps between a normal and a highlighted image resource, keeps an active flag
 * and a label for ToolButtonGroup, and dims itself when disabled.
 */
package com.cybeVan.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ToolButton extends ImageView {
	
	public static final float DISABLED_STATE_ALPHA = 0.8f;
	
	private boolean highlighted;
	/**
	 * Set separately from highlighted; an active button keeps its highlight while the finger
	 * passes over other buttons in the group.
	 */
	private boolean active;
	
	private int imageResource;
	private int imageHighlightedResource;
	
	private String label;

	public ToolButton(Context context, AttributeSet attributeSet, int defaultStyle) {
	    super(context, attributeSet, defaultStyle);
	}
	
	public ToolButton(Context context, AttributeSet attributeSet) {
	    super(context, attributeSet);
	}
	
	public ToolButton(Context context) {
	    super(context);
	}
	
	/**
	 * Only stores the id; the image appears on the next setHighlighted call.
	 */
	public void setImage(int imageResource) {
		this.imageResource = imageResource;
	}
	
	public void setImageHighlighted(int imageHighlightedResource) {
		this.imageHighlightedResource = imageHighlightedResource;
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		if (highlighted) {
			setImageResource(imageHighlightedResource);
		} else {
			setImageResource(imageResource);
		}
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			// Alpha changes only from exactly 1.0 or exactly 0.8, so an alpha set elsewhere, such
			// as 0 on a button the group has faded out, is kept.
			if (getAlpha() == DISABLED_STATE_ALPHA) {
				setAlpha(1.0f);
			}
		} else if (getAlpha() == 1.0f) {
			setAlpha(DISABLED_STATE_ALPHA);
		}
		
		super.setEnabled(enabled);
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

}
