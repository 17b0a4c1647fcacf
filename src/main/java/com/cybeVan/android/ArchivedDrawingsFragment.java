/*
 * Shows the drawings of one project directory as a grid or a list, picked once from the arguments
 * that newInstance stores, and lets the user open, share, export to PNG or convert to PDF.
 * onCreate builds a DrawingsHandler and a FileObserver on the project's .thumbs folder; while the
 * fragment is resumed, each finished write there makes whichever adapter exists redraw, on the UI
 * thread. The adapters report checkbox changes through startActionMode and finishActionMode. The
 * action mode's callback then reads the ticked positions from the active adapter and passes them
 * to shareDrawings, exportPNG or sharePDF, each of which indexes drawingsHandler.getDrawings() by
 * position.
 */
package com.cybeVan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class ArchivedDrawingsFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Values for the showAs argument, read in onCreateView to choose between showAsGrid and
	 * showAsList.
	 */
	public static final int SHOW_AS_GRID = 0;
	public static final int SHOW_AS_LIST = 1;
	
	private DrawingsHandler drawingsHandler;
	/**
	 * Watches only the .thumbs folder inside the project. It is started in onResume and stopped in
	 * onPause, so thumbnail events are handled only while the fragment is resumed.
	 */
	private FileObserver fileObserver;

	/**
	 * Only the view built by onCreateView is set, and the other stays null. Every method that
	 * touches these fields tests for null to find the active mode, and noDrawingsView is the
	 * empty-state text of whichever layout was inflated.
	 */
	private GridView gridView;
	private ListView listView;
	private TextView noDrawingsView;
	/**
	 * Non-null while the selection action mode is open; onDestroyActionMode resets it so the next
	 * tick can open a fresh one.
	 */
	private ActionMode actionMode;

	public static ArchivedDrawingsFragment newInstance(File projectDirecory, int showAs) {
		ArchivedDrawingsFragment fragment = new ArchivedDrawingsFragment();
		Bundle args = new Bundle();
		// The directory is passed as an absolute path string under a key that onCreate must read
		// with the same spelling.
		args.putString("projectDirecory", projectDirecory.getAbsolutePath());
		args.putInt("showAs", showAs);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this the framework would not call onCreateOptionsMenu, and the grid/list switch
		// items would not appear.
		setHasOptionsMenu(true);
		
		String projectDirecory = getArguments().getString("projectDirecory");
		File project = new File(projectDirecory);

		drawingsHandler = new DrawingsHandler(project);

		File thumbsDirectory = new File(project, ".thumbs");
		fileObserver = new FileObserver(thumbsDirectory.getAbsolutePath()) {
			@Override
			public void onEvent(int event, String file) {
				// Only CLOSE_WRITE triggers a refresh, so a thumbnail is picked up once its writer
				// has closed it rather than on every partial write.
				if (event == FileObserver.CLOSE_WRITE) {
					// FileObserver calls onEvent on its own background thread, while adapter
					// notifications must happen on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshAdapter();
						}
					});
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerView, Bundle savedInstanceState) {
		View view = containerView;

		int showAs = getArguments().getInt("showAs");
		switch (showAs) {
			case SHOW_AS_GRID: {
				view = showAsGrid(layoutInflater, containerView);
				break;
			}
			case SHOW_AS_LIST: {
				view = showAsList(layoutInflater, containerView);
				break;
			}
		}

		return view;
	}

	/**
	 * Makes exactly one of the collection view and the empty-state text visible: a count of zero
	 * shows the text. INVISIBLE keeps the hidden view's layout space.
	 */
	private void showProperView() {
		if (listView != null) {
			if (listView.getCount() == 0) {
				listView.setVisibility(View.INVISIBLE);
				noDrawingsView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noDrawingsView.setVisibility(View.INVISIBLE);
			}
		}

		if (gridView != null) {
			if (gridView.getCount() == 0) {
				gridView.setVisibility(View.INVISIBLE);
				noDrawingsView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				noDrawingsView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.archived_drawings, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		int id = item.getItemId();
		// The fragment never switches its own mode; the activity is handed the same project
		// directory and shows the other layout.
		if (id == R.id.action_archived_drawings_grid) {
			((CTActivity)getActivity()).showArchivedDrawingsAsGrid(drawingsHandler.getProjectDirectory());
			handled = true;
		}
		else if (id == R.id.action_archived_drawings_list) {
			((CTActivity)getActivity()).showArchivedDrawingsAsList(drawingsHandler.getProjectDirectory());
			handled = true;
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	@Override
	public void onPause() {
		fileObserver.stopWatching();
		super.onPause();
	}

	@Override
	public void onResume() {
		fileObserver.startWatching();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes getDrawings() directly, which matches the row because the adapter
		// was built over that list.
		Drawing drawing = drawingsHandler.getDrawings().get(position);
		((CTActivity)getActivity()).startEditorViewerOnly(drawing);
	}
	
	/**
	 * The null guard means only the first tick opens a mode; later ticks while it is open do
	 * nothing here.
	 */
	public void startActionMode() {
		if (actionMode == null) {
			actionMode = getActivity().startActionMode(new ActionModeCallback());
		}
	}
	
	/**
	 * Adapters call this when their last checkbox is cleared; finishing the mode runs
	 * onDestroyActionMode, which clears the selection and resets actionMode.
	 */
	public void finishActionMode() {
		actionMode.finish();
	}

	private View showAsGrid(LayoutInflater layoutInflater, ViewGroup containerView) {
		// attachToRoot is false because onCreateView must return an unattached view, which the
		// fragment manager then adds to the container.
		View inflatedView = layoutInflater.inflate(R.layout.grid, containerView, false);

		gridView = (GridView) inflatedView.findViewById(R.id.grid);
		noDrawingsView = (TextView) inflatedView.findViewById(R.id.no_grid_items);

		ArchivedDrawingsGridAdapter drawingsGridAdapter = new ArchivedDrawingsGridAdapter(this, drawingsHandler.getDrawings());
		gridView.setAdapter(drawingsGridAdapter);
		gridView.setOnItemClickListener(this);

		// Runs after setAdapter so getCount reflects the drawings list.
		showProperView();
		
		return inflatedView;
	}

	private View showAsList(LayoutInflater layoutInflater, ViewGroup containerView) {
		View inflatedView = layoutInflater.inflate(R.layout.list, containerView, false);

		listView = (ListView) inflatedView.findViewById(R.id.list);
		noDrawingsView = (TextView) inflatedView.findViewById(R.id.no_list_items);

		ArchivedDrawingsListAdapter drawingsListAdapter = new ArchivedDrawingsListAdapter(this, drawingsHandler.getDrawings());
		listView.setAdapter(drawingsListAdapter);
		listView.setOnItemClickListener(this);

		showProperView();
		
		return inflatedView;
	}

	/**
	 * Only asks the existing adapter to rebind its visible rows; getView then calls getImage again
	 * for each row.
	 */
	private void refreshAdapter() {
		if (listView != null) {
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
		if (gridView != null) {
			((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	public void shareDrawings(int[] positions) {
		ArrayList<Uri> drawingsUris = new ArrayList<Uri>();

		// Positions are walked from last to first, so the Uri list is reversed: with positions {1,
		// 4} the stream holds drawing 4, then drawing 1.
		for (int i = positions.length-1; i >= 0; i--) {
			int position = positions[i];
			Drawing drawing = drawingsHandler.getDrawings().get(position);
			Uri drawingUri = Uri.fromFile(drawing.getFile());
			drawingsUris.add(drawingUri);
		}
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, drawingsUris);
		shareIntent.setType("image/*");
		// The chooser lets the user pick which app receives all of the files at once.
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_drawings_)));
	}
	
	/**
	 * Rendering runs on a worker thread; each drawing becomes a 2560x1600 PNG in the shared
	 * documents directory and is handed to the media scanner so the gallery lists it. The worker
	 * keeps the activity, as the fragment may be detached before it ends.
	 */
	public void exportPNG(int[] positions) {
		final Activity activity = getActivity();
		// The toast appears before the worker starts, since the worker gives no feedback until the
		// summary dialog.
		Toast.makeText(getActivity(), getString(R.string.generating_images_), Toast.LENGTH_SHORT).show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = positions.length-1; i >= 0; i--) {
					int position = positions[i];
					Drawing drawing = drawingsHandler.getDrawings().get(position);
					File pngFile = new File(CTActivity.documentsDirectory, drawing.getName() + ".png");
					TeighaDWGJni.generateImage(drawing.getFile().getAbsolutePath(), pngFile.getAbsolutePath(), 2560, 1600);
					// With null MIME types the scanner infers the type from the .png extension,
					// and the null callback means the loop does not wait for each scan.
					MediaScannerConnection.scanFile(activity, new String[] { pngFile.getAbsolutePath() }, null, null);
				}
				
				// The summary dialog must be built on the UI thread, hence the hop back from the
				// worker; a closed activity shows none.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activity.isDestroyed()) {
							return;
						}
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
						dialogBuilder.setTitle(activity.getString(R.string.images_exported));
						dialogBuilder.setMessage(activity.getString(R.string.all_images_saved_to_gallery));
						dialogBuilder.setPositiveButton(activity.getString(R.string.open_gallery), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// Opens the export folder as a file Uri typed image/png, so the
								// system chooses an image viewer.
								Uri uri = Uri.fromFile(CTActivity.documentsDirectory);
								intent.setDataAndType(uri, "image/png");
								activity.startActivity(intent);
							}
						});
						dialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Cancelling only dismisses the dialog; the exported files stay.
								dialog.cancel();
							}
						});
			    		dialogBuilder.show();
					}
				});
			}
		}).start();
	}
	
	public void sharePDF(int[] positions) {
		final Activity activity = getActivity();
		Toast.makeText(getActivity(), getString(R.string.generating_pdf_), Toast.LENGTH_SHORT).show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Uri> PDFsUris = new ArrayList<Uri>();
				
				for (int i = positions.length-1; i >= 0; i--) {
					int position = positions[i];
					Drawing drawing = drawingsHandler.getDrawings().get(position);
					File drawingFile = drawing.getFile();
					// Unlike exportPNG, each PDF is written next to its source drawing, and any
					// earlier file of the same name is deleted before conversion.
					File PDFFile = new File(drawingFile.getParent(), drawing.getName()+".pdf");
					PDFFile.delete();
					TeighaDWGJni.saveAsPDF(drawingFile.getAbsolutePath(), PDFFile.getAbsolutePath());
					Uri PDFUri = Uri.fromFile(PDFFile);
					PDFsUris.add(PDFUri);
				}
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, PDFsUris);
				shareIntent.setType("application/pdf");
				// Runs on the worker after every conversion has returned, so the chooser appears
				// only once all PDFs are written, through the activity captured before the thread
				// started.
				activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_pdfs_)));
			}
		}).start();
	}
	
	/**
	 * Drives the contextual bar shown while cells are ticked; however it ends, it clears the
	 * selection in whichever adapter is active.
	 */
	private class ActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.archived_drawings_item, menu);
			
			// When CTActivity.ctle is set, all three actions are hidden, following the same rule
			// as the adapters' popup menus.
			if (CTActivity.ctle) {
				menu.findItem(R.id.action_share_archived_drawing).setVisible(false);
				menu.findItem(R.id.action_export_png_archived_drawing).setVisible(false);
				menu.findItem(R.id.action_share_pdf_archived_drawing).setVisible(false);
			}
			
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false means the menu built in onCreateActionMode is never changed
			// afterwards.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean handled = false;
			
			// Empty default, replaced by the active adapter's selection; getSelectedItems yields
			// positions in ascending order, which the operations then walk backwards.
			int[] selectedItems = {};
			
			if (listView != null) {
				selectedItems = ((ArchivedDrawingsListAdapter) listView.getAdapter()).getSelectedItems();
			}
			if (gridView != null) {
				selectedItems = ((ArchivedDrawingsGridAdapter) gridView.getAdapter()).getSelectedItems();
			}
			
			int id = item.getItemId();
			if (id == R.id.action_share_archived_drawing) {
				shareDrawings(selectedItems);
				// The positions were already copied into selectedItems, so finishing the mode and
				// clearing the adapter's selection does not affect the operation just started.
				mode.finish();
				handled = true;
			}
			else if (id == R.id.action_export_png_archived_drawing) {
				exportPNG(selectedItems);
				mode.finish();
				handled = true;
			}
			else if (id == R.id.action_share_pdf_archived_drawing) {
				sharePDF(selectedItems);
				mode.finish();
				handled = true;
			}
			
			return handled;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (listView != null) {
				((ArchivedDrawingsListAdapter) listView.getAdapter()).removeSelection();
			}
			if (gridView != null) {
				((ArchivedDrawingsGridAdapter) gridView.getAdapter()).removeSelection();
			}
			// Reset last, so the next checkbox tick finds null and startActionMode opens a new
			// mode.
			actionMode = null;
		}
	}

}
