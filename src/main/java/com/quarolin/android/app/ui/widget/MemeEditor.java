/*
 * Editor view that stacks a scaled base image with top and bottom caption fields in a scrolling
 * container, routes taps to listeners and exports the captioned image. setImageSource loads the
 * preview bitmap. renderMeme then reloads the same source at export size and draws both captions
 * onto it, scaled by the ratio of export width to preview width, plus an optional watermark. Mode
 * 1 moves focus to a hidden zero-size field and closes the keyboard, and the constructor enters
 * that mode.
 */
package com.quarolin.android.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quarolin.android.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Analytics;
import unnamed.EditTextClickListener;
import unnamed.EditorTapCallbackAlt;
import unnamed.BitmapUtils;
import unnamed.DecodeException;
import unnamed.AssetImageSource;
import unnamed.ImageSource;

public class MemeEditor extends ScrollView implements View.OnClickListener, View.OnLongClickListener {

  private Bitmap image;
  private ImageView imageView;
  private MemeEditText topText;
  private MemeEditText bottomText;
  private RelativeLayout rootLayout;
  private RelativeLayout memeContainer;
  private EditText focusSink;
  /**
   * Editor mode; only value 1 has behavior here, moving focus off the captions.
   */
  private int mode;
  private boolean shouldDrawWatermark;
  private ImageSource imageSource;

  private EditTextClickListener topClickListener;
  private EditTextClickListener bottomClickListener;
  private EditorTapCallbackAlt emptySpaceClickListener;

  public MemeEditor(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  public MemeEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public MemeEditor(Context context) {
    super(context);
    initViews();
  }

  public void setMinimumTextSize(float minimumTextSize) {
    topText.setMinimumTextSize(minimumTextSize);
    bottomText.setMinimumTextSize(minimumTextSize);
  }

  public void setOnEmptySpaceClickListener(EditorTapCallbackAlt emptySpaceClickListener) {
    this.emptySpaceClickListener = emptySpaceClickListener;
  }

  public void setOnTopEditTextClickListener(EditTextClickListener topClickListener) {
    this.topClickListener = topClickListener;
  }

  public void setOnBottomEditTextClickListener(EditTextClickListener bottomClickListener) {
    this.bottomClickListener = bottomClickListener;
  }

  public void setMode(int mode) {
    this.mode = mode;
    // Focus moves to the zero-size sink so neither caption keeps it, then the window's soft
    // keyboard is hidden.
    if (this.mode == 1) {
      focusSink.requestFocus();
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focusSink.getWindowToken(), 0);
    }
  }

  public int getMode() {
    return mode;
  }

  public void setShouldDrawWatermark(boolean shouldDrawWatermark) {
    this.shouldDrawWatermark = shouldDrawWatermark;
  }

  public boolean getShouldDrawWatermark() {
    return shouldDrawWatermark;
  }

  public void setTopText(String text) {
    topText.setText(text);
  }

  public void setBottomText(String text) {
    bottomText.setText(text);
  }

  private void initViews() {
    setFillViewport(true);
    setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    rootLayout = new RelativeLayout(getContext());
    LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    rootLayout.setLayoutParams(rootParams);
    // The parent takes focus before its children, so touching empty space can draw focus away from
    // the captions.
    rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    rootLayout.setFocusableInTouchMode(true);
    RelativeLayout.LayoutParams memeContainerParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    memeContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    memeContainer = new RelativeLayout(getContext());
    // Fixed view ids let the RelativeLayout rules below refer to these views; the captions are
    // aligned to the image's id.
    memeContainer.setId(4);
    memeContainer.setLayoutParams(memeContainerParams);
    memeContainer.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    memeContainer.setFocusableInTouchMode(true);
    focusSink = new EditText(getContext());
    // Zero by zero, so the sink can hold focus without being visible.
    focusSink.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    imageView = new ImageView(getContext());
    imageView.setId(1);
    imageView.setLayoutParams(imageParams);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The bounds follow the bitmap's aspect ratio, so the container wraps the image and the
    // captions aligned to it span its width.
    imageView.setAdjustViewBounds(true);
    imageView.setOnClickListener(this);
    int verticalTextMargin = (int) getResources().getDimension(R.dimen.meme_editor_text_vertical_margin);
    topText = new MemeEditText(getContext());
    RelativeLayout.LayoutParams topTextParams = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The top caption spans the image from its left edge to its right edge and sits a fixed margin
    // below its top edge.
    topTextParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
    topTextParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
    topTextParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
    topTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    topTextParams.topMargin = verticalTextMargin;
    topText.setFocusable(false);
    topText.setClickable(false);
    topText.setLayoutParams(topTextParams);
    topText.setHint(R.string.meme_editor_hint_top);
    topText.setOnClickListener(this);
    topText.setOnLongClickListener(this);
    bottomText = new MemeEditText(getContext());
    RelativeLayout.LayoutParams bottomTextParams = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The bottom caption mirrors the top one against the image's bottom edge, and bottom gravity
    // anchors its text to that edge.
    bottomTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
    bottomTextParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
    bottomTextParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
    bottomTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    bottomTextParams.bottomMargin = verticalTextMargin;
    bottomText.setFocusable(false);
    bottomText.setClickable(false);
    bottomText.setLayoutParams(bottomTextParams);
    bottomText.setHint(R.string.meme_editor_hint_bottom);
    bottomText.setGravity(Gravity.BOTTOM);
    bottomText.setOnClickListener(this);
    bottomText.setOnLongClickListener(this);
    memeContainer.addView(imageView);
    memeContainer.addView(topText);
    memeContainer.addView(bottomText);
    rootLayout.addView(memeContainer);
    rootLayout.addView(focusSink);
    rootLayout.setOnClickListener(this);
    addView(rootLayout);
    // Starts in mode 1, so no caption has focus and the keyboard stays closed.
    setMode(1);
  }

