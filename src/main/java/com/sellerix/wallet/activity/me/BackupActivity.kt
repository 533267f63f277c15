/*
 * Guards the mnemonic screen behind the wallet password. When no password is stored, tapping
 * create sends the user to set one first; otherwise it opens a bottom dialog holding a custom
 * keyboard and a password field. Key presses flow from the keyboard into the field through this
 * activity. Once the field is full, the entry is checked against the stored bcrypt hash, and a
 * match opens MnemonicActivity with the same type extra this screen was started with.
 */
package com.sellerix.wallet.activity.me

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.BCryptUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.widget.password.CustomerKeyboard
import com.sellerix.wallet.widget.password.CustomerKeyboard.KeyboardClickListener
import com.sellerix.wallet.widget.dialog.PasswordDialog.PasswordDialogBuilder
import com.sellerix.wallet.widget.password.PasswordEditText
import com.sellerix.wallet.widget.password.PasswordEditText.PasswordFullListener

class BackupActivity: BaseMvpActivity(), KeyboardClickListener, PasswordFullListener{

    private var keyboard: CustomerKeyboard? = null
    private var passwordEditText: PasswordEditText? = null
    fun getDialog(): PasswordDialogBuilder? {
        return dialog
    }

    private var dialog: PasswordDialogBuilder? = null

    /**
     * Set in onCreate from the launching intent and passed on unchanged to MnemonicActivity.
     */
    private lateinit var type: String

    private val logUtils: LogUtils = LogUtils.getInstance()

    companion object {

        fun openPasswordDialog(activity: BackupActivity) {
            activity.createPasswordDialog()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_storeword)
        initViews()
        readTypeExtra()
    }


    private fun initViews() {

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.content).movementMethod = LinkMovementMethod.getInstance()
        findViewById<Button>(R.id.btn_create).setOnClickListener {
            // With no stored password this screen closes and SetPwdActivity opens instead, so the
            // dialog is never shown.
            if (TextUtils.isEmpty(Config.getWalletPwd())) {
                val intent = Intent(this, SetPwdActivity::class.java)
                startActivity(intent.putExtra("type", "SetPwdActivity"))
                finish()
            } else {
                openPasswordDialog(this)
            }

        }
    }

    private fun readTypeExtra() {
        // Throws if the intent has no extras; a missing type key yields the text "null" because
        // toString is called on a null value.
        type = intent.extras!!.get("type").toString()
    }

    private fun createPasswordDialog() {
        // Each call builds a new dialog and reassigns dialog, keyboard and passwordEditText from
        // it.
        dialog = PasswordDialogBuilder(this).setFullWidth().setBottom()
                .setContentView(R.layout.dialog_customer_keyboard)

        dialog?.setButton(R.id.delete_dialog){ _-> getDialog()?.dismiss() }
        dialog?.create()?.show()
        keyboard = dialog?.getView(R.id.custom_key_board) as CustomerKeyboard?
        keyboard?.setOnCustomerKeyboardClickListener(this)
        passwordEditText = dialog?.getView(R.id.password_edit_text) as PasswordEditText?
        passwordEditText?.setOnPasswordFullListener(this)

    }

    override fun onKeyPressed(value: String) {
        passwordEditText?.addDigit(value)
    }
    
    override fun onDeletePressed() {
        passwordEditText?.deleteLast()
    }

    override fun onPasswordFull(pwd: String) {

        // A wrong entry only shows a toast, and the dialog stays open for another try.
        if (BCryptUtil.checkpw(pwd, Config.getWalletPwd())) {
            dialog?.dismiss()
            val intent = Intent(this, MnemonicActivity::class.java)
            startActivity(intent.putExtra("type", type))
            finish()
        } else {
            toastShow(resources.getString(R.string.pwd_error))
        }

    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so an open dialog does not outlive its activity.
        dialog?.dismiss()
        super.onDestroy()

    }


}
