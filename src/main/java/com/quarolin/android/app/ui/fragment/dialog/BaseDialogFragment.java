/*
 * Common base class for the app's dialog fragments; adds no behavior.
 */
package com.quarolin.android.app.ui.fragment.dialog;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
