/*
 * Shows the drawings of one project directory as either a grid or a list, chosen by the showAs
 * argument, and offers creating, opening, renaming and bulk actions on them. A DrawingsHandler
 * built from the project directory holds the drawings list; the adapter of whichever view was
 * inflated reads that list, and either refreshAdapter or a freshly set adapter makes the view show
 * its changes. Two FileObservers watch the project directory and its .thumbs subdirectory, only
 * between onResume and onPause, and update the view on the UI thread after a file is closed from
 * writing. Bulk actions start from a contextual action mode whose callback reads the selected
 * positions from the adapter and passes them to the matching method, and PDF and PNG export run on
 * worker threads.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Must be created through newInstance, because onCreate, onCreateView and onActivityCreated all
 * read values from getArguments, which is null when no arguments bundle was set.
 */
public class DrawingsFragment extends Fragment implements AdapterView.OnItemClickListener
{
  /**
   * Values for the showAs argument; onCreateView inflates the grid for 0 and the list for 1.
   */
  public static final int SHOW_AS_GRID = 0;
  public static final int SHOW_AS_LIST = 1;

  /**
   * Created in onCreate from the projectDirectory argument; every position handled in this class
   * is an index into its drawings list.
   */
  private DrawingsHandler drawingsHandler;
  /**
   * Both observers are created in onCreate, started in onResume and stopped in onPause.
   */
  private FileObserver thumbsFileObserver;
  private FileObserver fileObserver;

  /**
   * Only one of listView and gridView is ever set, by showAsList or showAsGrid, and the other
   * stays null, so the null checks throughout the class tell which mode is active.
   */
  private ListView listView;
  private GridView gridView;
  /**
   * Empty-state label of whichever layout was inflated; showProperView shows it in place of the
   * collection view.
   */
  private TextView noDrawingsView;
  /**
   * Non-null while a contextual action mode is showing; startActionMode checks it and
   * onDestroyActionMode resets it.
   */
  private ActionMode actionMode;

  /**
   * Index into the project names offered by moveDrawings, written by the single-choice list and
   * read by its OK button.
   */
  private int projectTargetPosition;

