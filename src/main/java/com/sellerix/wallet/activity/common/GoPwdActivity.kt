/*
 * Unlocks the wallet, either by fingerprint when Config enables it or by a password typed into
 * passwordView and checked against the stored BCrypt hash. A correct password goes to
 * unlockWallet. If a last-login stamp exists, it re-encrypts the stored user password once under a
 * key that mixes in the wallet password, then opens MainActivity directly or, when the stamp is at
 * least 5 days old, calls presenter.login. onLoginResult and onLoginFailure update or clear the
 * Config login fields and both end in MainActivity. A fingerprint match goes straight to
 * MainActivity. The helper is released in onDestroy.
 */
package com.sellerix.wallet.activity.common

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.LoginModel
import com.sellerix.wallet.presenter.LoginPresenter
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.BCryptUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.KeyboardUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.TimerUtil
import com.sellerix.wallet.view.LoginView
import com.sellerix.wallet.widget.registerpassword.PasswordView
import com.sellerix.wallet.widget.touchid.TouchIdDialog
import com.sellerix.wallet.widget.touchid.fingerprint.FingerprintHelper
import kotlinx.android.synthetic.main.activity_gopwd.*

class GoPwdActivity: MvpActivity(), LoginView {
    override fun createPresenter(): BasePresenter<*> = newPresenter()
    protected fun newPresenter() = LoginPresenter(this)
    // Assigned in onCreate before the password listener is attached, so it is ready when
    // unlockWallet calls login.
    private lateinit var presenter: LoginPresenter

    // Stays null unless fingerprint unlock is enabled; onDestroy releases it and nulls it again.
    private var touchIdHelper: FingerprintHelper? = null
    // Initialized only in showTouchIdDialog; the fingerprint callback dismisses it, which is fine
    // because listening starts only after the dialog is shown.
    private lateinit var mTouchIdDialog: TouchIdDialog

    // Holds the last complete entry in plain text, which is also passed to unlockWallet.
    private var password = ""

    private val logger = LogUtils.getInstance()

    private val touchIdCallback = object : FingerprintHelper.TouchIdListener {

        // This path skips unlockWallet, so neither the one-time re-encryption nor the 5-day login
        // refresh runs after a fingerprint unlock.
        override fun onAuthenticated() {
            mTouchIdDialog.dismiss()
            openMainActivity()
        }

        override fun onHelp(code: Int) {

        }

        override fun onError(code: Int) {

        }

        override fun onStateChanged(enabled: Boolean) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gopwd)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        presenter = newPresenter()

