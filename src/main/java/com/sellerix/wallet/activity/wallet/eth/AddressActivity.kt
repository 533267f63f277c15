/*
 * Lets the user pick a saved address of one coin type from a list, or add a new one through a
 * bottom dialog whose address field can be filled by scanning a QR code. On create, the type comes
 * from the launching intent, the list starts empty and the presenter is asked to load addresses;
 * the presenter answers through the AddressView callbacks, which switch between the list and a tip
 * view. Adding checks the input and calls presenter.saveAddress, and onAddSuccess closes the
 * dialog and reloads. Tapping a row hands its address back to the caller and closes the screen.
 */
package com.sellerix.wallet.activity.wallet.eth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.AddressAdapter2
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.entity.realm.Address
import com.sellerix.wallet.presenter.AddressPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.isPaymentAddressValid
import com.sellerix.wallet.view.AddressView
import com.sellerix.wallet.widget.dialog.PasswordDialog

import kotlinx.android.synthetic.main.activity_address.*

import org.bitcoinj.core.AddressFormatException

class AddressActivity : MvpActivity(), AddressAdapter2.OnItemClickListener, AddressView {

    private lateinit var builder: PasswordDialog.PasswordDialogBuilder
    private lateinit var addressInput: EditText
    private lateinit var presenter: AddressPresenter
    /**
     * Ends up as either "ETH" or "BTC" after normalisation in initRecyclerView, and is passed to
     * every load and save call.
     */
    private lateinit var type: String
    private lateinit var adapter: AddressAdapter2
    /**
     * Holds the rows last shown, so onItemClick positions index the same data the adapter
     * displays.
     */
    private lateinit var list: List<Address>
    private var viewCache: HashMap<Int, View>? = null
    val logger = LogUtils.getInstance()

    override fun createPresenter() = newPresenter()

    protected fun newPresenter() = AddressPresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        initRecyclerView()
        initClickListeners()
    }

    private fun initRecyclerView() {
        // The launching intent must carry a "type" string extra.
        this.type = intent.extras.getString("type")
        this.presenter = newPresenter()
        // Starts empty so the adapter has data and taps stay in range until the first
        // showAddresses arrives.
        this.list = ArrayList()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = AddressAdapter2(this)
        adapter.setData(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this@AddressActivity)
        // Matching ignores case and falls back to ETH, so "btc" becomes "BTC" while "ltc" or any
        // other value becomes "ETH".
        this.type = when (type.toUpperCase()) {
            "ETH" -> "ETH"
            "BTC" -> "BTC"
            else -> "ETH"
        }
        presenter.loadAddressesByType(type)
    }

    private fun initClickListeners() {
        add.setOnClickListener {
            showAddDialog()
        }
        imgBack.setOnClickListener { finish() }
    }

    /**
     * ===click===
     */
    private fun showAddDialog() {
        // Kept in a field so onAddSuccess can dismiss the same dialog once the save succeeds.
        builder = PasswordDialog
                .PasswordDialogBuilder(this)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_add_address_bottom)
        builder.setButton(R.id.delete_dialog) {
            builder.dismiss()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog?.show()
        builder.getView<TextView>(R.id.tvTitle).text = resources.getString(R.string.add_address)
        builder.setButton(R.id.imgMark) {
            checkCameraPermission()
        }
        // Stored in a field so onActivityResult can write the scanned text into the open dialog;
        // it is only set after a dialog has been shown.
        addressInput = builder.getView(R.id.address)
        val nameInput = builder.getView<EditText>(R.id.name)
        builder.setButton(R.id.add) {
            val name = nameInput.text.toString()
            val address = addressInput.text.toString()
            val first = name.trim()
            if (name.isEmpty() ||
                    address.isEmpty()) {
                toastShow(R.string.input_empty)
                return@setButton
            }
            logger.i("first:$first")
            // The address is accepted if bitcoinj parses it as a main-net Bitcoin address or
            // isPaymentAddressValid accepts it, whatever the screen's type.
            if (isBtcAddress(address) || isPaymentAddressValid(address)) {
                presenter.saveAddress(address, name, type, first)
            } else {
                toastShow(R.string.btc_address_error)
            }
        }
    }

    /**
     * From API 23 the camera permission must be granted at runtime. When it is missing, the
     * permission is requested and onRequestPermissionsResult starts the scanner. Older versions
     * start the scanner directly.
     */
    private fun checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    toastShow(R.string.qr_permission)
                }
                ActivityCompat.requestPermissions(this@AddressActivity, arrayOf(Manifest.permission.CAMERA), 0)
            } else {
                startScanner()
            }
        } else {
            startScanner()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is read, because exactly one permission is requested.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startScanner()
    }

    private fun startScanner() {
        val intent = Intent(this@AddressActivity, MipcaActivityCapture::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // REQUEST_QR_CODE lets onActivityResult tell this result apart from any other result.
        startActivityForResult(
                intent,
                REQUEST_QR_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //RESULT_OK
        if (requestCode == REQUEST_QR_CODE && resultCode == Activity.RESULT_OK) {
            val bundle = data!!.extras
            // The scanner returns its text under "result".
            val address = bundle!!.getString("result")
            val regex = "ethereum:"
            // Removes every "ethereum:" prefix, so "ethereum:0xabc" becomes "0xabc" before it
            // fills the address field.
            val trimBegin = address!!.replace(regex.toRegex(), "")
            addressInput.setText(trimBegin)
        }
    }

    override fun onItemClick(position: Int) {
        val intent = Intent()
        // Returns the tapped row's address to the caller under the "address" extra.
        intent.putExtra("address", list[position].address)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * =========AddressView========
     */
    override fun showAddresses(list: List<Address>) {
        logger.i("list.size##:${list.size}")
        showRecyclerView()
        // Replaces the list before the adapter is told, so later taps index the new data.
        this.list = list
        adapter.setData(list)
        adapter.notifyDataSetChanged()
    }

    override fun onAddSuccess() {
        builder.dismiss()
        // Reloads with the same normalised type so the new entry shows up.
        presenter.loadAddressesByType(type)
    }

    override fun showAddError() {
        toastShow(R.string.add_error)
    }

    fun isBtcAddress(address: String): Boolean {
        return try {
            // The bitcoinj Address constructor throws AddressFormatException when the string does
            // not parse as an address for main-net params, so testnet addresses return false.
            org.bitcoinj.core.Address(org.bitcoinj.params.MainNetParams.get(), address)
            true
        } catch (e: AddressFormatException) {
            false
        }

    }

    override fun showEmpty() {
        val text = resources.getString(R.string.none)
        showTip(text)
    }

    private fun showTip(text: String) {
        // Shows the tip and hides the list; showRecyclerView does the reverse.
        findViewCached(R.id.tip)!!.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        tvTip.text = text
    }

    private fun showRecyclerView() {
        findViewCached(R.id.tip)!!.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Builds the map lazily on first use. Each id is looked up with findViewById once, and later
     * calls return the stored view.
     */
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

    companion object {
        // request code for the QR scanner result
        private const val REQUEST_QR_CODE = 10086
    }
}
