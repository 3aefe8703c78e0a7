package app.ui;

import android.app.Activity;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享目标工厂，根据分享类型编号创建对应的 {@link ShareTarget} 实例。
 * <p>
 * 创建实例后会自动设置 shareType 和对应的图标、标题资源。
 *
 * @see ShareConstants 分享类型编号常量定义
 */
public class ShareTargetFactory {

    /**
     * 根据分享类型编号创建分享目标实例。
     *
     * @param shareType 对应 ShareConstants.SHARE_TYPE_xxx 的编号
     * @param activity  宿主 Activity
     * @param iconRes   自定义图标资源 ID，传 -1 表示使用默认值
     * @param titleRes  自定义标题资源 ID，传 -1 表示使用默认值
     * @return ShareTarget 实例，类型不支持时返回 null
     */
    public static ShareTarget createTarget(int shareType, Activity activity, int iconRes, int titleRes) {
        ShareTarget target = null;
        switch (shareType) {
            case ShareConstants.SHARE_TYPE_MORE:
                target = new SystemShareTarget(activity);
                break;
            case ShareConstants.SHARE_TYPE_FACEBOOK:
                target = new FacebookShare(activity);
                break;
            case ShareConstants.SHARE_TYPE_INSTAGRAM:
                target = new InstagramShare();
                break;
        }
        if (target != null) {
            // The share type must be set before applyIconAndTitle, because that method reads
            // getShareType to pick the default resources.
            target.setShareType(shareType);
            applyIconAndTitle(target, iconRes, titleRes);
        }
        return target;
    }

    /**
     * 根据分享类型编号创建分享目标实例，使用默认图标和标题。
     *
     * @param shareType 对应 ShareConstants.SHARE_TYPE_xxx 的编号
     * @param activity  宿主 Activity
     * @return ShareTarget 实例
     */
    public static ShareTarget createTarget(int shareType, Activity activity) {
        return createTarget(shareType, activity, -1, -1);
    }

    /**
     * 获取所有可用的分享目标列表。
     * <p>
     * 仅在 {@link PackageUtils#canShare} 返回 true 时添加系统分享目标。
     *
     * @param activity 宿主 Activity
     * @return 可用的分享目标列表
     */
    public static List<ShareTarget> getAvailableTargets(Activity activity) {
        List<ShareTarget> list = new ArrayList<>();
        // If PackageUtils.canShare is false, the returned list is empty, never null.
        if (PackageUtils.canShare(activity)) {
            list.add(createTarget(ShareConstants.SHARE_TYPE_MORE, activity));
        }
        return list;
    }

    /**
     * 为分享目标设置默认图标和标题资源。
     *
     * @param target   目标实例
     * @param iconRes  自定义图标资源 ID，-1 表示使用默认值
     * @param titleRes 自定义标题资源 ID，-1 表示使用默认值
     */
    private static void applyIconAndTitle(ShareTarget target, int iconRes, int titleRes) {
        // Custom resources are used only when both IDs differ from -1. If just one is supplied,
        // both fall back to the defaults for the type.
        if (iconRes != -1 && titleRes != -1) {
            target.setIconRes(iconRes);
            target.setTitleRes(titleRes);
            return;
        }
        int type = target.getShareType();
        // Types without a case here keep the field defaults: icon 0 and title 0.
        switch (type) {
            case ShareConstants.SHARE_TYPE_FACEBOOK:
                target.setIconRes(R.drawable.save_share_facebook);
                target.setTitleRes(R.string.share_facebook);
                break;
            case ShareConstants.SHARE_TYPE_INSTAGRAM:
                target.setIconRes(R.drawable.save_share_instagram);
                target.setTitleRes(R.string.share_instagram);
                break;
            case ShareConstants.SHARE_TYPE_MORE:
                target.setIconRes(R.drawable.save_share_more);
                target.setTitleRes(R.string.share_more);
                break;
        }
    }
}
