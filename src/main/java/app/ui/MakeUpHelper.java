/*
 * Static helpers for the makeup screen: an input-source check that resolves a URI or path string
 * to a File, analytics reports built as small JSON objects and sent through EventReporter, and a
 * keep/discard exit dialog. The static exitAction is shared state. setExitAction stores a pending
 * Intent wrapper, and choosing discard in the dialog runs it once and clears it before finishing
 * the activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeUpHelper {

    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_MAIN = 0;
    /**
     * The type argument of validateFileSource picks how source is read: TYPE_URI parses it as a
     * URI, and TYPE_PATH treats it as a plain file path.
     */
    public static final int TYPE_URI = 1;
    public static final int TYPE_PATH = 2;
    private static final String TAG = "EnterMakeUpHelper";
    public static ExitAction exitAction;

    /**
     * 检查输入图片文件是否存在
     */
    public static void validateFile(Activity activity, String source, int type, int showDialog) {
        validateFileSource(activity, source, type, showDialog, 0, 0);
    }

    /**
     * 检查输入图片文件是否存在
     */
    public static void validateFileSource(Activity activity, String source, int type, int showDialog,
            int extraFlag, int extraValue) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        File file = null;
        if (type == TYPE_URI) {
            try {
                file = new File(new URI(source));
            } catch (URISyntaxException | IllegalArgumentException e) {
            }
        } else if (type == TYPE_PATH) {
            file = new File(source);
        }
        // A type other than TYPE_URI or TYPE_PATH also leaves file null and returns here, as does
        // a path that does not exist.
        if (file == null || !file.exists()) {
            return;
        }

    }

    public static void reportPepwShown() {
        try {
            // A JSONException from put is caught and printed, so a failed build skips the report
            // without throwing.
            JSONObject obj = new JSONObject();
            obj.put("hb_rec_show", "PEPhotoWonder");
            obj.put("hb_rec_show_from", "from_photo_makeup");
            EventReporter.getInstance(PhotoEditorApplication.getInstance()).report("hb_rec_k_pepw", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static Dialog createExitDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_loading_noDim);
        View root = View.inflate(activity, R.layout.collage_sticker_abandon_dialog, null);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        // The Back key can dismiss the dialog, but a tap outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        TextView content = root.findViewById(R.id.dialog_title_keep);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportExitKeepClick();
            }
        });
        content = root.findViewById(R.id.dialog_title_discard);
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Runs the pending exit action at most once. It is cleared right after running, so
                // a later discard without a new setExitAction only finishes the activity.
                if (exitAction != null) {
                    exitAction.onBackPressed();
                    exitAction = null;
                }
                reportExitDiscardClick();
                activity.finish();
            }
        });
        return dialog;
    }


    /**
     * 退出Action
     */
    public static class ExitAction {
        private Intent mIntent;

        public ExitAction(Intent intent) {
            mIntent = intent;
        }

        /**
         * Starts the stored Intent from the application instance rather than an activity. A null
         * Intent is ignored.
         */
        void onBackPressed() {
            if (mIntent != null) {
                PhotoEditorApplication.getInstance().startActivity(mIntent);
            }
        }
    }

    public static void setExitAction(ExitAction action) {
        exitAction = action;
    }

    private static void reportExitDialogShown() {
        JSONObject obj = new JSONObject();
        // All three exit-dialog reports share one event name and differ only in the single flag
        // key set to 1. A JSONException silently drops the report.
        try {
            obj.put("make_up_exit_dialog_show", 1);
            EventReporter.getInstance(PhotoEditorApplication.getInstance()).report("make_up_exit_dialog", obj);
        } catch (JSONException e) {
        }
    }

    private static void reportExitKeepClick() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("make_up_exit_dialog_keep_click", 1);
            EventReporter.getInstance(PhotoEditorApplication.getInstance()).report("make_up_exit_dialog", obj);
        } catch (JSONException e) {
        }
    }

    private static void reportExitDiscardClick() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("make_up_exit_dialog_discard_click", 1);
            EventReporter.getInstance(PhotoEditorApplication.getInstance()).report("make_up_exit_dialog", obj);
        } catch (JSONException e) {
        }
    }
}
