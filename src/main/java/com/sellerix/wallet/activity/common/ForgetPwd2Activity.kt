/*
 * Second step of password recovery: collects the SMS code, lets the user ask for a new one, and
 * passes phone, preCode and code to the next step. Phone, preCode and verifyPic come from intent
 * extras. A resend goes to the presenter, whose reply arrives in showCommonResult and restarts the
 * 60-second countdown that controls the send button. The screen also listens on the default
 * EventBus and closes when a "Forget" MessageEvent arrives. It unregisters and cancels the timer
 * in onDestroy.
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 忘记密码 第二步
 */
class ForgetPwd2Activity : MvpActivity(), RegistView {
    private var phone: String? = null
    private var verifyPic: String? = null
    private var preCode: String? = null
    private lateinit var presenter: ForgetPwd2Presenter
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays empty until the PasswordView reports completion, and the OK button will not go on
     * while it is empty.
     */
    private var smsCode = ""
    val logger: LogUtils = LogUtils.getInstance()


    override fun createPresenter(): BasePresenter<*> {
        return initPresenter()
    }

    protected fun initPresenter(): ForgetPwd2Presenter {
        return ForgetPwd2Presenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget2)
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        initSmsAndEventBus()
        initClickListeners()
        initIntentData()
    }

    private fun initSmsAndEventBus() {
        toastShow(resources.getString(R.string.sms_success))
        // The countdown starts as soon as the screen opens, so the send button is disabled for the
        // first 60 seconds.
        startCountdown()

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    private fun initIntentData() {
        // presenter is lateinit and is set only here. The send listener added earlier in
        // initClickListeners needs this to have run before any tap.
        presenter = initPresenter()
        verifyPic = intent.getExtras().getString("verifyPic")
        phone = intent.getExtras().getString("phone")
        preCode = intent.getExtras().getString("preCode")
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            finish()
        }


        findViewById<PasswordView>(R.id.passwordView).setPasswordListener(object : PasswordView.PasswordListener {
            override fun onPasswordChanged(text: String) {

            }

            override fun onPasswordStatus(text: String, complete: Boolean) {

            }

            override fun onPasswordComplete() {
                // Only a completed entry updates smsCode. Editing after completion keeps the
                // earlier value until the entry is completed again.
                smsCode = findViewById<PasswordView>(R.id.passwordView).getPassword()
                logger.i("smsCode entered")
            }
        })

        findViewById<Button>(R.id.ok).setOnClickListener {

            if (smsCode.isEmpty()) {
                toastShow(resources.getString(R.string.sms_empty))
                return@setOnClickListener
            }


            startActivity(Intent(this@ForgetPwd2Activity, ForgetPwd3Activity::class.java)
                    .putExtra("phone", phone)
                    .putExtra("preCode", preCode)
                    .putExtra("smsCode", smsCode))
        }
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            presenter.sendSmsCode(phone, preCode, verifyPic)
        }
    }

    override fun showCommonResult(commonModel: CommonModel?) {
        try {
            if (commonModel != null) {
                // A code other than 200, or a result code not listed below, shows nothing.
                if (commonModel.getCode() == 200) {
                    val resultCode = commonModel.getData().getResultCode()
                    when (resultCode) {
                        "000" -> {
                            toastShow(resources.getString(R.string.sms_success))
                            // A successful resend restarts the countdown, which disables the send
                            // button again.
                            startCountdown()
                        }
                        "2007" -> toastShow(resources.getString(R.string.error2007))
                        "2011" -> toastShow(resources.getString(R.string.error2011))
                        "1101" -> toastShow(resources.getString(R.string.error1101))
                        "1102" -> toastShow(resources.getString(R.string.error1102))
                        "1103" -> toastShow(resources.getString(R.string.error1103))
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is only printed, so the user sees no message.
            e.printStackTrace()
        }

    }

    private fun startCountdown() {
        val tv_send = findViewById<TextView>(R.id.tvSend)
        tv_send.isEnabled = false
        // Runs 60000 ms with a tick every 1000 ms, and the label shows the whole seconds left. For
        // example, 45000 ms left shows "(45)". onFinish clears the suffix and turns the button
        // back on.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvSend).text = String.format(resources.getString(R.string.send_again), "(" + millisUntilFinished / 1000 + ")")
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvSend).text = String.format(resources.getString(R.string.send_again), "")
                tv_send.isEnabled = true
            }
        }
        countDownTimer?.start()
    }

    override fun showMessage(message: String?) {
        toastShow(message)
    }

    override fun showRegist(registModel: RegistModel?) {
        //do nothing
    }

    override fun showSendCodeResult(commonModel: CommonModel?) {
        //do nothing
    }

    @Subscribe
    fun onEventMainThread(messageEvent: MessageEvent) {
        // Other tags are ignored, so only a "Forget" event closes this step.
        if ("Forget" == messageEvent.getTag()) {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the guarded register in initSmsAndEventBus. Cancelling the
        // timer stops ticks from changing the view after the screen is gone.
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }
}
