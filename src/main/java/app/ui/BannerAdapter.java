/*
 * Supplies pages to a ViewPager so that a small set of banners seems to scroll without end. When
 * there is more than one real item it reports a large fixed number of virtual pages, and
 * toRealPosition folds any virtual position back onto a real index measured from CENTER_POSITION.
 * Page layouts are recycled through viewCache by position. Every page is reported as
 * POSITION_NONE, so notifyDataSetChanged rebuilds all pages. The real count must be set, through
 * the constructor or setRealCount, before any paging works.
 */
package app.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;

public class BannerAdapter extends PagerAdapter {

    /**
     * Virtual page that the banner starts on; toRealPosition maps it to real index 0 for any
     * count, so with 3 items the pages 672, 673 and 674 show items 0, 1 and 2.
     */
    public static final int CENTER_POSITION = 672;
    /**
     * Once auto-scroll would move past this virtual page, BannerView folds the target back near
     * CENTER_POSITION.
     */
    public static final int WRAP_LIMIT = 1200;
    /**
     * Virtual page count reported when there are two or more real items.
     */
    public static final int MAX_COUNT = 1800;

    /**
     * 视图
     */
    protected ViewPool<FrameLayout> viewCache = new ViewPool<>();

    protected Context mContext;

    /**
     * Number of real banner items. It stays 0 with the one-argument constructor until setRealCount
     * is called, and 0 makes getCount return 0.
     */
    protected int realCount;

    public BannerAdapter(Context context) {
        mContext = context;
    }
    public BannerAdapter(Context context,int size) {
        mContext = context;
        realCount = size;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        int realPosition = toRealPosition(position);
        // The pool is asked for a layout by virtual position; null means nothing reusable, so a
        // fresh banner layout is inflated.
        FrameLayout layout = viewCache.obtain(position);
        if (layout == null) {
            layout = (FrameLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.banner_images, null, false);
        } else {
            // The tag holds the virtual position this layout last showed, written below on every
            // instantiation.
            Object oldPosition = layout.getTag();
            // A layout that last held the center page keeps its bitmap after destroyItem, so it is
            // cleared here when the layout is reused for any other position.
            if (oldPosition != null
                    && ((Integer) oldPosition).intValue() == CENTER_POSITION
                    && position != CENTER_POSITION) {
                ((ImageView) layout.findViewById(R.id.banner_full_img))
                .setImageBitmap(null);
            }
        }
        layout.setTag(position);
        ((ViewPager) container).addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        FrameLayout layout = (FrameLayout) object;
        // The center page keeps its image when destroyed; every other page drops its bitmap before
        // going back to the pool.
        if (position != CENTER_POSITION) {
            ((ImageView) layout.findViewById(R.id.banner_full_img))
            .setImageBitmap(null);
        }
        viewCache.recycle(layout, position);
    }

    @Override
    public int getCount() {
        int count =  getRealCount();
        // With 0 or 1 item the real count is returned unchanged, so a single banner cannot be
        // paged or looped.
        return count > 1 ? MAX_COUNT : count;
    }

    public void setRealCount(int count) {
        realCount = count;
    }

    public int getRealCount() {
        return realCount;
    }

    public int toRealPosition(int position) {
        int count = getRealCount();
        // Guards the modulo below against division by zero; an empty adapter maps every position
        // to 0.
        if (count == 0) {
            return 0;
        }
        // Java's % keeps the sign of the dividend, so positions left of the center come out
        // negative and are shifted up. With count 3 and position 670: (670 - 672) % 3 = -2, plus 3
        // gives 1.
        int realPosition = (position - CENTER_POSITION) % count;
        while (realPosition < 0) {
            realPosition += count;
        }
        return realPosition;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager destroy and re-create all its
        // pages on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // identical.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // do nothing.
    }

    @Override
    public Parcelable saveState() {
        // do nothing
        return null;
    }
}
