/*
 * Shows a locale-specific title image, then after a delay requests runtime permissions. Whatever
 * the outcome, it moves on to MainActivity and finishes itself. A flag persisted in SplashConfig
 * decides whether a denied permission list is passed along.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.picgroup.removal.retouch.photoedit.R;

import java.util.Arrays;

/**
 * 应用启动页 Activity。
 *
 * <p>继承自 {@link PermissionBaseActivity}，显示启动图 1s 后申请运行时权限，
 * 根据权限授权结果跳转至 {@link MainActivity}。
 */
public class SplashActivity extends PermissionBaseActivity {

    private static final String TAG = "SplashConfig";

    /** 跳转到主页时携带的来源页面标识 */
    public static final String SPLASH_SOURCE = "SplashActivity";

    /** 启动图展示时长（ms） */
    private static final int SPLASH_DELAY_MS = 1000;

    /**
     * Created while the activity is constructed on the main thread, so jumpRunnable runs on the
     * main looper, where UI calls are allowed.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so onDestroy can remove exactly this callback.
     */
    private Runnable jumpRunnable = () -> requestPermissionsAndEnter();

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化布局，并延迟 {@link #SPLASH_DELAY_MS} 后触发权限申请流程。
     */
    private void initView() {
        setContentView(R.layout.splash_activity_layout);

        if (LanguageUtils.isChinese(this)) {
            ((ImageView) findViewById(android.support.design.R.id.image))
                    .setImageResource(R.drawable.easy_retouch_title_zh);
        } else {
            ((ImageView) findViewById(android.support.design.R.id.image))
                    .setImageResource(R.drawable.easy_retouch_title_en);
        }

        // If the activity is destroyed within the delay, onDestroy removes this post, so no
        // permission request or navigation happens.
        handler.postDelayed(jumpRunnable, SPLASH_DELAY_MS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(jumpRunnable);
        super.onDestroy();
    }

    // =========================================================================
    // 权限申请
    // =========================================================================

    /**
     * 申请所有运行时权限。
     *
     * <p>中文环境下额外追加电话状态权限。
     * 授权回调时 {@link PermissionCallback#onAllGranted()} 直接进入主页；
     * 拒绝时根据已记录的拒绝状态决定传给主页的权限列表。
     */
    private void requestPermissionsAndEnter() {
        // Trace with an inherited array of length n: in a Chinese locale the field is replaced by
        // a copy of length n+1, and the phone-state permission fills slot n. Elsewhere the array
        // is passed unchanged.
        int baseLength = CAMERA_STORAGE_PERMISSIONS.length;
        int permissionLength = baseLength;

        if (LanguageUtils.isChinese(PhotoEditorApplication.getInstance())) {
            permissionLength++;
            CAMERA_STORAGE_PERMISSIONS = Arrays.copyOf(CAMERA_STORAGE_PERMISSIONS, permissionLength);
            CAMERA_STORAGE_PERMISSIONS[baseLength] = Manifest.permission.READ_PHONE_STATE;
        }

        requestPermissions(CAMERA_STORAGE_PERMISSIONS, new PermissionCallback() {

            @Override
            public void onAllGranted() {
                // 全部已授权，直接进入主页
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra(TrackedActivity.EXTRA_FROM_PAGE, SPLASH_SOURCE);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDenied(String[] denied, boolean neverAskAgain) {
                // Cases: never-ask-again always passes the denied list and leaves the flag alone.
                // A plain denial with the flag unset passes the list and sets the flag, and one
                // with the flag set passes null.
                if (SplashConfig.isDndDialogShown() && !neverAskAgain) {
                    // 已记录过拒绝，且本次不是"禁止询问"：不携带被拒权限进入主页
                    MainActivity.launchFromPage(SplashActivity.this, null, SPLASH_SOURCE);
                } else {
                    // 携带被拒权限进入主页，非"禁止询问"时记录拒绝状态
                    MainActivity.launchFromPage(SplashActivity.this, denied, SPLASH_SOURCE);
                    if (!neverAskAgain) {
                        SplashConfig.markDndDialogShown();
                    }
                }
                // Both branches finish, so the splash does not stay on the back stack after the
                // callback.
                finish();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "splash";
    }

    /** 启动页屏蔽返回键 */
    @Override
    public void onBackPressed() {
    }
}