        if (Config.getFingerOpen()) {
            setupTouchId()
        }
        // The password view is always set up, so the password still works while the fingerprint
        // dialog is open.
        setupPasswordView()
    }

    private fun setupTouchId() {
        touchIdHelper = FingerprintHelper(BaseApplication.getInstance())
        touchIdHelper!!.setListener(touchIdCallback)

        showTouchIdDialog()
    }

    private fun showTouchIdDialog() {
        mTouchIdDialog = TouchIdDialog(this, R.style.TouchIdDialog)
        mTouchIdDialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface) {
                // Listening begins only once the dialog is visible and hardware is present;
                // otherwise only the password can unlock.
                if (touchIdHelper!!.isHardwareAvailable()) {
                    touchIdHelper!!.startListening()
                }
            }
        })
        mTouchIdDialog.show()
    }

    private fun setupPasswordView() {
        passwordView.setPasswordListener(object : PasswordView.PasswordListener {
            override fun onPasswordStatus(s: String?, changed: Boolean) {

            }

            override fun onPasswordChanged(s: String?) {

            }

            override fun onPasswordComplete() {
                password = passwordView.getPassword()
                if (BCryptUtil.checkpw(password, Config.getWalletPwd())) {
                    pwdError.visibility = View.GONE
                    unlockWallet(password)
                } else {
                    pwdError.visibility = View.VISIBLE
                    // Shakes the error text: 0 to -10 px horizontally, 50 ms per pass, 4 reversed
                    // repeats, giving 5 passes or about 250 ms.
                    val translateAnimation = TranslateAnimation(0F, -10F, 0F, 0F)
                    translateAnimation.interpolator = OvershootInterpolator()
                    translateAnimation.duration = 50
                    translateAnimation.repeatCount = 4
                    translateAnimation.repeatMode = Animation.REVERSE
                    pwdError.startAnimation(translateAnimation)
                }
            }
        })
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Hides the keyboard before finishing, while passwordView is still attached.
        KeyboardUtil.hideKeyboard(passwordView)
        this.finish()
    }

    private fun unlockWallet(password: String) {
        val token = Config.getUserLastLogin()
        // An empty stamp means no saved login, so it skips re-encryption and the server login
        // entirely.
        if (token.isEmpty()) {
            openMainActivity()
        } else {
            // The flag is written only after the new value is stored. Running this block again
            // would fail, because it would decrypt with the plain AES key while the data now needs
            // the key combined with the password.
            if (Config.getUserPwdFlag() != "1") {
                // Re-encrypt the stored user password with a key that also includes the wallet password
                val sharedKey = AESUtil.hexStringToByteArray(Config.getAesKey())
                // Decrypts the hex-stored user password with the plain AES key from Config.
                var oldPassword = AESUtil.decryptAES(AESUtil.hexStringToByteArray(Config.getUserPwd()), sharedKey)
                // Encrypts again with AESUtil.addBytes of the AES key bytes and the wallet
                // password bytes, and stores the result as hex.
                Config.setUserPwd(AESUtil.fromBytesToHex(AESUtil.encryptAES(oldPassword, AESUtil.addBytes(AESUtil.hexStringToByteArray(Config.getAesKey()), password.toByteArray()))))
                Config.setUserPwdFlag("1")
            }
            // Log in again only when the last login is at least 5 days old
            if (TimerUtil.differentDaysByMillisecond(Config.getUserLastLogin(), TimerUtil.stampToDate(TimerUtil.stamp())) < 5) {
                // Example: last login 3 days ago gives 3 < 5, so the existing token is kept and no
                // request is made.
                openMainActivity()
            } else {
                // The result comes back in onLoginResult or onLoginFailure, and each of them opens
                // MainActivity.
                presenter.login(password)
            }
        }
    }

    // Code 200 with resultCode "000" stores the token and nickname and resets the stamp to now,
    // which restarts the 5-day window. Code 200 with another resultCode clears the login info. Any
    // other code leaves it unchanged. An exception while reading model.data also clears it. Every
    // branch still opens MainActivity.
    override fun onLoginResult(model: LoginModel) {
        try {
            val code = model.code
            val resultCode = model.data.resultCode

            if (code == 200) {
                if (resultCode == "000") {
                    val userToken = model.data.token
                    val userNickName = model.data.nickname
                    Config.setLogintoken(userToken)
                    Config.setUserName(userNickName)
                    Config.setUserLastLogin(TimerUtil.stampToDate(TimerUtil.stamp()))
                } else {
                    logger.i("login error")
                    clearUserLoginInfo()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            clearUserLoginInfo()
        }

        openMainActivity()
    }

    override fun onLoginFailure() {
        clearUserLoginInfo()
        openMainActivity()
    }

    // Leaves the last-login stamp and the stored user password untouched.
    private fun clearUserLoginInfo() {
        Config.setLogintoken(Config.EMPTY)
        Config.setUserName(Config.EMPTY)
        Config.setUserPhone(Config.EMPTY)
        Config.setUserPhoneCode(Config.EMPTY)
    }

    override fun onDestroy() {
        if (touchIdHelper != null) {
            touchIdHelper!!.release()
            touchIdHelper = null
        }
        // The helper is released before super.onDestroy so that fingerprint listening stops first.
        super.onDestroy()
    }
}
