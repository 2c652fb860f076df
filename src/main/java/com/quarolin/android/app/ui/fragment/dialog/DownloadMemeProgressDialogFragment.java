/*
 * Builds a horizontal progress dialog for meme downloads that starts at 0 of 100 and cannot be
 * canceled; code holding the dialog must push progress updates itself.
 */
package com.quarolin.android.app.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.quarolin.android.R;

public class DownloadMemeProgressDialogFragment extends BaseDialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setMessage(getActivity()
        .getString(R.string.meme_picker_list_downloading));
    // Determinate mode, so the bar shows the set progress value rather than an endless animation.
    dialog.setIndeterminate(false);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setProgress(0);
    dialog.setMax(100);
    return dialog;
  }
}
