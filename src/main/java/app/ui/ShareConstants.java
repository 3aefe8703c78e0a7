/*
 * Holds the integer share-type codes, Intent extra key names and analytics event names used around
 * sharing. It also provides getPlatformName, which turns a code into a display name and is the
 * only method here. Several codes are declared twice under different names with equal values, so a
 * value compared against either name matches both. Every field is a compile-time constant, so
 * edits only reach other classes when they are recompiled.
 */
package app.ui;

/**
 * 分享相关常量定义类。
 * <p>
 * 集中管理分享目标类型编号、分享页面使用的 Intent extra 键名、
 * 以及数据分析事件名称。
 */
public class ShareConstants {

    // ==================== 分享目标类型编号 ====================
    // 对应 ShareTarget.getShareType() 返回值，用于标识
    // 不同的分享配置（即不同的目标应用）。

    public static final int SHARE_TYPE_0 = 0;
    /**
     * SHARE_TYPE_1 through SHARE_TYPE_4 share their values with the *_ALT constants below.
     * getPlatformName lists only these names, because repeating an alias as a case label would be
     * a duplicate-label compile error.
     */
    public static final int SHARE_TYPE_1 = 1;
    public static final int SHARE_TYPE_2 = 2;
    public static final int SHARE_TYPE_3 = 3;
    public static final int SHARE_TYPE_4 = 4;
    public static final int SHARE_TYPE_5 = 5;
    public static final int SHARE_TYPE_6 = 6;
    public static final int SHARE_TYPE_FACEBOOK = 7;
    public static final int SHARE_TYPE_TWITTER = 8;
    /** 系统面板分享类型 */
    public static final int SHARE_TYPE_MORE = 9;
    public static final int SHARE_TYPE_KAKAOTALK = 10;
    public static final int SHARE_TYPE_KAKAOSTORY = 11;
    public static final int SHARE_TYPE_EMAIL = 12;
    /**
     * Code 13 is not declared, and the sequence also skips 17 to 19; any such value falls to the
     * default branch of getPlatformName.
     */
    public static final int SHARE_TYPE_QQ = 14;
    public static final int SHARE_TYPE_15 = 15;
    public static final int SHARE_TYPE_LINE = 16;
    public static final int SHARE_TYPE_INSTAGRAM = 20;

    // ==================== 其他类型编号 ====================

    public static final int SHARE_TYPE_100 = 100;
    public static final int SHARE_TYPE_101 = 101;
    public static final int SHARE_TYPE_102 = 102;
    public static final int SHARE_TYPE_103 = 103;

    /** 微博（别名，同 SHARE_TYPE_1） */
    public static final int SHARE_TYPE_WEIBO_ALT = 1;
    /** 微信（别名，同 SHARE_TYPE_2） */
    public static final int SHARE_TYPE_WECHAT_ALT = 2;
    /** 朋友圈（别名，同 SHARE_TYPE_3） */
    public static final int SHARE_TYPE_MOMENTS_ALT = 3;
    /** QQ 空间（别名，同 SHARE_TYPE_4） */
    public static final int SHARE_TYPE_QZONE_ALT = 4;

    // ==================== 分享 Intent extra 键名 ====================

    /** 分享类型键 */
    public static final String SHARE_TYPE_KEY = "ShareType";
    public static final String SHARE_ID_KEY = "ShareID";
    /** 分享文字内容键 */
    public static final String SHARE_TEXT_KEY = "ShareText";
    /** 分享图片/视频路径键 */
    public static final String SHARE_URI_KEY = "ShareURI";
    /** 是否全屏显示分享页 */
    public static final String FULL_SCREEN_KEY = "full_screen";
    /**
     * Unlike the surrounding extra names, this value is a full URI with a custom scheme.
     */
    public static final String PATH_SHARE = "retouch://com.easy.remover.pic/lc_send_share";
    /** 话题标签（hashtag）键 */
    public static final String TOPIC_KEY = "topic";
    /** 分享标题键 */
    public static final String SHARE_TITLE_KEY = "shareTitle";
    public static final String SHARE_DESC_KEY = "shareDesc";
    /** 分享目标 URL 键 */
    public static final String SHARE_URL_KEY = "shareUrl";
    public static final String SHARE_IMAGE_PATH_KEY = "shareImagePath";
    public static final String LINKCARD_USE_IMG_KEY = "linkcard_useimg";
    public static final String VIDEO_URL_KEY = "videoUrl";

    // ==================== 其他 Activity 相关 extra 键名 ====================

    public static final String CATEGORY_ID_KEY = "categoryId";
    /** 是否跳转回消息页 */
    public static final String IS_TO_MSG_ACTIVITY_KEY = "isToMsgActivity";
    public static final String HTML5_URL_KEY = "html5_url";

    /** 视频时长键 */
    public static final String DURATION = "duration";

    // ==================== 数据分析事件名称 ====================

    public static final String ANALYTICS_EVENT_1 = "新美化分享点击";
    public static final String ANALYTICS_EVENT_2 = "新拼图分享点击";
    public static final String ANALYTICS_EVENT_3 = "本地广告分享点击";
    public static final String ANALYTICS_EVENT_4 = "新特效视频分享点击";
    public static final String ANALYTICS_EVENT_5 = "视频管理页面本地特效视频分享点击";
    public static final String ANALYTICS_EVENT_6 = "视频管理页面云端特效视频分享点击";
    public static final String ANALYTICS_EVENT_7 = "新表情实验室分享点击";
    public static final String ANALYTICS_EVENT_8 = "新求红包分享点击";
    public static final String ANALYTICS_EVENT_9 = "新穿越分享点击";
    public static final String ANALYTICS_EVENT_10 = "新PK大咖分享点击";
    public static final String ANALYTICS_EVENT_11 = "新大咖配分享点击";
    public static final String ANALYTICS_EVENT_SUCCESS = "新分享成功";
    public static final String ANALYTICS_EVENT_FAIL = "新分享失败";

    /**
     * 根据分享类型编号返回平台可读名称。
     *
     * @param shareType 分享类型编号
     * @return 平台名称，未知类型返回"未知"
     */
    public static String getPlatformName(int shareType) {
        String platform;
        // Trace: getPlatformName(9) matches SHARE_TYPE_MORE and returns its name. Values 0, 5, 6,
        // 15, 100 and any negative number reach the default branch.
        switch (shareType) {
            case SHARE_TYPE_1:
                platform = "新浪微博";
                break;
            case SHARE_TYPE_2:
                platform = "微信";
                break;
            case SHARE_TYPE_3:
                platform = "朋友圈";
                break;
            case SHARE_TYPE_4:
                platform = "QQ空间";
                break;
            case SHARE_TYPE_QQ:
                platform = "QQ";
                break;
            case SHARE_TYPE_FACEBOOK:
                platform = "FaceBook";
                break;
            case SHARE_TYPE_TWITTER:
                platform = "Twitter";
                break;
            case SHARE_TYPE_LINE:
                platform = "Line";
                break;
            case SHARE_TYPE_INSTAGRAM:
                platform = "InstagramShare";
                break;
            case SHARE_TYPE_KAKAOSTORY:
                platform = "KaKaoStory";
                break;
            case SHARE_TYPE_KAKAOTALK:
                platform = "KakaoTalk";
                break;
            case SHARE_TYPE_EMAIL:
                platform = "邮件";
                break;
            case SHARE_TYPE_MORE:
                platform = "更多";
                break;
            default:
                platform = "未知";
                break;
        }
        // Every branch assigns platform before breaking, so the result is never null.
        return platform;
    }
}
