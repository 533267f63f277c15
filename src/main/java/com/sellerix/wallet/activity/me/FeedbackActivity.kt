/*
 * Lets a logged-in user send free-text feedback. The submit button checks the login token and the
 * trimmed text, then hands the text to the AccountPresenter stored in presenter. The outcome comes
 * back through showCommonResult, which closes the screen on success. Validation failures and
 * server messages are reported as toasts.
 */
package com.sellerix.wallet.activity.me

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.presenter.AccountPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.CommonResultView

class FeedbackActivity: MvpActivity(), CommonResultView {

    /**
     * Assigned in initViews during onCreate; getPresenter reads it, so calling that earlier throws
     * an uninitialized-property error.
     */
    private lateinit var presenter: AccountPresenter

    private val logUtils: LogUtils = LogUtils.getInstance()

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    protected fun newPresenter(): AccountPresenter = AccountPresenter(this)

    companion object {

        fun getPresenter(activity: FeedbackActivity): AccountPresenter {
            return activity.presenter
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)

        initViews()


    }


    private fun initViews() {

        presenter = newPresenter()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.submit).setOnClickListener {
            val loginToken = Config.getLogintoken()
            if(loginToken.isEmpty()){
                toastShow(resources.getString(R.string.login_first))
                return@setOnClickListener
            }
            val content = findViewById<EditText>(R.id.content).text.toString().trim()
            if(content.isEmpty()){
                toastShow(resources.getString(R.string.input_empty))
                return@setOnClickListener
            }
            // Measured after trimming: 500 characters pass, while 501 are refused with a toast and
            // nothing is sent.
            if(content.length>500){
                toastShow(resources.getString(R.string.length_limit))
                return@setOnClickListener
            }
            FeedbackActivity.getPresenter(this@FeedbackActivity).submitReview(content)

        }

    }

    override fun showCommonResult(result: CommonModel?) {
        try {
            // Only code 200 is handled. Within it, resultCode "000" means success and "9999" shows
            // the server's description, while any other code or result is ignored without a
            // message.
            if (result != null && result!!.code == 200) {
                val data = result!!.data
                // data!! throws when data is null; the catch below prints the stack trace instead
                // of letting the exception escape.
                if (data!!.resultCode == "000") {
                    toastShow(resources.getString(R.string.submit_success))
                    finish()
                }else if (data!!.resultCode == "9999") {
                    toastShow(data!!.resultDesc)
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
