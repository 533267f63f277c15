/*
 * Collects a DApp submission (name, URL, description, email), checks the required fields and
 * passes the trimmed values to SubmitApp2Activity as intent extras. The screen is registered on
 * the default EventBus between onCreate and onDestroy, so a "submit-app" MessageEvent2 posted
 * while it is alive closes it.
 */
package com.sellerix.wallet.activity.me

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.model.event.MessageEvent2
import com.sellerix.wallet.util.LogUtils
import kotlinx.android.synthetic.main.activity_submit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubmitAppActivity : BaseMvpActivity() {
    private val logUtils = LogUtils.getInstance()
    private val requestCode = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit)

        setupDescriptionInput()
        setupClickListeners()
        EventBus.getDefault().register(this)
    }

    private fun setupDescriptionInput() {
        // Multi-line input with horizontal scrolling off makes the description wrap onto new lines
        // instead of scrolling sideways on one line.
        dappDes.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        dappDes.setSingleLine(false)
        dappDes.setHorizontallyScrolling(false)
    }

    private fun setupClickListeners() {
        imgBack.setOnClickListener { finish() }

        submit.setOnClickListener {
            val name = dappName.text.toString().trim()
            val url = dappURL.text.toString().trim()
            val des = dappDes.text.toString().trim()
            val email = dappEmail.text.toString().trim()

            // Fields are checked in the order name, URL, email. The first empty one shows its
            // toast and ends the click, so each tap gives at most one message. The description is
            // never checked and may be passed on empty.
            if (name.isEmpty()) {
                toastShow(resources.getString(R.string.dapp_name))
                return@setOnClickListener
            }
            if (url.isEmpty()) {
                toastShow(resources.getString(R.string.website_title))
                return@setOnClickListener
            }
            if (email.isEmpty()) {
                toastShow(resources.getString(R.string.email_title))
                return@setOnClickListener
            }

            // This screen is not finished here, so it stays on the back stack until the
            // "submit-app" event arrives.
            val intent = Intent(this, SubmitApp2Activity::class.java).apply {
                putExtra("dappName", name)
                putExtra("dappURL", url)
                putExtra("dappDes", des)
                putExtra("dappEmail", email)
            }
            startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent2) {
        // Any other message string is ignored.
        if (event.message == "submit-app") {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
