package com.sellerix.wallet.view;

import android.graphics.Bitmap;

/**
 * QR Code.
 */

public interface QrCodeView {

    /**
     * Displays QR Code.
     *
     * @param bitmap generated QR Code
     */
    void showQrCode(Bitmap bitmap);

    /**
     * Displays error.
     *
     * @param exception caught error
     */
    void showError(Throwable exception);

}
