/*
 * Records which photo-editing effects were used, both as one boolean per effect and as an ordered
 * list of EffectType codes. applyEffectName maps effect names onto the matching setter. Each
 * setter sets its flag and also appends its code, whatever value is passed and however often it
 * runs. Calling applyEffectName with "MosaicEffect" twice therefore leaves mosaicEnabled true and
 * the codes list as 1005, 1005. getEffectCodes returns the live internal list.
 */
package app.ui;

import android.text.TextUtils;

import java.util.ArrayList;

import static app.ui.EffectType.BUBBLE_EFFECT;
import static app.ui.EffectType.DECORATION_EFFECT;
import static app.ui.EffectType.EXTRA_EFFECT_2001;
import static app.ui.EffectType.EXTRA_EFFECT_3001;
import static app.ui.EffectType.MOSAIC_EFFECT;
import static app.ui.EffectType.ONE_KEY_EFFECT;

public class EffectSelection {

    private static final String DECORATION_EFFECT_NAME = "AddingDecorationEffect";
    private static final String BUBBLE_EFFECT_NAME = "AddingBubbleEffect";
    private static final String MOSAIC_EFFECT_NAME = "MosaicEffect";
    private static final String SCRAWL_EFFECT_NAME = "ScrawlEffect";
    private static final String CUSTOM_ONE_KEY_FILTER_NAME = "CustomOneKeyFilter";
    private static final String ONE_KEY_ORIGINAL_EFFECT_NAME = "OneKeyOriginalEffect";

    private boolean mosaicEnabled;
    private boolean bubbleEnabled;
    private boolean decorationEnabled;
    private boolean oneKeyEnabled;
    private boolean extraEnabled;
    private boolean thirdEnabled;

    /**
     * Codes are appended in call order and never removed, so the list can hold duplicates and
     * codes whose flag was later set false.
     */
    private ArrayList<Integer> effectCodes = new ArrayList<Integer>();

    public boolean isMosaicEnabled() {
        return mosaicEnabled;
    }

    public void setMosaicEnabled(boolean mosaicEnabled) {
        this.mosaicEnabled = mosaicEnabled;
        effectCodes.add(MOSAIC_EFFECT);
    }

    public boolean isBubbleEnabled() {
        return bubbleEnabled;
    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        this.bubbleEnabled = bubbleEnabled;
        effectCodes.add(BUBBLE_EFFECT);
    }

    public boolean isDecorationEnabled() {
        return decorationEnabled;
    }

    public void setDecorationEnabled(boolean decorationEnabled) {
        this.decorationEnabled = decorationEnabled;
        effectCodes.add(DECORATION_EFFECT);
    }

    public boolean isOneKeyEnabled() {
        return oneKeyEnabled;
    }

    public void setOneKeyEnabled(boolean oneKeyEnabled) {
        this.oneKeyEnabled = oneKeyEnabled;
        effectCodes.add(ONE_KEY_EFFECT);
    }

    public void applyEffectName(final String name) {
        // Null or empty names are ignored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Names are matched exactly and are case-sensitive; a name matching none of the branches
        // changes nothing.
        if (name.equals(DECORATION_EFFECT_NAME)) {
            setDecorationEnabled(true);
        } else if (name.equals(BUBBLE_EFFECT_NAME)) {
            setBubbleEnabled(true);
        } else if (name.equals(MOSAIC_EFFECT_NAME)) {
            setMosaicEnabled(true);
        } else if (name.equals(CUSTOM_ONE_KEY_FILTER_NAME) || name.equals(ONE_KEY_ORIGINAL_EFFECT_NAME)) {
            setOneKeyEnabled(true);
        }
    }

    public void setExtraEnabled(boolean b) {
        extraEnabled = b;
        effectCodes.add(EXTRA_EFFECT_2001);
    }

    public boolean isExtraEnabled() {
        return extraEnabled;
    }

    public void setThirdEnabled(boolean b) {
        thirdEnabled = b;
        effectCodes.add(EXTRA_EFFECT_3001);
    }

    public boolean isThirdEnabled() {
        return thirdEnabled;
    }

    public ArrayList<Integer> getEffectCodes() {
        // The list itself is returned, so changes made by a caller show up in this object.
        return effectCodes;
    }
}
