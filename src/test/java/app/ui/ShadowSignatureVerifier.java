package app.ui;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: lets tests begin behind the signing check, which an unsigned build never passes.
 */
@Implements(SignatureVerifier.class)
public class ShadowSignatureVerifier {

    @Implementation
    protected static void verifySignature(Context context) {
    }
}
