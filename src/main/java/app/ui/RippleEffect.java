/*
 * Touch ripple animation for a host view that forwards its touch events and onDraw canvas here.
 * ACTION_DOWN sets up the animation and posts an invalidate after 100 ms. From then on each draw
 * paints a background wash and a circle, moves alpha, centre and radius on by one step, and
 * invalidates the view again, until the fade-out takes alpha below zero. ACTION_UP starts the fade
 * and, for a tap inside the view, posts ClickTask after 250 ms. ClickTask dispatches an
 * AdapterView item click and then calls the host's performClick. playGuideRipple replays the same
 * path with synthetic events.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleEffect
{
  private static final int CLICK_DELAY = 250;
  private static final int PRESS_DELAY = 100;
  private static final String TAG = "DuRippleView";
  /**
   * Static, so the one-second tap filter in onTouchUp spans every instance: a tap on one ripple
   * view also blocks taps on another for a second.
   */
  private static long lastClickTime = 0L;
  /**
   * Display width, read once on the first touch-down and shared by all instances; it scales
   * rippleDuration.
   */
  private static int screenWidth = 0;
  private float alpha;
  private float alphaStep;
  private boolean clicked = false;
  private Runnable clickRunnable;
  private float cornerRadius;
  private float centerX;
  private float touchY;
  private float minAlpha;
  private Paint mPaint;
  private int mRippleColor = 0;
  private RectF mRectF;
  private float maxRadius;
  private final View mView;
  /**
   * True from a tap's release until ClickTask runs, the ripple is cancelled or the fade ends; a
   * touch-down in that window starts no new ripple.
   */
  private boolean pendingClick;
  private Runnable pressRunnable;
  private float radius;
  private float stepRadius;
  private float stepX;
  private float targetX;
  private int viewWidth;
  private int viewHeight;
  private boolean active;
  private int rippleBackground = 0;
  private int rippleDuration;
  private int fadeDuration;
  private int alphaDuration;
  private boolean rippleEnabled = true;
  /**
   * Makes onTouchDown use guideDuration instead of the width-based duration.
   */
  private boolean guiding = false;
  private int guideDuration = 800;
  private GuideListener guideListener;
  
  public RippleEffect(View view)
  {
    view.setClickable(true);
    this.mView = view;
    this.mPaint = new Paint();
    this.mPaint.setAntiAlias(true);
    this.clickRunnable = new ClickTask(this);
  }
  
  public static void dispatchItemClick(RippleEffect effect)
  {
    effect.performItemClick();
  }
  
  public static View getView(RippleEffect effect)
  {
    return effect.mView;
  }
  
  /**
   * Coordinates are in viewGroup's space and are shifted by each child's left and top before
   * recursing. Visible nested groups are searched rather than tested for clickability themselves,
   * and the bounds checks are strict, so a point on a child's edge does not count.
   */
  private boolean hasClickableChildAt(ViewGroup viewGroup, float x, float y)
  {
    int childCount = viewGroup.getChildCount();
    if (childCount <= 0) {
      return false;
    }
    for (int i = 0; i < childCount; i++)
    {
      View child = viewGroup.getChildAt(i);
      if (child.getVisibility() == View.VISIBLE) {
        if ((child instanceof ViewGroup))
        {
          if ((x >= child.getRight()) || (x <= child.getLeft()) || (y >= child.getBottom()) || (y <= child.getTop())) {
            continue;
          }
          if (hasClickableChildAt((ViewGroup)child, x - child.getLeft(), y - child.getTop())) {
            return true;
          }
        }
        else if ((child.isClickable()) && (x < child.getRight()) && (x > child.getLeft()) && (y < child.getBottom()) && (y > child.getTop()))
        {
          return true;
        }
      }
    }
    return false;
  }
  
  private void onTouchDown(MotionEvent event)
  {
    // A touch over a clickable descendant belongs to that child, so the host draws no ripple for
    // it.
    if ((this.pendingClick) || (!this.mView.isEnabled()) || (((this.mView instanceof ViewGroup)) && (hasClickableChildAt((ViewGroup)this.mView, event.getX(), event.getY())))) {
      return;
    }
    this.active = true;
    this.touchY = event.getY();
    if (screenWidth == 0) {
      screenWidth = ((WindowManager)this.mView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
    this.viewWidth = this.mView.getWidth();
    this.viewHeight = this.mView.getHeight();
    if (this.mRectF == null) {
      this.mRectF = new RectF(0.0F, 0.0F, this.viewWidth, this.viewHeight);
    }
    if (!this.guiding)
    {
      // Example: a 540 px wide view on a 1080 px screen gives 1000 ms and a full-width 1080 px
      // view gives 2000 ms; anything narrower than half the screen is raised to 1000 ms.
      this.rippleDuration = ((int)(this.viewWidth * 2000.0F / screenWidth));
      if (this.rippleDuration < 1000) {
        this.rippleDuration = 1000;
      }
    }
    else
    {
      this.rippleDuration = this.guideDuration;
    }
    this.fadeDuration = 300;
    this.alphaDuration = 400;
    this.centerX = event.getX();
    this.targetX = (this.viewWidth >> 1);
    // Steps assume one draw per 20 ms. Example: width 400, touch x 100 and duration 1000 give
    // targetX 200 and stepX 20 * 100 / 1000 = 2 px per draw.
    this.stepX = (20.0F * (targetX - centerX) / (float)rippleDuration);
    this.radius = 0.0F;
    int height = this.viewHeight;
    // The radius grows to 1.5 times the distance from the touch to the middle of the farther top
    // or bottom edge. Example: width 400, height 100, touchY 80 lies in the lower half, so
    // sqrt(200² + 80²) ≈ 215.4 and maxRadius ≈ 323.1.
    if (this.touchY >= (height >> 1))
    {
      this.maxRadius = ((float)Math.sqrt(Math.pow(this.viewWidth >> 1, 2.0D) + Math.pow(this.touchY, 2.0D)) * 1.5F);
      this.stepRadius = ((20.0F * (this.maxRadius - this.radius) / (float)this.rippleDuration));
    }
    else
    {
      this.maxRadius = ((float)Math.sqrt(Math.pow(this.viewWidth >> 1, 2.0D) + Math.pow(height - this.touchY, 2.0D)) * 1.5F);
      this.stepRadius = ((20.0F * (this.maxRadius - this.radius) / (float)this.rippleDuration));
    }
    this.alpha = 0.0F;
    this.minAlpha = 0.1F;
    // With alphaDuration 400 the step is 0.005, so the wash reaches its cap minAlpha 0.1 after 20
    // draws.
    this.alphaStep = (2.0F / this.alphaDuration);
    this.pressRunnable = new InvalidateTask();
    // Drawing starts when this invalidate runs 100 ms later; cancelRipple removes it if the touch
    // leaves the view first.
    this.mView.postDelayed(this.pressRunnable, PRESS_DELAY);
  }
  
  private void onTouchMove(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    // Only leaving the bounds cancels; moves inside the view change nothing.
    if ((x >= 0.0F) && (x <= this.viewWidth) && (y >= 0.0F) && (y <= this.viewHeight)) {
      return;
    }
    cancelRipple();
  }
  
  private void cancelRipple()
  {
    startFadeOut();
    this.mView.removeCallbacks(this.pressRunnable);
    this.mView.removeCallbacks(this.clickRunnable);
    this.pressRunnable = null;
    this.active = false;
    this.pendingClick = false;
    // Removing the posted tasks drops both the first redraw and any pending click, so a cancelled
    // tap is never delivered.
    this.mView.clearFocus();
  }
  
  private void onTouchUp(MotionEvent event)
  {
    startFadeOut();
    float x = event.getX();
    float y = event.getY();
    // Only releases inside the view can click. The release time is recorded even when the click is
    // filtered, so repeated quick taps keep extending the one-second window.
    if ((x >= 0.0F) && (x <= this.viewWidth) && (y >= 0.0F) && (y <= this.viewHeight))
    {
      long now = System.currentTimeMillis();
      // ignore taps within one second of the previous one
      if (Math.abs(now - lastClickTime) > 1000L)
      {
        this.pendingClick = true;
        this.mView.postDelayed(this.clickRunnable, CLICK_DELAY);
      }
      lastClickTime = now;
    }
  }
  
  private void performItemClick()
  {
    try
    {
      // getParent is cast to View; any exception raised here, for example from that cast, is
      // caught and printed so touch handling continues.
      View parent = (View)this.mView.getParent();
      if ((parent instanceof AdapterView))
      {
        AdapterView adapterView = (AdapterView)parent;
        int position = adapterView.getPositionForView(this.mView);
        AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
        if (listener != null) {
          listener.onItemClick(adapterView, this.mView, position, adapterView.getItemIdAtPosition(position));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void startFadeOut()
  {
    // The alphaStep check stops a second call from flipping the step back to positive once fading
    // has begun; onTouchDown makes it positive again.
    if ((!this.active) || (this.alphaStep <= 0.0F)) {
      return;
    }
    this.alpha = 0.1F;
    this.alphaStep = (-this.alphaStep);
    this.minAlpha = 0.0F;
    // Movement speeds up by rippleDuration / fadeDuration. With 1000 ms that is 10/3, so stepX 2
    // becomes about 6.67 px per draw, while alpha falls from 0.1 by 0.005 and the fade ends after
    // about 20 draws.
    this.stepX = (this.stepX * this.rippleDuration / this.fadeDuration);
    this.stepRadius = (this.stepRadius * this.rippleDuration / this.fadeDuration);
  }
  
  public final void disableRipple()
  {
    this.rippleEnabled = false;
  }
  
  public final void draw(Canvas canvas)
  {
    if ((!this.active) || (!this.rippleEnabled)) {
      return;
    }
    canvas.save();
    int scrollX = this.mView.getScrollX();
    int scrollY = this.mView.getScrollY();
    // Translating by the scroll offset keeps the ripple fixed to the view's visible area when its
    // content is scrolled.
    if ((scrollX != 0) || (scrollY != 0)) {
      canvas.translate(scrollX, scrollY);
    }
    this.mPaint.reset();
    this.mPaint.setAntiAlias(true);
    this.mPaint.setColor(this.rippleBackground);
    if (this.cornerRadius == 0.0F) {
      this.mPaint.setAlpha((int)(this.alpha * 255.0F));
      canvas.drawRect(0.0F, 0.0F, this.viewWidth, this.viewHeight, this.mPaint);
    } else {
      this.mPaint.setAlpha((int)(this.alpha * 255.0F));
      canvas.drawRoundRect(this.mRectF, this.cornerRadius, this.cornerRadius, this.mPaint);
    }
    this.alpha += this.alphaStep;
    if (this.alphaStep < 0.0F)
    {
      if (this.alpha < this.minAlpha)
      {
        this.alpha = this.minAlpha;
        this.active = false;
        this.pendingClick = false;
      }
    }
    else if (this.alpha > this.minAlpha) {
      this.alpha = this.minAlpha;
    }
    if (this.cornerRadius == 0.0F)
    {
      // setColor also replaces the paint's alpha with the ripple colour's own, so the circle is
      // not faded along with the wash.
      this.mPaint.setColor(this.mRippleColor);
      canvas.drawCircle(this.centerX, this.touchY, this.radius, this.mPaint);
    }
    else
    {
      canvas.drawRoundRect(this.mRectF, this.cornerRadius, this.cornerRadius, this.mPaint);
      // Inside this layer the white rounded rect acts as a mask: with SRC_IN the circle keeps only
      // the pixels that overlap it.
      int layer = canvas.saveLayer(this.mRectF, this.mPaint, Canvas.ALL_SAVE_FLAG);
      this.mPaint.setColor(Color.WHITE);
      canvas.drawRoundRect(this.mRectF, this.cornerRadius, this.cornerRadius, this.mPaint);
      this.mPaint.setColor(this.mRippleColor);
      // clip the ripple circle to the rounded rect
      this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawCircle(this.centerX, this.touchY, this.radius, this.mPaint);
      canvas.restoreToCount(layer);
    }
    // The centre slides toward the view's horizontal middle and stops there, while the radius
    // grows until maxRadius.
    this.centerX += this.stepX;
    if (this.stepX < 0.0F)
    {
      if (this.centerX < this.targetX) {
        this.centerX = this.targetX;
      }
    }
    else if (this.centerX > this.targetX) {
      this.centerX = this.targetX;
    }
    this.radius += this.stepRadius;
    if (this.radius > this.maxRadius) {
      this.radius = this.maxRadius;
    }
    canvas.restore();
    // Requesting another frame from inside draw keeps the animation running; once active is false
    // draw returns early and the loop stops.
    this.mView.invalidate();
  }
  
  public final void enableRipple()
  {
    this.rippleEnabled = true;
  }
  
  public final void fadeOut()
  {
    startFadeOut();
  }
  
  public final boolean isClicked()
  {
    return this.clicked;
  }
  
  public final void onTouchEvent(MotionEvent event)
  {
    if (!this.rippleEnabled) {
      // Without the ripple no click is delayed, so the host's own click goes through.
      this.clicked = true;
      return;
    }
    // With the ripple, isClicked is true only between ClickTask running and the next touch event.
    this.clicked = false;
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      onTouchDown(event);
      break;
    case MotionEvent.ACTION_MOVE: 
      onTouchMove(event);
      break;
    case MotionEvent.ACTION_CANCEL: 
      cancelRipple();
      break;
    case MotionEvent.ACTION_UP: 
      onTouchUp(event);
      break;
    default: 
      // Any other action, such as a second pointer going down, ends guide mode.
      this.guiding = false;
    }
  }
  
  public void playGuideRipple()
  {
    this.guiding = true;
    final float centerX = this.mView.getWidth() / 2.0F;
    final float centerY = this.mView.getHeight() / 2.0F;
    // Three synthetic presses hit the view's centre at 0, 800 and 1600 ms. None is followed by an
    // up, so each one restarts the ripple with the guide duration.
    for (int i = 0; i < 3; i++) {
      this.mView.postDelayed(new Runnable()
      {
        public void run()
        {
          RippleEffect.this.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, centerX, centerY, 0));
        }
      }, this.guideDuration * i);
    }
    // At 3200 ms a cancel fades the last ripple, guide mode ends and the listener is told.
    this.mView.postDelayed(new Runnable()
    {
      public void run()
      {
        RippleEffect.this.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, centerX, centerY, 0));
        RippleEffect.this.guiding = false;
        if (RippleEffect.this.guideListener != null) {
          RippleEffect.this.guideListener.onGuideFinished();
        }
      }
    }, this.guideDuration * 4);
  }
  
  public void setCornerRadius(float cornerRadius)
  {
    this.cornerRadius = cornerRadius;
  }
  
  public void setGuideRippleListener(GuideListener listener)
  {
    this.guideListener = listener;
  }
  
  public void setRippleBackground(int color)
  {
    this.rippleBackground = color;
  }
  
  public void setRippleColor(int color)
  {
    this.mRippleColor = color;
  }
  
  /**
   * Keeps mRectF matching the view for rounded drawing; onTouchDown only creates it if it is
   * missing.
   */
  public void setSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
    if (this.mRectF == null) {
      this.mRectF = new RectF(0.0F, 0.0F, this.viewWidth, this.viewHeight);
    } else {
      this.mRectF.set(0.0F, 0.0F, this.viewWidth, this.viewHeight);
    }
  }
  
  public static abstract interface GuideListener
  {
    public abstract void onGuideFinished();
  }
  
  public final class ClickTask
    implements Runnable
  {
    private final RippleEffect rippleEffect;
    
    public ClickTask(RippleEffect rippleEffect)
    {
      this.rippleEffect = rippleEffect;
    }
    
    public final void run()
    {
      // Clearing active here ends the ripple without a fade, because the next draw returns before
      // painting.
      RippleEffect.this.active = false;
      // clicked is set before performClick, so a host that gates performClick on isClicked lets
      // this call through.
      RippleEffect.this.clicked = true;
      RippleEffect.this.pendingClick = false;
      RippleEffect.dispatchItemClick(this.rippleEffect);
      RippleEffect.getView(this.rippleEffect).performClick();
    }
  }
  
  class InvalidateTask
    implements Runnable
  {
    InvalidateTask() {}
    
    public void run()
    {
      RippleEffect.this.mView.invalidate();
    }
  }
}
