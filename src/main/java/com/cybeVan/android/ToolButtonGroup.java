/*
 * Touch surface laid over a stack of ToolButtons, of which only the top one is visible. A tap
 * toggles the top button; a long press fans all buttons out sideways, dragging highlights the
 * button under the finger and shows its label, and releasing on a button makes it the new top
 * button and toggles it, after which the others slide back and fade out. Only the two-argument
 * constructor creates the button list and installs the listeners, and setLabel and setPosition
 * must come before addToolButton, which reads both.
 */
package com.cybeVan.android;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ToolButtonGroup extends View {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/**
	 * Starts as the first button added and is replaced by the button a long-press gesture is
	 * released on.
	 */
	private ToolButton topToolButton;
	/**
	 * Set by the long-click listener and cleared when the gesture ends; touch moves are handled
	 * only while it is set.
	 */
	private boolean longClickPerformed;

	private ArrayList<ToolButton> toolButtons;
	private ImageView arrow;
	private TextView label;
	private int position;

	private TeighaDwgView teighaDwgView;
	
	public ToolButtonGroup(Context context) {
		super(context);
		longClickPerformed = false;
	}

	public ToolButtonGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		longClickPerformed = false;

		toolButtons = new ArrayList<ToolButton>();

		setClickable(true);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// An active button is cleared; otherwise every tool is unhighlighted and
				// disattivaTasti(true) is called before this one is highlighted and made active.
				// Either way callOnClick then runs the button's own listener, which sees the new
				// active state.
				if (topToolButton.isEnabled()) {
					if (topToolButton.isActive()) {
						topToolButton.setHighlighted(false);
						topToolButton.setActive(false);
						topToolButton.callOnClick();
					} else {
						CTEditorActivity._setAllToolButtonsNotHighlighted();
					
						if(teighaDwgView != null)
							{
								teighaDwgView.disattivaTasti(true);
							}
						
						topToolButton.setHighlighted(true);
						topToolButton.setActive(true);
						topToolButton.callOnClick();
					}
				}
			}
		});

		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				longClickPerformed = true;
				// A disabled top button stays unhighlighted, but the fan still opens.
				if(topToolButton.isEnabled())
					topToolButton.setHighlighted(true);
				
				label.setText(topToolButton.getLabel());
				forceShowLabel();

				// fan the buttons out next to each other
				for (int i = 0; i < toolButtons.size(); i++) {
					ToolButton current = toolButtons.get(i);

					float targetX = 0;
					switch (position) {
					case LEFT:
						// With buttons 60 px wide, LEFT places them at 0, 60, 120, and RIGHT, from
						// a group at x 500, at 500, 440, 380.
						targetX = i * current.getWidth();
						break;
					case RIGHT:
						targetX = getX() - i * current.getWidth();
						break;
					}

					current.animate().x(targetX).setDuration(300);

					// The top button keeps its alpha; the others appear, at 0.8 when disabled.
					if (current != topToolButton) {
						float alpha = current.isEnabled() ? 1.0f
								: ToolButton.DISABLED_STATE_ALPHA;
						current.animate().alpha(alpha).setDuration(300);
					}
				}
				return true;
			}
		});
	}

	public ToolButtonGroup(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called first so click and long-click detection still run; MOVE, UP and CANCEL are then
		// reported as handled either way.
		boolean result = super.onTouchEvent(event);

		switch (event.getActionMasked()) {

			case MotionEvent.ACTION_MOVE:
				if (longClickPerformed) {
					String labelText = null;

					// Raw coordinates are screen positions, so each button's rectangle is shifted
					// to its on-screen location before the hit test.
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();

					Rect currentRect = new Rect();
					int[] location = new int[2];
					for (int i = 0; i < toolButtons.size(); i++) {
						ToolButton current = toolButtons.get(i);

						current.getDrawingRect(currentRect);
						current.getLocationOnScreen(location);
						currentRect.offset(location[0], location[1]);

						if (currentRect.contains(x, y)) {
							if(current.isEnabled())
								current.setHighlighted(true);
							labelText = current.getLabel();
						} else if (!current.isActive()) { 
							current.setHighlighted(false);
						}
					}

					// The label follows the last button under the finger and fades out between
					// buttons.
					if (labelText != null) {
						label.setText(labelText);
						showLabel();
					} else {
						hideLabel();
					}
				}
				result = true;
				break;

			// A cancelled gesture collapses the buttons as a release does, but picks none.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (longClickPerformed) {

					int x = (int) event.getRawX();
					int y = (int) event.getRawY();

					Rect currentRect = new Rect();
					int[] location = new int[2];
					for (int i = 0; i < toolButtons.size(); i++) {
						ToolButton current = toolButtons.get(i);

						current.getDrawingRect(currentRect);
						current.getLocationOnScreen(location);
						currentRect.offset(location[0], location[1]);
						if (event.getActionMasked() == MotionEvent.ACTION_UP && currentRect.contains(x, y)) {
							topToolButton = toolButtons.get(i);
							// Raised in this order so that, among siblings, the arrow lies above
							// the new top button and the group above both.
							topToolButton.bringToFront();
							if (arrow != null) {
								arrow.bringToFront();
							}
							bringToFront();
							getParent().requestLayout();
							((View) getParent()).invalidate();
							
							if (topToolButton.isEnabled()) {
								if (topToolButton.isActive()) {
									topToolButton.setHighlighted(false);
									topToolButton.setActive(false);
									topToolButton.callOnClick();								
								} else
								{
									CTEditorActivity._setAllToolButtonsNotHighlighted();
							
									if(teighaDwgView != null)
									{
										teighaDwgView.disattivaTasti(true);
									}
									
									topToolButton.setHighlighted(true);
									topToolButton.setActive(true);
									topToolButton.callOnClick();
								}
							}
							break;
						}
					}

					// collapse the buttons back behind the top one
					for (int i = 0; i < toolButtons.size(); i++) {
						ToolButton current = toolButtons.get(i);

						// LEFT returns every button to x 0 and RIGHT to the group's own x; the
						// rest fade to 0 so only the top button stays visible.
						float targetX = 0;
						switch (position) {
						case LEFT:
							targetX = 0;
							break;
						case RIGHT:
							targetX = getX();
							break;
						}

						current.animate().x(targetX).setDuration(300);
						if (current != topToolButton) {
							current.animate().alpha(0.0f).setDuration(300);
						}
					}

					forceHideLabel();
					longClickPerformed = false;
				}

				result = true;
				break;
		}
		return result;
	}

	public void addToolButton(ToolButton toolButton) {
		if (topToolButton == null) {
			topToolButton = toolButton;
		}
		
		toolButtons.add(toolButton);
		
		// Each button beyond the first pushes the label one tool width further on the group's
		// side, e.g. a third button leaves it 120 px further out with 60 px buttons.
		if (toolButtons.size() > 1) {
			int toolWidth = getResources().getDimensionPixelSize(R.dimen.tool_button_width);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
			
			switch (position) {
				case LEFT:
					params.leftMargin += toolWidth;
					break;
					
				case RIGHT:
					params.rightMargin += toolWidth;
					break;
			}
			
			label.setLayoutParams(params);
		}
	}

	public void setArrow(ImageView arrow) {
		this.arrow = arrow;
	}

	public void setLabel(TextView label) {
		this.label = label;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private void showLabel() {
		// Animates only from fully hidden, so the stream of move events does not restart a running
		// fade; the force variants animate regardless.
		if (label.getAlpha() == 0.0f) {
			label.animate().alpha(1.0f).setDuration(300);
		}
	}

	private void hideLabel() {
		if (label.getAlpha() == 1.0f) {
			label.animate().alpha(0.0f).setDuration(300);
		}
	}

	private void forceShowLabel() {
		label.animate().alpha(1.0f).setDuration(300);
	}

	private void forceHideLabel() {
		label.animate().alpha(0.0f).setDuration(300);
	}

	public void setTeighaDwgView(TeighaDwgView td)
	{
		teighaDwgView = td;
	}
	
}
