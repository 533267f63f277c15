/*
 * Shows one web page in a WebView and connects it to the app through a JavaScript bridge,
 * pull-to-refresh, a back button and a screenshot button. The page address comes from the
 * launching intent's "address" extra. When a page asks for a file, the request is kept in
 * filePathCallback. It then passes through a camera/gallery chooser dialog, a permission request
 * and an activity result, and deliverFileUri finally answers it and clears it. initialize runs
 * after setContentView because every step uses views from the layout. onDestroy takes the WebView
 * out of its parent and destroys it.
 */
package com.sellerix.wallet.activity.wallet.eth

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.webView.CustomWebViewClient
import com.bun.ext.show
import com.bun.util.PhotoFileUtil
import com.bun.util.PermissionUtil
import com.bun.model.local.dapp.DappCategory
import com.bun.model.network.dapp.Dapp
import com.bun.presenter.webchrome.SofaHostWrapper
import com.bun.presenter.webchrome.WebChromeHandler
import com.bun.view.adapter.SearchDappAdapter
import com.bun.view.fragment.DialogFragment.ChooserDialog
import com.bun.viewModel.DappViewModel
import com.bun.viewModel.WebViewViewModel
import com.bun.viewModel.factory.WebViewViewModelFactory
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LocaleUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.ScreenShotUtil
import kotlinx.android.synthetic.main.activity_common_webview.*
import org.json.JSONObject
import java.io.File
import java.net.URI

/**
 * Request codes for startActivityForResult; onActivityResult matches them, along with the literal
 * 1000, which loads the "url" extra of the returned intent.
 */
private const val REQUEST_CODE_GALLERY = 1
private const val REQUEST_CODE_CAMERA = 2
/**
 * Permission request codes; they reuse the numbers above but come back through
 * onRequestPermissionsResult, not onActivityResult.
 */
private const val PERMISSION_CAMERA = 1
private const val PERMISSION_GALLERY = 2
/**
 * Message what-value that the bridge's showScreen sends to make the screenshot button visible.
 */
private const val PICTURE_CODE = 100
// the app's own pages (dap/Tcenter*.html, candy): the only ones handed the login token
private const val APP_PAGES_HOST = "app-server.example"

class CommonWebViewActivity : BaseMvpActivity() {


