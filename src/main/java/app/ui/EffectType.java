/*
 * Integer codes for editing effects. Codes 1001 to 1005 share the 1000 block, while 2001, 3001 and
 * 4001 each sit one above a base constant declared below.
 */
package app.ui;

public class EffectType {
    // 贴图
    public static final int DECORATION_EFFECT = 1000 + 1;
    public static final int EFFECT_TYPE_1002 = 1000 + 2;
    public final static int BUBBLE_EFFECT = 1000 + 3;
    // 涂鸦
    public static final int SCRAWL_EFFECT = 1000 + 4;
    // 马赛克
    public static final int MOSAIC_EFFECT = 1000 + 5;
    public static final int EXTRA_EFFECT_2001 = 2000 + 1;
    public static final int EXTRA_EFFECT_3001 = 3000 +  1;
    public static final int ONE_KEY_EFFECT = 4000 +  1;
    // 定义各个特效的基数，以1000为间隔。
    public static final int DECORATION_BASE = 1000;
    public static final int BUBBLE_BASE = 2000;
    public static final int MOSAIC_BASE = 3000;
    public static final int ONE_KEY_BASE = 4000;
}
