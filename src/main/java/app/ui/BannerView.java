/*
 * A banner carousel that wraps a BannerViewPager and a CirclePageIndicator inside a RelativeLayout
 * and moves the pager forward on a timer. The timer is a delayed MSG_AUTO_SCROLL message on the
 * handler. handleMessage moves the pager one page forward, and the resulting onPageSelected posts
 * the next delayed message, so the loop keeps itself running. Page events reach this view through
 * the indicator, which holds it as its page-change listener. onPageScrollStateChanged stops the
 * timer while the pager moves and restarts it when the pager settles. When a drag settles on the
 * first or last virtual page, the ScrollBoundsListener is called instead. setAdapter must come
 * before either startBanner method, because those methods and the auto-scroll code use the
 * adapter. The view also holds optional statistics settings and an item equality rule.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.thirdsrc.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 横幅轮播视图
 */
public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener,HandlerCallback {

	/** 最大的LIST SIZE */
	protected static final int MAX_LIST_SIZE = 20;

	/** VIEW PAGER */
	protected BannerViewPager bannerViewPager = null;

	/** HANDLER */
	protected CallbackHandler.MessageHandler handler = new CallbackHandler(this).getHandler();

	/** ADAPTER */
	protected BannerAdapter adapter = null;

	/** 自动滚动消息 */
	protected static final int MSG_AUTO_SCROLL = 1;

	/** 间隔时间 */
	protected static final int AUTO_SCROLL_INTERVAL = 5000;

	/** 动画持续时间 */
	protected static final int ANIMATION_DURATION = 600;

	/** 上下文 */
	protected Context mContext = null;

	/** 下标 */
	protected CirclePageIndicator indicator = null;

	/** 列表 */
	protected ArrayList<BannerItem> items = new ArrayList<BannerItem>();

	/** 最大宽度 */
	protected int mMaxWidth = 0;

	/** 页 */
	private int currentPosition;

	/** 状态。 */
	private int scrollState;

	/** 滚动边界监听 */
	private ScrollBoundsListener scrollBoundsListener;
   
	/**
	 * Called when a user drag settles on an edge page. next fires on the last virtual page, or on
	 * page 0 after a leftward swipe; back fires only on page 0 after a rightward swipe.
	 */
	public interface ScrollBoundsListener{
		void next();
		void back();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BannerView(Context context, int width, int height) {
		super(context);
		setupBanner(context, width, height);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The context must be an Activity, because it is cast to one to read the screen width that
	 * FakeDragAnimation later drags by.
	 */
	protected void setupBanner(Context context, int width, int height) {
		mContext = context;
		mMaxWidth = DimenUtils.getScreenWidth((Activity) mContext);
		inflateViews(width, height);
	}

	public void setAdapter(BannerAdapter adapter) {
		this.adapter = adapter;
		// The pager keeps its own reference, so both references must be updated together;
		// inflateViews set the pager's adapter earlier from a field that was still null.
		bannerViewPager.setAdapter(adapter);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case MSG_AUTO_SCROLL:
			// Any other queued tick is dropped first, so only the message being handled advances
			// the page.
			handler.removeMessages(MSG_AUTO_SCROLL);
			int size = adapter.getRealCount();
			// With fewer than two real items nothing moves, and no new tick is scheduled.
			if (size < 2)
				break;
			int item = bannerViewPager.getCurrentItem() + 1;
			if (item > BannerAdapter.WRAP_LIMIT) {
				// This keeps the real index while jumping back near the center. With 3 items and
				// current page 1200, item is 1201; (1201 - 672) % 3 = 1, so the target is 673,
				// which toRealPosition also maps to index 1.
				item = BannerAdapter.CENTER_POSITION + ((item - BannerAdapter.CENTER_POSITION) % size);
				bannerViewPager.setCurrentItem(item, true);
			} else
				bannerViewPager.setCurrentItem(item, true);
			break;
		}
	}

	protected void init(Context context) {
		setupBanner(context, getResources().getDimensionPixelSize(R.dimen.banner_width),
				getResources().getDimensionPixelSize(R.dimen.banner_height));
	}

	protected void inflateViews(int width, int height) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.banner_view_layout,
				this, true);
		bannerViewPager = (BannerViewPager) view.findViewById(R.id.viewpager);
		bannerViewPager.setAdapter(adapter);
		// Only one page on each side of the current one is kept alive, which bounds how many
		// layouts the adapter's pool holds.
		bannerViewPager.setOffscreenPageLimit(1);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// The pager itself gets no listener here; this view learns of page changes only once
		// setViewPager links the indicator to the pager in the startBanner methods.
		indicator.setOnPageChangeListener(this);
		indicator.setSnap(true);
	}

	public void setViewPagerSize(int width, int height) {
		bannerViewPager.setLayoutParams(new LayoutParams(width, height));
	}

	public BannerViewPager getBannerViewPager() {
		return bannerViewPager;
	}

	public void stopAutoScroll() {
		handler.removeMessages(MSG_AUTO_SCROLL);
		// Clearing the pager's animation also stops any FakeDragAnimation attached to it.
		bannerViewPager.clearAnimation();
	}

	public void startAutoScroll() {
		// startBannerWithoutAutoScroll clears this flag, and startBannerWithAutoScroll sets it again.
		if (!autoScrollEnabled)
			return;
		handler.removeMessages(MSG_AUTO_SCROLL);
		// getCount is below 2 only when there are fewer than two real items, because any larger
		// real count reports MAX_COUNT.
		if (adapter.getCount() < 2)
			return;
		handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
	}

	private boolean statisticEnabled;

	private String exposureEventId, exposureFormat;

	private String clickEventId, clickFormat;

	public void setStatisticEnabled(boolean enable) {
		statisticEnabled = enable;
	}

	public void setExposureStatistic(String eventId, String format) {
		exposureEventId = eventId;
		exposureFormat = format;
	}

	public void setClickStatistic(String eventId, String format) {
		clickEventId = eventId;
		clickFormat = format;
	}

	private void reportExposure() {
		if (!statisticEnabled)
			return;
		// Nothing is reported unless statistics are on, the pager and adapter exist, and both the
		// event id and the format are non-empty. The index used is the real item index, not the
		// virtual pager position.
		if (bannerViewPager == null || adapter == null || TextUtils.isEmpty(exposureEventId)
				|| TextUtils.isEmpty(exposureFormat))
			return;
		int index = adapter.toRealPosition(bannerViewPager.getCurrentItem());
		String.format(exposureFormat, index);
	}

	public void reportClick() {
		if (!statisticEnabled)
			return;
		// Uses the same gating and real-index rule as reportExposure, with the click event id and
		// format.
		if (bannerViewPager == null || adapter == null || TextUtils.isEmpty(clickEventId)
				|| TextUtils.isEmpty(clickFormat))
			return;
		int index = adapter.toRealPosition(bannerViewPager.getCurrentItem());
		String.format(clickFormat, index);
	}

	@Override
	public void onPageSelected(int position) {
		// Each selected page re-arms the timer, which is what keeps the auto-scroll loop going
		// after handleMessage moves one page.
		startAutoScroll();
		reportExposure();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// Any drag or settle cancels the pending tick, so the timer never fires while the pager is
		// moving.
		if (state != ViewPager.SCROLL_STATE_IDLE) {
			stopAutoScroll();
		} else {
			// Edge handling applies only when the idle state directly follows a user drag. Idle
			// reached after a programmatic settle just restarts the timer.
			if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && scrollBoundsListener != null) {
				// currentPosition is the last position passed to onPageScrolled, which is the
				// leftmost page in view, so 0 means the drag ended on the first virtual page.
				if (currentPosition == 0) {
					// getDirection reports true when the finger's up point was left of its down
					// point.
					if (bannerViewPager.getDirection()) {
						//左
						scrollBoundsListener.next();
					} else {
						//右
						scrollBoundsListener.back();
					}
				} else if (currentPosition == adapter.getCount() - 1) {
					scrollBoundsListener.next();
				} else {
					startAutoScroll();
				}
			} else {
				startAutoScroll();
			}
		}
		// The previous state is kept so that the next idle can tell whether it followed a drag.
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
	}

	private boolean autoScrollEnabled = true;

	protected AdapterView.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

    public static class BannerItem {
        String target;
        String id;
        String title;
        public BannerItem(String title, String id, String target) {
            this.title = title;
            this.id = id;
            this.target = target;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BannerItem)) return false;
            BannerItem item = (BannerItem) o;
            // Equality uses only id and title; two items that differ only in target are equal.
            return TextUtils.equals(id, item.id) && TextUtils.equals(title,item.title);
        }

        public final String getTarget() {
            return target;
        }
    }

	public void startBannerWithAutoScroll() {
		if (adapter == null)
			return;
		// The flag must be set before startAutoScroll, which returns early while the flag is
		// false.
		autoScrollEnabled = true;
		indicator.setViewPager(bannerViewPager);
		indicator.setCurrentItem(0);
		startAutoScroll();
		// Jumping to CENTER_POSITION puts real item 0 in view. The following notifyDataSetChanged
		// rebuilds every page, because the adapter reports POSITION_NONE.
		bannerViewPager.setCurrentItem(BannerAdapter.CENTER_POSITION, true);
		adapter.notifyDataSetChanged();
	}

	public void startBannerWithoutAutoScroll() {
		if (adapter == null)
			return;
		// Clearing the flag makes every later startAutoScroll, including those from page events,
		// return early until startBannerWithAutoScroll runs.
		autoScrollEnabled = false;
		indicator.setViewPager(bannerViewPager);
		indicator.setCurrentItem(0);
		bannerViewPager.setCurrentItem(BannerAdapter.CENTER_POSITION, true);
		adapter.notifyDataSetChanged();
	}

	public void scrollToEdge(boolean left) {
		if (left) {
			// With left true the pager goes to the last virtual page; with false it goes to
			// virtual page 0. The indicator is moved to the same page.
			int edge = adapter.getCount() - 1;
			bannerViewPager.setCurrentItem(edge);
			indicator.setCurrentItem(edge);
		} else {
			bannerViewPager.setCurrentItem(0);
			indicator.setCurrentItem(0);
		}
	}

	/**
	 * Returns convertView unchanged; the view and position arguments are not used here.
	 */
	protected View decorateView(View view, int position, View convertView) {
		return convertView;
	}

	protected void bindItem(int position, View convertView) {

	}

	private boolean hasDataChanged(ArrayList<BannerItem> urls) {
		boolean changed = true;
		int size = urls.size();
		// Differing sizes count as a change unless the current list holds exactly MAX_LIST_SIZE
		// items. In that case at most the first 20 entries are compared, so with 20 current items
		// a new list of 25 is unchanged if its first 20 items are equal.
		if (size != items.size() && items.size() != MAX_LIST_SIZE)
			return changed;
		if (size > MAX_LIST_SIZE)
			size = MAX_LIST_SIZE;
		for (int i = 0; i < size; ++i) {
			if (!urls.get(i).equals(items.get(i)))
				return changed;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// The handler callback is reported as valid only while this view is attached to a parent.
		return getParent() != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException raised while handling the touch is swallowed, and the event
		// is reported as not consumed.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public void setCurrentPage(int pos) {
		bannerViewPager.setCurrentItem(pos);
		// Every page is rebuilt after the jump, because the adapter returns POSITION_NONE.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置滚动边界监听。
	 *
	 * @param scrollBoundsListener 边界监听器
	 */
	public void setScrollBoundsNotify(ScrollBoundsListener scrollBoundsListener) {
		this.scrollBoundsListener = scrollBoundsListener;
	}

	public class FakeDragAnimation extends Animation {

		protected FakeDragAnimation() {
			// do nothing
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Before the end of the animation, each frame begins a fake drag and moves the pager
			// left by half the screen width scaled by progress, plus one pixel. With a width of
			// 1080 at progress 0.5 that is -540 * 0.5 - 1 = -271 pixels. At progress 1.0 the drag
			// ends and the animation is cleared.
			if (interpolatedTime < 1.0f) {
				bannerViewPager.beginFakeDrag();
				bannerViewPager.fakeDragBy(((0 - mMaxWidth / 2) * interpolatedTime) - 1);
			} else {
				bannerViewPager.endFakeDrag();
				bannerViewPager.clearAnimation();
			}
		}
	}

}