  /**
   * Packs the values the lifecycle methods read back: the absolute project path, the optional
   * drawing to scroll to and the display mode. A null drawingPath leaves its key absent, so
   * onActivityCreated gets null and does no scrolling.
   */
  public static DrawingsFragment newInstance(File projectDirectory, String drawingPath, int showAs)
  {
    DrawingsFragment newDrawingsFragment = new DrawingsFragment();
    Bundle bundleArguments = new Bundle();
    bundleArguments.putString("projectDirectory", projectDirectory.getAbsolutePath());
    if(drawingPath != null)
    {
      bundleArguments.putString("drawingPath", drawingPath);
    }
    bundleArguments.putInt("showAs", showAs);
    newDrawingsFragment.setArguments(bundleArguments);
    return newDrawingsFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu to be called, so that the drawings menu appears.
    setHasOptionsMenu(true);

    String projectDirecory = getArguments().getString("projectDirectory");
    File project = new File(projectDirecory);
    drawingsHandler = new DrawingsHandler(project);

    File thumbsDirectory = new File(project, ".thumbs");

    // A finished write in .thumbs only notifies the current adapters, so cells redraw without the
    // drawings list being rebuilt.
    thumbsFileObserver = new FileObserver(thumbsDirectory.getAbsolutePath())
    {
      @Override
      public void onEvent(int event, String file)
      {
        // FileObserver delivers events on its own background thread, so view work is posted to the
        // UI thread. CLOSE_WRITE fires once a file opened for writing is closed, not on each
        // partial write.
        if(event == CLOSE_WRITE)
        {
          getActivity().runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              refreshAdapter();
            }
          });
        }
      }
    };

    // Reload drawings list when a drawing file has been written
    fileObserver = new FileObserver(projectDirecory)
    {
      @Override
      public void onEvent(int event, final String file)
      {
        if(event == CLOSE_WRITE)
        {
          getActivity().runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              // Only names ending in .dwg or .dxf in any letter case cause a reload; for example
              // PLAN.DXF matches after toLowerCase, while a written .pdf or .png does not.
              boolean endsWithDWG = file.toLowerCase().endsWith(".dwg");
              boolean endsWithDXF = file.toLowerCase().endsWith(".dxf");
              if(endsWithDWG || endsWithDXF)
              {
                // A new adapter is set on the rebuilt list rather than notifying the old one,
                // which also drops any selection the old adapter held.
                drawingsHandler.generateDrawingsList();
                if(listView != null)
                {
                  DrawingsListAdapter drawingsListAdapter = new DrawingsListAdapter(DrawingsFragment.this, drawingsHandler.getDrawings());
                  listView.setAdapter(drawingsListAdapter);
                }
                if(gridView != null)
                {
                  DrawingsGridAdapter drawingsGridAdapter = new DrawingsGridAdapter(DrawingsFragment.this, drawingsHandler.getDrawings());
                  gridView.setAdapter(drawingsGridAdapter);
                }
              }
            }
          });
        }
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = container;
    // The mode is fixed for this fragment; the grid and list menu items go through CTActivity
    // instead of changing this value.
    int showAs = getArguments().getInt("showAs");

    switch (showAs)
    {
      case SHOW_AS_GRID:
        view = showAsGrid(layoutInflater, container);
        break;

      case SHOW_AS_LIST:
        view = showAsList(layoutInflater, container);
        break;

      default:
        break;
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // Position list to a drawing if it was set
    String drawingPath = getArguments().getString("drawingPath");
    if(drawingPath != null)
    {
      // A new Drawing is built from the path, so indexOf can match it only through Drawing's
      // equality, not identity; when nothing matches, the position is -1.
      Drawing drawing = new Drawing(new File(drawingPath));
      int drawingPosition = drawingsHandler.getDrawings().indexOf(drawing);
      if(listView != null)
      {
        listView.smoothScrollToPosition(drawingPosition);
      }
      if(gridView != null)
      {
        gridView.smoothScrollToPosition(drawingPosition);
      }
    }
  }

  /**
   * Shows the empty-state label instead of the collection whenever its adapter reports zero items.
   * It has to run after each change that can empty or fill the list, as creation, removal and
   * moving do here.
   */
  private void showProperView()
  {
    if(listView != null)
    {
      if(listView.getCount() == 0)
      {
        listView.setVisibility(View.INVISIBLE);
        noDrawingsView.setVisibility(View.VISIBLE);
      }
      else
      {
        listView.setVisibility(View.VISIBLE);
        noDrawingsView.setVisibility(View.INVISIBLE);
      }
    }

    if(gridView != null)
    {
      if(gridView.getCount() == 0)
      {
        gridView.setVisibility(View.INVISIBLE);
        noDrawingsView.setVisibility(View.VISIBLE);
      }
      else
      {
        gridView.setVisibility(View.VISIBLE);
        noDrawingsView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.drawings, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;

    int itemId = item.getItemId();
    if(itemId == R.id.action_new_drawing)
    {
      // When CTActivity.ctle is set, creating a drawing is replaced by a dialog whose button opens
      // the market link from the string resources.
      if(CTActivity.ctle)
      {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.new_drawing_noPro_title));
        dialogBuilder.setMessage(getString(R.string.new_drawing_noPro_desc));
        Button buyCybeVanButton = new Button(getActivity());
        buyCybeVanButton.setText(getString(R.string.buy_cybevan_full));
        buyCybeVanButton.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_com_cybevan_androidfull)));
            startActivity(browserIntent);
          }
        });
        dialogBuilder.setView(buyCybeVanButton);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int whichButton)
          {
            dialog.dismiss();
          }
        });
        dialogBuilder.show();
      }
      else
      {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(getString(R.string.create_new_drawing));
        alertBuilder.setMessage(getString(R.string.drawing_name));
        // The input_dialog layout supplies the name field and a warning line that stays hidden
        // until the name is taken.
        View view = getActivity().getLayoutInflater().inflate(R.layout.input_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.dialog_input);
        final TextView info = (TextView) view.findViewById(R.id.dialog_info);
        info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning_dark, 0, 0, 0);
        info.setText(getString(R.string.drawing_already_exists));
        info.setVisibility(View.INVISIBLE);
        alertBuilder.setView(view);
        // The empty listener only makes the OK button appear; its real handler is attached after
        // show() below.
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int whichButton)
          {
          }
        });
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int whichButton)
          {
            dialog.cancel();
          }
        });
        final AlertDialog alert = alertBuilder.show();
        // getButton returns the button only once the dialog is shown, and a View listener set
        // there replaces the default one that would dismiss the dialog, so the dialog stays open
        // on an empty or duplicate name.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            String drawingName = input.getText().toString();
            // The cleaned name is the one checked and created, so input that cleans to an empty
            // string is ignored like a blank entry.
            drawingName = FileUtils.prepareNameForFileSystem(drawingName);

            // Ignore empty names
            if(!drawingName.equals(""))
            {
              // Check if a DWG drawing with this name already exists
              if(drawingsHandler.existsDrawing(drawingName, "dwg"))
              {
                info.setVisibility(View.VISIBLE);
              }
              else
              {
                // When createDrawing returns null, the list is still refreshed and the dialog
                // closed, but no editor opens.
                Drawing drawing = drawingsHandler.createDrawing(drawingName);
                refreshAdapter();
                showProperView();
                // Open new drawing
                if(drawing != null)
                {
                  ((CTActivity) getActivity()).startEditor(drawing);
                }
                alert.dismiss();
              }
            }
          }
        });
      }
      handled = true;
    }
    else if(itemId == R.id.action_drawings_grid)
    {
      ((CTActivity) getActivity()).showDrawingsAsGrid(drawingsHandler.getProjectDirectory(), null);
      handled = true;
    }
    else if(itemId == R.id.action_drawings_list)
    {
      ((CTActivity) getActivity()).showDrawingsAsList(drawingsHandler.getProjectDirectory(), null);
      handled = true;
    }
    else
    {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  public void onPause()
  {
    // Watching stops while the fragment is not resumed, so files written in that time cause no
    // refresh.
    thumbsFileObserver.stopWatching();
    fileObserver.stopWatching();
    super.onPause();
  }

  @Override
  public void onResume()
  {
    thumbsFileObserver.startWatching();
    fileObserver.startWatching();
    super.onResume();
  }

  /**
   * Registered on both the list and the grid, so position indexes drawingsHandler's list in either
   * mode.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // Open the clicked drawing
    Drawing drawing = drawingsHandler.getDrawings().get(position);
    ((CTActivity) getActivity()).startEditor(drawing);
  }

  public void startActionMode()
  {
    // The null check keeps a second request from stacking another action mode over the one already
    // shown.
    if(actionMode == null)
    {
      actionMode = getActivity().startActionMode(new ActionModeCallback());
    }
  }

  public void finishActionMode()
  {
    // Finishing makes the framework call onDestroyActionMode, which clears the selection and
    // resets actionMode.
    actionMode.finish();
  }

  private View showAsGrid(LayoutInflater layoutInflater, ViewGroup containerView)
  {
    // Inflated with attachToRoot false, because the fragment framework adds the returned view to
    // the container itself.
    View inflatedView = layoutInflater.inflate(R.layout.grid, containerView, false);
    gridView = (GridView) inflatedView.findViewById(R.id.grid);
    noDrawingsView = (TextView) inflatedView.findViewById(R.id.no_grid_items);

    DrawingsGridAdapter drawingsGridAdapter = new DrawingsGridAdapter(DrawingsFragment.this, drawingsHandler.getDrawings());
    gridView.setAdapter(drawingsGridAdapter);
    gridView.setOnItemClickListener(this);
    showProperView();

    return inflatedView;
  }

  private View showAsList(LayoutInflater layoutInflater, ViewGroup containerView)
  {
    // Same steps as showAsGrid, with the list layout, its ids and the list adapter.
    View inflatedView = layoutInflater.inflate(R.layout.list, containerView, false);
    listView = (ListView) inflatedView.findViewById(R.id.list);
    noDrawingsView = (TextView) inflatedView.findViewById(R.id.no_list_items);

    DrawingsListAdapter drawingsListAdapter = new DrawingsListAdapter(DrawingsFragment.this, drawingsHandler.getDrawings());
    listView.setAdapter(drawingsListAdapter);
    listView.setOnItemClickListener(this);
    showProperView();

    return inflatedView;
  }

  /**
   * Opens a dialog prefilled with the drawing's current name and list image. Clashes are checked
   * with the drawing's own extension, unlike creation, which always checks dwg.
   */
  public void renameDrawing(final int position)
  {
    final Drawing drawing = drawingsHandler.getDrawings().get(position);

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(getString(R.string.renaming_drawing) + drawing.getName());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View layout = inflater.inflate(R.layout.rename_dialog, null);

    final ImageView image = (ImageView) layout.findViewById(R.id.rename_dialog_image);
    image.setImageBitmap(drawing.getImage(Drawing.IMAGE_LIST));

    final EditText input = (EditText) layout.findViewById(R.id.rename_dialog_new_name);
    input.setText(drawing.getName());

    final TextView info = (TextView) layout.findViewById(R.id.rename_dialog_warning);
    info.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning_dark, 0, 0, 0);
    info.setText(R.string.drawing_already_exists);
    info.setVisibility(View.INVISIBLE);

    dialogBuilder.setView(layout);
    dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton)
      {
      }
    });
    dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton)
      {
        dialog.cancel();
      }
    });
    final AlertDialog dialog = dialogBuilder.show();
    // Same override pattern as the new-drawing dialog: the dialog closes only once a non-empty,
    // unused name is given.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        String newDrawingName = input.getText().toString();
        newDrawingName = FileUtils.prepareNameForFileSystem(newDrawingName);

        // Ignore empty names
        if(!newDrawingName.equals(""))
        {
          if(drawingsHandler.existsDrawing(newDrawingName, drawing.getExtension()))
          {
            info.setVisibility(View.VISIBLE);
          }
          else
          {
            drawingsHandler.renameDrawing(position, newDrawingName);
            refreshAdapter();
            dialog.dismiss();
          }
        }
      }
    });
  }

  /**
   * Notifies the existing adapters instead of replacing them, so they show only changes made
   * inside the list returned by getDrawings. The casts require both adapter classes to extend
   * BaseAdapter.
   */
  private void refreshAdapter()
  {
    if(listView != null)
    {
      ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
    if(gridView != null)
    {
      ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }
  }

  public void removeDrawings(int[] positions)
  {
    // Traverse in reverse order to avoid positions changes
    for(int i = positions.length - 1; i >= 0; i--)
    {
      // With positions {1, 4}, index 4 is handled first, so if a call removes its entry, index 1
      // still points at the same drawing.
      int position = positions[i];
      drawingsHandler.trashDrawing(position);
    }
    refreshAdapter();
    showProperView();
  }

  public void shareDrawings(int[] positions)
  {
    ArrayList<Uri> drawingsUris = new ArrayList<Uri>();

    // Walking backward puts the URIs in the reverse of the selection order; nothing in this loop
    // changes the list.
    for(int i = positions.length - 1; i >= 0; i--)
    {
      int position = positions[i];
      Drawing drawing = drawingsHandler.getDrawings().get(position);
      Uri drawingUri = Uri.fromFile(drawing.getFile());
      drawingsUris.add(drawingUri);
    }

    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, drawingsUris);
    shareIntent.setType("image/*");
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_drawings_)));
  }

  public void sharePDF(final int[] positions)
  {
    final Activity activity = getActivity();
    // Inform to wait longer while generating PDFs
    Toast.makeText(this.getActivity(), getString(R.string.generating_pdfs_), Toast.LENGTH_SHORT).show();

    // PDF generation runs on a separate thread so the UI stays responsive. Positions are looked up
    // in drawingsHandler's list when the thread runs, not when the action was chosen. The thread
    // keeps the activity, as the fragment may be detached before it ends.
    new Thread(new Runnable()
    {
      public void run()
      {
        // Once a PDF is missing after conversion, this stays false: later drawings are skipped and
        // no share chooser opens. For example, positions {0, 1, 2} are handled as 2, 1, 0; if the
        // PDF for 1 is absent, 0 is never converted.
        boolean fileCreated = true;
        ArrayList<Uri> PDFsUris = new ArrayList<Uri>();

        for(int i = positions.length - 1; i >= 0; i--)
        {
          int position = positions[i];
          Drawing drawing = drawingsHandler.getDrawings().get(position);
          // Use drawing's directory to save PDF
          File drawingFile = drawing.getFile();
          // The PDF sits beside its drawing, named from getName() with .pdf appended.
          File PDFFile = new File(drawingFile.getParent(), drawing.getName() + ".pdf");

          // Delete old file before creating a new one
          PDFFile.delete();

          if(fileCreated)
          {
            // Use TeighaDWG to save as PDF
            TeighaDWGJni.saveAsPDF(drawingFile.getAbsolutePath(), PDFFile.getAbsolutePath());
            // The file's existence is the only success signal read after saveAsPDF, which is why
            // the old file is deleted first: a leftover PDF would otherwise pass this check.
            fileCreated = PDFFile.exists();
            Uri PDFUri = Uri.fromFile(PDFFile);
            PDFsUris.add(PDFUri);
          }
        }

        if(fileCreated)
        {
          Intent shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
          shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, PDFsUris);
          shareIntent.setType("application/pdf");
          activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_pdfs_)));
        }
      }
    }).start();
  }

  public void exportPNG(final int[] positions)
  {
    final Activity activity = getActivity();
    // Inform to wait while generating images
    Toast.makeText(this.getActivity(), R.string.generating_images_, Toast.LENGTH_SHORT).show();

    // Image export also runs off the UI thread. Files go to CTActivity.documentsDirectory and are
    // named after the drawing, so two drawings with the same name in different projects write to
    // the same PNG. The thread keeps the activity, as the fragment may be detached before it ends.
    new Thread(new Runnable()
    {
      public void run()
      {
        // Images are generated and scanned one drawing at a time, and the result dialog below is
        // posted only after the whole loop ends.
        for(int i = positions.length - 1; i >= 0; i--)
        {
          int position = positions[i];
          Drawing drawing = drawingsHandler.getDrawings().get(position);

          // PNG file goes to the documents directory
          File pngFile = new File(CTActivity.documentsDirectory, drawing.getName() + ".png");

          // Use TeighaDWG to generate image
          TeighaDWGJni.generateImage(drawing.getFile().getAbsolutePath(), pngFile.getAbsolutePath(), 2560, 1600);

          // Scan file to add it to the gallery
          MediaScannerConnection.scanFile(activity, new String[]{pngFile.getAbsolutePath()}, null, null);
        }

        // The result dialog is built on the UI thread because this runnable runs on the worker
        // thread; a closed activity shows none.
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            if(activity.isDestroyed())
            {
              return;
            }
            // Ask if go to gallery to see generated images
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(R.string.images_exported);
            dialogBuilder.setMessage(R.string.all_images_saved_to_gallery);
            dialogBuilder.setPositiveButton(R.string.open_gallery, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int whichButton)
              {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The documents directory is opened with a PNG type so the user can pick an app to
                // view it.
                intent.setDataAndType(Uri.fromFile(CTActivity.documentsDirectory), "image/png");
                activity.startActivity(intent);
              }
            });
            dialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int whichButton)
              {
                dialog.cancel();
              }
            });
            dialogBuilder.show();
          }
        });
      }
    }).start();
  }

  public void duplicateDrawings(int[] positions)
  {
    // Traverse in reverse order to avoid positions changes
    for(int i = positions.length - 1; i >= 0; i--)
    {
      int position = positions[i];
      drawingsHandler.duplicateDrawing(position);
      // The adapters are notified after each duplication rather than once after the loop.
      refreshAdapter();
    }
  }

  public void moveDrawings(final int[] positions)
  {
    final ArrayList<String> projects = new ArrayList<String>();
    // Targets are the other visible projects: subdirectories of CTActivity.projectsDirectory whose
    // names neither start with a dot nor equal the current project's name. With none, only a toast
    // is shown.
    for(File projectFile : CTActivity.projectsDirectory.listFiles())
    {
      if(projectFile.isDirectory() && !projectFile.getName().startsWith(".") && !projectFile.getName().equals(drawingsHandler.getProjectDirectory().getName()))
      {
        projects.add(projectFile.getName());
      }
    }

    if(projects.size() == 0)
    {
      Toast.makeText(getActivity(), getString(R.string.only_one_project_available_), Toast.LENGTH_LONG).show();
    }
    else
    {
      // Reset to 0 to match the item checked at first, so pressing OK without tapping moves the
      // drawings to the first listed project. For example, with projects [A, B], tapping B sets 1
      // and projects.get(1) gives B.
      projectTargetPosition = 0;
      final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getString(R.string.move_drawings_to_project_));
      builder.setSingleChoiceItems(projects.toArray(new String[projects.size()]), 0, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              projectTargetPosition = which;
            }
          }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          // Traverse in reverse order to avoid positions changes
          for(int i = positions.length - 1; i >= 0; i--)
          {
            int position = positions[i];
            drawingsHandler.moveDrawing(position, projects.get(projectTargetPosition));
          }
          refreshAdapter();
          showProperView();
          dialog.dismiss();
        }
      }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          dialog.dismiss();
        }
      });
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  /**
   * Drives the contextual bar that applies bulk actions to the selected positions of the current
   * adapter.
   */
  private class ActionModeCallback implements ActionMode.Callback
  {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(R.menu.drawings_item, menu);
      // Rename stays hidden in this bulk menu, whatever the selection.
      menu.findItem(R.id.action_rename_drawing).setVisible(false);

      // Hide options not available in CTLE
      if(CTActivity.ctle)
      {
        menu.findItem(R.id.action_duplicate_drawing).setVisible(false);
        menu.findItem(R.id.action_move_drawing).setVisible(false);
        menu.findItem(R.id.action_share_drawing).setVisible(false);
        menu.findItem(R.id.action_export_png_drawing).setVisible(false);
        menu.findItem(R.id.action_share_pdf_drawing).setVisible(false);
      }
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
      // Returning false tells the framework the menu was not changed, so the items set in
      // onCreateActionMode stay as they are.
      return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
      boolean handled = false;

      // Starts empty so an unmatched case still passes a valid array; only one of the two views is
      // set, so at most one branch fills it.
      int[] selectedItems = new int[0];
      if(listView != null)
      {
        selectedItems = ((DrawingsListAdapter) listView.getAdapter()).getSelectedItems();
      }
      if(gridView != null)
      {
        selectedItems = ((DrawingsGridAdapter) gridView.getAdapter()).getSelectedItems();
      }

      // Positions are read before mode.finish runs onDestroyActionMode, which clears the adapter
      // selection, so dialogs and worker threads get the chosen positions.
      int itemId = item.getItemId();
      if(itemId == R.id.action_remove_drawing)
      {
        removeDrawings(selectedItems);
        mode.finish();
        handled = true;
      }
      else if(itemId == R.id.action_share_drawing)
      {
        shareDrawings(selectedItems);
        mode.finish();
        handled = true;
      }
      else if(itemId == R.id.action_duplicate_drawing)
      {
        duplicateDrawings(selectedItems);
        mode.finish();
        handled = true;
      }
      else if(itemId == R.id.action_move_drawing)
      {
        moveDrawings(selectedItems);
        mode.finish();
        handled = true;
      }
      else if(itemId == R.id.action_export_png_drawing)
      {
        exportPNG(selectedItems);
        mode.finish();
        handled = true;
      }
      else if(itemId == R.id.action_share_pdf_drawing)
      {
        sharePDF(selectedItems);
        mode.finish();
        handled = true;
      }

      // An unknown item returns false and does not finish the mode, so the bar stays open.
      return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
      if(listView != null)
      {
        ((DrawingsListAdapter) listView.getAdapter()).removeSelection();
      }
      if(gridView != null)
      {
        ((DrawingsGridAdapter) gridView.getAdapter()).removeSelection();
      }
      actionMode = null;
    }
  }
}
