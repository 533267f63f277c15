/*
 * Second registration step: the user types the SMS code into a PasswordView, and OK forwards
 * phone, preCode and that code to RegisterPwdActivity. A 60-second countdown on the tvSend label
 * locks resending. Tapping the label after it unlocks asks the presenter to resend, and its result
 * comes back through showCommonResult. The activity stays subscribed to EventBus from setup until
 * onDestroy, so a MessageEvent tagged "Register" can close it.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.event.MessageEvent
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.model.entry.RegistModel
import com.sellerix.wallet.presenter.ForgetPwd2Presenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.RegistView
import com.sellerix.wallet.widget.registerpassword.PasswordView
import org.greenrobot.eventbus.Subscribe

/**
 * 注册Step2 --- 验证短信验证码
 */
class RegisterSmsActivity : MvpActivity(),RegistView {

    /**
     * Built separately from the instance that createPresenter returns; only this one is used for
     * resend requests.
     */
    private lateinit var presenter: ForgetPwd2Presenter
    /**
     * Passed back unchanged with each resend request.
     */
    private var verifyPic: String? = null
    private var phone: String? = null
    private var preCode: String? = null
    private var countDownTimer: CountDownTimer? = null

    val logger = LogUtils.getInstance()
    /**
     * Empty until the PasswordView reports a complete entry; the OK button refuses to continue
     * while it is empty.
     */
    private var smsCode = ""



    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): ForgetPwd2Presenter {
        return ForgetPwd2Presenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regist2)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        bindListeners()
        // Runs after bindListeners, so the tvSend view the countdown changes is already set up.
        loadIntentData()
    }
    private fun loadIntentData() {
        this.toastShow(resources.getString(R.string.sms_success))
        // Starts locked: the resend label is disabled for the first minute after arrival.
        startCountDown()
        presenter = newPresenter()
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // The !! throws if the launching intent carried no extras; missing keys only yield null
        // strings.
        verifyPic = intent.extras!!.getString("verifyPic")
        phone = intent.extras!!.getString("phone")
        preCode = intent.extras!!.getString("preCode")

    }


    private fun bindListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<PasswordView>(R.id.passwordView).setPasswordListener(object : PasswordView. PasswordListener{
            override fun onPasswordChanged(pwd: String?) {}
            // Only a finished entry updates smsCode, so a partly typed code never replaces the
            // last complete one.
            override fun onPasswordComplete() {
                smsCode = findViewById<PasswordView>(R.id.passwordView).password
                logger.i("smsCode entered")
            }
            override fun onPasswordStatus(password: String?, isError: Boolean) {}

        })

        findViewById<Button>(R.id.ok).setOnClickListener {
            if (smsCode.isEmpty()) {
                toastShow(resources.getString(R.string.sms_empty))
            }else{
                val intent = Intent(this,RegisterPwdActivity::class.java)
                        .putExtra("phone",phone)
                        .putExtra("preCode",preCode)
                        .putExtra("smsCode",smsCode)
                startActivity(intent)
            }

        }

        // Clicks only reach here once the countdown's onFinish has re-enabled the label.
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            presenter.sendSmsCode(phone, preCode, verifyPic)
        }
    }

    /**
     * Only a non-null result with code 200 is acted on. Result "000" means the resend succeeded
     * and restarts the 60-second lock. The listed error codes show their matching string, and any
     * other code is ignored. Exceptions, such as a null data field, are printed and swallowed.
     */
    override fun showCommonResult(result: CommonModel?) {
        try {
            if (result != null && result.code == 200) {
                when (result.data.resultCode) {
                    "000" -> startCountDown()       //发送短信
                    "1101" -> this.toastShow(resources.getString(R.string.error1101))
                    "1102" -> this.toastShow(resources.getString(R.string.error1102))
                    "1103" -> this.toastShow(resources.getString(R.string.error1103))
                    "2007" -> this.toastShow(resources.getString(R.string.error2007))
                    "2011" -> this.toastShow(resources.getString(R.string.error2011))
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Disables tvSend and ticks once a second for 60 s. With 42 300 ms left the label reads
     * send_again formatted with "(42)". On finish it shows the text without a number and enables
     * the label again.
     */
    private fun startCountDown() {
        val mTvSend = findViewById<TextView>(R.id.tvSend)
        mTvSend.isEnabled = false
        countDownTimer = object : CountDownTimer((1000 * 60).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvSend).text = String.format(resources.getString(R.string.send_again), "(" + millisUntilFinished / 1000 + ")")
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvSend).text = String.format(resources.getString(R.string.send_again), "")
                findViewById<TextView>(R.id.tvSend).isEnabled = true
            }
        }
        // Each call replaces the stored timer, and only the latest one is cancelled in onDestroy.
        countDownTimer!!.start()
    }

    override fun showMessage(message: String?) {
        this.toastShow(message)
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Any MessageEvent tagged "Register" closes this screen.
        if (event.getTag() == "Register") {
            finish()
        }
    }

    /**
     * Unregistering and cancelling here keeps events and timer ticks from reaching a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    /**
     * Required by RegistView; does nothing on this screen.
     */
    override fun showRegist(model: RegistModel?) {

    }

    override fun showSendCodeResult(result: CommonModel?) {

    }

}
