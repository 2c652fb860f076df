/*
 * Lets the user pick an image source from a list dialog and posts the matching event on the shared
 * event bus. The adapter supplies the rows and this fragment handles the taps.
 */
package com.quarolin.android.app.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import unnamed.CameraSourceEvent;
import unnamed.GallerySourceEvent;
import unnamed.ExternalSourceAdapter;
import unnamed.EventBus;

/**
 * Shows external source dialog user input and fires related events.
 */
public class ExternalSourceDialogFragment extends BaseDialogFragment implements
    DialogInterface.OnClickListener {


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
    b.setAdapter(new ExternalSourceAdapter(this), this);
    Dialog d = b.create();
    d.setCanceledOnTouchOutside(true);
    return d;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Row 0 means gallery; any other row index is treated as camera.
    if (which == 0) {
      EventBus.getInstance().post(new GallerySourceEvent());
    } else {
      EventBus.getInstance().post(new CameraSourceEvent());
    }
  }
}
