/*
 * Answers language questions from the string resource language_cloud, so the answer follows the
 * app's resolved resources rather than the default Locale. Each check compares that value with one
 * code; a null context gives false or a fixed default value.
 */
package app.ui;

import android.content.Context;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.Locale;

public class LanguageUtils {
    public static boolean isTraditionalChinese(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "zh-TW".equals(language);
    }

    public static boolean isSimplifiedChinese(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "zh-CN".equals(language);
    }

    /**
     * True for both "zh-CN" and "zh-TW", so it equals isSimplifiedChinese or isTraditionalChinese.
     */
    public static boolean isChinese(Context context) {
        if (context == null) {
            return false;
        }
        String cloudLanguage = context.getResources().getString(R.string.language_cloud);
        if ("zh-CN".equals(cloudLanguage) || "zh-TW".equals(cloudLanguage)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isKorean(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "ko".equals(language);
    }

    public static boolean isJapanese(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "ja".equals(language);
    }

    public static boolean isIndonesian(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "id".equals(language);
    }

    public static boolean isMalay(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "ms".equals(language);
    }

    public static boolean isThai(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "th".equals(language);
    }

    public static boolean isVietnamese(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "vi".equals(language);
    }

    public static boolean isPortuguese(Context context) {
        if (context == null) {
            return false;
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return "pt".equals(language);
    }

    /**
     * Reads the JVM default Locale, not the app's resources, so it can disagree with the other
     * methods and may be empty.
     */
    public static String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    /**
     * A null context gives "ko". Both Chinese variants map to "tw", and every other value is cut
     * to its first two characters, so the resource needs at least two. Example: "zh-CN" gives "tw"
     * and "ja" gives "ja".
     */
    public static String getLanguageCode(Context context) {
        if (context == null) {
            return "ko";
        }

        String language = context.getResources().getString(R.string.language_cloud);

        if ("zh-CN".equals(language) || "zh-TW".equals(language)) {
            language = "tw";
        }

        return language.substring(0, 2);
    }

    /**
     * Returns the resource value unchanged; a null context gives "zh-CN".
     */
    public static String getCloudLanguage(Context context) {
        if (context == null) {
            return "zh-CN";
        }

        String language = context.getResources().getString(R.string.language_cloud);
        return language;
    }

    /**
     * Reads the separate language_new resource, with the same "zh-CN" default for a null context.
     */
    public static String getNewLanguage(Context context) {
        if (context == null) {
            return "zh-CN";
        }

        return context.getResources().getString(R.string.language_new);
    }
}
