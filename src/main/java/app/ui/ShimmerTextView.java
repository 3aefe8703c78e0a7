/*
 * Text view that, once started, sweeps a bitmap decoded from the text_flow drawable across itself
 * from left to right. startShimmer schedules a ShimmerTask on a Timer thread. The task moves the
 * shared offsetX by 25 px every 16 ms and posts to the handler, whose handleMessage invalidates
 * the view so onDraw paints the bitmap at the new offset. After each full pass the task pauses and
 * restarts from the left, and on the fourth pass it cancels the timer. stopShimmer hides the sweep
 * and stops the timer.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.picgroup.removal.retouch.photoedit.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ShimmerTextView extends AppCompatTextView {

	private static final String TAG = "DragView";

	Paint mPaint;
	Bitmap mBitmap;
	Rect rect;

	int shimmerWidth;
	int offsetX;
	int time;
	int maxLoops = 4;
	int pauseEvery = 2;
	boolean running = false;
	int height;

	public ShimmerTextView(Context context) {
		super(context);
		init(context, null);
	}

	public ShimmerTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ShimmerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.text_flow);
		rect = new Rect(0, 0, 0, 0);
	}

	Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float aspectRatio = (float) mBitmap.getWidth() / mBitmap.getHeight();
		height = getMeasuredHeight();
		// The sweep keeps the bitmap's aspect ratio at the view's full height; for example a
		// 100x50 bitmap on a 60 px tall view gives a 120 px wide sweep.
		shimmerWidth = (int) (height * aspectRatio);
	}

	/**
	 * Created with the no-argument constructor, it runs on the looper of the thread that builds
	 * the view, so the timer thread asks for redraws without touching the view itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (running) {
			rect.set(offsetX, 0, offsetX + shimmerWidth, height);
			// A null source rect scales the whole bitmap into rect; it is drawn after the text, so
			// it lies over it.
			canvas.drawBitmap(mBitmap, null, rect, null);
		}
	}

	public void startShimmer() {
		running=true;
		time = 0;

		timer = new Timer();
		timerTask = new ShimmerTask(ShimmerTextView.this);
		// The first tick comes after 2.5 s and later ticks every 16 ms.
		timer.schedule(timerTask, 2500, 16);
	}

	public void stopShimmer() {
		running = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		// Drops queued redraw requests from ticks that already ran, then redraws without the sweep.
		handler.removeCallbacksAndMessages(null);
		invalidate();
	}

	public static class ShimmerTask extends TimerTask {

		/**
		 * Held weakly, so the pending timer task does not keep the view alive.
		 */
		private final WeakReference<ShimmerTextView> viewRef;

		public ShimmerTask(ShimmerTextView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void run() {
			ShimmerTextView view = viewRef.get();
			if (view == null) {
				return;
			}

			int viewWidth = view.getMeasuredWidth();
			if (viewWidth == 0) {
				// An unmeasured view falls back to a 200 px sweep distance.
				viewWidth = 200;
			}

			view.offsetX += 25;
			// Example: for a 300 px view, a pass starting at -300 needs 25 ticks to go past 300.
			if (view.offsetX > viewWidth) {
				view.time++;
				// On the fourth pass the timer is cancelled, but this run still sleeps, resets the
				// offset and posts one last redraw.
				if (view.time >= view.maxLoops) {
					if (view.timer != null) {
						view.timer.cancel();
					}
					cancel();

				}

				try {
					// Sleeping on the timer thread delays the next tick: 1 s after every second
					// pass (time 2 and 4) and 200 ms after the others.
					Thread.sleep(view.time % view.pauseEvery == 0 ? 1000 : 200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The next pass starts a full view width to the left, so the bitmap slides in from
				// outside the view.
				view.offsetX = -viewWidth;
			}

			view.handler.sendEmptyMessage(0);
		}
	}
}
