/*
 * Edit text that reports keyboard events to listeners. A back-key release seen before the input
 * method is passed to the back listener, and every constructor installs an editor-action listener
 * built around this widget.
 */
package com.quarolin.android.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.KBEditorActionListener;
import unnamed.BackPressedListener;
import unnamed.DonePressedListener;

public class KBAwareEditText extends EditText {

  private DonePressedListener donePressedListener;

  private BackPressedListener backPressedListener;

  public KBAwareEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public KBAwareEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public KBAwareEditText(Context context) {
    super(context);
    init();
  }

  /**
   * Setup event listeners.
   */
  private void init() {
    setOnEditorActionListener(new KBEditorActionListener(this));
  }

  public void setDonePressedListener(DonePressedListener donePressedListener) {
    this.donePressedListener = donePressedListener;
  }

  public void setBackPressedListener(BackPressedListener backPressedListener) {
    this.backPressedListener = backPressedListener;
  }

  /**
   * Static accessor for a widget's done listener; returns null when none was set.
   */
  public static DonePressedListener getDonePressedListener(KBAwareEditText e) {
    return e.donePressedListener;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    boolean result;
    // Only the key-up of back triggers the listener, so one press notifies once. Returning false
    // leaves the event unconsumed, so it still continues to the input method and the system.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if(null != backPressedListener) {
        backPressedListener.onBackPressed();
      }
      result = false;
    } else {
      result = super.onKeyPreIme(keyCode, event);
    }
    return result;
  }
}
