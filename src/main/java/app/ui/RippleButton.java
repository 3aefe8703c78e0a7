/*
 * Button that hands its touch ripple to a RippleEffect. Touch events reach the effect before the
 * button's own handling, onDraw lets it paint beneath the label, and onSizeChanged keeps its size
 * current. Styled attributes set the corner radius, background and ripple colours. Clicks are
 * gated on the effect's clicked flag, so they arrive through its delayed task.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.picgroup.removal.retouch.photoedit.R;

public class RippleButton
  extends Button
{
  /**
   * Fallback colours used when the layout gives no rippleButtonBackground or rippleButtonColor
   * attribute.
   */
  private static final int DEFAULT_RIPPLE_BACKGROUND = 150994944;
  private static final int DEFAULT_RIPPLE_COLOR = -2147483648;
  private RippleEffect rippleEffect;
  
  public RippleButton(Context context)
  {
    this(context, null);
  }
  
  public RippleButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }
  
  public RippleButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    // The effect paints from onDraw, so drawing must not be skipped for this view.
    setWillNotDraw(false);
    this.rippleEffect = new RippleEffect(this);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.ripple);
    // A corner radius of 0 makes RippleEffect draw a plain rectangle and circle instead of rounded
    // shapes.
    int cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ripple_rippleButtonCornerRadius, 0);
    int background = typedArray.getColor(R.styleable.ripple_rippleButtonBackground, DEFAULT_RIPPLE_BACKGROUND);
    int color = typedArray.getColor(R.styleable.ripple_rippleButtonColor, DEFAULT_RIPPLE_COLOR);
    this.rippleEffect.setCornerRadius(cornerRadius);
    this.rippleEffect.setRippleBackground(background);
    this.rippleEffect.setRippleColor(color);
    typedArray.recycle();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // The effect sees the event first, so its clicked flag is current when the framework calls
    // performClick during super's handling.
    this.rippleEffect.onTouchEvent(event);
    return super.onTouchEvent(event);
  }
  
  public final void disableRipple()
  {
    this.rippleEffect.disableRipple();
  }
  
  public final void enableRipple()
  {
    this.rippleEffect.enableRipple();
  }
  
  protected void onDraw(Canvas canvas)
  {
    // Drawn before super so the text and background drawable sit on top of the ripple.
    this.rippleEffect.draw(canvas);
    super.onDraw(canvas);
  }
  
  public boolean performClick()
  {
    // With the ripple on, RippleEffect.onTouchEvent resets clicked on every event, so the
    // framework's own click on ACTION_UP returns false here. Only the delayed ClickTask, which sets
    // clicked first, gets through. With the ripple off, clicked is set on every event instead.
    if (this.rippleEffect.isClicked()) {
      return super.performClick();
    }
    return false;
  }
  
  public void playGuideRipple()
  {
    this.rippleEffect.playGuideRipple();
  }
  
  public void setGuideRippleListener(RippleEffect.GuideListener listener)
  {
    this.rippleEffect.setGuideRippleListener(listener);
  }
  
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Disabled buttons are dimmed to 40 % opacity; RippleEffect also ignores touch-down while the
    // view is disabled.
    this.setAlpha(enabled ? 1.0F : 0.4F);
  }
  
  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    this.rippleEffect.setSize(width, height);
  }
  
  public void setRippleBackground(int color)
  {
    this.rippleEffect.setRippleBackground(color);
  }
  
  public void setRippleColor(int color)
  {
    this.rippleEffect.setRippleColor(color);
  }
}
