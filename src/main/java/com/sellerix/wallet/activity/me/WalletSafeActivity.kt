/*
 * Wallet security settings: one row sets the wallet password and a switch controls fingerprint
 * unlock, saved as a flag in Config. The switch starts from the saved flag and is forced off on
 * resume when no password is saved. A toggle counts only when FingerprintHelper reports hardware
 * and enrolled fingers. Turning it on without a password shows a warning dialog that leads to
 * SetPwdActivity. The helper is released in onDestroy.
 */
package com.sellerix.wallet.activity.me

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.widget.layoutdialog.LayoutDialog
import com.sellerix.wallet.widget.touchid.fingerprint.FingerprintHelper
import kotlinx.android.synthetic.main.activity_wallet_safe.*

class WalletSafeActivity : BaseMvpActivity(), CompoundButton.OnCheckedChangeListener {
    private var logUtils: LogUtils = LogUtils.getInstance()
    private var fingerprintHelper: FingerprintHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_safe)
        // Runs before setupClickListeners attaches the listener, so restoring the switch here does
        // not call onCheckedChanged. initFingerprint also runs before that, so the helper exists
        // when the listener first fires.
        restoreFingerSwitch()
        initFingerprint()
        setupClickListeners()
    }

    private fun restoreFingerSwitch() {
        val fingerOpen = Config.getFingerOpen()
        finger.isChecked = fingerOpen
    }

    private fun setupClickListeners() {
        imgBack.setOnClickListener { finish() }

        password.setOnClickListener {
            val intent = Intent(this, SetPwdActivity::class.java).apply {
                // The "type" extra tells SetPwdActivity which screen opened it; the warning dialog
                // sends "WalletSafeActivity".
                putExtra("type", "SetPwdActivity")
            }
            startActivity(intent)
        }

        finger.setOnCheckedChangeListener(this)
    }

    private fun initFingerprint() {
        fingerprintHelper = FingerprintHelper(BaseApplication.getInstance())
    }

    override fun onResume() {
        super.onResume()
        val pwd = Config.getWalletPwd()
        if (pwd.isEmpty()) {
            // Unchecking here calls onCheckedChanged with false. When hardware and enrolled
            // fingers are present, that saves the flag as off.
            finger.isChecked = false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Without hardware or enrolled fingers the switch is reset to off and nothing is saved. If
        // it was already off, no further callback follows.
        if (fingerprintHelper!!.isHardwareDetected && fingerprintHelper!!.hasEnrolledFingers()) {
            if (isChecked) {
                val pwd = Config.getWalletPwd()
                if (pwd.isEmpty()) {
                    // With no password the flag is not saved. The switch stays checked until the
                    // dialog's cancel is tapped or onResume finds the password still empty.
                    showFingerTipDialog()
                } else {
                    Config.setFingerOpen(true)
                }
            } else {
                Config.setFingerOpen(false)
            }
        } else {
            finger.isChecked = false
        }
    }

    private fun showFingerTipDialog() {
        val dialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_warning_info)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        
        val cancel = dialog.findViewById(R.id.cancel) as TextView
        val ok = dialog.findViewById(R.id.ok) as TextView
        val tvInfo = dialog.findViewById(R.id.tvInfo) as TextView
        tvInfo.text = resources.getString(R.string.fingerprint_tip)
        
        ok.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, SetPwdActivity::class.java).apply {
                putExtra("type", "WalletSafeActivity")
            }
            startActivity(intent)
        }
        
        cancel.setOnClickListener {
            dialog.dismiss()
            // Cancel saves the flag as off and unchecks the switch.
            Config.setFingerOpen(false)
            finger.isChecked = false
        }
    }

    override fun onDestroy() {
        // The helper is released and cleared before the superclass teardown.
        fingerprintHelper?.run {
            release()
            fingerprintHelper = null
        }
        super.onDestroy()
    }
}
