/*
 * Lazily created singleton that wraps the system FingerprintManager. The first getInstance call
 * stores its context and builds the instance; later calls return that instance and ignore their
 * context. isFingerprintAvailable requires a manager, detected hardware and at least one enrolled
 * fingerprint. isFingerprintUsable also requires the USE_FINGERPRINT permission.
 */
package app.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.ContextCompat;

public class FingerprintHelper {

    /**
     * Static and set only by the first getInstance call; the constructor and isFingerprintUsable
     * both read it.
     */
    private static Context appContext;
    public FingerprintManager fingerprintManager;

    private static FingerprintHelper instance;

    FingerprintHelper() {
        // getSystemService returns null when the service is unavailable, which every check below
        // handles by returning false.
        fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static FingerprintHelper getInstance(Context context) {
        if (instance == null) {
            // The context is assigned before construction because the constructor reads it.
            appContext = context;
            instance = new FingerprintHelper();
        }
        return instance;
    }

    public boolean isFingerprintAvailable() {
        return fingerprintManager != null && isHardwareSupported() && hasEnrolledFingerprints();
    }

    public boolean isFingerprintUsable() {
        // The null check on the manager comes through isHardwareSupported.
        return ContextCompat.checkSelfPermission(appContext.getApplicationContext(), Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED
                && isHardwareSupported() && hasEnrolledFingerprints();
    }

    public boolean isHardwareSupported() {
         return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }
}
