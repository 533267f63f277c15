/*
 * Lets the user set a new password as the last step of password recovery, using the phone number,
 * area code and SMS code passed in the launching intent. initData copies those extras into fields.
 * The confirm button checks the two entries and hands them to the presenter, and the presenter's
 * answer comes back through showCommonResult. On success the activity posts a "Forget"
 * MessageEvent so that subscribed screens can close, then finishes and opens LoginActivity.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.presenter.FeedbackPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.ConfirmView

class ForgetPwd3Activity : MvpActivity(), ConfirmView {
    private val log = LogUtils.getInstance()
    private lateinit var presenter: FeedbackPresenter
    /**
     * These three fields are filled once by initData from the "phone", "preCode" and "smsCode"
     * extras, and each is null if the intent lacks its key.
     */
    private var phone: String? = null
    private var preCode: String? = null
    private var smsCode: String? = null

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    protected fun newPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this)
    }

    override fun showMessage(msg: String?) {
        toastShow(msg)
    }

    /**
     * Acts only when model.code is 200 and a result code is present. Any other result code,
     * including unlisted ones, is dropped without feedback, and exceptions are only printed.
     */
    override fun showCommonResult(model: CommonModel?) {
        try {
            if (null != model) {
                if (model.code == 200) {
                    val result = model.data
                    val code = result.resultCode
                    log.i("code=$code")
                    if (null != code) {
                        when (code) {
                            "1103" -> toastShow(resources.getString(R.string.error1103))
                            "2009" -> toastShow(resources.getString(R.string.error2009))
                            "000" -> {
                                toastShow(resources.getString(R.string.success))
                                // ForgetPwdActivity subscribes to this tag and finishes itself, so
                                // the earlier recovery screen closes along with this one.
                                org.greenrobot.eventbus.EventBus.getDefault().post(com.sellerix.wallet.model.event.MessageEvent("Forget"))
                                finish()
                                startActivity(Intent(this, LoginActivity::class.java))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget3)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        initListeners()
        initData()
    }

    private fun initData() {
        presenter = newPresenter()
        val extras = intent.extras
        phone = extras.getString("phone")
        preCode = extras.getString("preCode")
        smsCode = extras.getString("smsCode")
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }

        findViewById<View>(R.id.ok).setOnClickListener {
            // Both fields are trimmed first, so surrounding spaces neither count toward the length
            // nor cause a mismatch.
            val pwd = (findViewById<View>(R.id.password) as EditText).text.toString().trim()
            val rePwd = (findViewById<View>(R.id.repassword) as EditText).text.toString().trim()

            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(rePwd)) {
                // Example: "abc12" (5 characters) shows error2004, while "abcdef" against "abcdeg"
                // passes the length test but shows error2005.
                if (pwd.length < 6 || rePwd.length < 6) {
                    toastShow(resources.getString(R.string.error2004))
                } else if (pwd != rePwd) {
                    toastShow(resources.getString(R.string.error2005))
                } else {
                    // the account is sent as area code followed by the phone number
                    presenter.resetPassword(pwd, preCode + phone, smsCode)
                }
            } else {
                toastShow(resources.getString(R.string.pwd_empty))
            }
        }
    }

}
