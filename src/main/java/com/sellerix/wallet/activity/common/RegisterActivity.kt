/*
 * Runs the first registration step: the user picks an area code and enters a phone number, and the
 * screen asks the presenter to check it. A successful check opens a picture-code dialog whose
 * image URL carries preCode and phoneNum. Submitting the typed code asks the presenter for an SMS
 * code, and a successful result opens RegisterSmsActivity with the phone, area code and picture
 * code. preCode, phoneNum, confirm and dialog are shared between these callbacks, so each later
 * step depends on an earlier one having set them. The activity listens on the default EventBus
 * from onCreate until onDestroy, so the later registration screen can close it.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.model.entry.RegistModel
import com.sellerix.wallet.model.event.MessageEvent
import com.sellerix.wallet.presenter.ForgetPwd2Presenter
import com.sellerix.wallet.util.GlideManager
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.RegistView
import com.sellerix.wallet.widget.layoutdialog.LayoutDialog
import org.greenrobot.eventbus.Subscribe

/**
 * 注册
 */

class RegisterActivity : MvpActivity(), RegistView {


    /**
     * Area code sent with every request. It starts as "0086" and is replaced only by a result from
     * AreaActivity, so the empty check in the ok handler trips only if AreaActivity returns an
     * empty preCode.
     */
    private var preCode: String = "0086"
    /**
     * Set on each ok tap before checkPhone, then read again by the dialog URL, the SMS request and
     * the intent to the next screen.
     */
    private lateinit var phoneNum: String
    private lateinit var country: String
    /**
     * Picture code typed in the dialog; it is assigned only in the dialog's ok handler, so
     * showCommonResult relies on that handler having run first.
     */
    private lateinit var confirm: String
    /**
     * Replaced by a new dialog each time showPicCodeDialog runs; showCommonResult dismisses
     * whichever dialog was created last.
     */
    private lateinit var dialog: LayoutDialog
    private lateinit var presenter: ForgetPwd2Presenter
    private lateinit var glideManager: GlideManager

    override fun createPresenter() = newPresenter()
    protected fun newPresenter() = ForgetPwd2Presenter(this)

    private val logUtils = LogUtils.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regist1)
        //Android透明状态栏并沉浸式
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        initFields()
        initListeners()
    }

    private fun initFields() {
        presenter = newPresenter()
        glideManager = GlideManager(this)
        // Paired with the unregister in onDestroy; without it the "Register" event posted after a
        // successful sign-up would not close this screen.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    private fun initListeners() {
        val txtLogin = findViewById<View>(R.id.login) as TextView
        val paint = txtLogin.paint
        // Assigning flags replaces any existing paint flags with underline alone.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<View>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.ok).setOnClickListener {
            // Trimmed so that input made only of spaces counts as empty and is rejected below.
            phoneNum = (findViewById<View>(R.id.phone) as EditText).text.toString().trim()
            if (preCode.isEmpty()) {
                toastShow(resources.getString(R.string.area_empty))
                return@setOnClickListener
            }
            if (phoneNum.isEmpty()) {
                toastShow(resources.getString(R.string.phone_empty))
                return@setOnClickListener
            }
            presenter.checkPhone(phoneNum, preCode)


        }
        findViewById<View>(R.id.linArea).setOnClickListener {
            val intent = Intent(this@RegisterActivity, AreaActivity::class.java)
            // Request code 200 is the one matched in onActivityResult.
            startActivityForResult(intent, 200)
        }
        findViewById<View>(R.id.login).setOnClickListener {
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                finish()

        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only result code 2 is accepted; any other result, such as backing out, keeps the
            // previous area code and label.
            200 -> if (resultCode == 2) {
                // Both extras are force-unwrapped, so a result with code 2 but no country or
                // preCode throws here.
                country = data?.extras?.getString("country")!!
                preCode = data!!.extras!!.getString("preCode")!!//区号
                val textView = findViewById<View>(R.id.area) as TextView
                textView.text = country
            }
        }
    }

    override fun showRegist(model: RegistModel?) {

    }

    override fun showMessage(message: String) {

    }

    /**
     * Acts only on code 200: result "000" opens the picture-code dialog and "2008" shows its
     * message. Any other result code, a null model or a different code does nothing, and any
     * exception is printed and swallowed.
     */
    override fun showSendCodeResult(model: CommonModel?) {

        try {
            if (model != null) {
                val code = model.code
                if (code == 200) {
                    val cmodel = model.data
                    val result = cmodel.resultCode
                    when (result) {
                        "000" -> showPicCodeDialog("https://server.example/bunserver/common/verCode?regionCode=" + preCode + "&phoneNumbers=" + phoneNum)
                        "2008" -> toastShow(resources.getString(R.string.error2008))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a fresh dialog on each call and stores it in dialog so showCommonResult can close it.
     * The ok button validates the typed code, closes the dialog and requests the SMS code with the
     * current phoneNum and preCode.
     */
    private fun showPicCodeDialog(url: String) {
        dialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_picconfirm_info)
        dialog.show()


        val cancel = dialog.findViewById<View>(R.id.cancel) as TextView

        val ok = dialog.findViewById<View>(R.id.ok) as TextView

        val viewConfirm = dialog.findViewById<View>(R.id.code) as EditText

        val viewPic = dialog.findViewById<View>(R.id.picCode) as ImageView

        // Loaded without cache, so each load fetches a new picture instead of showing a stored
        // one.
        glideManager.loadUrlImageOptionNoCache(url, viewPic, R.color.text_gray)

        ok.setOnClickListener(View.OnClickListener {
            try {

                confirm = viewConfirm.text.toString().trim()
                if (confirm.isEmpty()) {
                    toastShow(resources.getString(R.string.pic_empty))
                    return@OnClickListener
                }
                dialog.dismiss()
                presenter.sendSmsCode(phoneNum, preCode, confirm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        cancel.setOnClickListener { dialog.dismiss() }
        // Tapping the picture reloads it through the same uncached load, giving the user a new
        // image to read.
        viewPic.setOnClickListener { glideManager.loadUrlImageOptionNoCache(url, viewPic, R.color.text_gray) }


    }

    /**
     * Only result "000" moves on: it passes confirm, phoneNum and preCode to RegisterSmsActivity
     * and closes the last picture dialog, while this activity stays open. The listed error codes
     * show their messages and unlisted ones are ignored.
     */
    override fun showCommonResult(model: CommonModel?) {
        try {
            if (model != null && model.code == 200) {
                val data = model.data
                when (data.resultCode) {
                    "000" -> {
                        val intent = Intent(this@RegisterActivity, RegisterSmsActivity::class.java)
                        intent.putExtra("verifyPic", confirm)
                        intent.putExtra("phone", phoneNum).putExtra("preCode", preCode)
                        startActivity(intent)
                        dialog.dismiss()
                    }
                    "2011" -> toastShow(resources.getString(R.string.error2011))
                    "1103" -> toastShow(resources.getString(R.string.error1103))
                    "2007" -> toastShow(resources.getString(R.string.error2007))
                    "1102" -> toastShow(resources.getString(R.string.error1102))
                    "1101" -> toastShow(resources.getString(R.string.error1101))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Closes this screen when RegisterPwdActivity posts a "Register" event after a successful
     * registration; other tags are ignored.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        when (event.getTag()) {
            "Register" -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    companion object


}
