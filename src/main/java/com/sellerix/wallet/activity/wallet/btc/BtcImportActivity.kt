/*
 * Lets the user import a BTC wallet by typing a 12-word mnemonic, with words drawn from the
 * bitcoinj word list, into a PassphraseInputView. On submit, the approved words are joined with
 * single spaces and handed to the presenter for verification. The presenter answers through
 * onImportResult. A result of 1 starts address derivation from the stored seed, which ends in
 * onImportSuccess or onImportError.
 */
package com.sellerix.wallet.activity.wallet.btc

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.bun.view.custom.PassphraseInputView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.presenter.SeedPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.ImportView
import com.google.common.base.Joiner
import org.bitcoinj.crypto.MnemonicCode
import java.io.IOException

/** Number of words a complete passphrase must have. */
private const val PASSPHRASE_SIZE = 12

class BtcImportActivity : MvpActivity(), PassphraseInputView.PassphraseUpdateListener, PassphraseInputView.PassphraseFinishListener, ImportView {
    /**
     * Assigned in setupListeners during onCreate. createPresenter returns a separate new
     * SeedPresenter rather than this instance.
     */
    private lateinit var presenter: SeedPresenter

    /**
     * Holds the last submitted phrase so that onImportResult can pass it to deriveAddresses.
     * Reading it before any successful submit throws UninitializedPropertyAccessException.
     */
    private lateinit var seed: String

    private val logger = LogUtils.getInstance()

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_btcimport)
        setupListeners()

        loadWordList()
    }

    protected fun newPresenter(): SeedPresenter {
        return SeedPresenter(this)
    }

    private fun setupListeners() {
        presenter = newPresenter()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.importBtc).setOnClickListener {
            submitPassphrase()
        }

    }

    /**
     * If MnemonicCode cannot load its word list, it throws IOException. The exception is only
     * logged, so the input view gets neither a word list nor listeners.
     */
    private fun loadWordList() {
        try {
            val wordList = MnemonicCode().wordList
            showWordList(wordList)
        } catch (e: IOException) {
            logger.w(e.toString())
        }
    }

    private fun showWordList(list: List<String>) {
        val passphraseInputView = findViewById<PassphraseInputView>(R.id.passphraseInputView)
        passphraseInputView.setWordList(list as ArrayList<String>)
        passphraseInputView.setOnPassphraseUpdateListener(this)
        passphraseInputView.setOnPassphraseFinishListener(this)
    }

    override fun onPassphraseUpdate(numCurrentWords: Int) {
        showWordsLeft(numCurrentWords)
    }

    private fun showWordsLeft(wordSize: Int) {
        // For example, 9 words entered gives 3 left, and the plural "words" string for 3 is
        // logged. At 12 or more words, nothing is logged.
        val wordsLeft = PASSPHRASE_SIZE - wordSize
        if (wordsLeft > 0) {
            val quantityString = resources.getQuantityString(R.plurals.words, wordsLeft, wordsLeft)
            logger.i("wordsLeft=$quantityString")
        }
    }

    private fun submitPassphrase() {

        try {
            val passphraseInputView = findViewById<PassphraseInputView>(R.id.passphraseInputView)
            val approvedWordList = passphraseInputView.approvedWordList
            // For example, 11 approved words shows the length error and returns before the
            // presenter is called.
            if (approvedWordList.size != PASSPHRASE_SIZE) {
                toastShow(R.string.sign_in_length_error_message)
                return
            }

            // The mnemonic becomes one string such as "w1 w2 … w12", which is the form verified
            // and later used for derivation.
            val masterSeed = Joiner.on(" ").join(approvedWordList)
            presenter.verifyMasterSeed(masterSeed)

            seed = masterSeed

        } catch (e: Exception) {
            // Any failure in the lookup or the presenter call is only printed, so the user sees no
            // message.
            e.printStackTrace()
        }
    }

    override fun onImportResult(result: Int) {
        // Only 1 counts as a verified phrase. Every other value shows the import error toast.
        if (result == 1) {
            presenter.deriveAddresses(seed)
        } else {
            toastShow(R.string.import_error)
        }
    }

    override fun onImportSuccess() {
        logger.i("create success")
        toastShow(R.string.success)
        finish()
    }

    override fun onImportError() {
        logger.i("create error")
        toastShow(R.string.create_error)
    }

    /**
     * Finishing the phrase does nothing here. Import only starts from the import button.
     */
    override fun onPassphraseFinished(words: MutableList<String>?) {

    }
}
