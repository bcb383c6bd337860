/*
 * Checks purchase data against the store's RSA signature before a purchase is granted. The public
 * key is rebuilt from its base64 X.509 form on every call, a SHA1withRSA verifier is fed the
 * purchase JSON, and the decoded signature is compared. Failures are logged under the BILLING tag.
 */
package app.billing;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * The app's licence key (base64, RSA) from the store console. Until the real key is put here no
     * signature verifies, so no purchase is granted.
     */
    private static final String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Checks the store's base64 signature of the purchase JSON with SHA1withRSA. A key or signature
     * that cannot be read counts as a bad signature.
     */
    public static boolean verify(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact bytes the store sent, so the JSON must reach here
            // unchanged and be encoded as UTF-8; any reformatting makes the check fail.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.w("BILLING", "Signature verification failed: " + e);
            return false;
        }
    }
}
