/*
 * Runs the phrase check of a backup. The words arrive shuffled in one grid; a tap moves a word
 * into the picked grid in tap order, and a tap there moves it back. After every move
 * ChannelPresenter.verifyMnemonic checks the picked list against the phrase. It answers through
 * the FeedbackView callbacks, which show a message or enable the done button. Done marks the ETH
 * wallet's backup in MsHelper by its encrypted phrase and closes.
 */
package com.sellerix.wallet.activity.me

import android.os.Bundle
import android.widget.Button
import android.widget.GridView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.ChannelAdapter
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.binding.DragAndDropBinding
import com.sellerix.wallet.entity.ChannelItem
import com.sellerix.wallet.presenter.ChannelPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.MsHelper
import com.sellerix.wallet.view.FeedbackView

/** The backup's last step: the phrase's words (extras "type" ETH/BTC, "phrase") are tapped back in order; done needs the right order. */
class MnemonicVerifyActivity : BaseMvpActivity(), FeedbackView {
    private val presenter = ChannelPresenter(this)
    private lateinit var doneButton: Button
    private val picked = ArrayList<ChannelItem>()
    private var type = "ETH"
    private var phrase = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DragAndDropBinding(null, layoutInflater.inflate(R.layout.activity_backup_phrase_verify, null))
        setContentView(binding.root)
        type = intent.getStringExtra("type") ?: "ETH"
        phrase = intent.getStringExtra("phrase") ?: ""

        binding.title.setText(R.string.bun_verify_phrase)
        binding.closeButton.setOnClickListener { finish() }
        val pickedAdapter = ChannelAdapter(this, picked)
        // The tiles are shuffled so the order must come from memory; an empty phrase extra splits
        // into one empty tile.
        val wordsAdapter = ChannelAdapter(this, ArrayList(phrase.split(" ").shuffled().map { ChannelItem(it) }))
        val pickedGrid = binding.dragAndDropView.findViewById<GridView>(R.id.picked_words)
        val wordsGrid = binding.dragAndDropView.findViewById<GridView>(R.id.words)
        pickedGrid.adapter = pickedAdapter
        wordsGrid.adapter = wordsAdapter
        wordsGrid.setOnItemClickListener { _, _, position, _ -> move(wordsAdapter, pickedAdapter, position) }
        pickedGrid.setOnItemClickListener { _, _, position, _ -> move(pickedAdapter, wordsAdapter, position) }

        doneButton = binding.dragAndDropView.findViewById(R.id.done_button)
        doneButton.setOnClickListener {
            // Only the ETH type is recorded, keyed by the current wallet's encrypted phrase from
            // Config; for BTC the button just closes.
            if (type == "ETH") MsHelper.getInstance(BaseApplication.getInstance()).updateWalletBackup(Config.getWalletA())
            finish()
        }
    }

    /** Moves a tapped word to the other grid, then checks the picked words. */
    private fun move(from: ChannelAdapter, to: ChannelAdapter, position: Int) {
        // The word is read and added before the source's selection is set and removed; reading
        // after the removal would take the next word.
        to.addItem(from.getChannelItem(position))
        from.setSelectedIndex(position)
        from.removeSelectedItem()
        presenter.verifyMnemonic(picked, type, phrase)
    }

    override fun showMessage(msg: String?) {
        toastShow(msg)
    }

    override fun setEnabled(enabled: Boolean) {
        doneButton.isEnabled = enabled
    }
}
