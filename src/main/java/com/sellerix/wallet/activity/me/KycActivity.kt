/*
 * The screen loads the verification status on open and uploads two picked photos on submit. Each
 * picked image is copied into the cache under a fixed name, and its path is kept; submit proceeds
 * only when both paths are set. kycPresenter answers through showKyc, uploadPresenter through
 * showCommonResult, and a successful upload reloads the status. Both requests call showLoading
 * before they start.
 */
package com.sellerix.wallet.activity.me

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.model.entry.KycModel
import com.sellerix.wallet.presenter.KycPresenter
import com.sellerix.wallet.presenter.KycUploadPresenter
import com.sellerix.wallet.view.ActionResultView
import com.sellerix.wallet.view.KycView
import kotlinx.android.synthetic.main.activity_kyc.*
import java.io.File

/**
 * These codes tell onActivityResult which side of the card the picker answered for.
 */
private const val REQUEST_FRONT = 1
private const val REQUEST_BACK = 2

/** KYC: shows the account's verification status and uploads photos of the ID card's front and back. */
class KycActivity : MvpActivity(), KycView, ActionResultView {

    private val kycPresenter = KycPresenter(this)
    private val uploadPresenter = KycUploadPresenter(this)
    private var frontPath: String? = null
    private var backPath: String? = null

    /**
     * Only kycPresenter is handed to the base class; uploadPresenter is held here alone.
     */
    override fun createPresenter(): BasePresenter<*>? = kycPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc)

        imgBack.setOnClickListener { finish() }
        kycFront.setOnClickListener { pickImage(REQUEST_FRONT) }
        kycBackSide.setOnClickListener { pickImage(REQUEST_BACK) }
        kycSubmit.setOnClickListener {
            // Copying the fields into local vals lets the null check smart-cast them.
            val front = frontPath
            val back = backPath
            if (front == null || back == null) {
                toastShow(getString(R.string.bun_kyc_photos_missing))
            } else {
                showLoading()
                uploadPresenter.uploadKycFiles(front, back)
            }
        }
        showLoading()
        kycPresenter.loadKycStatus()
    }

    private fun pickImage(requestCode: Int) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one without a uri, keeps the previously chosen photo.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        // Any request code other than REQUEST_FRONT is treated as the back side.
        val path = copyToCache(uri, if (requestCode == REQUEST_FRONT) "kyc_front.jpg" else "kyc_back.jpg")
        if (requestCode == REQUEST_FRONT) {
            frontPath = path
            kycFront.setImageBitmap(BitmapFactory.decodeFile(path))
        } else {
            backPath = path
            kycBackSide.setImageBitmap(BitmapFactory.decodeFile(path))
        }
    }

    /** The presenter uploads files: copy the picked picture into the cache. */
    private fun copyToCache(uri: Uri, name: String): String {
        // Fixed names mean a new pick overwrites the earlier file for that side.
        val file = File(cacheDir, name)
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }

    /** Status "0": nothing sent yet, "1": photos sent; a refusal (not signed in) is shown as the server words it. */
    override fun showKyc(model: KycModel) {
        val data = model.data
        // "000" marks an accepted reply. Otherwise the server's resultDesc is shown, or a generic
        // error when it is absent.
        if (data?.resultCode == "000") {
            kycStatus.text = getString(if (data.status == "1") R.string.me_kyc_submitted else R.string.me_kyc_none)
        } else {
            toastShow(data?.resultDesc ?: getString(R.string.request_error))
        }
    }

    override fun showCommonResult(commonModel: CommonModel) {
        // Success needs both code 200 and resultCode "000"; either one alone shows the error text.
        if (commonModel.code == 200 && commonModel.data?.resultCode == "000") {
            toastShow(getString(R.string.success))
            // Reloading lets the status text switch to submitted.
            kycPresenter.loadKycStatus()
        } else {
            toastShow(commonModel.data?.resultDesc ?: getString(R.string.request_error))
        }
    }

    override fun showMessage(msg: String) {
        toastShow(msg)
    }
}
