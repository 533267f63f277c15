/*
 * Wraps the system fingerprint service for one listening session at a time. startListening needs a
 * device that has the fingerprint service, which isHardwareDetected confirms, and a listener set
 * beforehand so that no result is lost. Results from the system callback are passed on to the
 * listener. An error also reports the session as stopped, while startListening reports it as
 * started as soon as the request is made. release cancels the session through the shared
 * CancellationSignal and drops the listener.
 */
package com.sellerix.wallet.widget.touchid.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock through the system FingerprintManager: checks for a sensor with enrolled fingers,
 * listens for a touch and reports the result.
 */
@SuppressWarnings("deprecation")
public class FingerprintHelper {

    /**
     * Null when the device has no fingerprint service; the three checks below then answer false
     * instead of failing.
     */
    private final FingerprintManager manager;
    private TouchIdListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public void setListener(TouchIdListener listener) {
        this.listener = listener;
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingers() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isHardwareAvailable() {
        return isHardwareDetected() && hasEnrolledFingers();
    }

    public void startListening() {
        cancellationSignal = new CancellationSignal();
        // With no crypto object and flag 0, the result only says that an enrolled finger matched.
        // A null handler makes the system deliver these callbacks on the main looper.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (listener != null) listener.onAuthenticated();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (listener != null) listener.onHelp(helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error ends the session, so the listener also hears that listening stopped.
                // Help messages and plain non-matches leave the session running;
                // onAuthenticationFailed is not overridden and so does nothing.
                if (listener != null) {
                    listener.onError(errorCode);
                    listener.onStateChanged(false);
                }
            }
        }, null);
        if (listener != null) listener.onStateChanged(true);
    }

    public void release() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        // Callbacks that arrive after this, such as an error caused by the cancel above, find no
        // listener and are dropped.
        listener = null;
    }

    public interface TouchIdListener {
        void onAuthenticated();

        void onHelp(int code);

        void onError(int code);

        void onStateChanged(boolean enabled);
    }
}
