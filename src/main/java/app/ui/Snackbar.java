package app.ui;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.view.topsnackBar.SnackbarLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Snackbars provide lightweight feedback about an operation. They show a brief message at the
 * bottom or the top of the screen.
 *
 * <p>
 * Snackbars shown at the bottom of a {@link CoordinatorLayout} can be swiped off screen.
 *
 * <p>
 * Snackbars can contain an action which is set via
 * {@link #setAction(CharSequence, android.view.View.OnClickListener)}.
 *
 * <p>
 * To be notified when a snackbar has been shown or dismissed, you can provide a {@link Callback}
 * via {@link #setCallback(Callback)}.
 */
public final class Snackbar {
    /**
     * Show the Snackbar indefinitely, until it is dismissed.
     *
     * @see #setDuration
     */
    public static final int LENGTH_INDEFINITE = -2;

    /**
     * Show the Snackbar for a short period of time.
     *
     * @see #setDuration
     */
    public static final int LENGTH_SHORT = -1;

    /**
     * Show the Snackbar for a long period of time.
     *
     * @see #setDuration
     */
    public static final int LENGTH_LONG = 0;

    @IntRange(from = 1)
    @Retention(RetentionPolicy.SOURCE)
    public @interface DurationRange {
    }

    /**
     * Only STYLE_BOTTOM places the view at the bottom. Every other value, STYLE_NONE included, is
     * placed at the top in show(). Only STYLE_TOP also gets status-bar padding.
     */
    public static final int STYLE_NONE = 1;
    public static final int STYLE_BOTTOM = 2;
    public static final int STYLE_TOP = 3;
    private int mStyle = STYLE_BOTTOM;

    @IntRange(from = 1)
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleRange {

    }

    final SnackbarLayout view;
    private final ViewGroup parent;
    private final Context mContext;
    private int mDuration;

    private Callback callback;
    private final AccessibilityManager mAccessibilityManager;

    /**
     * Both values are in milliseconds. Children fade in starting at 250 - 180 = 70 ms, so the fade
     * ends together with the slide. On the way out the fade runs from 0 to 180 ms, ending before
     * the 250 ms slide.
     */
    static final int ANIMATION_DURATION = 250;
    static final int ANIMATION_FADE_DURATION = 180;

    static final int MSG_SHOW = 0;
    static final int MSG_DISMISS = 1;
    static final Handler sHandler;

    static {
        // Bound to the main looper, so view work requested by SnackbarManager always runs on the
        // UI thread. obj carries the Snackbar and arg1 carries the dismiss event. Unknown codes
        // return false so the Handler's own handleMessage sees them.
        sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_SHOW:
                        ((Snackbar) message.obj).showView();
                        return true;
                    case MSG_DISMISS:
                        ((Snackbar) message.obj).dismissView(message.arg1);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Callback class for {@link Snackbar} instances.
     *
     * @see Snackbar#setCallback(Callback)
     */
    public static abstract class Callback {
        /** Indicates that the Snackbar was dismissed via a swipe.*/
        public static final int DISMISS_EVENT_SWIPE = 0;
        /** Indicates that the Snackbar was dismissed via an action click.*/
        public static final int DISMISS_EVENT_ACTION = 1;
        /** Indicates that the Snackbar was dismissed via a timeout.*/
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        /** Indicates that the Snackbar was dismissed via a call to {@link #dismiss()}.*/
        public static final int DISMISS_EVENT_MANUAL = 3;
        /** Indicates that the Snackbar was dismissed from a new Snackbar being shown.*/
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        @Retention(RetentionPolicy.SOURCE)
        public @interface DismissReason {
        }

        public void onShown(Snackbar snackbar) {
        }

        public void onDismissed(Snackbar snackbar, @DismissReason int event) {
        }
    }

    /**
     * This object is the key SnackbarManager uses to track this snackbar. Both methods only post
     * messages, so the actual view changes happen later on the main thread.
     */
    final SnackbarManager.ManagerCallback managerCallback = new SnackbarManager.ManagerCallback() {
        @Override
        public void show() {
            sHandler.sendMessage(sHandler.obtainMessage(MSG_SHOW, Snackbar.this));
        }

        @Override
        public void dismiss(int event) {
            sHandler.sendMessage(sHandler.obtainMessage(MSG_DISMISS, event, 0, Snackbar.this));
        }
    };

    /**
     * Inflating with the parent but attachToRoot false gives the view layout params of the
     * parent's type without adding it. updateGravity() and showView() cast those params and depend
     * on this. The view is added later in showView().
     */
    private Snackbar(ViewGroup parent) {
        this.parent = parent;
        mContext = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = (SnackbarLayout) inflater.inflate(
                R.layout.design_layout_snackbar, this.parent, false);
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Returns 0 when the platform dimension cannot be found.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * Only CoordinatorLayout and FrameLayout parents are adjusted. Any other parent keeps the
     * gravity from the inflated layout.
     */
    private void updateGravity(int gravity) {
        if (parent instanceof CoordinatorLayout) {
            final SnackbarLayout snackbarLayout = view;
            final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams();
            params.gravity = gravity;
            snackbarLayout.setLayoutParams(params);

        } else if (parent instanceof FrameLayout) {
            final SnackbarLayout snackbarLayout = view;
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
            params.gravity = gravity;
            snackbarLayout.setLayoutParams(params);
        }
    }

    /**
     * @param iconRes resource ID of a bitmap drawable to display as icon
     * @param dp      icon size in pixels, width and height will be set to this value
     * @deprecated creates a new {@code BitmapDrawable} from the passed in resource ID and sets it as
     * compound drawable icon in position 'start'; use {@link #setLeftIcon(int, float)} instead.
     */
    @Deprecated
    private Snackbar setIcon(int iconRes, int dp) {
        Drawable icon = mContext.getResources().getDrawable(iconRes);
        icon = new BitmapDrawable(Bitmap.createScaledBitmap(((BitmapDrawable) icon).getBitmap(), dp, dp, true));
        view.getMessageView().setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return this;
    }

    /**
     * Padding is in pixels. It is the gap between the message text and its compound icons.
     */
    public Snackbar setIconPadding(int padding) {
        view.getMessageView().setCompoundDrawablePadding(padding);
        return this;
    }

    /**
     * Set a drawable to be displayed as snack bar's icon,
     * at position 'start' position of the content text.
     *
     * @param drwId    resource id
     * @param widthDp  the size of the drawable in dp, used for both width and height
     * @return this Snackbar, for convenience in chaining
     */
    public Snackbar setLeftIcon(@DrawableRes int drwId, float widthDp) {
        // The other three compound drawables are kept. setCompoundDrawables uses the bounds set by
        // scaleDrawable rather than intrinsic ones.
        TextView txtMessage = view.getMessageView();
        Drawable icon = ContextCompat.getDrawable(mContext, drwId);
        if (null == icon)
            throw new IllegalArgumentException("resource_id is not a valid drawable!");
        // The pixel size is truncated to an int. At 3x density, 10.5 dp becomes 31 px.
        icon = scaleDrawable(icon, (int) dpToPx(widthDp, mContext));
        Drawable[] drawables = txtMessage.getCompoundDrawables();
        txtMessage.setCompoundDrawables(icon, drawables[1], drawables[2], drawables[3]);
        return this;
    }

    /**
     * Set a drawable to be displayed as snack bar's icon,
     * at position 'end' position of the content text.
     *
     * @param drwId    resource id
     * @param widthDp  the size of the drawable in dp, used for both width and height
     * @return this Snackbar, for convenience in chaining
     */
    public Snackbar setRightIcon(@DrawableRes int drwId, float widthDp) {
        // Same as setLeftIcon, but it replaces only the end slot (index 2).
        TextView txtMessage = view.getMessageView();
        Drawable icon = ContextCompat.getDrawable(mContext, drwId);
        if (null == icon)
            throw new IllegalArgumentException("resource_id is not a valid drawable!");
        icon = scaleDrawable(icon, (int) dpToPx(widthDp, mContext));
        Drawable[] drawables = txtMessage.getCompoundDrawables();
        txtMessage.setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3]);
        return this;
    }

    public Snackbar setMaxWidth(int maxWidth) {
        view.mMaxWidth = maxWidth;
        return this;
    }

    /**
     * Scale the given drawable to a square of the given size.
     *
     * @return the new drawable
     */
    private Drawable scaleDrawable(Drawable drawable, int width) {
        // Only BitmapDrawables are re-rasterized. Other types keep their content, and only their
        // bounds decide the drawn size.
        if (drawable.getIntrinsicWidth() != width || drawable.getIntrinsicHeight() != width) {
            if (drawable instanceof BitmapDrawable) {
                // Can scale bitmap ones
                drawable = new BitmapDrawable(mContext.getResources(),
                        Bitmap.createScaledBitmap(drawableToBitmap(drawable), width, width, true));
            }
        }
        // The system will do the actual scaling with the corresponding drawable bounds.
        drawable.setBounds(0, 0, width, width);
        return drawable;
    }

    /**
     * Convert display independent point to pixel value.
     *
     * @param dp      the value in dp
     * @param context {@link Context} to get resources and device specific display metrics
     * @return pixel value corresponds to the given dip value
     */
    private static float dpToPx(float dp, Context context) {
        // Example: densityDpi 480 / 160 = 3, so 24 dp gives 72 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @param vectorDrawable The vector drawable will be converted into a {@link Bitmap}
     * @return the drawn bitmap
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * get the bitmap of the drawable object
     *
     * @return bitmap
     * @throws IllegalArgumentException if the drawable is neither a bitmap nor a vector drawable
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The BitmapDrawable path returns the existing bitmap and needs no newer API.
        // VectorDrawable exists only from Lollipop.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();

        } else if (drawable instanceof VectorDrawable) {
            return vectorToBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    @NonNull
    public static Snackbar make(@NonNull View view, @NonNull CharSequence text,
                                @DurationRange int duration, @StyleRange int style) {
        // findSuitableParent returns null when no CoordinatorLayout or FrameLayout ancestor
        // exists. The constructor then fails on parent.getContext().
        Snackbar snackbar = new Snackbar(findSuitableParent(view));
        // The style is stored unchecked. show() treats anything but STYLE_BOTTOM as top.
        snackbar.mStyle = style;
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    @NonNull
    public static Snackbar make(@NonNull View view, @StringRes int resId,
                                @DurationRange int duration, @StyleRange int style) {
        return make(view, view.getResources().getText(resId), duration, style);
    }

    /**
     * Walks up from the given view itself. The nearest CoordinatorLayout wins, and the content
     * FrameLayout stops the search. Otherwise the outermost other FrameLayout seen is returned, or
     * null if there was none.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Set the action to be displayed in this {@link Snackbar}.
     *
     * @param resId    String resource of the action text
     * @param listener callback to be invoked when the action is clicked
     */
    @NonNull
    public Snackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        return setAction(mContext.getText(resId), listener);
    }

    /**
     * Set the action to be displayed in this {@link Snackbar}.
     *
     * @param text     Text of the action
     * @param listener callback to be invoked when the action is clicked
     */
    @NonNull
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        final TextView tv = view.getActionView();
        // Empty text or a null listener hides the action and clears any earlier click handler.
        if (TextUtils.isEmpty(text) || listener == null) {
            tv.setVisibility(View.GONE);
            tv.setOnClickListener(null);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller's listener runs first. The snackbar is then dismissed with
                    // DISMISS_EVENT_ACTION.
                    listener.onClick(view);
                    // Now dismiss the Snackbar
                    dismissInternal(Snackbar.Callback.DISMISS_EVENT_ACTION);
                }
            });
        }
        return this;
    }

    @NonNull
    public Snackbar setActionTextColor(ColorStateList colors) {
        final TextView tv = view.getActionView();
        tv.setTextColor(colors);
        return this;
    }

    @NonNull
    public Snackbar setActionTextColor(@ColorInt int color) {
        final TextView tv = view.getActionView();
        tv.setTextColor(color);
        return this;
    }

    /**
     * Update the text in the {@link Snackbar}.
     *
     * @param text The new text for the Snackbar.
     */
    @NonNull
    public Snackbar setText(@NonNull CharSequence text) {
        final TextView tv = view.getMessageView();
        tv.setText(text);
        return this;
    }

    /**
     * Update the text in the {@link Snackbar}.
     *
     * @param resId String resource of the new text for the Snackbar.
     */
    @NonNull
    public Snackbar setText(@StringRes int resId) {
        return setText(mContext.getText(resId));
    }

    /**
     * Set how long to show the view for.
     */
    @NonNull
    public Snackbar setDuration(@DurationRange int duration) {
        // Only stored here. show() passes it to SnackbarManager, which interprets it.
        this.mDuration = duration;
        return this;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Returns the view of this {@link Snackbar}.
     */
    @NonNull
    public View getView() {
        return view;
    }

    /**
     * Show the Snackbar.
     */
    public void show() {
        // Gravity and padding are reapplied on every show(). The top padding call also zeroes the
        // left, right and bottom padding.
        if (mStyle == STYLE_BOTTOM) {
            updateGravity(Gravity.BOTTOM);
        } else {
            updateGravity(Gravity.TOP);
            if (mStyle == STYLE_TOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                view.setPadding(0, getStatusBarHeight(mContext), 0, 0);
        }

        // Display is requested from the manager rather than done here. The view is added and
        // animated in showView() once the manager calls back.
        SnackbarManager.getInstance().show(mDuration, managerCallback);
    }

    /**
     * Dismiss the {@link Snackbar}.
     */
    public void dismiss() {
        dismissInternal(Callback.DISMISS_EVENT_MANUAL);
    }

    /**
     * Every dismissal goes through the manager. It calls back dismiss(event), which ends in
     * dismissView().
     */
    void dismissInternal(int event) {
        SnackbarManager.getInstance().dismiss(managerCallback, event);
    }

    /**
     * Set a callback to be called when this the snackbar is shown or dismissed. Note that only one
     * callback can be set at any one time.
     *
     * @param callback callback to be notified about the statuses of the snackbar
     */
    @NonNull
    public Snackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Return whether the snackbar is currently being shown.
     */
    public boolean isShown() {
        return SnackbarManager.getInstance().isCurrent(managerCallback);
    }

    /**
     * Returns whether this Snackbar is pending dismissal.
     */
    public boolean isPendingDismiss() {
        return SnackbarManager.getInstance().isPendingDismiss(managerCallback);
    }

    final void showView() {
        // The view is added only when detached, so showing again does not add it twice. Swiping is
        // set up only for a CoordinatorLayout parent with bottom style.
        if (view.getParent() == null) {
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams && mStyle == STYLE_BOTTOM) {
                final CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
                final SnackbarSwipeBehavior behavior = new SnackbarSwipeBehavior();
                // Alpha starts fading after 10% of the swipe distance and reaches zero at 60%.
                // Swiping works only toward the end edge.
                behavior.setStartAlphaSwipeDistance(0.1f);
                behavior.setEndAlphaSwipeDistance(0.6f);
                behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                    @Override
                    public void onDismiss(View view) {
                        // Hiding the view first makes dismissView() skip the out animation and
                        // call onHidden() directly.
                        view.setVisibility(View.GONE);
                        dismissInternal(Callback.DISMISS_EVENT_SWIPE);
                    }

                    @Override
                    public void onDragStateChanged(int state) {
                        switch (state) {
                            case SwipeDismissBehavior.STATE_DRAGGING:
                            case SwipeDismissBehavior.STATE_SETTLING:
                                // If the view is being dragged or settling, pause the timeout
                                SnackbarManager.getInstance().pauseTimeout(managerCallback);
                                break;
                            case SwipeDismissBehavior.STATE_IDLE:
                                // If the view has been released and is idle, restore the timeout
                                SnackbarManager.getInstance().restoreTimeout(managerCallback);
                                break;
                        }
                    }
                });
                clp.setBehavior(behavior);
                clp.gravity = Gravity.BOTTOM;
            }
            parent.addView(view);
        }

        // If the view leaves the window while a dismissal is pending, the out animation cannot
        // finish. onHidden is then posted to a later main-loop pass and always reports
        // DISMISS_EVENT_MANUAL.
        view.setOnAttachStateChangeListener(new SnackbarLayout.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                if (isPendingDismiss()) {
                    // If the view has been detached and we're pending dismiss,
                    // finish hiding it now
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.this.onHidden(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                        }
                    });
                }
            }

            @Override
            public void onViewAttachedToWindow(View v) {
            }
        });

        // Before layout, getHeight() is 0 and the slide distance would be 0. In that case showing
        // waits for the first layout.
        if (ViewCompat.isLaidOut(view)) {
            // If the view is already laid out, check whether we need to animate or not
            if (shouldAnimate()) {
                // If animating, animate the view in
                animateViewIn();
            } else {
                // Else, report it as shown right away
                onShown();
            }
        } else {
            // Otherwise, add one of our layout change listeners and show it in when laid out
            view.setOnLayoutChangeListener(new SnackbarLayout.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom) {
                    // The listener removes itself first, so later layouts do not show the snackbar
                    // again.
                    Snackbar.this.view.setOnLayoutChangeListener(null);

                    if (shouldAnimate()) {
                        // If animating, animate the content in
                        animateViewIn();
                    } else {
                        // Else, report it as shown right away
                        onShown();
                    }
                }
            });
        }
    }

    void animateViewIn() {
        // A bottom snackbar starts one full height below its place and a top one a full height
        // above, so it slides in from its own edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're on v14+, just animate the view's translationY
            if (mStyle == STYLE_BOTTOM)
                animateInWithTranslation(view.getHeight());
            else
                animateInWithTranslation(-view.getHeight());
        } else {
            // Else, we need to use the anim resources
            if (mStyle == STYLE_BOTTOM)
                animateInWithResource(R.anim.retouch_design_snackbar_in);
            else
                animateInWithResource(R.anim.retouch_design_snackbar_top_in);
        }
    }

    private void animateInWithResource(int resId) {
        final Animation anim = AnimationUtils.loadAnimation(view.getContext(), resId);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                onShown();
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    private void animateInWithTranslation(int distance) {
        // The view jumps to the offset first and is then animated back to 0 over 250 ms.
        ViewCompat.setTranslationY(view, distance);
        ViewCompat.animate(view)
                .translationY(0).setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(ANIMATION_DURATION).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                Snackbar.this.view.animateChildrenIn(ANIMATION_DURATION - ANIMATION_FADE_DURATION,
                        ANIMATION_FADE_DURATION);
            }

            @Override
            public void onAnimationEnd(View view) {
                onShown();
            }
        }).start();
    }

    private void animateOut(final int event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're on v14+, just animate the view's translationY
            if (mStyle == STYLE_BOTTOM)
                animateOutWithTranslation(event, view.getHeight());
            else
                animateOutWithTranslation(event, -view.getHeight());
        } else {
            // Else, we need to use the anim resources
            if (mStyle == STYLE_BOTTOM)
                animateOutWithResource(event, R.anim.retouch_design_snackbar_out);
            else
                animateOutWithResource(event, R.anim.retouch_design_snackbar_top_out);
        }
    }

    private void animateOutWithResource(final int event, int resId) {
        final Animation anim = AnimationUtils.loadAnimation(view.getContext(), resId);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                onHidden(event);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    private void animateOutWithTranslation(final int event, int translationY) {
        // The view slides out by its own height, in the direction matching its style. onHidden
        // runs when the slide ends.
        ViewCompat.animate(view).translationY(translationY)
                .setInterpolator(new FastOutSlowInInterpolator()).setDuration(ANIMATION_DURATION)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        Snackbar.this.view.animateChildrenOut(0, ANIMATION_FADE_DURATION);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        onHidden(event);
                    }
                }).start();
    }

    final void dismissView(int event) {
        // Hides immediately when animations are off or the view is not visible, for example after
        // a swipe.
        if (shouldAnimate() && view.getVisibility() == View.VISIBLE) {
            // If animating and the Snackbar is currently visible, animate it out
            animateOut(event);
        } else {
            // Otherwise, hide it now
            onHidden(event);
        }
    }

    /**
     * Called when the content has been shown on screen; notifies the manager and the callback.
     */
    void onShown() {
        // The manager is notified before the callback.
        SnackbarManager.getInstance().onShown(managerCallback);
        if (callback != null) {
            callback.onShown(this);
        }
    }

    /**
     * Called when this snackbar has been dismissed.
     */
    void onHidden(int event) {
        // Order: manager, then callback, then removal from the parent. The callback still sees the
        // view attached.
        SnackbarManager.getInstance().onDismissed(managerCallback);
        if (callback != null) {
            callback.onDismissed(this, event);
        }
        // Now we're hidden, remove ourselves from the parent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setVisibility(View.GONE);
        }
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    boolean shouldAnimate() {
        // Any enabled accessibility service turns off all show and hide animations.
        return !mAccessibilityManager.isEnabled();
    }

    /**
     * Behavior for the snackbar view only, so the child cast holds. A touch down inside the view
     * pauses the timeout, and up or cancel restores it. Swipe handling is always left to the
     * superclass.
     */
    final class SnackbarSwipeBehavior extends SwipeDismissBehavior {
        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
            return interceptTouch(parent, (SnackbarLayout) child, event);
        }

        public boolean isSnackbarLayout(View child) {
            return child instanceof SnackbarLayout;
        }

        public boolean interceptTouch(CoordinatorLayout parent, SnackbarLayout child, MotionEvent event) {
            if (parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        SnackbarManager.getInstance().pauseTimeout(managerCallback);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        SnackbarManager.getInstance().restoreTimeout(managerCallback);
                        break;
                }
            }
            return super.onInterceptTouchEvent(parent, child, event);
        }
    }
}
