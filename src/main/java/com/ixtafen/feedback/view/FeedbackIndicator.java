/*
 * Draws a three-step progress bar: markers for the GENERAL, SELECT and SUBMIT steps sit at the
 * left side, the center and the right side on the vertical middle, joined by two lines, with a
 * label under each. currentState decides how each marker looks: earlier steps are filled circles
 * with a white check, the current step is a larger ring with bigger text, and later steps are pale
 * dots; a line turns dark once the state has passed its left end. The three paints are shared and
 * reconfigured before each shape, so every draw method sets the paint fields it relies on.
 */
package com.ixtafen.feedback.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.android.feedback.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public class FeedbackIndicator extends View {
  private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final PointF center = new PointF();
  private final Path checkPath = new Path();
  private int primaryColor = 0xff3f79ff;
  private int darkColor = 0xff3532d3;
  private int secondaryColor = 0xffeeeefd;
  private int textSecondaryColor = 0xff8789a8;
  private int textHintColor = 0xffb8bbd1;
  private int currentState = State.SELECT;
  private float lineStrokeWidth;
  private float checkStrokeWidth;
  private float iconSize;
  private float textSize;
  private float leftPadding;
  private float rightPadding;
  private String[] labels;

  public FeedbackIndicator(@NonNull Context context) {
    super(context);
    init(context, null);
  }

  public FeedbackIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public FeedbackIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    Resources res = context.getResources();
    // Sizes are in dp scaled by display density: at density 2, iconSize is 28 px and each side
    // padding 48 px.
    float density = res.getDisplayMetrics().density;
    lineStrokeWidth = 3f * density;
    checkStrokeWidth = 2.5f * density;
    iconSize = 14f * density;
    textSize = 9f * density;
    rightPadding = leftPadding = 24f * density;

    // Indexed by the State values, so the order must stay GENERAL, SELECT, SUBMIT.
    labels = new String[]{
        context.getString(R.string.feedback_option_general),
        context.getString(R.string.feedback_option_select),
        context.getString(R.string.feedback_option_submit)
    };

    loadColors(context, attrs);
    initPaints();
    initCheckPath();
  }

  private void loadColors(Context context, AttributeSet attrs) {
    // Without attributes, as from the context-only constructor, the built-in colors stay.
    if (attrs == null) return;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackStyle);
    primaryColor = a.getColor(R.styleable.FeedbackStyle_feedbackPrimaryColor, primaryColor);
    secondaryColor = a.getColor(R.styleable.FeedbackStyle_feedbackSecondaryColor, secondaryColor);
    darkColor = a.getColor(R.styleable.FeedbackStyle_feedbackDarkColor, darkColor);
    textSecondaryColor =
        a.getColor(R.styleable.FeedbackStyle_feedbackTextSecondaryColor, textSecondaryColor);
    textHintColor = a.getColor(R.styleable.FeedbackStyle_feedbackTextHintColor, textHintColor);
    a.recycle();
  }

  private void initPaints() {
    checkPaint.setStyle(Style.STROKE);
    circlePaint.setStyle(Style.FILL);
    checkPaint.setStrokeCap(Cap.ROUND);
    checkPaint.setStrokeJoin(Join.ROUND);
    textPaint.setTextAlign(Align.CENTER);
  }

  private void initCheckPath() {
    // The check is built in the marker's own iconSize square with co at its center; at iconSize 14
    // it runs through (3.5, 7), (5.6, 9.45) and (10.5, 5.6), and drawCompletedItem translates to
    // the square's corner before drawing it.
    final PointF co = new PointF(iconSize / 2f, iconSize / 2f);
    checkPath.moveTo(0.5f * co.x, co.y);
    checkPath.lineTo(0.8f * co.x, 1.35f * co.y);
    checkPath.lineTo(1.5f * co.x, 0.8f * co.y);
  }

  @State
  public int getCurrentState() {
    return currentState;
  }

  public void setCurrentState(@State int state) {
    currentState = state;
    // Only stores the state and schedules a redraw; markers and lines are worked out from it in
    // onDraw.
    postInvalidateOnAnimation();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int w = getWidth();
    int h = getHeight();
    center.set(w / 2f, h / 2f);
    // Connectors go first so the filled markers drawn afterwards cover the line ends that reach
    // their centers.
    drawConnectors(canvas);
    drawItem(canvas, leftPadding + iconSize / 2f + 0f, center.y, labels[State.GENERAL], State.GENERAL);
    drawItem(canvas, center.x, center.y, labels[State.SELECT], State.SELECT);
    drawItem(canvas, w - iconSize / 2f - rightPadding, center.y, labels[State.SUBMIT], State.SUBMIT);
  }

  private void drawConnectors(Canvas canvas) {
    checkPaint.setStrokeWidth(lineStrokeWidth);
    boolean drawFirst = currentState > State.GENERAL;
    // A line ends at a filled marker's center, hidden under it, but stops clear of the current
    // step's hollow ring: at GENERAL the left line starts a full iconSize from leftPadding, level
    // with the ring's right side.
    float leftLineStart = leftPadding + iconSize * (currentState == State.GENERAL ? 1f : 0.5f);
    float leftLineStop = center.x - iconSize * (currentState == State.SELECT ? 0.6f : 0.35f);
    drawConnector(canvas, drawFirst, leftLineStart, leftLineStop);

    boolean drawSecond = currentState > State.SELECT;
    float rightLineStart = center.x + iconSize * (currentState == State.SELECT ? 0.6f : 0.35f);
    // 2f * center.x is the view width, so this mirrors the left line's rule for the SUBMIT marker.
    float rightLineStop = 2f * center.x - iconSize * (currentState == State.SUBMIT ? 1f : 0.5f) - rightPadding;
    drawConnector(canvas, drawSecond, rightLineStart, rightLineStop);
  }

  private void drawConnector(Canvas canvas, boolean active, float startX, float stopX) {
    int lineColor = active ? darkColor : secondaryColor;
    checkPaint.setColor(lineColor);
    canvas.drawLine(startX, center.y, stopX, center.y, checkPaint);
  }

  private void drawItem(Canvas canvas, float centerX, float centerY, String label, int index) {
    // Steps before the current one count as completed, those after it as pending.
    if (index == currentState) {
      drawCurrentItem(canvas, centerX, centerY, label);
    } else if (index < currentState) {
      drawCompletedItem(canvas, centerX, centerY, label);
    } else {
      drawPendingItem(canvas, centerX, centerY, label);
    }
  }

  private void drawPendingItem(Canvas canvas, float centerX, float centerY, String label) {
    circlePaint.setColor(secondaryColor);
    textPaint.setColor(textHintColor);
    textPaint.setTextSize(textSize);
    canvas.drawCircle(centerX, centerY, iconSize / 2f, circlePaint);
    // The label baseline sits one iconSize plus half the text size below the marker center.
    canvas.drawText(label, centerX, centerY + iconSize + textSize * 0.5f, textPaint);
  }

  private void drawCompletedItem(Canvas canvas, float centerX, float centerY, String label) {
    circlePaint.setColor(primaryColor);
    checkPaint.setColor(Color.WHITE);
    checkPaint.setStrokeWidth(checkStrokeWidth);
    textPaint.setColor(textHintColor);
    textPaint.setTextSize(textSize);
    canvas.drawCircle(centerX, centerY, iconSize / 2f, circlePaint);
    canvas.save();
    canvas.translate(centerX - iconSize / 2f, centerY - iconSize / 2f);
    canvas.drawPath(checkPath, checkPaint);
    canvas.restore();
    canvas.drawText(label, centerX, centerY + iconSize + textSize * 0.5f, textPaint);
  }

  private void drawCurrentItem(Canvas canvas, float centerX, float centerY, String label) {
    checkPaint.setColor(primaryColor);
    // The current ring uses the connector stroke scaled by 1.3 and a radius of 0.54 iconSize,
    // slightly wider than the half-iconSize circles of the other markers.
    checkPaint.setStrokeWidth(lineStrokeWidth * 1.3f);
    textPaint.setColor(textSecondaryColor);
    textPaint.setTextSize(textSize * 1.2f);
    canvas.drawCircle(centerX, centerY, iconSize * 0.54f, checkPaint);
    // The label drops an extra 0.2 iconSize to clear the larger ring.
    canvas.drawText(label, centerX, centerY + iconSize * 1.2f + textSize * 0.5f, textPaint);
  }

  /**
   * Lint-checked int values for the step; they also index labels and drive the greater-than and
   * less-than comparisons in drawConnectors and drawItem, so their order matters.
   */
  @IntDef({
      State.GENERAL,
      State.SELECT,
      State.SUBMIT
  })
  @Target({
      ElementType.LOCAL_VARIABLE,
      ElementType.FIELD,
      ElementType.METHOD,
      ElementType.PARAMETER
  })
  public @interface State {
    int GENERAL = 0;
    int SELECT = 1;
    int SUBMIT = 2;
  }
}
