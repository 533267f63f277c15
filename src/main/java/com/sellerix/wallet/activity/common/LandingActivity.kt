/*
 * Starts with a storage permission check and defers all setup until that check finishes. On API
 * 23+ this may mean waiting for onRequestPermissionsResult. initialize then gets the
 * LandingViewModel, attaches observers, registers with EventBus and calls loadData, so the
 * ViewModel's LiveData drives the spinner, the toasts, navigation to MainActivity or closing. Any
 * MessageEvent on the bus starts WalletService. onDestroy unregisters from EventBus and applies
 * memory-leak workarounds.
 */
package com.sellerix.wallet.activity.common

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import com.bun.model.service.WalletService
import com.bun.util.ViewUtil
import com.bun.viewModel.LandingViewModel
import com.sellerix.wallet.R
import com.sellerix.wallet.extensions.showToast
import com.sellerix.wallet.model.event.FragmentEvent
import com.sellerix.wallet.model.event.MessageEvent
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MemoryUtil
import com.sellerix.wallet.util.OSHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LandingActivity : AppCompatActivity() {

    private lateinit var viewModel: LandingViewModel

    /**
     * Request code 0 is sent with the storage request and compared in onRequestPermissionsResult.
     */
    private var requestCode: Int = 0

    private val logger = LogUtils.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choosetype)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        checkPermissions()
    }

    private fun initialize() {
        initViewModel()
        noOpInit()
        observeViewModel()
        // Guards the register call, because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Called last so that every observer is attached before loading starts.
        viewModel.loadData()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LandingViewModel::class.java)
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t != null) {
                    val loading: FrameLayout = findViewById(R.id.loadingSpinner)
                    ViewUtil.setVisible(loading, t)
                }
            }
        })
        viewModel.toast.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                if (t != null) showToast(this@LandingActivity, t)
            }
        })
        // Observed, but the handler body is empty.
        viewModel.message.observe(this, Observer<String> { })
        viewModel.navigateToMain.observe(this, object : Observer<Unit> {
            override fun onChanged(t: Unit?) {
                startActivity(Intent(this@LandingActivity, MainActivity::class.java))
                finish()
            }
        })
        viewModel.closeEvent.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t != null) {
                    // Tells other EventBus subscribers which fragment to show, then closes this
                    // screen.
                    EventBus.getDefault().post(FragmentEvent("CandyFragment"))
                    finish()
                }
            }
        })
    }

    private fun noOpInit() {}

    /**
     * With EventBus's default POSTING mode this runs on the poster's thread, despite the method
     * name. Every MessageEvent starts the service.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        val serviceIntent = Intent(this, WalletService::class.java)
        startService(serviceIntent)
    }

    // --------------------- 권한 요청 ---------------------------
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasStoragePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Shows a long explanatory toast only when the system says a rationale should
                    // be shown; the request is made either way.
                    Toast.makeText(this, "钱包keystore需要获取此权限~", Toast.LENGTH_LONG).show()
                }
                // The answer arrives asynchronously, so initialize is not called here but from
                // onRequestPermissionsResult.
                requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                initialize()
            }
        } else {
            initialize()
        }
    }

    private fun requestPermissions(vararg permissions: String) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * grantResults is never inspected: a matching code goes through onPermissionGranted and any
     * other code calls initialize directly, so setup runs even if permission is denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            onPermissionGranted()
        } else {
            initialize()
        }
    }

    private fun onPermissionGranted() {
        initialize()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)

        MemoryUtil.fixInputMethodManagerLeak(this)

        // The extra leak fix is applied only when OSHelper reports the "sys_emui" system.
        if (OSHelper.getSystem() == "sys_emui") {
            MemoryUtil.fixLeak(this)
        }
    }
}
