package app.ui;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: they run behind the signing check through ShadowSignatureVerifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureVerifier.class, instrumentedPackages = "app.ui.SignatureVerifier",
        qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
}
