/*
 * Lets the user create a wallet password or change the existing one. A stored wallet password hash
 * from Config decides the mode: it sets the button and title text and whether the old-password row
 * is shown. While the user types the old password, the presenter checks it and answers through
 * showStatus. The create button runs checkInput, then a confirm dialog, then savePwd, which stores
 * a bcrypt hash of the new password. If a user password is stored, savePwd also decrypts it and
 * encrypts it again under a key built from the AES key and the new password.
 */
package com.sellerix.wallet.activity.me

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.presenter.SetPwdPresenter
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.BCryptUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.BooleanView
import net.lemonsoft.lemonhello.LemonHello
import net.lemonsoft.lemonhello.LemonHelloAction
import net.lemonsoft.lemonhello.LemonHelloInfo
import net.lemonsoft.lemonhello.LemonHelloView
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate

class SetPwdActivity : MvpActivity(), BooleanView {
    private val logger = LogUtils.getInstance()
    /**
     * Set only when a button in the warning dialog is pressed. onDestroy treats a non-null value
     * as the sign that the dialog library's cached view must be reset.
     */
    private var helloView: LemonHelloView? = null
    private lateinit var presenter: SetPwdPresenter
    /**
     * Tag for the calling screen, read from the "type" extra. savePwd turns on fingerprint only
     * when it equals "WalletSafeActivity".
     */
    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setpwd)
        initViews()
        setListeners()
    }

    override fun createPresenter(): SetPwdPresenter {
        return SetPwdPresenter(this)
    }

    private fun initViews() {
        presenter = createPresenter()
        // Both !! operators throw if the intent has no extras or no "type" string, so every caller
        // must supply it.
        type = intent.extras!!.getString("type")!!

        // An empty stored wallet password means create mode. The same test picks the title text
        // below and hides the old-password row.
        findViewById<Button>(R.id.btn_create).text =
            if (TextUtils.isEmpty(Config.getWalletPwd()))
                resources.getString(R.string.create_pwd)
            else
                resources.getString(R.string.password_update)

        val title = findViewById<TextView>(R.id.titleName)
        title.text =
            if (TextUtils.isEmpty(Config.getWalletPwd()))
                resources.getString(R.string.create_pwd)
            else
                resources.getString(R.string.password_update)

        val ss = SpannableString(resources.getString(R.string.edit_oldpwd))
        // Setting true makes 15 a dp value. This one span object is reused for all three hints, so
        // they share the same text size.
        val ab = AbsoluteSizeSpan(15, true)
        ss.setSpan(ab, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val oldPwd = findViewById<EditText>(R.id.oldpwd)
        oldPwd.hint = ss

        val ss2 = SpannableString(resources.getString(R.string.edit_pwd))
        ss2.setSpan(ab, 0, ss2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val pwd = findViewById<EditText>(R.id.pwd)
        pwd.hint = ss2

        val ss3 = SpannableString(resources.getString(R.string.edit_repwd))
        ss3.setSpan(ab, 0, ss3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val repwd = findViewById<EditText>(R.id.repwd)
        repwd.hint = ss3

        findViewById<RelativeLayout>(R.id.relOld).visibility =
            if (TextUtils.isEmpty(Config.getWalletPwd()))
                View.GONE
            else
                View.VISIBLE
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_create).setOnClickListener {
            checkInput()
        }
        findViewById<EditText>(R.id.oldpwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit, but the presenter is called only when the text is exactly 6
            // characters long. Typing a 7th character does nothing, and deleting back to 6 calls
            // the presenter again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length != 6) return
                    presenter.checkOldPwd(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun checkInput() {
        val pwd = findViewById<EditText>(R.id.pwd).text.toString().trim()
        val repwd = findViewById<EditText>(R.id.repwd).text.toString().trim()
        val oldPwd = findViewById<EditText>(R.id.oldpwd).text.toString().trim()

        // The three old-password checks run only when a wallet password is stored, and they go in
        // order: not empty, at least 6 characters, then a bcrypt match against the stored hash.
        // For example, "123" fails at the length check before any hashing is done.
        if (!TextUtils.isEmpty(Config.getWalletPwd()) && TextUtils.isEmpty(oldPwd)) {
            toastShow(resources.getString(R.string.old_pwd))
            return
        }

        if (!TextUtils.isEmpty(Config.getWalletPwd()) && oldPwd.length < 6) {
            toastShow(resources.getString(R.string.pwd_length))
            return
        }

        if (!TextUtils.isEmpty(Config.getWalletPwd()) && !BCryptUtil.checkpw(oldPwd, Config.getWalletPwd())) {
            toastShow(resources.getString(R.string.pwd_error))
            return
        }

        // Both inputs are trimmed, so "  12345 " counts as 5 characters and fails the length
        // check. The new and repeated passwords must also be equal exactly, with case counting.
        if (TextUtils.isEmpty(pwd)) {
            toastShow(resources.getString(R.string.input_empty))
            return
        }

        if (pwd.length < 6) {
            toastShow(resources.getString(R.string.pwd_length))
            return
        }

        if (TextUtils.isEmpty(repwd)) {
            toastShow(resources.getString(R.string.input_empty))
            return
        }

        if (repwd.length < 6) {
            toastShow(resources.getString(R.string.pwd_length))
            return
        }

        if (pwd != repwd) {
            toastShow(resources.getString(R.string.pwd_same))
            return
        }

        // Nothing is saved yet; savePwd runs only if the user confirms in the dialog.
        showWarningDialog(pwd)
    }

    private fun showWarningDialog(pwd: String) {
        LemonHello.getWarningHello(
            resources.getString(R.string.warn),
            resources.getString(R.string.password_warn)
        )
            .addAction(
                LemonHelloAction(
                    resources.getString(R.string.cancel),
                    Color.BLACK,
                    object : LemonHelloActionDelegate {
                        // Cancel only hides the dialog and keeps the form as it is.
                        override fun onClick(
                            helloView: LemonHelloView,
                            helloInfo: LemonHelloInfo,
                            helloAction: LemonHelloAction,
                        ) {
                            this@SetPwdActivity.helloView = helloView
                            helloView.hide()
                        }
                    },
                )
            )
            .addAction(
                LemonHelloAction(
                    resources.getString(R.string.ok),
                    Color.RED,
                    object : LemonHelloActionDelegate {
                        override fun onClick(
                            helloView: LemonHelloView,
                            helloInfo: LemonHelloInfo,
                            helloAction: LemonHelloAction,
                        ) {
                            this@SetPwdActivity.helloView = helloView
                            helloView.hide()
                            // Any exception from savePwd is caught here, so the screen stays open
                            // with the save_error toast instead of closing.
                            try {
                                savePwd(pwd)
                                toastShow(resources.getString(R.string.save_success))
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                toastShow(resources.getString(R.string.save_error))
                            }
                        }
                    },
                )
            )
            .show(this)
    }

    private fun savePwd(pwd: String) {
        // A cost of 10 means 2^10 bcrypt rounds. hashpw builds the salt into the result, so
        // checkpw needs only that stored string.
        val salt = BCryptUtil.gensalt(10)
        val pwdEncrypted = BCryptUtil.hashpw(pwd, salt)
        logger.i("encrypted Password generated")

        // With no stored user password, only the wallet hash is written and no AES work is done.
        val userPwd = Config.getUserPwd()
        if (userPwd.isNotEmpty()) {
            // Decrypt the stored user password and encrypt it again with the AES key joined to the new password
            val rootKey = AESUtil.hexStringToByteArray(Config.getAesKey()).let { if (Config.getUserPwdFlag() == "1") AESUtil.addBytes(it, findViewById<EditText>(R.id.oldpwd).text.toString().trim().toByteArray()) else it }
            val src = AESUtil.hexStringToByteArray(Config.getUserPwd())
            val dst = AESUtil.decryptAES(src, rootKey)

            val aesPwd =
                AESUtil.encryptAES(
                    dst,
                    AESUtil.addBytes(AESUtil.hexStringToByteArray(Config.getAesKey()), pwd.toByteArray())
                )
            // From now on the stored user password can be decrypted only with the new password
            // added to the key. The flag is set to record that.
            Config.setUserPwd(AESUtil.fromBytesToHex(aesPwd))
            Config.setUserPwdFlag("1")
        }
        Config.setWalletPwd(pwdEncrypted)
        if (type == "WalletSafeActivity") {
            Config.setFingerOpen(true)
        }
    }

    /**
     * Called by the presenter with the result of checkOldPwd. Clearing the field fires the text
     * watcher again, but at length 0, so no new check is sent.
     */
    override fun showStatus(isTrue: Boolean) {
        if (!isTrue) {
            findViewById<EditText>(R.id.oldpwd).setText("")
            findViewById<ImageView>(R.id.pwdError).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.pwdError).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // helloView is non-null only if a dialog button was pressed on this screen.
        if (helloView != null) {
            // Reset the library's cached default hello view through reflection
            val field = helloView?.javaClass?.getDeclaredField("_defaultHelloViewObject")
            if (field != null) {
                field.isAccessible = true
                field.set(this.helloView, null)
            }
        }
    }
}
