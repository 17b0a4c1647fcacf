/*
 * Builds the library grid for one category directory, connecting a LibraryObjectsHandler that
 * holds the file list with a LibraryObjectsAdapter that draws the cells, and offers add, rename,
 * delete and insert-into-drawing actions. Two FileObservers watch the category and its ".thumbs"
 * subdirectory. A finished drawing write rebuilds the list and adapter, while a finished thumbnail
 * write only redraws the cells so that LibraryObject.getImage picks up the new bitmap. The
 * activity, the inflated view and the add-button state are static and shared by every instance, so
 * setAddToLibraryButtonEnabled reaches the most recently built grid without holding a reference to
 * it.
 */
package com.cybeVan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.FileObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class LibraryObjects implements AdapterView.OnItemClickListener {
	/**
	 * Static so the static setAddToLibraryButtonEnabled can post to the UI thread; each
	 * constructor call overwrites it, as it does the view.
	 */
	private static CTEditorActivity activity;
	private static View view;
	/**
	 * Remembered so a grid built later starts with the button in the last requested state.
	 */
	private static boolean addToLibraryButtonEnabled = false;
	private GridView gridView;
	private LibraryObjectsAdapter libraryObjectsAdapter;
	private LibraryObjectsHandler libraryObjectsHandler;
	
	/**
	 * Kept in fields because an Android FileObserver that is garbage collected stops delivering
	 * events.
	 */
	private final FileObserver thumbsFileObserver;
	private final FileObserver fileObserver;
	
	public LibraryObjects(CTEditorActivity activity, final File category) {
		LibraryObjects.activity = activity;
		libraryObjectsHandler = new LibraryObjectsHandler(category);
		// Inflated with no parent; the caller gets it through getView and attaches it.
		view = activity.getLayoutInflater().inflate(R.layout.library_grid, null);

		gridView = (GridView)view.findViewById(R.id.library_grid);
		libraryObjectsAdapter = new LibraryObjectsAdapter(this, libraryObjectsHandler.getLibraryObjects());

		gridView.setAdapter(libraryObjectsAdapter);
		gridView.setOnItemClickListener(this);
		
		Button addToLibraryButton = (Button)view.findViewById(R.id.library_grid_add_to_library_button);
		// Applies the state last passed to setAddToLibraryButtonEnabled, which is false until that
		// is called.
		addToLibraryButton.setEnabled(addToLibraryButtonEnabled);
		addToLibraryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setTitle("Create Library Object...");
				dialogBuilder.setMessage("Library Object name:");

				View view = activity.getLayoutInflater().inflate(R.layout.input_dialog, null);
				final EditText input = (EditText) view.findViewById(R.id.dialog_input);
				final TextView info = (TextView) view.findViewById(R.id.dialog_info);
				info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning_dark, 0, 0, 0);
				info.setText("Library Object already exists, choose another name.");
				info.setVisibility(View.INVISIBLE);

				dialogBuilder.setView(view);

				// The empty listener only makes the dialog create an Ok button. The real handler
				// is attached after show(), so the dialog stays open when a name is rejected
				// instead of closing on every press.
				dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

				final AlertDialog dialog = dialogBuilder.show();
				// getButton returns the button only once the dialog has been shown, which is why
				// this step follows show().
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String libraryObjectName = input.getText().toString();
						// A name that comes back empty after preparation leaves the dialog open
						// with no message.
						libraryObjectName = FileUtils.prepareNameForFileSystem(libraryObjectName);

						if(!libraryObjectName.equals("")) {
							// Only the .dwg name is checked, because the new object is always
							// written as .dwg; "door.dxf" does not block a new "door".
							if(libraryObjectsHandler.existsLibraryObject(libraryObjectName, LibraryObject.DWG_EXTENSION) == true) {
								info.setVisibility(View.VISIBLE);
								return;
							}

							File libraryObjectFile = new File(category, libraryObjectName + "." + LibraryObject.DWG_EXTENSION);
							
							// The drawing view writes the current selection to this path. The list
							// is then rebuilt from disk and a new adapter is set, so the new file
							// shows up.
							activity.getTeighaDwgView().addSelectionToLibrary(libraryObjectFile.getAbsolutePath());
							
							libraryObjectsHandler.generateFilesList();
							libraryObjectsAdapter = new LibraryObjectsAdapter(LibraryObjects.this, libraryObjectsHandler.getLibraryObjects());
							gridView.setAdapter(libraryObjectsAdapter);

							dialog.dismiss();
						}
					}
				});
			}
		});

		File thumbsDir = new File(category, ".thumbs");
		thumbsFileObserver = new FileObserver(thumbsDir.getAbsolutePath()) {
			@Override
			public void onEvent(int event, final String thbFileName) {
				// Thumbnail writes do not change the set of files, so a redraw is enough.
				// FileObserver events arrive off the UI thread, hence runOnUiThread.
				if(event == FileObserver.CLOSE_WRITE) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
						}
					});
				}
			}
		};
		thumbsFileObserver.startWatching();
		
		fileObserver = new FileObserver(category.getAbsolutePath()) {
			@Override
			public void onEvent(int event, final String fileName) {
				if(event == FileObserver.CLOSE_WRITE) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// The case-insensitive check matches the filter in generateFilesList,
							// so "A.DWG" counts and writes of other files are ignored.
							boolean isDwgFile = fileName.toLowerCase().endsWith("." + LibraryObject.DWG_EXTENSION);
							boolean isDxfFile = fileName.toLowerCase().endsWith("." + LibraryObject.DXF_EXTENSION);
							if(isDwgFile || isDxfFile)
							{
								// Rebuilds the list from disk and swaps in a new adapter, so the
								// grid shows the new newest-first order.
								libraryObjectsHandler.generateFilesList();
								libraryObjectsAdapter = new LibraryObjectsAdapter(LibraryObjects.this, libraryObjectsHandler.getLibraryObjects());
								gridView.setAdapter(libraryObjectsAdapter);
							}
						}
					});
				}
			}
		};
		fileObserver.startWatching();		
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * position indexes the handler's current list, which is the same list the adapter reads, so it
	 * must be taken from a cell that is still current.
	 */
	public void renameLibraryObject(final int position) {
		final LibraryObject libraryObject = libraryObjectsHandler.getLibraryObjects().get(position);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle("Rename Library Object...");

		View view = activity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
		final ImageView image = (ImageView) view.findViewById(R.id.rename_dialog_image);
		image.setImageBitmap(libraryObject.getImage());

		final EditText newNameInput = (EditText) view.findViewById(R.id.rename_dialog_new_name);
		// The field is prefilled without the extension, and the handler puts the old extension
		// back, so renaming "door.dxf" to "gate" gives "gate.dxf".
		newNameInput.setText(libraryObject.getName());

		final TextView warning = (TextView) view.findViewById(R.id.rename_dialog_warning);
		warning.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning_dark, 0, 0, 0);
		warning.setText("Library Object already exists, choose another name.");
		warning.setVisibility(View.INVISIBLE);

		dialogBuilder.setView(view);

		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		final AlertDialog dialog = dialogBuilder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = newNameInput.getText().toString();
				newName = FileUtils.prepareNameForFileSystem(newName);
				if(!newName.equals("")) {
					// The collision check looks only for the name plus ".dwg", whatever the
					// object's own extension is. Leaving a .dwg object's name unchanged shows the
					// warning, because that file exists.
					if(libraryObjectsHandler.existsLibraryObject(newName, LibraryObject.DWG_EXTENSION) == true) {
						warning.setVisibility(View.VISIBLE);
						return;
					}

					libraryObjectsHandler.renameLibraryObject(position, newName);
					// The handler replaced the entry in place in the shared list (once renamed), so
					// a notify is enough here.
					libraryObjectsAdapter.notifyDataSetChanged();
					
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Asks for confirmation first; NO only closes the dialog and changes nothing.
	 */
	public void permanentlyDeleteLibraryObject(final int position) {
		final LibraryObject libraryObject = libraryObjectsHandler.getLibraryObjects().get(position);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("Confirm Delete...");
		alertDialog.setMessage("Are you really sure you want to delete the library object " + libraryObject.getName() + "?\nThis operation cannot be undone.");
		alertDialog.setIcon(R.drawable.warning_dark);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {

				libraryObjectsHandler.permanentlyDeleteLibraryObject(position);
				// The entry was removed from the shared list (once deleted), shifting later
				// positions down by one.
				libraryObjectsAdapter.notifyDataSetChanged();
				
				dialog.dismiss();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Does nothing while CTActivity.ctle is set. Otherwise it stores the state for grids built
	 * later and, if a grid exists, updates its button through runOnUiThread, so it can be called
	 * from any thread. activity is always set before view in the constructor, so it is non-null
	 * here.
	 */
	public static void setAddToLibraryButtonEnabled(final boolean enabled) {
		if(!CTActivity.ctle) {
			addToLibraryButtonEnabled = enabled;
			if(view != null) {
				final Button addToLibraryButton = (Button)view.findViewById(R.id.library_grid_add_to_library_button);
				if(addToLibraryButton != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							addToLibraryButton.setEnabled(enabled);
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LibraryObject libraryObject = libraryObjectsHandler.getLibraryObjects().get(position);
		File libraryObjectFile = libraryObject.getFile();
		activity.getTeighaDwgView().addObjectLibraryToDrawing(libraryObjectFile.getAbsolutePath(), libraryObject.getName());
	}
}