    companion object {
    }
    /**
     * Created in setupWebView; it hands each page file-chooser request to
     * handleFileChooserCallback.
     */
    private lateinit var chromeWebClient: WebChromeHandler
    /**
     * Set only in setupWebView; onDestroy tears the WebView down only when this is non-null.
     */
    private var webViewInstance: WebView? = null
    private val logger: LogUtils = LogUtils.getInstance()
    private val searchDappAdapter = SearchDappAdapter()
    /**
     * Absolute path of the file the camera app writes into; set in openCamera and cleared once the
     * photo is delivered.
     */
    private var photoPath: String? = null
    /**
     * Pending answer for the page's file input; deliverFileUri answers it and sets it back to
     * null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    // view models
    private lateinit var webViewModel: WebViewViewModel
    private lateinit var dappSearchViewModel: DappViewModel

    // wrapper
    private lateinit var sofaHostWrapper: SofaHostWrapper
    /**
     * Intent extra "address", or an empty string when it is missing; the screenshot button uses it
     * to choose between finishing and reloading.
     */
    private lateinit var url: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_webview)
        initialize()

    }

    /**
     * View models are created first because setupWebView and loadUrlIntoWebView read the address
     * from webViewModel, and settings and clients are in place before the first load.
     */
    private fun initialize() {

        initViewModels()
        setupListeners()
        configureWebSettings()
        setupWebView()
        observeViewModels()
        loadUrlIntoWebView()
    }


    private fun initViewModels() {
        url = intent.getStringExtra("address") ?: ""

        // The factory passes the address in, and getAddress later returns the page to load.
        val webViewFactory = WebViewViewModelFactory(url)
        webViewModel =
                ViewModelProviders.of(this, webViewFactory).get(WebViewViewModel::class.java)
        dappSearchViewModel = ViewModelProviders.of(this).get(DappViewModel::class.java)
    }

    /*****
     * 下拉刷新*/
    private fun setupListeners() {
        swipeToRefresh.setOnRefreshListener {
            webView.reload()
        }
        imgBack.setOnClickListener { finish() }
        // After a successful screenshot the button hides again; an address containing "candy"
        // closes the screen, and any other address reloads the starting page through normalizeUrl.
        screen.setOnClickListener {
           if( ScreenShotUtil.shoot(this, 1)){
               screen.visibility = View.GONE
               if (url.contains("candy")) finish()
               else webView.loadUrl(normalizeUrl(url))
           }
        }
    }

    override fun onBackPressed() {


        // Back walks the WebView history first and leaves the activity only when there is none.
        if (webView.canGoBack())
            webView.goBack()
        else
            super.onBackPressed()

    }

    private fun configureWebSettings() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
    }

    private fun setupWebView() {
        webViewInstance = webView

        val address = webViewModel.getAddress()
        logger.i("address：" + address)
        sofaHostWrapper = SofaHostWrapper(this, webView, address)
        // Pages call JsBridge as window.buntoyandroid; bridge methods run off the main thread, so
        // each one posts its WebView work back.
        webView.addJavascriptInterface(JsBridge(this), "buntoyandroid")
        // The page-finished callback stops the refresh spinner and shows the WebView; the close
        // callback shows the content and resets the progress bar's alpha.
        val customWebViewClient = CustomWebViewClient(BaseApplication.getInstance()).apply {
            setUpdateToolbarAction(webViewModel::updateToolbar)
            setUrlTitleListener {
                webViewModel.title.value = it
            }
            setCloseListener {
                showWebViewContent()
            }
            setPageFinishedListener {
                onPageFinished(it)
            }
        }
        webView.webViewClient = customWebViewClient
        chromeWebClient =
                WebChromeHandler(this::handleFileChooserCallback)
        chromeWebClient.setProgressListener { progress -> progressBar.progress = progress }
        webView.webChromeClient = chromeWebClient
    }



    private fun showWebViewContent() {
        webView.show(true)
        progressBar.alpha = 1f

    }
    private fun onPageFinished(url: String) {
        swipeToRefresh.isRefreshing = false
        webView.visibility = View.VISIBLE

    }

    private fun observeViewModels() {
        webViewModel.title.observe(this, Observer<String> {
            loadUrlIntoWebView()
        })

        dappSearchViewModel.dapps.observe(this,
                Observer<List<Dapp>> { dapps ->
                    dapps?.let { applyDappList(dapps) }
                })
    }

    /**
     * Puts all dapps under a category named by the dapps string before passing them to the search
     * adapter.
     */
    private fun applyDappList(dapps: List<Dapp>) {
        val allCategory =
                DappCategory(getString(com.sellerix.wallet.R.string.dapps), -1)

        searchDappAdapter.updateData(dapps, allCategory)
    }

    private fun loadUrlIntoWebView() {
        webView.loadUrl(webViewModel.getAddress())
    }

    /**
     * Returning true marks the request as handled here; the callback is held until deliverFileUri
     * answers it.
     */
    private fun handleFileChooserCallback(callback: ValueCallback<Array<Uri>>): Boolean {
        filePathCallback = callback
        openFileChooser()
        return true
    }

    private fun openFileChooser() {
        val chooserDialog: ChooserDialog = ChooserDialog.newInstance()

        chooserDialog.setListener(object : ChooserDialog.ChooserListener {
            override fun onCameraSelected() {
                requestCameraPermission()
            }

            override fun onGallerySelected() {
                requestStoragePermission()
            }

            // Cancelling the dialog answers the page with null, which releases its file input.
            override fun onCancelled() = deliverFileUri(null)
        })

        chooserDialog.show(supportFragmentManager, "ChooserDialog")
    }

    private fun requestStoragePermission() {

        PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                PERMISSION_GALLERY, PermissionUtil.PermissionCallback {
            openGallery()
        })


    }

    private fun requestCameraPermission() {
        PermissionUtil.requestPermission(this, Manifest.permission.CAMERA, PERMISSION_CAMERA, PermissionUtil.PermissionCallback {
            openCamera()
        })


    }

    private fun openCamera() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no app can take the capture intent, the method returns without starting anything.
        if (takePictureIntent.resolveActivity(packageManager) == null) return

        val photoFile = PhotoFileUtil.createImageFile()
        photoPath = photoFile.absolutePath

        // The photo file is exposed as a FileProvider content URI; grantUriPermission lets the
        // camera app write to it, and EXTRA_OUTPUT makes the full image land at photoPath.
        val uri = FileProvider.getUriForFile(this, "com.sellerix.wallet.fileprovider", photoFile)
        PermissionUtil.grantUriPermission(this, takePictureIntent, uri)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA)
    }


    private fun openGallery() {
        val openGalleryIntent = Intent()
                .setType("image/*")
                .setAction(Intent.ACTION_GET_CONTENT)

        if (openGalleryIntent.resolveActivity(packageManager) == null) return
        startActivityForResult(Intent.createChooser(openGalleryIntent, getString(R.string.select_picture)), REQUEST_CODE_GALLERY)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denied permission answers the page with null; a granted one opens the camera or
        // gallery that matches the request code.
        if (!PermissionUtil.isGranted(grantResults)) return deliverFileUri(null)
        if (requestCode == PERMISSION_CAMERA) openCamera()
        if (requestCode == PERMISSION_GALLERY) openGallery()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result, whichever request it belongs to, answers the pending file
        // callback with null.
        if (resultCode != Activity.RESULT_OK) {
            deliverFileUri(null)
            return
        }
        when (requestCode) {
            // The gallery returns a content URI in data.data; if data is null the page gets a null
            // answer.
            REQUEST_CODE_GALLERY -> deliverFileUri(data?.data)
            REQUEST_CODE_CAMERA -> onPhotoCaptured(photoPath)
            1000 -> if(data!=null){
                var url = data.getStringExtra("url")
                logger.i("url=$url")
                webView.loadUrl(normalizeUrl(url))
            }
        }
    }

    private fun onPhotoCaptured(photoPath: String?) {
        if (this.photoPath == null) return
        deliverFileUri(Uri.fromFile(File(photoPath)))
        this.photoPath = null
    }

    /**
     * Wraps the URI in a one-element array, or passes null when there is none, then clears the
     * callback so a second call does nothing.
     */
    private fun deliverFileUri(uri: Uri?) {
        val results = uri?.let { arrayOf(it) }
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    /**
     * The user's locale is reapplied on every resume; timers are resumed here and paused in
     * onPause, and WebView timers are shared by all WebViews in the process.
     */
    override fun onResume() {
        super.onResume()

        changeAppLanguage()
        webView.onResume()
        webView.resumeTimers()

    }

    override fun onPause() {
        webView.onPause()
        webView.pauseTimers()

        super.onPause()
    }

    override fun changeAppLanguage() {
        val res = resources
        val metrics = res.displayMetrics
        val configuration = res.configuration
        configuration.locale = LocaleUtil.getUserLocale(BaseApplication.getInstance())
        res.updateConfiguration(configuration, metrics)
    }

    /**
     * Any address that URI.create rejects, such as one with a space, is replaced by the
     * unknown_address string, which is then loaded as it stands.
     */
    private fun normalizeUrl(url: String): String {
        return try {
            toAsciiUrl(url)
        } catch (ex: IllegalArgumentException) {
            BaseApplication.getInstance().getString(R.string.unknown_address)
        }
    }

    private fun toAsciiUrl(url: String): String {
        return URI.create(
                if (!url.startsWith("http")) "http://$url"
                else url).toASCIIString()

    }

    /**
     * sofaHostWrapper is released first; the WebView is then removed from its parent, stopped, has
     * JavaScript switched off, and is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        sofaHostWrapper.release()

        webViewInstance?.let {
            val viewGroup = webView.parent as ViewGroup
            viewGroup.removeView(webViewInstance)

            webView.stopLoading()

            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            webView.destroy()
            System.gc()
        }
    }

    /***
     * JavaScript bridge exposed to pages as "buntoyandroid"
     */
    inner class JsBridge(private val context: Context) {
        @JavascriptInterface
        fun callWebview(url:String?) {
            // Loads whatever url the page passes, on the UI thread.
            webView.post { webView.loadUrl(url) }
        }

        @JavascriptInterface
        fun getUserToken() {
            webView.post {
                // The current URL is read inside post because WebView getters must run on the UI
                // thread; JSONObject.quote turns the token into a quoted, escaped JavaScript
                // string literal.
                val page = Uri.parse(webView.url ?: "")
                if (page.scheme == "https" && page.host == APP_PAGES_HOST)
                    webView.loadUrl("javascript:setUserToken(${JSONObject.quote(Config.getLogintoken())})")
            }
        }

        @JavascriptInterface
        fun getBunAddress() {
            // The wallet address is placed inside single quotes and passed to the page's
            // setWalletAddress.
            webView.post { webView.loadUrl("javascript:setWalletAddress('${Config.getWalletAddress()}')") }
        }

        @JavascriptInterface
        fun screen(){

        }


        @JavascriptInterface
        fun showBack(){

        }

        @JavascriptInterface
        fun showToast(){

        }


        @JavascriptInterface
        fun showScreen(){
            // Bridge calls arrive on a background thread, so the button change goes through
            // handler on the main looper.
            logger.i("showScreen")
            handler.sendEmptyMessage(PICTURE_CODE)
        }

    }

    /**
     * Main-thread handler that turns PICTURE_CODE into showing the screenshot button and ignores
     * other messages.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                PICTURE_CODE -> screen.visibility = View.VISIBLE
            }
        }
    }
}
