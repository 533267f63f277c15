/*
 * Shows the web page named by the "url" extra in a CustomWebView and offers a screenshot button
 * once loading finishes. onPageFinished posts message 100 to a main-looper handler, which reveals
 * the button. Tapping it calls ScreenShotUtil.shoot, and on success hides the button and notifies
 * the web view. The other load callbacks do nothing, and onDestroy tears the web view down.
 */
package com.sellerix.wallet.activity.wallet.eth

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.sellerix.wallet.R
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.ScreenShotUtil
import com.sellerix.wallet.widget.CustomWebView

import kotlinx.android.synthetic.main.activity_collectionweb.*

class CollectionWebActivity : AppCompatActivity(), View.OnClickListener, CustomWebView.OnLoadWebListener {
    private var viewCache: HashMap<Int, View>? = null
    val logger = LogUtils.getInstance()
    // Bound to the main looper, so the button's visibility changes on the UI thread whichever
    // thread sends the message. Only what == 100 is acted on.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 100)
                findViewCached(R.id.screen)!!.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collectionweb)
        img_back.setOnClickListener(this)
        // The launching intent must carry a "url" extra.
        progressweb.loadUrl(intent.extras.get("url").toString())
        progressweb.isFocusable = true//触摸焦点起作用
        progressweb.isFocusableInTouchMode = true
        progressweb.setOnLoadWebListener(this@CollectionWebActivity)
        findViewCached(R.id.screen)!!.setOnClickListener {
            val flag = ScreenShotUtil.shoot(this, 1)
            logger.i("flag=$flag")
            // The button stays visible when the shot fails, so the user can try again.
            if (flag) {
                findViewCached(R.id.screen)!!.visibility = View.GONE
                progressweb.onScreenShotTaken()
            }
        }
    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun onPageStarted(url: String?) {
    }

    override fun onShowProgress() {
    }

    //页面加载完成
    override fun onPageFinished() {
        handler.sendEmptyMessage(100)
    }

    override fun onReceivedError() {
    }

    override fun onHideProgress() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches child views before destroy releases the web view.
        progressweb.removeAllViews()
        progressweb.destroy()
        System.gc()
    }
    // Lazy id-to-view cache: each id is looked up with findViewById once, then served from the
    // map.
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view: View? = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
