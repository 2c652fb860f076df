package com.quarolin.android.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * List row that can be checked, but only while it is checkable; otherwise it stays unchecked.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

  private boolean checkable;
  private boolean checked;

  public CheckableRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCheckable(boolean checkable) {
    this.checkable = checkable;
    setChecked(checked);
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checkable && checked;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }
}
