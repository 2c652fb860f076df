/*
 * Shows an indeterminate "generating" progress dialog that neither back nor outside taps can
 * cancel, so code must dismiss it.
 */
package com.quarolin.android.app.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.quarolin.android.R;

/**
 * Present "generating image" dialog. No actions currently.
 */
public class GeneratingImageProgressDialogFragment extends BaseDialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setMessage(getString(R.string.meme_editor_dialog_generating));
    // Indeterminate because no progress amount is reported.
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}
