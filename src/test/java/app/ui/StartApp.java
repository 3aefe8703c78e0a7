package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The README's start: runs the manifest's launcher activity under Robolectric, prints the screen
 * it reaches and saves a picture of it as target/start.png.
 */
public class StartApp {

    public static void main(String[] args) {
        System.out.println("Starting the launcher activity of com.picgroup.removal.retouch.photoedit"
                + " under Robolectric (Application app.ui.PhotoEditorApplication)...");
        // Failures show only as printed traces.
        for (Failure f : JUnitCore.runClasses(Launch.class).getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit status is 0 whether or not the launch failed.
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // the launcher entry is an activity-alias: start the activity it points at
            String target = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.targetActivity;
            // An activity-alias has no class of its own, so the alias's target is loaded when set.
            Class<? extends Activity> cls = Class.forName(target != null ? target
                    : intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Screen: " + cls.getName());
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            // setup() has laid out the decor view, so its width and height are non-zero.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // FileOutputStream does not create folders, so target/ must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        }

        private static void print(View v, String indent) {
            String id = "";
            try {
                // Views without an id print with no name.
                id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // ids set in code have no name
            }
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    // Each level of nesting adds two spaces of indent.
                    print(((ViewGroup) v).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
