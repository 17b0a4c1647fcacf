/*
 * Turns the engine's flat layer table into Layer rows and refreshes them after every change a row
 * makes. readLayers groups TeighaDWGJni.getLayersInfo() into six strings per layer, and setLayers
 * stores the new list, updates the layers button and notifies the list. Changes applied at once
 * are followed by refresh(); changes that run on the GL thread are followed by
 * refreshAfterQueuedCall, which rereads there and hands the list to the UI thread. Each row
 * rebinds its listeners on every bind.
 */
package com.cybeVan.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import java.util.ArrayList;

/**
 * The layers panel's rows. The layers are read from TeighaDWGJni.getLayersInfo() and read again
 * after each change, so the list always shows the engine's table.
 */
public class LayersAdapter extends BaseAdapter {
	/**
	 * Stride of the flat array: 12 entries give 2 layers, at indexes 0–5 and 6–11; integer
	 * division drops an incomplete tail, so 13 entries also give 2.
	 */
	private static final int PROPERTIES_COUNT = 6;
	
	private CTEditorActivity activity;
	private TeighaDwgView teighaDwgView;
	/**
	 * Replaced as a whole on each refresh, never changed in place.
	 */
	private ArrayList<Layer> layers;
	
	public LayersAdapter(CTEditorActivity activity, TeighaDwgView teighaDwgView) {
		this.activity = activity;
		this.teighaDwgView = teighaDwgView;
		// Loading here keeps layers non-null before getCount or getItem can be called.
		refresh();
	}
	
	private static ArrayList<Layer> readLayers() {
		ArrayList<Layer> layers = new ArrayList<Layer>();
		Object[] layersInfo = TeighaDWGJni.getLayersInfo();
		for (int i = 0; i < layersInfo.length / PROPERTIES_COUNT; i++) {
			// Field order is name, red, green, blue, frozen, current; Layer parses the colour
			// parts as ints and the flags as booleans.
			layers.add(new Layer((String) layersInfo[i * PROPERTIES_COUNT],
					(String) layersInfo[i * PROPERTIES_COUNT + 1],
					(String) layersInfo[i * PROPERTIES_COUNT + 2],
					(String) layersInfo[i * PROPERTIES_COUNT + 3],
					(String) layersInfo[i * PROPERTIES_COUNT + 4],
					(String) layersInfo[i * PROPERTIES_COUNT + 5]));
		}
		return layers;
	}
	
	/**
	 * The layers button shows the current layer's name (the editor starts it at "0").
	 */
	private void setLayers(ArrayList<Layer> layers) {
		this.layers = layers;
		for (Layer layer : layers) {
			// No break: if more than one layer is flagged current, the last one's name stays on
			// the button; if none is, the button keeps its old text.
			if (layer.isCurrent()) {
				((TextView) activity.findViewById(R.id.layers_button)).setText(layer.getName());
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * For the first load and the wrappers that change the layer on the calling thread.
	 */
	private void refresh() {
		setLayers(readLayers());
	}
	
	/**
	 * setLayerColor and toggleFrozenLayer change the layer on the GL thread. This work is queued
	 * behind them, so the layers are read once the change is made and then handed to the UI thread.
	 */
	private void refreshAfterQueuedCall() {
		teighaDwgView.queueEvent(new Runnable() {
			public void run() {
				// Read on the GL thread so the values reflect the change queued before this work.
				final ArrayList<Layer> newLayers = readLayers();
				// setLayers changes a view and notifies the list, so it is posted to the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						setLayers(newLayers);
					}
				});
			}
		});
	}
	
	/**
	 * Layer names in a drawing do not depend on case.
	 */
	public boolean existsLayer(String name) {
		for (Layer layer : layers) {
			// A null name matches nothing, so the method returns false.
			if (layer.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
	
	public void addNewLayer(String name) {
		teighaDwgView.createNewLayer(name);
		refresh();
	}
	
	/**
	 * TeighaDwgView has no wrapper for renaming; names are not drawn, so no redraw is needed.
	 */
	public void renameLayer(int position, String newName) {
		// The old name comes from the cached list, so it must be read before the rename and the
		// refresh that follows.
		TeighaDWGJni.renameLayer(getItem(position).getName(), newName);
		refresh();
	}
	
	public void setCurrentLayer(int position) {
		teighaDwgView.setCurrentLayer(getItem(position).getName());
		refresh();
	}
	
	private void changeLayerColor(int position) {
		// Captured once, so Ok applies the colour to this layer even if the list is refreshed
		// while the dialog is open.
		final Layer layer = getItem(position);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("Color of layer " + layer.getName());
		
		View view = activity.getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
		final ColorPicker picker = (ColorPicker) view.findViewById(R.id.picker);
		SVBar svBar = (SVBar) view.findViewById(R.id.svbar);
		picker.addSVBar(svBar);
		// The old centre colour shows the layer's present colour beside the new choice.
		picker.setOldCenterColor(layer.getColor());
		picker.setColor(layer.getColor());
		dialogBuilder.setView(view);
		
		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				int color = picker.getColor();
				// Only the red, green and blue parts are passed; the picked colour's alpha is
				// dropped.
				teighaDwgView.setLayerColor(layer.getName(), Color.red(color), Color.green(color), Color.blue(color));
				refreshAfterQueuedCall();
			}
		});
		
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		dialogBuilder.show();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.layer_item, parent, false);
			holder = new ViewHolder();
			
			holder.current = (RadioButton) convertView.findViewById(R.id.layer_item_current);
			holder.color = convertView.findViewById(R.id.layer_item_color);
			holder.name = (TextView) convertView.findViewById(R.id.layer_item_name);
			holder.frozen = (CheckBox) convertView.findViewById(R.id.layer_item_frozen);
			holder.select = (ImageButton) convertView.findViewById(R.id.layer_item_select);
			holder.move = (ImageButton) convertView.findViewById(R.id.layer_item_move);
			holder.rename = (ImageButton) convertView.findViewById(R.id.layer_item_rename);
			holder.remove = (ImageButton) convertView.findViewById(R.id.layer_item_remove);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// position and layer are final so the listeners below can capture the row's current
		// values.
		final Layer layer = getItem(position);
		holder.current.setChecked(layer.isCurrent());
		holder.color.setBackgroundColor(layer.getColor());
		holder.name.setText(layer.getName());
		holder.frozen.setChecked(layer.isFrozen());
		
		// The listeners are set again on each bind so a recycled row acts on its current layer.
		holder.color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLayerColor(position);
			}
		});
		holder.frozen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already flipped on the click; the queued refresh rebinds it
				// from the engine's frozen flag.
				teighaDwgView.toggleFrozenLayer(layer.getName());
				refreshAfterQueuedCall();
			}
		});
		holder.select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No reread follows these two actions.
				teighaDwgView.selectAllEntitesInLayer(layer.getName());
			}
		});
		holder.move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teighaDwgView.moveSelectedEntitiesToLayer(layer.getName());
			}
		});
		holder.rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Renaming goes through the activity, which handles the new name.
				activity.renameLayer(position);
			}
		});
		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teighaDwgView.removeLayer(layer.getName());
				// removeLayer is followed by a direct refresh, as it is not one of the GL-thread
				// wrappers.
				refresh();
			}
		});
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return layers.size();
	}
	
	@Override
	public Layer getItem(int i) {
		return layers.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		// The position doubles as the id; ids change whenever the list is reread.
		return i;
	}
	
	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		RadioButton current;
		View color;
		TextView name;
		CheckBox frozen;
		ImageButton select;
		ImageButton move;
		ImageButton rename;
		ImageButton remove;
	}
}
