/*
 * Runs the first step of password recovery. The user picks an area code, enters a phone number
 * and, when asked, types a picture verification code, after which the app moves to
 * ForgetPwd2Activity. The confirm button sends the number to presenter.checkPhone, and results
 * return through showSendCodeResult and showCommonResult. A "2008" result opens the picture-code
 * dialog, whose confirm button calls sendSmsCode, and a "000" common result forwards the phone
 * number, area code and typed picture code as extras. The activity stays registered on EventBus
 * from creation to destruction, so a "Forget" event, posted once the new password is saved,
 * finishes it.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.event.MessageEvent
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.model.entry.RegistModel
import com.sellerix.wallet.presenter.ForgetPwd2Presenter
import com.sellerix.wallet.util.GlideManager
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.RegistView
import com.sellerix.wallet.widget.layoutdialog.LayoutDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ForgetPwdActivity : MvpActivity(), RegistView {
    private val logger = LogUtils.getInstance()
    /**
     * Default area code, replaced by AreaActivity's result, so the empty check in the confirm
     * listener only trips if that result is empty.
     */
    private var preCode = "0086"
    private lateinit var phoneNum: String
    private lateinit var countryStr: String
    private lateinit var presenter: ForgetPwd2Presenter
    /**
     * Set from the dialog input before sendSmsCode is called, and later passed on as the
     * "verifyPic" extra.
     */
    private lateinit var confirm: String
    /**
     * Assigned only in showPicCodeDialog, and each call builds a new dialog.
     */
    private lateinit var dialog: LayoutDialog
    private lateinit var glideManager: GlideManager

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    protected fun newPresenter(): ForgetPwd2Presenter {
        return ForgetPwd2Presenter(this)
    }

    /**
     * Presenter messages are not shown on this screen.
     */
    override fun showMessage(msg: String?) {
    }

    /**
     * Unlisted result codes and any model.code other than 200 are dropped without feedback, and
     * exceptions are only printed.
     */
    override fun showCommonResult(model: CommonModel?) {
        try {
            if (null != model) {
                if (model.code == 200) {
                    val result = model.data
                    val code = result.resultCode
                    if (null != code) {
                        when (code) {
                            "1101" -> toastShow(resources.getString(R.string.error1101))
                            "1102" -> toastShow(resources.getString(R.string.error1102))
                            "1103" -> toastShow(resources.getString(R.string.error1103))
                            "2007" -> toastShow(resources.getString(R.string.error2007))
                            "2011" -> toastShow(resources.getString(R.string.error2011))
                            "000" -> {

                                // The extras carry the picture code, number and area code to the
                                // next step, and the dialog is dismissed after the start.
                                startActivity(Intent(this, ForgetPwd2Activity::class.java)
                                        .putExtra("verifyPic", confirm)
                                        .putExtra("phone", phoneNum)
                                        .putExtra("preCode", preCode))

                                dialog.dismiss()

                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun showSendCodeResult(model: CommonModel?) {

        try {
            if (null != model) {
                if (model.code == 200) {
                    val result = model.data
                    val code = result.resultCode
                    if (null != code) {
                        when (code) {
                            "2008", "000" -> {
                                // "000" shares this branch but does nothing here; only "2008"
                                // opens the dialog.
                                if (code == "2008") {
                                    // The image URL carries the current area code and number as
                                    // query parameters; for example, preCode "0086" and phone
                                    // "5551234" give regionCode=0086&phoneNumbers=5551234.
                                    showPicCodeDialog("https://api.example/bunserver/common/verCode?regionCode=" + preCode + "&phoneNumbers=" + phoneNum)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun showRegist(model: RegistModel?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_forget)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        initServices()
        initListeners()
    }

    private fun initServices() {
        presenter = newPresenter()
        glideManager = GlideManager(this)
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // repeat calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }

        // Request code 200 is matched again in onActivityResult.
        findViewById<View>(R.id.linArea).setOnClickListener { startActivityForResult(Intent(this, AreaActivity::class.java), 200) }

        findViewById<View>(R.id.ok).setOnClickListener {
            // phoneNum is assigned here, before any dialog or presenter callback reads it.
            phoneNum = (findViewById<View>(R.id.phone) as EditText).text.toString().trim()
            if (preCode.length == 0) {
                toastShow(resources.getString(R.string.area_empty))
                return@setOnClickListener
            }
            if (phoneNum.length == 0) {
                toastShow(resources.getString(R.string.phone_empty))
                return@setOnClickListener
            }
            presenter.checkPhone(phoneNum, preCode)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 200 with result code 2 is handled, and both extras are asserted non-null,
        // so a result missing either one throws.
        if (requestCode == 200 && resultCode == 2) {
            //区号地区选择返回
            countryStr = data?.extras?.getString("country")!!
            preCode = data.extras.getString("preCode")!!
            val viewArea = findViewById<View>(R.id.area) as TextView
            viewArea.setText(countryStr)
        }
    }

    /**
     * 显示图形验证码
     */
    private fun showPicCodeDialog(url: String) {
        dialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_picconfirm_info)

        dialog.show()
        val cancel = dialog.findViewById<View>(R.id.cancel) as TextView
        val ok = dialog.findViewById<View>(R.id.ok) as TextView
        val viewConfirm = dialog.findViewById<View>(R.id.code) as EditText
        val viewPic = dialog.findViewById<View>(R.id.picCode) as ImageView
        // The same URL is loaded again whenever the image is tapped, as set up below.
        glideManager.loadUrlImageOptionNoCache(url, viewPic, R.color.text_gray)
        ok.setOnClickListener {
            try {
                confirm = viewConfirm.text.toString().trim()
                if (confirm.isEmpty()) {
                    toastShow(resources.getString(R.string.pic_empty))
                    return@setOnClickListener
                }
                // The dialog closes before the SMS request is sent, while an empty entry keeps it
                // open and shows a toast instead.
                dialog.dismiss()
                presenter.sendSmsCode(phoneNum,preCode,confirm)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        cancel.setOnClickListener { dialog.dismiss() }

        viewPic.setOnClickListener { glideManager.loadUrlImageOptionNoCache(url, viewPic, R.color.text_gray) }

    }

    /**
     * With no thread mode given, EventBus delivers the event on the posting thread. Only the
     * "Forget" tag acts, and other tags are ignored.
     */
    @Subscribe
    fun onEventMainThread(e: MessageEvent) {
        when (e.tag) {
            "Forget" -> finish()
            else -> {
            }
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        // Pairs with the registration in initServices, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }

    companion object

}
