/*
 * Text view with the same RippleEffect touch ripple as RippleButton, configured from the TBRipple
 * styled attributes and drawn beneath the text. The effect reads the view's size itself on each
 * touch-down.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

public class RippleTextView
  extends TextView
{
  /**
   * Fallback colours used when the layout sets no tbRippleBackground or tbRippleColor attribute.
   */
  private int DEFAULT_RIPPLE_BACKGROUND = 150994944;
  private int DEFAULT_RIPPLE_COLOR = Integer.MIN_VALUE;
  private final RippleEffect rippleEffect;
  
  public RippleTextView(Context context)
  {
    this(context, null);
  }
  
  public RippleTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // RippleEffect paints from onDraw, so drawing is switched on for this view.
    setWillNotDraw(false);
    this.rippleEffect = new RippleEffect(this);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.TBRipple);
    // A corner radius of 0 makes the effect draw a plain rectangle and circle.
    int cornerRadius = typedArray.getDimensionPixelSize(R.styleable.TBRipple_tbRippleCornerRadius, 0);
    int background = typedArray.getColor(R.styleable.TBRipple_tbRippleBackground, this.DEFAULT_RIPPLE_BACKGROUND);
    int color = typedArray.getColor(R.styleable.TBRipple_tbRippleColor, this.DEFAULT_RIPPLE_COLOR);
    this.rippleEffect.setCornerRadius(cornerRadius);
    this.rippleEffect.setRippleBackground(background);
    this.rippleEffect.setRippleColor(color);
    typedArray.recycle();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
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
    this.rippleEffect.draw(canvas);
    super.onDraw(canvas);
  }
  
  public boolean performClick()
  {
    // Unlike RippleButton, calls are not gated on the effect's clicked flag, so the framework's
    // call on release and ClickTask's later call both go through.
    return super.performClick();
  }
  
  public void playGuideRipple()
  {
    this.rippleEffect.playGuideRipple();
  }
  
  public void setRippleColor(int color)
  {
    this.rippleEffect.setRippleColor(color);
  }
}
