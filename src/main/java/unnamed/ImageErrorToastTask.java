/*
 * UI-thread step for a failed render: it closes the owning task's dialog and shows a long error
 * toast on the fragment's activity.
 */
package unnamed;

import android.widget.Toast;

import com.quarolin.android.R;

class ImageErrorToastTask implements Runnable {
    final ExternalSourceImageTask task;

    ImageErrorToastTask(ExternalSourceImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        Toast.makeText(task.fragment.getActivity(), R.string.error_image, Toast.LENGTH_LONG).show();
    }
}
