package app.ui;

import android.support.v4.view.ViewPager;

/**
 * 用户显示指示器的页面。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 将此指示器绑定到{@link ViewPager}.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 将此指示器绑定到ViewPager。
     *
     * @param view
     * @param realCount
     */
    void bindViewPager(ViewPager view, int realCount);

    /**
     * 通知数据集发生了变化
     */
    public void notifyDataSetChanged();

    /**
     * 设置当前页面的{@link ViewPager}.
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * 设置页面监听器。
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


}
