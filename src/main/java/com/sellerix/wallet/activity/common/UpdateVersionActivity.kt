/*
 * Update dialog that shows version, size, date and notes from its intent extras, then downloads an
 * APK when the round progress bar is tapped. A background thread streams the file to external
 * storage and posts percentages to the main-thread handler, which drives the bar. Once the
 * download finishes the system package installer is opened. The downloading flag blocks a second
 * download until a failure or a completed bar seen in onResume clears it. updateType decides
 * whether "later" is offered and whether the back key is passed on.
 */
package com.sellerix.wallet.activity.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.content.FileProvider
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.sellerix.wallet.R
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MemoryUtil
import com.sellerix.wallet.util.TimerUtil
import com.sellerix.wallet.util.TimerUtils
import com.sellerix.wallet.widget.CustomProgressBar
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class UpdateVersionActivity : Activity(), Runnable {
    private var downloadThread: Thread? = null
    /**
     * Bytes written so far, updated from the download thread.
     */
    private var downloadedBytes = 0
    /**
     * Taken from the HTTP response; HttpURLConnection reports -1 when the server sends no length.
     */
    private var contentLength = 0
    private var downloading = false
    private lateinit var url: String
    /**
     * Stays -1 until bindUpdateInfo reads "is_update". 0 shows the "later" option; 0 and 1 both
     * keep the back key from being passed on.
     */
    private var updateType = -1
    val logger = LogUtils.getInstance()

    /**
     * Runs on the main thread, so the download thread only talks to the bar through messages. what
     * sets the bar value; arg1 of 100 marks it complete.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            logger.i("msg.what=" + msg.what)
            findViewById<CustomProgressBar>(R.id.roundBar).setProgress(msg.what.toFloat())
            if (msg.arg1 == 100) {
                logger.i("finishLoad")
                findViewById<CustomProgressBar>(R.id.roundBar).showComplete()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_updateversion)
        bindUpdateInfo()
    }

    fun bindUpdateInfo() {
        val version: String? = intent.extras!!.getString("version")
        val size: String? = intent.extras!!.getString("size")
        val time: Long = intent.extras!!.getLong("time")
        val content: String? = intent.extras!!.getString("content")
        updateType = intent.extras!!.getInt("is_update")
        // The !! throws if "url" is absent, since the download cannot proceed without it.
        url = intent.extras!!.getString("url")!!
        logger.i("time=" + Date(time))
        findViewById<TextView>(R.id.dialog_version).text = resources.getString(R.string.version) + ": " + version + "   " + resources.getString(R.string.size) + ": " + size
        findViewById<TextView>(R.id.dialog_time).text = resources.getString(R.string.versiontime) + ": " + TimerUtil.getVersionTime(Date(time))
        findViewById<TextView>(R.id.dialog_content).text = content
        // The downloading guard turns repeated taps during a download into no-ops.
        findViewById<CustomProgressBar>(R.id.roundBar).setOnClickListener {
            if (!downloading) {
                downloading = true
                findViewById<CustomProgressBar>(R.id.roundBar).reset()
                startDownloadThread()
            }
        }
        findViewById<TextView>(R.id.update_late).visibility = if (updateType == 0) View.VISIBLE else View.GONE
        // Closing via "later" records in Config that the update was declined and stores the
        // current time.
        findViewById<TextView>(R.id.update_late).setOnClickListener {
            finish()
            Config.setVersionUpdate(false)
            Config.setVersionTime(TimerUtils.getCurrentTimes())
        }
    }

    override fun onResume() {
        super.onResume()
        logger.i("onResume")
        // A full bar, for example after coming back from the installer, is reset so the user can
        // tap to download again.
        if (findViewById<CustomProgressBar>(R.id.roundBar).progress == 100f) {
            findViewById<CustomProgressBar>(R.id.roundBar).reset()
            downloading = false
        }
    }

    /**
     * Any exception, including I/O failure, clears downloading on the UI thread and shows
     * request_error, so a tap can retry. A null file, when storage is not mounted, ends quietly
     * and leaves downloading set.
     */
    private fun startDownloadThread() {
        object : Thread() {
            override fun run() {
                try {
                    val file = downloadApk(url)
                    logger.i("file=" + file)
                    Thread.sleep(3000)
                    if (file != null) {
                        launchInstaller(file)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        downloading = false
                        Toast.makeText(this@UpdateVersionActivity, R.string.request_error, Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }.start()
    }

    private fun launchInstaller(apkFile: File) {
        logger.i("开始安装now。。。")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logger.i("开始安装 come。。。")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val contentUri = FileProvider.getUriForFile(this, "com.sellerix.wallet.fileprovider", apkFile)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        logger.i("开始安装 启动中。。。")
    }

    /**
     * Returns null without any network access unless external storage is mounted. Otherwise it
     * overwrites SelleRix.apk in the external storage root.
     */
    private fun downloadApk(urlString: String): File? {
        var file: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val url = URL(com.sellerix.wallet.network.api.RetrofitFactory.url(urlString))
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            contentLength = connection.contentLength
            val input = connection.inputStream
            file = File(Environment.getExternalStorageDirectory(), "SelleRix.apk")
            val output = FileOutputStream(file)
            val bis = BufferedInputStream(input)
            val temp = ByteArray(1024)
            var len = 0
            var total = 0
            // Reads 1 KB chunks until read returns -1 and posts a progress message after every
            // chunk.
            while (true) {
                len = bis.read(temp)
                if (len == -1) {
                    break
                }
                output.write(temp, 0, len)
                total += len
                downloadedBytes = total
                val downLoadProgress = downloadedBytes.toDouble() / 1024 / 1024
                // Both sizes are turned into megabytes and the ratio is rounded to two decimals,
                // then scaled to a percent. Example: 5 MB of 10 MB gives 0.50, so 50. The last
                // chunk gives 1.00, so 100, which triggers showComplete.
                val progress = BigDecimal(downLoadProgress).divide(BigDecimal((contentLength / 1024.0 / 1024)), 2).setScale(2, RoundingMode.HALF_UP).multiply(BigDecimal(100))
                val message = Message()
                message.what = progress.toInt()
                message.arg1 = progress.toInt()
                handler.sendMessage(message)
            }
            // Streams are closed only on the normal path; an exception in the loop leaves them
            // open.
            output.close()
            bis.close()
            input.close()
        }
        return file
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For update types 0 and 1 the back key never reaches the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                (updateType == 1 || updateType == 0)) //禁用返回键
            return false
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every branch is empty, so touches always fall through to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN){
            } else if (event.action == MotionEvent.ACTION_UP) {
            } else if (event.action == MotionEvent.ACTION_MOVE) {
            }
        }

        return super.onTouchEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryUtil.releaseInputMethodManagerFocus(this)
    }

    /**
     * Increases the bar's current value by 2 every 200 ms and posts it in arg1, stopping once the
     * value is exactly 100. From 0 that takes 50 steps, about 10 s.
     */
    override fun run() {
        try {
            // Requires downloadThread to be set before this runs; the !! throws otherwise.
            while (!downloadThread!!.isInterrupted) {
                // Reads a view from a worker thread; the updates themselves go through the
                // handler.
                var progress: Float = findViewById<CustomProgressBar>(R.id.roundBar).progress
                progress += 2f
                Thread.sleep(200)
                val message = handler.obtainMessage()
                message.arg1 = progress.toInt()
                handler.sendMessage(message)
                if (progress == 100f) {
                    break
                }
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }
}
