/*
 * Builds a settings screen that shows the cache size and version status, and sends taps to help
 * and web pages, cache clearing, about, feedback and app updates. onCreate fills the version row
 * and cache label first, then binds listeners, and each listener hands off to a private helper. On
 * the official channel an update runs on a worker thread: downloadApk streams the package to
 * external storage, hasMatchingSignature compares its package name and signers with the installed
 * app, and installApk hands it to the system installer. Other channels open the store listing
 * instead. helloView keeps a dialog view captured from a button tap, which onDestroy clears by
 * reflection.
 */
package com.sellerix.wallet.activity.me

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View

import com.sellerix.wallet.R
import com.sellerix.wallet.activity.common.LandingActivity
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.extensions.showToast
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.Util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_set.*

import net.lemonsoft.lemonhello.LemonHello
import net.lemonsoft.lemonhello.LemonHelloAction
import net.lemonsoft.lemonhello.LemonHelloInfo
import net.lemonsoft.lemonhello.LemonHelloView
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate

class SetActivity : BaseMvpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        initVersionView()
        bindClickListeners()
    }

    private fun initVersionView() {
        refreshCacheSize()
        // A positive comparison takes the new-version branch. Zero or negative disables the
        // version row, so its click handler cannot run until the row is enabled again.
        val versionComparison = Util.compareVersion(Util.getVersionName(BaseApplication.getInstance()), Config.getNewVersion())
        logger.i("version=$versionComparison")
        if (versionComparison > 0){
            //有新版本
            version.isEnabled = true
            // The label joins the newest string with the formatted remote version name, shown in
            // red beside the dot image.
            tv_version.text = resources.getString(R.string.newest)+String.format(resources.getString(R.string.aboutVersion),Config.getNewVersion())
            imgVersion.setBackgroundResource(R.drawable.ic_dots)
            tv_version.setTextColor(Color.RED)
        }else{
            //无新版本
            tv_version.text = String.format(resources.getString(R.string.aboutVersion),Util.getVersionName(BaseApplication.getInstance()))
            imgVersion.setBackgroundResource(R.mipmap.icon_arrow_me)
            tv_version.setTextColor(Color.BLACK)
            version.isEnabled = false
        }
    }

    private fun bindClickListeners() {

        imgBack.setOnClickListener {
            finish()
        }

        help.setOnClickListener {
            // The help page opens only when a wallet address is stored. With an empty address, the
            // warning dialog offers to go to the landing screen instead.
            val address = Config.getWalletAddress()
            if(address.isEmpty()){
                showWarningDialog()
            }else{
                openUrl("http://help.wallet.example/")
            }
        }

        clear.setOnClickListener {
            clearCache(this)
        }

        about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        web.setOnClickListener {
            val address = Config.getWalletAddress()
            if(address.isEmpty()){
                showWarningDialog()
            }else{
                openUrl(resources.getString(R.string.weblink))
            }
        }

        version.setOnClickListener {
            // The CHANNEL metadata picks the update path: "official" downloads the package
            // directly, and any other value opens the store.
            val channel = Util.getAppMetaData(BaseApplication.getInstance(), "CHANNEL")
            LogUtils.getInstance().i("value=${channel!!}")
            if (channel == "official") {
                //是否是新版本
                val currentVersion = Util.getVersionName(BaseApplication.getInstance())
                val newVersion = Config.getNewVersion()
                // This is a plain string inequality, not an ordering, so any differing remote
                // version name starts a download.
                if (currentVersion != newVersion){
                    downloadUpdate()
                    toastShow(resources.getString(R.string.begin_download))
                    // The row stays disabled while the download runs. downloadUpdate re-enables it
                    // only from its exception handler.
                    version.isEnabled = false
                }else{
                    toastShow(resources.getString(R.string.new_version))
                }
            } else {
                openMarket(this)
            }
        }

        feedback.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
    }

    /**
     * Holds the last built warning dialog so it can be shown right after it is created.
     */
    private var warningInfo:LemonHelloInfo?= null
    private fun showWarningDialog(){
        // Both actions store the clicked view in helloView before hiding it. The second action
        // also opens LandingActivity.
        warningInfo = LemonHello.getWarningHello(resources.getString(R.string.caution),
                resources.getString(R.string.caution_content))
                .addAction(LemonHelloAction(resources.getString(R.string.later),Color.BLACK, LemonHelloActionDelegate { v, _, _ ->
                    helloView = v
                    v.hide()
                }))
                .addAction(LemonHelloAction(resources.getString(R.string.free_wallet),Color.BLACK, LemonHelloActionDelegate { v, _, _ ->
                    helloView = v
                    v.hide()
                    startActivity(Intent(this, LandingActivity::class.java))
                }))
        warningInfo?.show(this)
    }

    /**
     * 清除缓存后更新UI
     */
    private fun refreshCacheSize() {
     try {
        // The label is hidden when the formatted size equals "0K". Otherwise it shows that text.
        // Any exception blanks the label instead.
        if (Util.getTotalCacheSize(this) == "0K") {
            tv_cache.visibility = View.GONE
        }
        else {
            tv_cache.visibility = View.VISIBLE
            tv_cache.text = Util.getTotalCacheSize(this)
        }
     } catch (e: Exception) {
        e.printStackTrace()
        tv_cache.text = ""
    }

    }

    /**
     * 清除缓存
     */
    private fun clearCache(context: Context?) {
        // Clears the app caches, then recursively deletes the Config.filePath tree, then
        // recomputes the label so it shows the size after deletion.
        Util.clearAllCache(context!!)
        Util.RecursionDeleteFile(File(Config.filePath))
        refreshCacheSize()
    }

    private fun openUrl(url: String?) {
        if (url != null) {
            // Request code 100 is used only on the Lollipop branch of openWebView. A null url
            // shows a toast instead.
            openWebView(100, url)
        } else {
            showToast(this,R.string.invalid_url)
        }
    }

    private fun openWebView(requestCode: Int, address: String) {
        // On Lollipop and later the page starts for a result with an exitAction extra. Older
        // versions start it plainly, without that extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(Intent(this, CommonWebViewActivity::class.java)
                    .putExtra("address", address)
                    .putExtra("exitAction", true), requestCode)
        } else {
            startActivity(Intent(this, CommonWebViewActivity::class.java)
                    .putExtra("address", address))
        }
    }

    /**
     * Set only inside the warning dialog's button handlers, so it stays null unless a button was
     * tapped.
     */
    private var helloView:LemonHelloView?=null
    private fun downloadUpdate() {
        // The network download runs off the main thread. An empty update URL shows a toast and
        // ends the thread without downloading.
        Thread {
            try {
                //2.下载新版本
                if (TextUtils.isEmpty(Config.getNewVersionUrl())){
                    toastShow(resources.getString(R.string.download_url))
                }else{
                    val file = downloadApk(Config.getNewVersionUrl())
                    logger.i("file=$file")
                    // 确保，将apk下载到sd卡下，弹出安装窗体
                    Thread.sleep(3000)
                    // A null file means external storage was not mounted. In that case nothing is
                    // installed and the row stays disabled.
                    if (file != null){
                        // A package whose signers differ is deleted rather than installed.
                        if (hasMatchingSignature(file)) {
                            installApk(file)
                        } else {
                            logger.i("signature mismatch, file=$file")
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The row is re-enabled on the UI thread because views may only be touched there.
                runOnUiThread { version.isEnabled = true }
                toastShow(resources.getString(R.string.request_error))
            }
        }
                .start()
    }

    @Suppress("DEPRECATION")
    private fun hasMatchingSignature(file: File): Boolean {
        val pm = packageManager
        val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures ?: return false
        val installedSigs = installed.signatures ?: return false
        if (archiveSigs.isEmpty() || installedSigs.isEmpty()) return false
        return archiveSigs.map { it.toCharsString() }.toSet() == installedSigs.map { it.toCharsString() }.toSet()
    }

    private fun installApk(file: File?) {
        val intent = Intent()
        //3.执行动作
        intent.action = Intent.ACTION_VIEW
        //4:执行的数据类型
        // 设置intent的data和Type属性。
        /**
         * <1>.版本大于等于Android7.0的兼容处理方式  <br></br>
         * <2>.版本小于Android7.0的处理方式 <br></br>
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 包名.provider
            // From Android 7.0 a file URI passed to another app throws, so a content URI from the
            // FileProvider authority is used, with temporary read permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uriForFile = FileProvider.getUriForFile(this, "com.sellerix.wallet.fileprovider", file!!)
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file!!), "application/vnd.android.package-archive")
            // Below 7.0 a raw file URI is used. Assigning flags here replaces any earlier flags
            // with NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        startActivity(intent)
    }

    val logger: LogUtils = LogUtils.getInstance()

    /**
     * 下载新版本安装包
     *
     * @return 返回一个文件
     */
    @Throws(Exception::class)
    private fun downloadApk(urlPath: String): File? {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // The update URL passes through RetrofitFactory.url before the connection opens.
            val url = URL(com.sellerix.wallet.network.api.RetrofitFactory.url(urlPath))

            val conn = url.openConnection() as HttpURLConnection
            // Only a 10-second connect timeout is set. Reads use the connection's default.
            conn.connectTimeout = 10000
            val inputStream = conn.inputStream
            // 创建字节流
            val file = File(Environment.getExternalStorageDirectory(), "SelleRix.apk")
            val fileOutputStream = FileOutputStream(file)
            val bis = BufferedInputStream(inputStream)
            val buffer = ByteArray(1024)
            var len: Int = -1
            // read returns the byte count, or -1 at the end of the stream. Keeping the count in
            // len means only bytes actually read are written, such as a final partial chunk of 300
            // bytes.
            while ((bis.read(buffer)).also { len = it } != -1) {
                fileOutputStream.write(buffer, 0, len)
            }
            fileOutputStream.close()
            bis.close()
            inputStream.close()
            return file
        }
        return null
    }

    /**
     * 打开android market
     *
     * @param context
     */
    private fun openMarket(context: Context) {
        val packageName = context.packageName
        // This first targets the Play Store app by package. If no activity can handle that intent,
        // it falls back to the store web page for the same package id.
        try {
            val uriStr = "market://details?id=$packageName"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uriStr)
            intent.setPackage("com.android.vending")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset the dialog view's cached default instance via reflection
        helloView?.let {
            // Clears the named declared field on the captured view's own class. This runs only
            // when helloView was assigned by a dialog button tap.
            val field = it.javaClass.getDeclaredField("_defaultHelloViewObject")
            field.isAccessible = true
            field.set(it, null)
        }
    }

}
