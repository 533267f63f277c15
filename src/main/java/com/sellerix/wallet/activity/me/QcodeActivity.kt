/*
 * The type extra chooses the address and network label. The address is shown, copied on request,
 * and drawn as a QR code unless empty. The code is encoded as a 512 by 512 bit matrix, and each
 * cell becomes one black or white pixel. An encoding failure goes to showError as a toast.
 */
package com.sellerix.wallet.activity.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.binding.OwnerAddressBinding
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.view.QrCodeView

/**
 * Side length in pixels of both the bit matrix and the bitmap.
 */
private const val QR_SIZE = 512

/** Receive screen: the wallet address (extra "type": "BTC" for the BTC one, else ETH) as text and QR code. */
class QcodeActivity : BaseMvpActivity(), QrCodeView {

    private lateinit var binding: OwnerAddressBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OwnerAddressBinding(null, layoutInflater.inflate(R.layout.activity_deposit, null))
        setContentView(binding.root)

        val isBtc = intent.getStringExtra("type") == "BTC"
        val address = if (isBtc) Config.getBTCAddress() else Config.getWalletAddress()
        binding.title.setText(R.string.bun_receive)
        binding.closeButton.setOnClickListener { finish() }
        binding.ownerAddress.text = address
        // ETH addresses are labelled with the current chain's name.
        binding.network.text = if (isBtc) "BTC" else Config.getChainName()
        binding.copyToClipboard.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("address", address))
            toastShow(getString(R.string.bun_copied))
        }
        if (address.isEmpty()) toastShow(getString(R.string.data_error)) else generateQrCode(address)
    }

    private fun generateQrCode(text: String) {
        try {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
            // Pixels run row by row: x is it % 512 and y is it / 512. For example, it = 513 reads
            // cell (1, 1).
            val pixels = IntArray(QR_SIZE * QR_SIZE) { if (matrix[it % QR_SIZE, it / QR_SIZE]) Color.BLACK else Color.WHITE }
            // RGB_565 carries no alpha, which is enough for black and white.
            showQrCode(Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565))
        } catch (e: WriterException) {
            showError(e)
        }
    }

    override fun showQrCode(bitmap: Bitmap) {
        binding.qrCode.setImageBitmap(bitmap)
    }

    override fun showError(exception: Throwable) {
        toastShow(exception.toString())
    }
}