  /**
   * Wrap bitmap with a mutable bitmap.
   */
  public void setImageSource(ImageSource source, int width, int height) {
    // The source is kept so renderMeme can reload it at export size.
    imageSource = source;
    image = null;
    // Load, fit to the requested box, then make mutable. On failure the error is logged and image
    // keeps the value of the last step that returned (null if loading itself threw), and the image
    // view shows that value.
    try {
      image = BitmapUtils.loadScaled(getContext(), source, width, height);
      image = BitmapUtils.scaleToFit(image, width, height);
      if (null != image) {
        image = BitmapUtils.toMutable(image);
        if (null == image) {
          Analytics.logError("null after converting to mutable");
        }
      }
    } catch (Exception e) {
      Analytics.logError("Exception caught: " + Log.getStackTraceString(e));
    }
    imageView.setImageBitmap(image);
  }

  public int getImageWidth() {
    // Zero while no bitmap is loaded.
    return image == null ? 0 : image.getWidth();
  }

  public int getImageHeight() {
    return image == null ? 0 : image.getHeight();
  }

  /**
   * Render meme onto a new copy of the base bitmap, loaded again from the
   * image source.
   */
  public Bitmap renderMeme(int maxWidth, int maxHeight) {
    Bitmap bitmap = null;
    // Nothing is rendered, and null is returned, unless a preview bitmap exists.
    if (image != null) {
      try {
        bitmap = BitmapUtils.loadScaled(getContext(), imageSource, maxWidth, maxHeight);
        bitmap = BitmapUtils.scaleDownIfLarger(bitmap, maxWidth, maxHeight);
        bitmap = BitmapUtils.toMutable(bitmap);
      } catch (DecodeException e) {
        Analytics.logError("Exception caught: " + Log.getStackTraceString(e));
      }
      if (null != bitmap) {
        Canvas canvas = new Canvas(bitmap);

        // Scale from preview pixels to export pixels: a 540 px preview exported at 1080 px gives k
        // = 2, which doubles the caption size and the margin.
        float k = (float) bitmap.getWidth() / image.getWidth();

        final int margin = (int) (k * getResources().getDimension(R.dimen.meme_editor_text_vertical_margin));

        canvas.save();
        // Centers the scaled caption horizontally: with k = 2, a 1080 px bitmap and a 500 px wide
        // caption, the offset is (1080 - 1000) / 2 = 40.
        canvas.translate((bitmap.getWidth() - k * topText.getWidth()) / 2,
                         margin);
        canvas.scale(k, k);
        // The hint is switched off for this draw so empty captions leave no placeholder text in
        // the export, then it is turned back on.
        topText.setDrawHint(false);
        topText.draw(canvas);
        topText.setDrawHint(true);
        canvas.restore();

        canvas.save();
        // The bottom caption's scaled height and the margin are measured up from the bitmap's
        // bottom edge.
        canvas.translate((bitmap.getWidth() - k * bottomText.getWidth()) / 2,
                         bitmap.getHeight() - k * bottomText.getHeight() - margin);
        canvas.scale(k, k);
        bottomText.setDrawHint(false);
        bottomText.draw(canvas);
        bottomText.setDrawHint(true);
        canvas.restore();

        // The watermark is decoded from its asset on each render and drawn at the bottom right,
        // inset by the padding dimensions.
        if (shouldDrawWatermark) {
          Bitmap watermark = null;
          try (InputStream in = new AssetImageSource("watermark.png").openStream()) {
            watermark = BitmapFactory.decodeStream(in);
          } catch (IOException e) {
          }
          Resources resources = getResources();
          int paddingRight = (int) resources.getDimension(R.dimen.watermark_padding_right);
          int paddingBottom = (int) resources.getDimension(R.dimen.watermark_padding_bottom);
          canvas.drawBitmap(watermark,
                            canvas.getWidth() - watermark.getWidth() - paddingRight,
                            canvas.getHeight() - watermark.getHeight() - paddingBottom,
                            null);
        }
      }
    }
    return bitmap;
  }

  public void scrollToTop() {
    if (getScrollY() != 0) {
      smoothScrollTo(0, 0);
    }
  }

  public void scrollToBottom() {
    // Scrolls only when the visible bottom is not already at the container's bottom.
    if (getScrollY() + getHeight() != memeContainer.getHeight()) {
      smoothScrollTo(0, memeContainer.getHeight());
    }
  }

  @Override
  public void onClick(View v) {
    // A tap on a caption goes to that caption's listener. Any other tap registered here, on the
    // image or the root layout, goes to the empty-space listener. Listeners that were never set
    // are skipped.
    if (v == topText) {
      if (topClickListener != null) {
        topClickListener.onEditTextClick();
      }
    } else if (v == bottomText) {
      if (bottomClickListener != null) {
        bottomClickListener.onEditTextClick();
      }
    } else {
      if (emptySpaceClickListener != null) {
        emptySpaceClickListener.onEmptySpaceClick();
      }
    }
  }

  @Override
  public boolean onLongClick(View v) {
    // Long presses on the captions are consumed and do nothing else.
    return true;
  }
}
