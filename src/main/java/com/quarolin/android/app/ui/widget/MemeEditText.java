/*
 * Draws meme-style captions as upper-case Impact lettering: a fill over a 5 px outline, centered
 * and sized to fit. Whenever the text or the size changes, rebuildLayouts picks a text size and
 * builds outline and fill layouts for the text, plus a hint pair while the text is empty.
 * onMeasure sizes the view from the outline layout, and onDraw paints the outline first, then the
 * fill.
 */
package com.quarolin.android.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.InputFilter;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

public class MemeEditText extends EditText {

  private DynamicLayout textLayout;
  private DynamicLayout strokeLayout;

  private int textColor = Color.WHITE;
  private int strokeColor = Color.BLACK;

  private DynamicLayout hintLayout;
  private DynamicLayout hintStrokeLayout;

  private int hintColor = Color.WHITE;
  private int hintStrokeColor = Color.BLACK;

  /**
   * Sizes in pixels; the fitted size starts at minimumTextSize and grows no further than about
   * maximumTextSize.
   */
  private float minimumTextSize = 36f;
  private float maximumTextSize = 48f;

  private boolean drawHint = true;

  private float lineSpacingMultiplier = 1;
  private float lineSpacingExtra = 0;

  public MemeEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public MemeEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MemeEditText(Context context) {
    super(context);
    init();
  }

  public void setMinimumTextSize(float minimumTextSize) {
    this.minimumTextSize = minimumTextSize;
    // Keeps the maximum a fixed ratio above the minimum, so 30 gives 39.9, and rebuilds so the new
    // range applies at once.
    this.maximumTextSize = 1.33f * this.minimumTextSize;
    rebuildLayouts();
  }

  private void init() {
    setBackgroundColor(Color.TRANSPARENT);
    setMinimumHeight(100);
    setMinimumWidth(50);
    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Impact.ttf"));
    setTextSize(26f);
    setFilters(new InputFilter[] { new InputFilter.AllCaps() });
  }

  public void setDrawHint(boolean draw) {
    drawHint = draw;
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    rebuildLayouts();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    rebuildLayouts();
    // Layout is requested in a posted task, so the view is measured again from the rebuilt layouts
    // once the current pass is done.
    post(this::requestLayout);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Measurement can run before any text or size change, so the layouts are built on demand.
    if (strokeLayout == null) {
      rebuildLayouts();
    }

    // Width comes from the stroke layout, which is at least as wide as the fill; the height is the
    // layout's own height with the padding.
    setMeasuredDimension(strokeLayout.getWidth(), (getCompoundPaddingTop()
                                                   + getCompoundPaddingBottom() + strokeLayout.getLineTop(strokeLayout.getLineCount())));
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (focused) {
      setDrawHint(false);
      setBackgroundColor(0xAA888888);
    } else {
      setDrawHint(true);
      setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /**
   * With COMPLEX_UNIT_PX the value comes back unchanged, so every size here is in raw pixels.
   */
  private float toPixels(int unit, float size) {
    return TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
  }

  private void rebuildLayouts() {
    String text = getText().toString();
    int width = getWidth() - getPaddingLeft() - getPaddingRight();

    // Kept at zero so that an unsized view, whose width minus padding is negative, still gives a
    // valid layout width.
    if (width < 0) {
      width = 0;
    }

    TextPaint textPaint;

    try {
      lineSpacingExtra = getLineSpacingExtra();
      lineSpacingMultiplier = getLineSpacingMultiplier();
    } catch (NoSuchMethodError e) {
      lineSpacingExtra = 0;
      lineSpacingMultiplier = 1;
    }

    textPaint = new TextPaint(getPaint());
    textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, minimumTextSize));
    DynamicLayout dummyLayout = new DynamicLayout(text, textPaint, width, Alignment.ALIGN_CENTER,
        lineSpacingMultiplier, lineSpacingExtra, false);

    float correctSize = minimumTextSize;

    // If the text fits on one line at the minimum, the size grows by one pixel until the text
    // wraps or passes the maximum, then steps back one. With 36 and 48, text that wraps at 41 ends
    // at 40, and text that never wraps reaches 49 and ends at 48. Text that already wraps at the
    // minimum keeps the minimum.
    if (dummyLayout.getLineCount() == 1) {
      // use bigger text size

      do {
        correctSize++;
        textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, correctSize));

        dummyLayout = new DynamicLayout(text, textPaint, width, Alignment.ALIGN_CENTER,
            lineSpacingMultiplier, lineSpacingExtra, false);
      } while (dummyLayout.getLineCount() == 1 && correctSize <= maximumTextSize);

      correctSize--;
    }

    // Outline layout: the same text at the chosen size, painted fill-and-stroke 5 px wide in the
    // stroke color on a copy of the view's paint.
    textPaint = new TextPaint(getPaint());
    textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, correctSize));
    textPaint.setColor(strokeColor);
    textPaint.setStrokeWidth(5);
    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    strokeLayout = new DynamicLayout(text, textPaint, width, Alignment.ALIGN_CENTER,
        lineSpacingMultiplier, lineSpacingExtra, false);

    // Fill layout draws with the view's own paint object in the text color.
    textPaint = getPaint();
    textPaint.setColor(textColor);
    textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, correctSize));

    textLayout = new DynamicLayout(text, textPaint, width, Alignment.ALIGN_CENTER,
        lineSpacingMultiplier, lineSpacingExtra, false);

    // Hint layouts exist only while the text is empty and are cleared otherwise; onDraw uses this
    // to choose between drawing the hint and the text.
    if ("".equals(text)) {
      textPaint = getPaint();
      textPaint.setColor(hintColor);
      textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, correctSize));

      String hint = (String) getHint();

      if (hint == null) {
        hint = "";
      }

      hintLayout = new DynamicLayout(hint, textPaint, width, Alignment.ALIGN_CENTER,
          lineSpacingMultiplier, lineSpacingExtra, false);

      textPaint = new TextPaint(getPaint());
      textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, correctSize));
      textPaint.setColor(hintStrokeColor);
      textPaint.setStrokeWidth(5);
      textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      hintStrokeLayout = new DynamicLayout(hint, textPaint, width, Alignment.ALIGN_CENTER,
          lineSpacingMultiplier, lineSpacingExtra, false);
    } else {
      hintLayout = null;
      hintStrokeLayout = null;
    }

    getPaint().setTextSize(toPixels(TypedValue.COMPLEX_UNIT_PX, correctSize));
    getPaint().setStrokeWidth(5);

    setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (textLayout == null || strokeLayout == null) {
      rebuildLayouts();
    }

    canvas.save();

    // With bottom gravity, the text is shifted down so its last line sits just above the bottom
    // padding; otherwise it starts below the top padding.
    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
      canvas.translate(getPaddingLeft(), getHeight() - strokeLayout.getHeight() - getPaddingBottom());
    } else {
      canvas.translate(getPaddingLeft(), getPaddingTop());
    }

    // The outline is drawn before the fill so the fill sits on top and only the outline's edge
    // shows. While the hint is hidden, an empty field draws nothing.
    if (hintLayout != null) {
      if (drawHint) {
        hintStrokeLayout.draw(canvas);
        hintLayout.draw(canvas);
      }
    } else {
      strokeLayout.draw(canvas);
      textLayout.draw(canvas);
    }

    canvas.restore();
  }
}
