/*
 * Shows the About screen. The back arrow closes it, and the version label shows the app's version
 * name. Tapping the label opens the test screen only while Config.testFlag is true.
 */
package com.sellerix.wallet.activity.me

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.test.Activity_test
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.Util

/*上线前删除测试界面 Activity_test*/
class AboutActivity : BaseMvpActivity() {

    private val logUtils: LogUtils = LogUtils.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        setupViews()

    }

    private fun setupViews() {

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        findViewById<TextView>(R.id.version).setOnClickListener{
            if (Config.testFlag)
                startActivity(Intent(this@AboutActivity, Activity_test::class.java))
        }

        // The aboutVersion resource is used as a String.format pattern, so it needs one
        // placeholder for the version name, which is read through the application instance.
        findViewById<TextView>(R.id.version).text= String.format(resources.getString(R.string.aboutVersion), Util.getVersionName(BaseApplication.getInstance()))

    }


}
