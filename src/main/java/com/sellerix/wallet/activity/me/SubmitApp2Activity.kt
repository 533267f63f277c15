/*
 * Second step of a dapp submission form. It reads the name, URL, description and email passed in
 * by the previous screen, and takes logo, banner, contract, address and a network choice from its
 * own fields. Pressing submit builds a DappUpload from all of these and passes it to
 * SubmitAppPresenter. The presenter answers through showCommonResult. On success, that method
 * posts a MessageEvent2("submit-app") on the default EventBus and closes the screen.
 */
package com.sellerix.wallet.activity.me

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import com.sellerix.wallet.R
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.entity.DappUpload
import com.sellerix.wallet.model.event.MessageEvent2
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.presenter.SubmitAppPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.SimpleResultView
import org.greenrobot.eventbus.EventBus

class SubmitApp2Activity : MvpActivity(), SimpleResultView {
    val logger: LogUtils = LogUtils.getInstance()
    private val requestTimeout = 1500
    /**
     * Position in R.array.network chosen in the spinner. It stays 0 until the listener reports a
     * selection.
     */
    private var networkIndex = 0
    private lateinit var dappName: String
    private lateinit var dappUrl: String
    private lateinit var dappEmail: String
    private lateinit var dappDes: String
    private var presenter: SubmitAppPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit2)
        readIntentExtras()
        setupViews()
    }

    override fun createPresenter(): SubmitAppPresenter {
        return SubmitAppPresenter(this)
    }

    private fun readIntentExtras() {
        presenter = createPresenter()
        // Each !! throws if the extra is missing, so callers must pass all four keys. Note the key
        // is spelled "dappURL", with URL in capitals.
        dappName = intent.extras!!.getString("dappName")!!
        dappUrl = intent.extras!!.getString("dappURL")!!
        dappDes = intent.extras!!.getString("dappDes")!!
        dappEmail = intent.extras!!.getString("dappEmail")!!
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            this@SubmitApp2Activity.finish()
        }

        findViewById<Spinner>(R.id.spinner)
            .onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    logger.i("i=$position")
                    networkIndex = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        findViewById<Button>(R.id.submit).setOnClickListener {
            val logo = findViewById<EditText>(R.id.dappLogo).text.toString().trim()
            val banner = findViewById<EditText>(R.id.dappBanner).text.toString().trim()
            val contract = findViewById<EditText>(R.id.dappContract).text.toString().trim()
            val address = findViewById<EditText>(R.id.dappAddress).text.toString().trim()

            // Inside apply, bare names refer to DappUpload properties. This is why the activity's
            // own fields need the this@SubmitApp2Activity qualifier.
            val upload = DappUpload().apply {
                dappName = this@SubmitApp2Activity.dappName
                dappDesc = this@SubmitApp2Activity.dappDes
                dappEmail = this@SubmitApp2Activity.dappEmail
                dappAddress = address
                dappBanner = banner
                dappLogo = logo
                contractName = contract
                dappNet = resources.getStringArray(R.array.network)[networkIndex]
                dappUrl = this@SubmitApp2Activity.dappUrl
            }

            // The presenter is set in readIntentExtras during onCreate, so it is present by the
            // time submit can be pressed.
            presenter?.submitApp(upload)
        }
    }

    /**
     * Only a non-null result with code 200 and one of three listed result codes gives the user any
     * feedback. Other codes are silently ignored. Exceptions thrown while reading the result, for
     * example from a null data field, end in the generic request_error toast.
     */
    override fun showCommonResult(result: CommonModel?) {
        try {
            if (result != null) {
                if (result.code == 200) {
                    when (result.data.resultCode) {
                        "000" -> run {
                            toastShow(resources.getString(R.string.success))
                            // The event is posted before finish so that listening screens learn
                            // the submission succeeded.
                            EventBus.getDefault().post(MessageEvent2("submit-app"))
                            this@SubmitApp2Activity.finish()
                        }
                        "9999" -> toastShow(resources.getString(R.string.error9999))
                        "1104" -> toastShow(resources.getString(R.string.error1004))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastShow(resources.getString(R.string.request_error))
        }
    }

    override fun showMessage(message: String) {
        toastShow(message)
    }
}
