package com.quarolin.android.app.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.Analytics;
import unnamed.LocalStorage;

/**
 * On stop, checks whether the app version changed since the last launch.
 */
public class TemplateListViewFragment extends RemoteMemePickerListViewFragment {

  /**
   * Suppress the app launch check if set to true
   */
  private boolean suppressStopCheck = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cache and last-update keys plus list name select which template list the parent fragment
    // loads and stores; they must be set before the parent uses them.
    listKey = "KEY_TEMPLATE_LIST_VIEW";
    lastUpdateKey = "KEY_TEMPLATE_LIST_LAST_UPDATE";
    listName = "all";
  }

  @Override
  protected void changeViewMode() {
    super.changeViewMode();
    // A view-mode change stops and restarts the fragment, so the next onStop skips the version
    // check.
    suppressStopCheck = true;
  }

  @Override
  public void onStop() {
    super.onStop();
    // The flag is cleared below whether or not the check ran, so it suppresses exactly one stop.
    if (!suppressStopCheck) {
      String packageName = getActivity().getPackageName();
      try {
        if (!isUsingLocalMemes()) {
          int versionCode = getActivity().getPackageManager()
                                         .getPackageInfo(packageName, 0).versionCode;
          // Only a changed version code triggers the write and the density report, so each version
          // is reported at most once per install.
          if (LocalStorage.getInt(getActivity(), "KEY_LAUNCH_VERSION") != versionCode) {
            LocalStorage.putInt(getActivity(), "KEY_LAUNCH_VERSION", versionCode);
            float density = getDensity();
            // A density of exactly 1.0 is never reported.
            if (density != 1.0f) {
              Analytics.trackDensity(density);
            }
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        // do nothing
      }
    }
    suppressStopCheck = false;
  }
}
