/*
 * Meme editing screen: it reads a Meme from the fragment arguments and shows its prefilled top and
 * bottom text in two places, a MemeEditor preview and two KBAwareEditText fields. It attaches
 * listener and task objects from helper classes, which reach its private state through the static
 * accessors. An int mode drives both the action bar, where create is hidden in mode 1, and the
 * MemeEditor's own mode. The create item posts an EditorFragmentRef on the EventBus, and
 * onAbShareClick answers with a progress dialog and a background ExternalSourceImageTask.
 * saveBitmapToFile writes JPEGs into the public Pictures/Quarolin folder.
 */
package com.quarolin.android.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quarolin.android.R;
import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.fragment.dialog.GeneratingImageProgressDialogFragment;
import com.quarolin.android.app.ui.widget.KBAwareEditText;
import com.quarolin.android.app.ui.widget.MemeEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import unnamed.EditorBottomTapListener;
import unnamed.EditorDismissAction;
import unnamed.EditorFallbackTapListener;
import unnamed.EditorFocusChangeListener;
import unnamed.EditorFragmentRef;
import unnamed.EditorHideAction;
import unnamed.EditorImageRefreshTask;
import unnamed.EditorKeyListener;
import unnamed.EditorLayoutListener;
import unnamed.EditorReloadTask;
import unnamed.EditorTopTapListener;
import unnamed.EventBus;
import unnamed.EventHandler;
import unnamed.ExternalSourceImageTask;
import unnamed.MemeBundleCodec;
import unnamed.BottomTextWatcher;
import unnamed.TopTextWatcher;

public class EditorFragment extends BaseFragment
{

   /* Private attributes */

   private Meme meme;
   private KBAwareEditText topEditor;
   private KBAwareEditText bottomEditor;
   private MemeEditor memeEditor;
   private LinearLayout textEditorContainer;
   private KBAwareEditText currentEditor;
   private int mode;

   private String topText;
   private String bottomText;

   /**
    * Built once per fragment and handed out by the static getters, so helpers always get the same
    * instance.
    */
   private Runnable scrollToTopRunnable = new EditorReloadTask(this);
   private Runnable scrollToBottomRunnable = new EditorImageRefreshTask(this);

   /* Accessors used by the helper classes */

   public static KBAwareEditText setCurrentEditor(EditorFragment fragment, KBAwareEditText editor)
   {
      fragment.currentEditor = editor;
      return editor;
   }

   public static MemeEditor getMemeEditor(EditorFragment fragment)
   {
      return fragment.memeEditor;
   }

   public static String saveBitmap(EditorFragment fragment, Bitmap bitmap)
   {
      return fragment.saveBitmapToFile(bitmap);
   }

   public static void applyMode(EditorFragment fragment, int mode)
   {
      fragment.setMode(mode);
   }

   public static void showKeyboard(EditorFragment fragment, EditText edit)
   {
      fragment.focusAndShowKeyboard(edit);
   }

   public static KBAwareEditText getBottomEditor(EditorFragment fragment)
   {
      return fragment.bottomEditor;
   }

   public static KBAwareEditText getTopEditor(EditorFragment fragment)
   {
      return fragment.topEditor;
   }

   public static Meme getMeme(EditorFragment fragment)
   {
      return fragment.meme;
   }

   public static int getMode(EditorFragment fragment)
   {
      return fragment.mode;
   }

   public static KBAwareEditText getCurrentEditor(EditorFragment fragment)
   {
      return fragment.currentEditor;
   }

   public static Runnable getScrollToTopRunnable(EditorFragment fragment)
   {
      return fragment.scrollToTopRunnable;
   }

   public static Runnable getScrollToBottomRunnable(EditorFragment fragment)
   {
      return fragment.scrollToBottomRunnable;
   }

