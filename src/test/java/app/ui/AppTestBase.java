package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: they run behind the signing check through ShadowSignatureVerifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureVerifier.class, instrumentedPackages = "app.ui.SignatureVerifier",
        qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    /** Lets delayed main-thread work (e.g. ClickThrottle's 500 ms release) run before the next test. */
    @After
    public void releaseDelayedWork() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Copies a test photo from src/test/resources into dir. */
    public static File copyResource(String name, File dir) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = AppTestBase.class.getClassLoader().getResourceAsStream(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
