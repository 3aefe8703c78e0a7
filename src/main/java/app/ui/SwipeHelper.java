/*
 * Tracks a drag along one axis and turns it into a translate-and-fade gesture on a view chosen by
 * a SwipeCallback. A host forwards its intercept and touch events here. onInterceptTouchEvent
 * records the down position, arms an optional long-press timer and claims the gesture once
 * movement passes the paging touch slop. onTouchEvent then moves the content view and updates its
 * alpha; on release it either slides the view off with snapTo or returns it with animateBack.
 * Per-gesture state lives in fields and is reset on each ACTION_DOWN and on ACTION_UP or
 * ACTION_CANCEL.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class SwipeHelper implements TouchInterceptor {
   static final String TAG = "SwipeHelper";
   private static final boolean DEBUG = false;
   public static final int DIRECTION_HORIZONTAL = 0;
   public static final int DIRECTION_VERTICAL = 1;
   /**
    * At 0 the fade starts as soon as the view leaves its rest position.
    */
   public static float EDGE_FRACTION = 0.0F;
   private static final int SNAP_DURATION_MS = 150;
   static final float FADE_END_FRACTION = 0.5F;
   private static final boolean CONSTRAIN_SWIPE = true;
   private static final boolean FADE_OUT_DURING_SWIPE = true;
   private static final boolean DISMISS_IF_SWIPED_FAR_ENOUGH = true;
   private float density;
   private long longPressTimeout;
   private float touchSlop;
   /**
    * minVelocity and maxVelocity are in dp per second and are multiplied by density when a swipe
    * is released.
    */
   private float minVelocity = 100.0F;
   private int maxVelocity = 2000;
   private LongPressListener longPressListener;
   private Runnable longPressRunnable;
   private SwipeCallback callback;
   private int mSwipeDirection;
   private VelocityTracker mVelocityTracker;
   private Handler mHandler;
   private boolean isSwiping;
   private boolean longPressTriggered;
   private float downPosition;
   private View swipeView;
   private View contentView;
   private boolean canSwipe;
   /**
    * snapDuration is used for a release with zero velocity; slowDuration caps the computed
    * duration.
    */
   private int snapDuration = 200;
   private static LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
   private final Interpolator fastOutInterpolator;
   private int slowDuration = 400;
   private float minAlpha = 0.0F;
   private float maxAlpha = 1.0F;
   private final int[] viewLocation = new int[2];
   private float downRawX;
   private float downRawY;

   public SwipeHelper(int swipeDirection, SwipeCallback callback, Context context) {
      this.callback = callback;
      this.mHandler = new Handler();
      this.mSwipeDirection = swipeDirection;
      this.mVelocityTracker = VelocityTracker.obtain();
      this.density = context.getResources().getDisplayMetrics().density;
      this.touchSlop = (float)ViewConfiguration.get(context).getScaledPagingTouchSlop();
      // One and a half times the system long-press timeout, e.g. 400 ms becomes 600 ms.
      this.longPressTimeout = (long)((float)ViewConfiguration.getLongPressTimeout() * 1.5F);
      this.fastOutInterpolator = new FastOutLinearInInterpolator();
   }

   public void setLongPressListener(LongPressListener listener_) {
      this.longPressListener = listener_;
   }

   public void setDensity(float density) {
      this.density = density;
   }

   public void setPagingTouchSlop(float touchSlop_) {
      this.touchSlop = touchSlop_;
   }

   /**
    * This and the helpers below pick the X or Y axis from mSwipeDirection, so the gesture code
    * works the same for both directions.
    */
   private float getTouchPosition(MotionEvent event) {
      return this.mSwipeDirection == DIRECTION_HORIZONTAL?event.getX():event.getY();
   }

   private float getTranslation(View view) {
      return this.mSwipeDirection == DIRECTION_HORIZONTAL?view.getTranslationX():view.getTranslationY();
   }

   private float getSwipeVelocity(VelocityTracker velocityTracker) {
      return this.mSwipeDirection == DIRECTION_HORIZONTAL?velocityTracker.getXVelocity():velocityTracker.getYVelocity();
   }

   private ObjectAnimator createTranslateAnimator(View view, float v) {
      return ObjectAnimator.ofFloat(view, this.mSwipeDirection == DIRECTION_HORIZONTAL?"translationX":"translationY", new float[]{v});
   }

   private float getCrossVelocity(VelocityTracker velocityTracker) {
      return this.mSwipeDirection == DIRECTION_HORIZONTAL?velocityTracker.getYVelocity():velocityTracker.getXVelocity();
   }

   private void setTranslation(View view, float transLation) {
      if(this.mSwipeDirection == DIRECTION_HORIZONTAL) {
         view.setTranslationX(transLation);
      } else {
         view.setTranslationY(transLation);
      }

   }

   private float getSwipeSize(View view) {
      return this.mSwipeDirection == DIRECTION_HORIZONTAL?(float)view.getMeasuredWidth():(float)view.getMeasuredHeight();
   }

   public void setMinAlpha(float minAlpha) {
      this.minAlpha = minAlpha;
   }

   public void setMaxAlpha(float maxAlpha_) {
      this.maxAlpha = maxAlpha_;
   }

   /**
    * Example with width 400 and translation 100: fadeSize = 200, so alpha = 1 - 100/200 = 0.5. A
    * translation of -100 also gives 0.5. The result is clamped to minAlpha..maxAlpha.
    */
   private float getAlphaForTranslation(View view) {
      float swipeSize = this.getSwipeSize(view);
      float fadeSize = FADE_END_FRACTION * swipeSize;
      float alpha = 1.0F;
      float translationX = this.getTranslation(view);
      float min = EDGE_FRACTION * swipeSize;
      if(translationX >= min) {
         alpha += -(translationX - swipeSize * EDGE_FRACTION) / fadeSize;
      } else if(translationX < (1.0F - EDGE_FRACTION) * swipeSize) {
         // Negative translations land here when EDGE_FRACTION is 0, adding translation/fadeSize,
         // so alpha falls symmetrically on both sides of rest.
         alpha += (translationX + swipeSize * EDGE_FRACTION) / fadeSize;
      }

      return Math.min(Math.max(this.minAlpha, alpha), this.maxAlpha);
   }

   private void updateAlpha(View view, boolean isSwipeEnableOfThisView) {
      float alpha = this.getAlphaForTranslation(view);
      // A true return from onSwipeAlpha means the callback applied alpha itself; otherwise the
      // view's alpha is set only when swiping is enabled for it.
      if(!this.callback.onSwipeAlpha(view, isSwipeEnableOfThisView, alpha) && isSwipeEnableOfThisView) {
         // use a hardware layer only while the view is partially transparent
         if(alpha != 0.0F && alpha != 1.0F) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
         } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
         }

          view.setAlpha(this.getAlphaForTranslation(view));
      }

      // The ancestor chain is invalidated even when only the callback handled alpha.
      invalidateViewTree(view);
   }

   public static void invalidateViewTree(View view) {
      RectF rect = new RectF((float)view.getLeft(), (float)view.getTop(), (float)view.getRight(), (float)view.getBottom());
      invalidateParents(view, rect);
   }

   /**
    * Walks up while the parent is a View, mapping rect through each parent's matrix and
    * invalidating it; floor and ceil round outward to whole pixels.
    */
   public static void invalidateParents(View view, RectF rect) {
      while(view.getParent() != null && view.getParent() instanceof View) {
         View parent = (View)view.getParent();
         parent.getMatrix().mapRect(rect);
         parent.invalidate((int)Math.floor((double)rect.left), (int)Math.floor((double)rect.top), (int)Math.ceil((double)rect.right), (int)Math.ceil((double)rect.bottom));
         view = parent;
      }

   }

   /**
    * Does nothing when no long press is pending.
    */
   public void cancelLongPress() {
      if(this.longPressRunnable != null) {
         this.mHandler.removeCallbacks(this.longPressRunnable);
         this.longPressRunnable = null;
      }

   }

   @Override
   public boolean onInterceptTouchEvent(final MotionEvent event) {
      int action = event.getAction();
      switch(action) {
      case MotionEvent.ACTION_DOWN:
         this.isSwiping = false;
         this.longPressTriggered = false;
         // All per-gesture state is reset here; if the callback names no target, later moves are
         // ignored for this gesture.
         this.swipeView = this.callback.getTouchTarget(event);
         this.mVelocityTracker.clear();
         if(this.swipeView != null) {
            this.canSwipe = this.callback.isSwipeEnabled(this.swipeView);
            this.contentView = this.callback.getSwipeTarget(this.swipeView);
            this.mVelocityTracker.addMovement(event);
            this.downPosition = this.getTouchPosition(event);
            // Kept here: the event is recycled once dispatched, before the long press runs.
            this.downRawX = event.getRawX();
            this.downRawY = event.getRawY();
            if(this.longPressListener != null) {
               // The runnable is built once and reposted on each DOWN; it reads the current fields
               // when it fires.
               if(this.longPressRunnable == null) {
                  this.longPressRunnable = new Runnable() {
                     @Override
                     public void run() {
                        // Skips firing if the gesture already ended, since UP and CANCEL clear
                        // swipeView.
                        if(SwipeHelper.this.swipeView != null && !SwipeHelper.this.longPressTriggered) {
                           SwipeHelper.this.longPressTriggered = true;
                           SwipeHelper.this.swipeView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
                           SwipeHelper.this.swipeView.getLocationOnScreen(SwipeHelper.this.viewLocation);
                           // Raw screen coordinates minus the view's screen position give
                           // coordinates local to swipeView.
                           int x = (int)SwipeHelper.this.downRawX - SwipeHelper.this.viewLocation[0];
                           int y = (int)SwipeHelper.this.downRawY - SwipeHelper.this.viewLocation[1];
                           SwipeHelper.this.longPressListener.onLongPress(SwipeHelper.this.swipeView, x, y);
                        }

                     }
                  };
               }

               this.mHandler.postDelayed(this.longPressRunnable, this.longPressTimeout);
            }
         }
         break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
         // A gesture that swiped or long-pressed returns true for its release, intercepting that
         // event.
         boolean wasActive = this.isSwiping || this.longPressTriggered;
         this.isSwiping = false;
         this.swipeView = null;
         this.contentView = null;
         this.longPressTriggered = false;
         this.cancelLongPress();
         if(wasActive) {
            return true;
         }
         break;
      case MotionEvent.ACTION_MOVE:
         if(this.swipeView != null && !this.longPressTriggered) {
            this.mVelocityTracker.addMovement(event);
            if(Math.abs(this.getTouchPosition(event) - this.downPosition) > this.touchSlop) {
               this.callback.onSwipeBegin(this.swipeView);
               this.isSwiping = true;
               // Rebasing downPosition makes the drag continue from the current translation with
               // no jump by the slop distance: a touch at 130 with translation 0 gives
               // downPosition 130, so a later touch at 150 translates the view by 20.
               this.downPosition = this.getTouchPosition(event) - this.getTranslation(this.contentView);
               this.cancelLongPress();
            }
         }
      }

      return this.isSwiping || this.longPressTriggered;
   }

   /**
    * Passing duration 0 makes animateSwipe derive the duration from velocity or fall back to
    * snapDuration.
    */
   public void snapTo(View view, float velocity) {
      this.animateSwipe(view, velocity, null, 0L, false, 0L);
   }

   public void animateSwipe(final View view, float velocity, final Runnable endAction, long delay, boolean useFastOut, long duration) {
      final View target = this.callback.getSwipeTarget(view);
      final boolean canSwipe = this.callback.isSwipeEnabled(view);
      float endPosition;
      // The view slides to +size unless the velocity is negative, or it is zero with the view
      // already left of or above rest, or it is zero at rest in the vertical direction; those
      // cases go to -size.
      if(!(velocity < 0.0F) && (velocity != 0.0F || !(this.getTranslation(target) < 0.0F)) && (velocity != 0.0F || this.getTranslation(target) != 0.0F || this.mSwipeDirection != DIRECTION_VERTICAL)) {
         endPosition = this.getSwipeSize(target);
      } else {
         endPosition = -this.getSwipeSize(target);
      }

      if(duration == 0L) {
         long maxDuration = (long)this.slowDuration;
         if(velocity != 0.0F) {
            // Time in ms to cover the remaining distance at the release speed, capped at
            // slowDuration: size 400, translation 100 and 1500 px/s give 1000*300/1500 = 200 ms.
            duration = Math.min(maxDuration, (long)((int)(1000.0F * Math.abs(endPosition - this.getTranslation(target)) / Math.abs(velocity))));
         } else {
            duration = (long)this.snapDuration;
         }
      }

      // A hardware layer is held for the animation and dropped in onAnimationEnd.
      target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      ObjectAnimator animator = this.createTranslateAnimator(target, endPosition);
      if(useFastOut) {
         animator.setInterpolator(this.fastOutInterpolator);
      } else {
         animator.setInterpolator(LINEAR_INTERPOLATOR);
      }

      animator.setDuration(duration);
      if(delay > 0L) {
         animator.setStartDelay(delay);
      }

      animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            // onSwipeEnd receives the view originally passed in, while alpha updates use its swipe
            // target.
            SwipeHelper.this.callback.onSwipeEnd(view);
            if(endAction != null) {
               endAction.run();
            }

            target.setLayerType(View.LAYER_TYPE_NONE, null);
         }
      });
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            SwipeHelper.this.updateAlpha(target, canSwipe);
         }
      });
      animator.start();
   }

   /**
    * Returns the target to translation 0 over a fixed 150 ms; velocity is not used. The end
    * listener updates alpha once more at the final position before onSwipeReset.
    */
   public void animateBack(View view, float velocity) {
      final View target = this.callback.getSwipeTarget(view);
      final boolean enableSwipe = this.callback.isSwipeEnabled(target);
      ObjectAnimator animator = this.createTranslateAnimator(target, 0.0F);
      animator.setDuration(SNAP_DURATION_MS);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            SwipeHelper.this.updateAlpha(target, enableSwipe);
         }
      });
      animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            SwipeHelper.this.updateAlpha(target, enableSwipe);
            SwipeHelper.this.callback.onSwipeReset(target);
         }
      });
      animator.start();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // After a long press fires, the rest of the gesture is consumed without moving the view.
      if(this.longPressTriggered) {
         return true;
      } else if(!this.isSwiping) {
         // When not swiping, any pending long press is dropped and the event is left to others.
         this.cancelLongPress();
         return false;
      } else {
         this.mVelocityTracker.addMovement(event);
         switch(event.getAction()) {
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            if(this.swipeView != null) {
               // Velocities are in px/s with magnitude capped at maxVelocity dp/s; at density 2
               // the cap is 4000 px/s and the escape speed is 200 px/s.
               this.mVelocityTracker.computeCurrentVelocity(1000, (float)this.maxVelocity * this.density);
               float escapeVelocity = this.minVelocity * this.density;
               float velocity = this.getSwipeVelocity(this.mVelocityTracker);
               float crossVelocity = this.getCrossVelocity(this.mVelocityTracker);
               // Far enough means past 40% of the swipe size, e.g. more than 160 px on a 400 px
               // wide view.
               boolean swipedFarEnough = Math.abs((double)this.getTranslation(this.contentView)) > (double)this.getSwipeSize(this.contentView) * 0.4D;
               // Fast enough needs the release speed above escapeVelocity, above the cross-axis
               // speed, and pointing the same way as the current translation.
               boolean swipedFastEnough = Math.abs(velocity) > escapeVelocity && Math.abs(velocity) > Math.abs(crossVelocity) && velocity > 0.0F == this.getTranslation(this.contentView) > 0.0F;
               boolean isDismissed = this.callback.isSwipeEnabled(this.swipeView) && (swipedFastEnough || swipedFarEnough);
               if(isDismissed) {
                  if(!swipedFastEnough) {
                     // A slow but far release slides off at zero velocity, which uses snapDuration
                     // and takes the direction from the translation sign.
                     velocity = 0.0F;
                  }

                  this.snapTo(this.swipeView, velocity);
               } else {
                  // For a short swipe the callback's onSwipeDismissed is called here, before the
                  // view animates back.
                  this.callback.onSwipeDismissed(this.swipeView);
                  this.animateBack(this.swipeView, velocity);
               }
            }
            break;
         // ACTION_OUTSIDE is handled like a move.
         case MotionEvent.ACTION_MOVE:
         case MotionEvent.ACTION_OUTSIDE:
            if(this.swipeView != null) {
               float delta = this.getTouchPosition(event) - this.downPosition;
               if(!this.callback.isSwipeEnabled(this.swipeView)) {
                  // resist the drag when this view cannot be swiped away
                  float size = this.getSwipeSize(this.contentView);
                  // Views that cannot be swiped follow the finger with resistance: delta/size is
                  // mapped through sin(x·π/2) times 15% of the size, so size 400 and delta 200
                  // give sin(π/4)·60 ≈ 42; at or past the full size the offset is held at ±60.
                  float maxOffset = size * 0.15F;
                  if(Math.abs(delta) >= size) {
                     if(delta > 0.0F) {
                        delta = maxOffset;
                     } else {
                        delta = -maxOffset;
                     }
                  } else {
                     delta = (float)Math.sin((double)(delta / size) * 1.5707963267948966D) * maxOffset;
                  }
               }

               this.setTranslation(this.contentView, delta);
               // Alpha uses canSwipe captured at DOWN, not a fresh isSwipeEnabled check.
               this.updateAlpha(this.contentView, this.canSwipe);
            }
         }

         return true;
      }
   }

   public interface LongPressListener {
      boolean onLongPress(View view, int x, int y);
   }

   /**
    * Calls arrive in gesture order: getTouchTarget on DOWN, then isSwipeEnabled and
    * getSwipeTarget, onSwipeBegin once the slop is passed, onSwipeAlpha on each move or animation
    * frame, then either onSwipeEnd after a slide-off or onSwipeDismissed and onSwipeReset around a
    * return to rest.
    */
   public interface SwipeCallback {
      boolean isSwipeEnabled(View view);

      View getTouchTarget(MotionEvent event);

      View getSwipeTarget(View view);

      void onSwipeBegin(View view);

      void onSwipeEnd(View view);

      void onSwipeDismissed(View view);

      void onSwipeReset(View view);

      boolean onSwipeAlpha(View view, boolean swipe, float alpha);
   }
}