   /* Public methods */

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      setHasOptionsMenu(true);
      setMode(2);
   }

   @Override
   public void onStart()
   {
      super.onStart();
      EventBus.getInstance().register(this);
   }

   @Override
   public void onStop()
   {
      super.onStop();
      EventBus.getInstance().unregister(this);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem abItem)
   {
      // Every item returns true, so ids not listed here are reported as handled too.
      switch (abItem.getItemId()) {
      case android.R.id.home:
         getActivity().onBackPressed();
         break;
      case R.id.abCreateBtn:
         // The create click doesn't start generation here; it posts an EditorFragmentRef, which
         // onAbShareClick receives.
         EventBus.getInstance().post(new EditorFragmentRef(this));
         break;
      case R.id.abPreviewBtn:
         setMode(2);
         break;
      }

      return true;
   }

   @Override
   public void onPrepareOptionsMenu(Menu abMenu)
   {
      super.onPrepareOptionsMenu(abMenu);

      if (getSherlockActivity() != null && getSherlockActivity().getSupportActionBar() != null) {
         getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         // The preview item is always hidden; the create item is hidden only in mode 1 and shown
         // in every other mode.
         abMenu.findItem(R.id.abPreviewBtn).setVisible(false);

         if (mode == 1) {
            abMenu.findItem(R.id.abCreateBtn).setVisible(false);
         } else {
            abMenu.findItem(R.id.abCreateBtn).setVisible(true);
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // At this point memeEditor is still null, so setTopText and setBottomText only store the
      // prefill text; onCreateView pushes it into the views.
      meme = MemeBundleCodec.readFromBundle(getArguments());
      setTopText(meme.prefill_text1);
      setBottomText(meme.prefill_text2);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View root = inflater.inflate(R.layout.fragment_editor, container, false);

      textEditorContainer = (LinearLayout) root.findViewById(R.id.textEditor);
      memeEditor = (MemeEditor) root.findViewById(R.id.memeRenderer);
      memeEditor.setTopText(topText);
      memeEditor.setBottomText(bottomText);
      topEditor = (KBAwareEditText) root.findViewById(R.id.topEditor);
      bottomEditor = (KBAwareEditText) root.findViewById(R.id.bottomEditor);

      topEditor.setText(topText);
      bottomEditor.setText(bottomText);

      // Text watchers are separate per field, while the focus, back-press and done listeners below
      // are single instances shared by both fields; only the bottom field gets a key listener.
      topEditor.addTextChangedListener(new TopTextWatcher(this));
      bottomEditor.addTextChangedListener(new BottomTextWatcher(this));

      EditorFocusChangeListener focusListener = new EditorFocusChangeListener(this);
      topEditor.setOnFocusChangeListener(focusListener);
      bottomEditor.setOnFocusChangeListener(focusListener);

      EditorDismissAction dismissAction = new EditorDismissAction(this);
      EditorHideAction hideAction = new EditorHideAction(this);
      topEditor.setBackPressedListener(dismissAction);
      bottomEditor.setBackPressedListener(dismissAction);

      topEditor.setDonePressedListener(hideAction);
      bottomEditor.setDonePressedListener(hideAction);

      bottomEditor.setOnKeyListener(new EditorKeyListener(this));

      // Must run after memeEditor is found above, since it registers listeners on it.
      bindListeners();

      return root;
   }

   /**
    * Stores the text for later view creation and, once the view exists, also updates the preview
    * immediately.
    */
   public void setTopText(String text)
   {
      topText = text;

      if (memeEditor != null) {
         memeEditor.setTopText(text);
      }
   }

   public void setBottomText(String text)
   {
      bottomText = text;

      if (memeEditor != null) {
         memeEditor.setBottomText(text);
      }
   }

   /* Private methods */

   private void setMode(int mode)
   {
      // Needs an attached activity and an existing memeEditor, so it is only usable from
      // onActivityCreated onward; invalidating the menu reruns onPrepareOptionsMenu with the new
      // mode.
      this.mode = mode;
      getActivity().supportInvalidateOptionsMenu();

      // Fragment mode 2 maps to editor mode 1; any other fragment mode, including 1, maps to
      // editor mode 2.
      if (mode == 2) {
         memeEditor.setMode(1);
      } else {
         memeEditor.setMode(2);
      }
   }

   private void bindListeners()
   {
      // Taps on the top text, the bottom text and the empty space of the preview each go to their
      // own helper listener.
      memeEditor.getViewTreeObserver().addOnGlobalLayoutListener(new EditorLayoutListener(this));

      memeEditor.setOnTopEditTextClickListener(new EditorTopTapListener(this));
      memeEditor.setOnBottomEditTextClickListener(new EditorBottomTapListener(this));
      memeEditor.setOnEmptySpaceClickListener(new EditorFallbackTapListener(this));
   }

   private void focusAndShowKeyboard(EditText edit)
   {
      edit.requestFocus();
      ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
   }

   private static void broadcastMediaScan(Context activity, String absPath)
   {
      // Asks the media scanner to index the new file so it shows up in gallery apps.
      Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri fileUri = Uri.fromFile(new File(absPath));

      scanIntent.setData(fileUri);
      activity.sendBroadcast(scanIntent);
   }

   public static String getSaveDirectory()
   {
      File storeDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + File.separator + "Quarolin");

      // Creates the folder and any missing parents if needed; the path is returned whether or not
      // that succeeded.
      storeDir.mkdirs();

      return storeDir.getAbsolutePath();
   }

   private String saveBitmapToFile(Bitmap b)
   {
      Random rand = new Random();
      int maxHashId = 10000;
      String imageName = "";
      File out = null;

      // Builds a name from a random number and the meme_share_name format, retrying until no file
      // with that name exists in the save folder.
      do {
         imageName = String.format(getString(R.string.meme_share_name), rand.nextInt(maxHashId));
         out = new File(getSaveDirectory(), imageName + ".jpg");
      } while (out.exists());

      String fileUri = "";

      try {
         // If the file can't be written, the catch below skips the media scan and leaves fileUri at
         // its initial value, which is then returned.
         FileOutputStream os = new FileOutputStream(out);
         b.compress(Bitmap.CompressFormat.JPEG, 90, os);
         os.close();
         broadcastMediaScan(getActivity(), out.getAbsolutePath());
         // The result is the file URI as a string, not a filesystem path.
         fileUri = Uri.fromFile(out).toString();
      } catch (IOException e) {
      }

      return fileUri;
   }

   /* Custom events */

   @EventHandler
   public void onAbShareClick(EditorFragmentRef event)
   {
      // The dialog is shown before the work starts and is passed to the task, which runs on a new
      // thread off the UI thread.
      DialogFragment genDialog = new GeneratingImageProgressDialogFragment();
      genDialog.show(getFragmentManager(), "generating_image");

      // Switches back to mode 2 before generating, which also sets the preview's editor mode to 1.
      setMode(2);
      new Thread(new ExternalSourceImageTask(this, genDialog)).start();

   }
}
