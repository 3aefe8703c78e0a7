/*
 * Feeds a ViewPager a looping banner: with more than one real item it reports MAX_VIRTUAL_COUNT
 * pages and maps each one back to a real index counted from START_POSITION. Page layouts are taken
 * from and returned to a ViewPool along with their position. Every destroyed page has its bitmap
 * cleared except the start page, which keeps its bitmap until its layout is reused at another
 * position.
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

public class BannerPagerAdapter extends PagerAdapter {
    // 最大 虚拟个数
    public final static int MAX_VIRTUAL_COUNT = 1800;
    public final static int BANNER_WIDTH = 1200;
    // item开始位置
    public final static int START_POSITION = 672;
    protected Context mContext;
    protected int realCount;
    protected ViewPool<FrameLayout> viewCache = new ViewPool<FrameLayout>();

    public BannerPagerAdapter(Context context) {
        mContext = context;
    }

    public BannerPagerAdapter(Context context, int count) {
        mContext = context;
        realCount = count;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved or restored across recreation.
        return null;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        int realPosition = toRealPosition(position);
        FrameLayout layout = viewCache.obtain(position);
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            layout = (FrameLayout) inflater.inflate(
                    R.layout.pe_banner_images, null, false);
        } else {
            // 起始页的图片在销毁时未释放，复用到其他位置时需清除
            Object obj = layout.getTag();
            // The tag holds the position the layout was last bound to; only a layout last used at
            // START_POSITION can still carry a bitmap, since destroyItem clears every other one.
            if (obj != null && (Integer) obj == START_POSITION && position != START_POSITION) {
                ((ImageView) layout.findViewById(R.id.banner_full_img))
                        .setImageBitmap(null);
            }

        }
        layout.setTag(position);
        ((ViewPager) container).addView(layout);
        // The layout itself is the page key, which is why isViewFromObject compares by identity.
        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        FrameLayout image = (FrameLayout) object;
        // 第一张图不释放
        if (position != START_POSITION) {
            ((ImageView) image.findViewById(R.id.banner_full_img))
                    .setImageBitmap(null);
        }
        viewCache.recycle(image, position);
    }

    @Override
    public int getCount() {
        // Zero or one item is shown as is, with no looping; two or more give MAX_VIRTUAL_COUNT
        // pages.
        int count = getRealCount();
        if (count > 1)
            return MAX_VIRTUAL_COUNT;
        else
            return count;
    }

    public void setRealCount(int count) {
        realCount = count;
    }

    public int getRealCount() {
        return realCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 转换成真正的position
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // A zero count maps every position to 0 and avoids a remainder by zero.
        if (realCount == 0) {
            return 0;
        } else {
            // With 5 real items, position 672 gives 0 and 675 gives 3, while 670 gives -2 % 5 =
            // -2, raised to 3; Java's % keeps the sign of the left operand, hence the loop.
            int realPosition = (position - START_POSITION) % realCount;
            while (realPosition < 0) {
                realPosition += realCount;
            }
            return realPosition;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-instantiate every page on
        // notifyDataSetChanged, so a new real count takes effect.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        super.setPrimaryItem(container, position, object);
    }

}
