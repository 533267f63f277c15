/*
 * Takes a typed phrase, lets the user pick an address index, and imports the wallet off the main
 * thread. The hint counts down as words are approved. The path button opens ChoosePathActivity
 * with the phrase, which answers through an EventBus PathSelectedEvent that sets pathIndex and
 * redraws the path. Import runs KeyManager.saveEthWallet on the io scheduler. On success it posts
 * a refresh event and closes; on failure it hides the spinner and shows an import error. Both the
 * EventBus registration and the Rx subscription end in onDestroy.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bun.view.custom.PassphraseInputView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.binding.SignInPassphraseBinding
import com.sellerix.wallet.model.event.PathSelectedEvent
import org.bitcoinj.crypto.MnemonicCode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Both the countdown hint and phrase() measure against this count; 12 words match the 16 bytes of
 * entropy KeyManager.createMnemonic uses.
 */
private const val PASSPHRASE_SIZE = 12

/** Imports an ETH wallet from its 12-word phrase, on the address index picked in ChoosePathActivity. */
class SignInActivity : BaseMvpActivity(), PassphraseInputView.PassphraseUpdateListener {

    private lateinit var binding: SignInPassphraseBinding
    private var pathIndex = 0
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignInPassphraseBinding(null, layoutInflater.inflate(R.layout.activity_sign_in, null))
        setContentView(binding.root)

        binding.passphraseInputView.setWordList(ArrayList(MnemonicCode().wordList))
        binding.passphraseInputView.setOnPassphraseUpdateListener(this)
        binding.imgBack.setOnClickListener { finish() }
        binding.path.setOnClickListener { choosePath() }
        binding.signIn.setOnClickListener { importWallet() }
        // Called with 0 so the hint asks for twelve words before anything is typed; showPath then
        // draws the default index 0.
        onPassphraseUpdate(0)
        showPath()
        EventBus.getDefault().register(this)
    }

    override fun onPassphraseUpdate(numCurrentWords: Int) {
        // Example: with 9 words approved the hint shows the plural for 3; at 12 or more, wordsLeft
        // is 0 or negative and the text is cleared.
        val wordsLeft = PASSPHRASE_SIZE - numCurrentWords
        binding.infoView.text = if (wordsLeft > 0) resources.getQuantityString(R.plurals.words, wordsLeft, wordsLeft) else ""
    }

    /** The typed phrase, or null (with a toast) while it is not 12 known words. */
    private fun phrase(): String? {
        val words = binding.passphraseInputView.approvedWordList
        if (words.size != PASSPHRASE_SIZE) {
            toastShow(getString(R.string.sign_in_length_error_message))
            return null
        }
        return words.joinToString(" ")
    }

    private fun choosePath() {
        val mnemonic = phrase() ?: return
        startActivity(Intent(this, ChoosePathActivity::class.java).putExtra("mnemonic", mnemonic))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPathSelected(event: PathSelectedEvent) {
        pathIndex = event.index
        showPath()
    }

    private fun showPath() {
        binding.path.text = "m/44'/60'/0'/0/$pathIndex"
    }

    private fun importWallet() {
        val mnemonic = phrase() ?: return
        binding.loadingSpinner.visibility = View.VISIBLE
        // saveEthWallet derives a key and writes the database, so it runs on io; any thrown error,
        // such as a phrase MnemonicCode.check rejects, lands in the error branch.
        subscription = Single.fromCallable { BaseApplication.getInstance().keyManager.saveEthWallet(mnemonic, pathIndex) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toastShow(getString(R.string.success))
                    EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE")
                    finish()
                }, {
                    binding.loadingSpinner.visibility = View.GONE
                    toastShow(getString(R.string.import_error))
                })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
