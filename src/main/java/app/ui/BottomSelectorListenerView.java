/*
 * Builds a horizontal row of selectable items from XML attributes and reports each click by index
 * to an IndexClickListener, which decides whether the selection moves. The constructor calls
 * initAttributes. That method fills iconDrawables, textList, or textList plus tabIconResIds, and
 * then builds image items, inflated tab items, or text items (scrollable when there are more than
 * four). Each builder stores its views in an array for its own mode and points currentItemViews at
 * that array. Every item's view id equals its index, so onClick, setSelectedItem, clearSelection
 * and getDefaultSelectView need only the index and currentItemViews. Badges and the top indicator
 * exist only in the text modes.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectorListenerView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Values of the bottomSelectorSourceType attribute: TYPE_IMAGE reads drawables, TYPE_TEXT
     * reads strings, and ALL builds inflated tabs with both an icon and a text.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_TEXT = 2;
    public static final int ALL = 3;
    /**
     * Values of the bottomSelectorBackgroundType attribute, read in initAttributes to decide what
     * backgroundResIds holds.
     */
    private final int BG_NONE = 0;
    private final int BG_DEFAULT = 1;
    private final int BG_CUSTOM = 2;
    private List<Drawable> iconDrawables;
    private List<String> textList;
    /**
     * Slot 0 is used for the first item, slot 2 for the last item and slot 1 for every item in
     * between. initAttributes may zero or replace the slots of this instance before any item is
     * built.
     */
    private final int[] backgroundResIds = {R.drawable.bottom_selector_left_,
            R.drawable.bottom_selector_mid_, R.drawable.bottom_selector_right_};
    private Context mContext;
    /**
     * Starts as TYPE_IMAGE and is overwritten from the attribute in initAttributes.
     */
    private int selectorType = 1;
    private ImageView[] imageViews = null;
    private TextView[] textViews = null;
    /**
     * Allocated only by the two text builders, and filled lazily by setBadgeVisible.
     */
    private ImageView[] badgeViews = null;
    /**
     * Holds one indicator per text item; it stays null in image and tab modes, which is why
     * setSelectedItem touches it only when currentItemViews is textViews.
     */
    private View[] indicatorViews = null;
    private View[] tabViews;
    private List<Integer> tabIconResIds;
    private int tabTextStyleRes;

    /**
     * Points at whichever view array the last builder filled; it stays null when the item list was
     * empty.
     */
    private View[] currentItemViews = null;
    /**
     * Width 0 with weight 1 gives each item an equal share of the row. The one params object is
     * passed to every addView call.
     */
    private LinearLayout.LayoutParams equalWeightParams;
    private int itemCount = 0;
    /**
     * Nothing in this class assigns it, so the initial selection and getDefaultSelectView always
     * use index 0.
     */
    private int selectedIndex = 0;
    private IndexClickListener itemClickListener;

    /**
     * Items are built right here during construction, so the XML attributes fully decide the
     * initial content.
     */
    public BottomSelectorListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttributes(attrs);
    }

    // map: index->boolean
    public interface IndexClickListener {
        //返回false将拒绝改变
        boolean onIndexClick(int index);
    }

    /**
     * Returns the live list, not a copy. It is null in image mode or when no list attribute is
     * set.
     */
    public List<String> getTextList() {
        return textList;
    }

    private void initAttributes(AttributeSet attrs) {
        // Created first because setupTextItems and setupImageItems add children with these params.
        equalWeightParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                AppAttrs.Styleable.BottomSelectorView);
        selectorType = a.getInt(R.styleable.BottomSelectorView_bottomSelectorSourceType, TYPE_IMAGE);
        int bottomList = a.getResourceId(R.styleable.BottomSelectorView_bottomSelectorItemList, 0);
        // When no item list is given, itemCount stays 0 and the build step below is skipped.
        if (bottomList != 0) {
            TypedArray bottomListTypeArray = mContext.getResources()
                    .obtainTypedArray(bottomList);
            // In every mode the length of the main item list sets itemCount, which is the count of
            // views built later.
            itemCount = bottomListTypeArray.length();
            if (selectorType == TYPE_IMAGE) {
                iconDrawables = new ArrayList<>();
                for (int i = 0; i < itemCount; i++) {
                    iconDrawables.add(bottomListTypeArray.getDrawable(i));
                }
            } else if (selectorType == ALL) {
                // In ALL mode the main list holds icon resource ids, and the texts come from a
                // separate array. Both arrays are read at indices 0 to itemCount-1, so they are
                // paired by position.
                tabTextStyleRes = (a.getResourceId(R.styleable.BottomSelectorView_bottomSelectorTabTextStyle, 0));
                tabIconResIds = new ArrayList<>();
                for (int i = 0; i < itemCount; i++) {
                    tabIconResIds.add(bottomListTypeArray.getResourceId(i, 0));
                }
                int bottomTextList = a.getResourceId(R.styleable.BottomSelectorView_bottomSelectorTextList, 0);
                // ALL mode therefore needs bottomSelectorTextList to be set, and the array must
                // have at least itemCount entries.
                TypedArray typedArray = mContext.getResources().obtainTypedArray(bottomTextList);
                textList = new ArrayList<>();
                for (int i = 0; i < itemCount; i++) {
                    textList.add(typedArray.getString(i));
                }
                typedArray.recycle();
            } else {
                // TYPE_TEXT, and any value that is not 1 or 3, reads the main list as strings.
                textList = new ArrayList<>();
                for (int i = 0; i < itemCount; i++) {
                    textList.add(bottomListTypeArray.getString(i));
                }
            }
            bottomListTypeArray.recycle();
        }

        // BG_NONE is the default; BG_DEFAULT matches neither branch and keeps the bundled
        // drawables.
        int drawableSetupType = a.getInt(R.styleable.BottomSelectorView_bottomSelectorBackgroundType, BG_NONE);
        // Zero ids make setBackgroundResource clear the background of every item.
        if (drawableSetupType == BG_NONE) {
            backgroundResIds[0] = 0;
            backgroundResIds[1] = 0;
            backgroundResIds[2] = 0;
        } else if (drawableSetupType == BG_CUSTOM) {
            int bgList = a.getResourceId(R.styleable.BottomSelectorView_bottomSelectorCustomBackgrounds, 0);
            if (bgList != 0) {
                TypedArray customBackgroundResIds = mContext.getResources().obtainTypedArray(bgList);
                // Custom backgrounds apply only when the array has exactly three entries. An entry
                // that is not a resource keeps the current slot through the fallback argument.
                if (customBackgroundResIds.length() == 3) {
                    backgroundResIds[0] = customBackgroundResIds.getResourceId
                            (0, backgroundResIds[0]);
                    backgroundResIds[1] = customBackgroundResIds.getResourceId
                            (1, backgroundResIds[1]);
                    backgroundResIds[2] = customBackgroundResIds.getResourceId
                            (2, backgroundResIds[2]);
                }
                customBackgroundResIds.recycle();
            }
        }
        // Released only after the tab text style and background attributes have all been read from
        // it.
        a.recycle();

        // Items are built only after backgroundResIds is final, because createImageItem and
        // createTextItem read it.
        if (itemCount > 0) {
            if (this.selectorType == TYPE_IMAGE) {
                setupImageItems();
            } else if (this.selectorType == ALL) {//如果显示文字，就直接创建tab bar
                addTabItems(selectedIndex);
            } else {
                // For example, five texts go into the scroll view, and four texts share the row in
                // equal widths.
                if (itemCount > 4) {
                    setupScrollableTextItems();
                } else {
                    setupTextItems();
                }
            }
        }
    }

    /**
     * Clears existing children, adds one inflated tab per item, and selects the tab at pos, which
     * must be below itemCount.
     */
    private void addTabItems(int pos) {
        int tabHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        int per = 1;
        // Width 0 with weight 1 makes the tabs equal in width; their height wraps the content and
        // they sit vertically centred.
        LayoutParams layoutParams = new LayoutParams(0,
                tabHeight, per);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tabViews = new View[itemCount];

        removeAllViews();

        for (int index = 0; index < itemCount; index++) {
            this.addView(createTabItem(index), index, layoutParams);
        }
        tabViews[pos].setSelected(true);
        currentItemViews = tabViews;
    }

    private View createTabItem(int position) {
        // Inflated with attachToRoot false so that addTabItems can attach the tab at its index
        // with its own params.
        View tabItem = LayoutInflater.from(mContext).inflate(R.layout.tab_item_layout, this, false);
        // The id is the index that onClick passes to the listener.
        tabItem.setId(position);
        tabItem.setOnClickListener(this);
        TextView tv = (TextView) tabItem.findViewById(R.id.tab_item_tv);
        tv.setTextAppearance(mContext, tabTextStyleRes);
        tv.setText(textList.get(position));
        ImageView iv = (ImageView) tabItem.findViewById(R.id.tab_item_iv);
        iv.setImageResource(tabIconResIds.get(position));
        tabItem.findViewById(R.id.red_piont);
        tabViews[position] = tabItem;
        return tabItem;
    }

    /**
     * Puts a HorizontalScrollView holding an inner LinearLayout into this row, then adds one text
     * item per entry to that inner layout.
     */
    private void setupScrollableTextItems() {
        LinearLayout.LayoutParams layoutParams;
        HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout container = new LinearLayout(mContext);
        addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The view's context must be an Activity, or this cast throws ClassCastException.
        int scrollViewW = DimenUtils.getScreenWidth((Activity) getContext());
        scrollView.addView(container, new FrameLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textViews = new TextView[itemCount];
        indicatorViews = new View[itemCount];
        badgeViews = new ImageView[itemCount];

        // for phone, 4.5 items fit the screen width. otherwise, the item's
        // width is dependent on the length of text.
        if (isPhoneLayout()) {
            // For example, a 1080 px screen gives 1080 / 4.5 = 240 px per item.
            int widthOfItem = (int) ((scrollViewW) / 4.5f);
            layoutParams = new LinearLayout.LayoutParams(widthOfItem,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Without a fixed width each item wraps its text, with 25 px margins on both sides.
            layoutParams.setMargins(25, 0, 25, 0);
        }
        for (int i = 0; i < itemCount; i++) {
            container.addView(createTextItem(i), i, layoutParams);
        }
        // Selection state is set on the TextView rather than on its RelativeLayout container.
        textViews[selectedIndex].setSelected(true);
        currentItemViews = textViews;
    }

    /**
     * Returns true for every language except the one LanguageUtils.isJapanese detects. Screen size
     * is not checked.
     */
    private boolean isPhoneLayout() {
        return !LanguageUtils.isJapanese(getContext());
    }

    /**
     * Adds items after any children already present; each item gets an equal share of the row.
     */
    private void setupTextItems() {
        textViews = new TextView[itemCount];
        indicatorViews = new View[itemCount];
        badgeViews = new ImageView[itemCount];
        for (int index = 0; index < itemCount; index++) {
            this.addView(createTextItem(index), index, equalWeightParams);
        }
        textViews[selectedIndex].setSelected(true);
        currentItemViews = textViews;
    }

    private void setupImageItems() {
        imageViews = new ImageView[itemCount];
        for (int index = 0; index < itemCount; index++) {
            this.addView(createImageItem(index), index, equalWeightParams);
        }

        imageViews[selectedIndex].setSelected(true);
        currentItemViews = imageViews;
    }

    /**
     * Only stores the value. Items are not rebuilt, and setTextSelectorList ignores the type.
     */
    public void setSelectorType(int type) {
        this.selectorType = type;
    }

    /**
     * Resolves each string resource and builds equal-width text items. An empty array changes
     * nothing.
     */
    public void setTextSelectorList(int[] resid) {
        if (resid.length > 0) {
            itemCount = resid.length;
            textList = new ArrayList<>();
            for (int i = 0; i < itemCount; i++) {
                textList.add(mContext.getResources().getString(resid[i]));
            }
            setupTextItems();
        }
    }

    public void setOnItemClickListener(IndexClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Registers the new view in imageViews before returning, so the builder's selection call finds
     * it.
     */
    private ImageView createImageItem(int position) {
        ImageView iv = new ImageView(mContext);
        imageViews[position] = iv;
        iv.setImageDrawable(iconDrawables.get(position));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setId(position);
        iv.setOnClickListener(this);

        // For three items, index 0 gets the left slot, index 1 the middle slot and index 2 the
        // right slot. A single item matches both 0 and last, and the first branch gives it the
        // left slot.
        if (position == 0) {
            iv.setBackgroundResource(backgroundResIds[0]);
        } else if (position == itemCount - 1) {
            iv.setBackgroundResource(backgroundResIds[2]);
        } else {
            iv.setBackgroundResource(backgroundResIds[1]);
        }

        return iv;
    }

    /**
     * Wraps a centred TextView and a hidden top indicator in a RelativeLayout. The container
     * carries the index id and the click listener.
     */
    private View createTextItem(int position) {
        RelativeLayout itemLayout = new RelativeLayout(mContext);
        itemLayout.setId(position);
        itemLayout.setOnClickListener(this);

        if (position == 0) {
            itemLayout.setBackgroundResource(backgroundResIds[0]);
        } else if (position == itemCount - 1) {
            itemLayout.setBackgroundResource(backgroundResIds[2]);
        } else {
            itemLayout.setBackgroundResource(backgroundResIds[1]);
        }

        TextView textView = new TextView(mContext);
        textViews[position] = textView;
        textView.setText(textList.get(position));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(mContext, R.style.bottom_selector_txt_style);
        textView.setMaxLines(2);
        // The offset keeps the text id apart from the container ids 0 to itemCount-1 while there
        // are fewer than 100 items, so the badge's RIGHT_OF rule finds the text.
        textView.setId(position + 100);
        RelativeLayout.LayoutParams textParams = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemLayout.addView(textView, textParams);

        View indicatorView = new View(mContext);
        indicatorViews[position] = indicatorView;
        // Stays hidden until setSelectedItem makes the indicator of the selected item visible.
        indicatorView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout
                .LayoutParams(getResources().getDimensionPixelSize(
                R.dimen.bottomselectorview_indicateview_width),
                getResources().getDimensionPixelSize(R.dimen
                        .bottomselectorview_indicateview_height));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        itemLayout.addView(indicatorView, indicatorParams);

        return itemLayout;
    }

    public void onReady() {
    }

    @Override
    public void onClick(View v) {
        // The view id is the item index set when the item was created.
        int index = v.getId();
        // Selection moves only when a listener is set and returns true; with no listener, clicks
        // change nothing.
        if (itemClickListener != null && itemClickListener.onIndexClick(index)){
            setSelectedItem(index);
        }
    }

    /**
     * Selects only the view at index and deselects the rest; an index outside 0 to itemCount-1
     * deselects every item. Requires that items were built.
     */
    public void setSelectedItem(int index) {
        for (int i = 0; i < itemCount; i++) {
            currentItemViews[i].setSelected(i == index);
            if (currentItemViews == textViews) {
                indicatorViews[i].setVisibility(i == index ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    public void selectFirstTab() {
        // performClick goes through onClick, so the listener can still refuse the change. Only ALL
        // mode fills tabViews.
        tabViews[0].performClick();
    }

    public void selectLastTab() {
        // Clicks the tab at fixed index 2, so at least three tabs must exist.
        int lastIndex = 2;
        tabViews[lastIndex].performClick();
    }

    /**
     * Returns false in image and tab modes, where textViews is null, or when index is past the
     * last text item. Otherwise it returns true, even when show is false and no badge exists yet.
     */
    public boolean setBadgeVisible(int index, boolean show) {
        if (null == textViews || index >= textViews.length) {
            return false;
        }
        TextView itemText = textViews[index];
        if (null != itemText) {
            if (show) {
                // A badge is created at most once per index; later calls only change its
                // visibility.
                if (badgeViews[index] == null) {
                    ImageView iv = new ImageView(mContext);
                    badgeViews[index] = iv;
                    Drawable icon = mContext.getResources().getDrawable(
                            R.drawable.poster_new);
                    icon.setBounds(0, 0, icon.getMinimumWidth(),
                            icon.getMinimumHeight());
                    iv.setImageDrawable(icon);
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Places the badge to the right of the text by the text's id and centres it
                    // vertically in the item.
                    lp.addRule(RelativeLayout.RIGHT_OF, itemText.getId());
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    RelativeLayout parentView = (RelativeLayout) itemText.getParent();
                    parentView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                    parentView.addView(iv, lp);
                }
                badgeViews[index].setVisibility(VISIBLE);
            } else if (badgeViews[index] != null) {
                // INVISIBLE rather than GONE, so the badge still takes up its space and the text
                // does not shift.
                badgeViews[index].setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    /**
     * Clears the selected state only; visible indicators in text mode stay visible.
     */
    public void clearSelection() {
        for (int i = 0; i < itemCount; i++) {
            currentItemViews[i].setSelected(false);
        }
    }

    public View getDefaultSelectView() {
        // In text modes this is the item's RelativeLayout. Image and tab items are direct children
        // of this view, so for them it returns this selector itself.
        return (View) currentItemViews[selectedIndex].getParent();
    }

}
