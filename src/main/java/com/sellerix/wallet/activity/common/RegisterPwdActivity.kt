/*
 * Runs the final registration step: it reads the phone number, area code and SMS code from the
 * starting intent, then validates the nickname and both password fields on the ok tap. It sends a
 * User built from these values to the presenter's register call. The outcome comes back through
 * showRegist, which on success posts a "Register" event on the default EventBus, so an open
 * RegisterActivity closes itself, and then opens LoginActivity. Of the other RegistView callbacks,
 * only showMessage does anything here; it shows the message as a toast.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.sellerix.wallet.R
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.model.entry.RegistModel
import com.sellerix.wallet.model.entry.User
import com.sellerix.wallet.presenter.ForgetPwd2Presenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.StringUtil
import com.sellerix.wallet.view.RegistView

class RegisterPwdActivity : MvpActivity(), RegistView {


   /**
    * Filled from intent extras in initFields; they stay null until then, and a missing extra
    * leaves them null.
    */
   private var phone: String? = null
   private var smsCode: String? = null
   private var preCode: String? = null

    override fun showCommonResult(model: CommonModel?) {

    }

    override fun showSendCodeResult(model: CommonModel?) {

    }

    private lateinit var presenter: ForgetPwd2Presenter
    override fun createPresenter() = newPresenter()
    protected fun newPresenter() = ForgetPwd2Presenter(this)

    private val logUtils = LogUtils.getInstance()


    /**
     * initListeners runs before initFields, which works because the presenter and extras are only
     * read inside the click handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regist3)
        //Android透明状态栏并沉浸式
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        initListeners()
        initFields()
    }

    private fun initFields() {
        presenter = newPresenter()
        // extras is force-unwrapped, so starting this screen without any extras throws.
        phone = intent.extras!!.getString("phone")
        preCode = intent.extras!!.getString("preCode")//区号
        smsCode = intent.extras!!.getString("smsCode")
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.ok).setOnClickListener {
            val nickname = (findViewById<View>(R.id.nickname) as EditText).text.toString().trim()
            val password = (findViewById<View>(R.id.password) as EditText).text.toString().trim()
            val repassword = (findViewById<View>(R.id.repassword) as EditText).text.toString().trim()

            if (nickname.isEmpty()) {
                toastShow(resources.getString(R.string.nickname_empty))
                return@setOnClickListener
            }

            // Checks run in order and stop at the first failure, each showing one message. For
            // example, "abc12" passes the character check but fails the six-character minimum
            // below with error2001.
            if (!StringUtil.isLetterOrDigit(nickname)) {
                toastShow(resources.getString(R.string.error2002))
                return@setOnClickListener
            }

            if (nickname.length < 6) {
                toastShow(resources.getString(R.string.error2001))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
                toastShow(resources.getString(R.string.pwd_empty))
                return@setOnClickListener
            }

            // Both fields need at least six characters after trimming. This is checked before
            // equality, so matching but too-short passwords get error2004.
            if (password.length < 6 || repassword.length < 6) {
                toastShow(resources.getString(R.string.error2004))
                return@setOnClickListener
            }

            if (password != repassword) {
                toastShow(resources.getString(R.string.error2005))
                return@setOnClickListener
            }
            val user = User()
            user.password = password
            // Area code and number are joined without a separator, e.g. "0086" and "12345" give
            // "008612345". A null preCode or phone is rendered as the text "null" by Kotlin string
            // concatenation.
            user.telephone = preCode + phone
            user.userName = nickname

            // repassword is passed as its own argument even though it equals password at this
            // point.
            presenter.register(user, repassword, smsCode, "")
        }

    }


    /**
     * Success ("000") posts the "Register" event before finish and starts LoginActivity, so the
     * earlier RegisterActivity also closes. The listed error codes show their messages; other
     * codes, a non-200 code or a null model do nothing, and exceptions are printed and swallowed.
     */
    override fun showRegist(model: RegistModel?) {

        try {
            if (model != null && model.code == 200) {
                val data = model.data
                when (data.resultCode) {
                    "000" -> {
                        toastShow(resources.getString(R.string.regist_success))
                        org.greenrobot.eventbus.EventBus.getDefault().post(com.sellerix.wallet.model.event.MessageEvent("Register"))
                        finish()
                        startActivity(Intent(this@RegisterPwdActivity, LoginActivity::class.java))
                    }
                    "2003" -> toastShow(resources.getString(R.string.error2003))
                    "2002" -> toastShow(resources.getString(R.string.error2002))
                    "2001" -> toastShow(resources.getString(R.string.error2001))
                    "2004" -> toastShow(resources.getString(R.string.error2004))
                    "2005" -> toastShow(resources.getString(R.string.error2005))
                    "2008" -> toastShow(resources.getString(R.string.error2008))
                    "1103" -> toastShow(resources.getString(R.string.error1103))
                    "2007" -> toastShow(resources.getString(R.string.error2007))
                    "1001" -> toastShow(resources.getString(R.string.error1001))
                    "2010" -> toastShow(resources.getString(R.string.error2010))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun showMessage(message: String) {
        toastShow(message)
    }


}
