/*
 * Exposes device flags and small capability checks. A static initializer sets each flag once, when
 * the class loads, from Build.DEVICE, Build.MODEL, Build.ID and Build.PRODUCT. Helpers such as
 * isMeizuDevice and isSpecialModel then combine those flags with further Build fields. The density
 * checks read the DisplayMetrics of a given Context. The camera checks use the
 * PhotoEditorApplication instance and its PackageManager.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceInfo {

    /**
     * Unlike the other flags this one is not final; it stays false unless Build.DEVICE is
     * non-empty and starts with "lephone".
     */
    public static boolean IS_LEPHONE = false;

    /**
     * Blank final that each branch of the static initializer below assigns exactly once.
     */
    public static final boolean IS_MIUI_PRODUCT;

    public static final boolean IS_MI_2;

    public static final boolean IS_HTC_Z710E;

    public static final boolean IS_UMTS_JORDAN;

    public static final boolean IS_GT_I9000;

    public static final boolean IS_ZOOM2;

    public static final boolean IS_CP9130;

    public static final boolean IS_M9;

    public static final boolean IS_MX;

    public static final boolean IS_CG_TITA2;

    public static final boolean IS_GT_I9108;

    public static final boolean IS_A1_07;

    public static final boolean IS_GT_I9100;

    public static final boolean IS_GINGERBREAD;

    public static final boolean IS_GT_N7000;

    public static final boolean IS_K900;

    public static final boolean IS_V9180;

    public static final boolean IS_VIVO_X3T;

    public static final boolean IS_HM2013022;

    /**
     * isSamsungModel matches these as substrings anywhere in Build.MODEL, not as prefixes, so a
     * model such as "XGT1" would also match through "GT".
     */
    private static final String[] SAMSUNG_PREFIXES = new String[]{"GT", "SM", "EK", "SGH", "SHV", "SCH", "SPH", "SC", "SPH"};

    static {
        // The emptiness test comes before startsWith; a null or empty device name leaves
        // IS_LEPHONE false.
        if (!TextUtils.isEmpty(Build.DEVICE)) {
            IS_LEPHONE = Build.DEVICE.startsWith("lephone");
        }

        // A Build.ID of "MIUI", in any letter case, sets the flag directly. Otherwise the flag
        // depends on Build.PRODUCT containing "mione_plus", and an empty product yields false,
        // because isMiui is false on that branch.
        boolean isMiui = "MIUI".equalsIgnoreCase(Build.ID);
        if (isMiui) {
            IS_MIUI_PRODUCT = true;
        } else {
            if (TextUtils.isEmpty(Build.PRODUCT)) {
                IS_MIUI_PRODUCT = isMiui;
            } else {
                IS_MIUI_PRODUCT = Build.PRODUCT.contains("mione_plus");
            }
        }

        // Each remaining flag is an exact, case-sensitive equality with one Build field. The
        // literal comes first, so a null field gives false instead of an exception.
        IS_MI_2 = "MI 2".equals(Build.MODEL);
        IS_HTC_Z710E = "HTC Z710e".equals(Build.MODEL);
        IS_UMTS_JORDAN = "umts_jordan".equals(Build.DEVICE);
        IS_GT_I9000 = "GT-I9000".equals(Build.DEVICE);
        IS_ZOOM2 = "zoom2".equals(Build.DEVICE);
        IS_CP9130 = "CP9130".equals(Build.DEVICE);
        IS_M9 = "m9".equals(Build.DEVICE);
        IS_MX = "mx".equals(Build.DEVICE);
        IS_CG_TITA2 = "cg_tita2".equals(Build.DEVICE);
        IS_GT_I9108 = "GT-I9108".equals(Build.DEVICE);
        IS_A1_07 = "A1_07".equals(Build.DEVICE);
        IS_GT_I9100 = "GT-I9100".equals(Build.DEVICE);
        // Unlike its neighbours, this flag compares Build.ID and not Build.DEVICE.
        IS_GINGERBREAD = "GINGERBREAD".equals(Build.ID);
        IS_GT_N7000 = "GT-N7000".equals(Build.DEVICE);
        IS_K900 = "K900".equals(Build.DEVICE);
        IS_V9180 = "V9180".equals(Build.DEVICE);
        IS_VIVO_X3T = "vivo X3t".equals(Build.MODEL);
        IS_HM2013022 = "HM2013022".equals(Build.DEVICE);
    }

    /**
     * The four isDpiAtMost methods share one shape: a null Resources or DisplayMetrics returns
     * false, and otherwise densityDpi is compared with a DisplayMetrics bucket. Here the bound is
     * DENSITY_LOW (120), so 120 dpi passes and 160 does not.
     */
    public static boolean isDpiAtMost120(Context ctx) {
        Resources res = ctx.getResources();
        if (res != null) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            if (metrics != null) {
                int sysDpi = metrics.densityDpi;
                return sysDpi <= DisplayMetrics.DENSITY_LOW;
            }
        }
        return false;
    }

    /**
     * Bound is DENSITY_MEDIUM (160): a 160 dpi screen returns true and a 213 dpi screen returns
     * false.
     */
    public static boolean isDpiAtMost160(Context ctx) {
        Resources res = ctx.getResources();
        if (res != null) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            if (metrics != null) {
                int sysDpi = metrics.densityDpi;
                return sysDpi <= DisplayMetrics.DENSITY_MEDIUM;
            }
        }
        return false;
    }

    /**
     * Bound is DENSITY_HIGH (240), so a 240 dpi screen passes and a 320 dpi screen does not.
     */
    public static boolean isDpiAtMost240(Context ctx) {
        Resources res = ctx.getResources();
        if (res != null) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            if (metrics != null) {
                int sysDpi = metrics.densityDpi;
                return sysDpi <= DisplayMetrics.DENSITY_HIGH;
            }
        }
        return false;
    }

    /**
     * Bound is DENSITY_XHIGH (320), so a 480 dpi screen returns false.
     */
    public static boolean isDpiAtMost320(Context ctx) {
        Resources res = ctx.getResources();
        if (res != null) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            if (metrics != null) {
                int sysDpi = metrics.densityDpi;
                return sysDpi <= DisplayMetrics.DENSITY_XHIGH;
            }
        }
        return false;
    }

    /**
     * True only when some activity resolves the still-image camera action under
     * MATCH_DEFAULT_ONLY, meaning one that accepts launches in the default category.
     */
    public static boolean hasCameraIntent() {
        PhotoEditorApplication app = PhotoEditorApplication.getInstance();
        Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
        return app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Needs three things in order: the camera feature, the flash feature, and the CAMERA
     * permission granted to this process or its caller. The first one that is missing returns
     * false.
     */
    public static boolean hasCameraFlash() {
        PhotoEditorApplication context = PhotoEditorApplication.getInstance();
        PackageManager packageManager = context.getPackageManager();
        boolean hasFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasFeature) {
            hasFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (!hasFeature) {
                return false;
            }
        } else {
            return false;
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The AtLeast helpers use >= and the Above helpers use >. So isApiAbove20 is true from API 21,
     * and isApiAbove21 from API 22.
     */
    public static boolean isApiAtLeast16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isApiAtLeast11() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isApiAtLeast14() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isApiAbove20() {
        return Build.VERSION.SDK_INT > 20;
    }

    public static boolean isApiAbove21() {
        return Build.VERSION.SDK_INT > 21;
    }

    /**
     * Returns true on the first SAMSUNG_PREFIXES entry found anywhere in the model name. For
     * "SM-G900F", "GT" does not match but "SM" does.
     */
    public static boolean isSamsungModel() {
        if (Build.MODEL.toString() != null) {
            for (String model : SAMSUNG_PREFIXES) {
                if (Build.MODEL.toString().contains(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The brand is upper-cased before comparison, so "Meizu" and "meizu" both match. Otherwise the
     * mx and m9 device flags decide.
     */
    public static boolean isMeizuDevice() {
        if(Build.BRAND != null && Build.BRAND.toUpperCase().equals("MEIZU")) {
            return true;
        } else if(IS_MX || IS_M9) {
            return true;
        }

        return false;
    }

    /**
     * Requires both a device that isMeizuDevice rejects and API level 15 or later.
     */
    public static boolean isSdkAtLeast15NotMeizu() {
        return !isMeizuDevice() && Build.VERSION.SDK_INT >= 15;
    }

    /**
     * True when any one of the "MI 2" model flag, the MIUI/mione_plus product flag or the
     * HM2013022 device flag is set.
     */
    public static boolean isSpecialModel() {
        if (IS_MI_2 || IS_MIUI_PRODUCT || IS_HM2013022) {
            return true;
        } else {
            return false;
        }
    }
}
