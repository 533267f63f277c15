/*
 * The type extra picks the phrase source: the stored ETH phrase is decrypted, or the BTC phrase
 * linked to the current BTC address is read from Realm. An empty result closes the screen with an
 * error. The phrase is shown as numbered words in a three-column grid and can be copied. The
 * verify button passes the phrase and type to MnemonicVerifyActivity, which replaces this screen.
 */
package com.sellerix.wallet.activity.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.TextItemAdapter
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.binding.BackupPhraseBinding
import com.sellerix.wallet.entity.realm.BtcAddress
import com.sellerix.wallet.entity.realm.BtcMnemonic
import com.sellerix.wallet.util.AES
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.RealmUtil

/** Shows the recovery phrase of the current wallet (extra "type": "BTC", else the ETH wallet), reached through the PIN. */
class MnemonicActivity : BaseMvpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = BackupPhraseBinding(null, layoutInflater.inflate(R.layout.activity_backup_phrase, null))
        setContentView(binding.root)

        // A missing or other value means the ETH wallet.
        val isBtc = intent.getStringExtra("type") == "BTC"
        val phrase = if (isBtc) btcPhrase() else AES.decrypt(Config.getWalletA())
        if (phrase.isEmpty()) {
            toastShow(getString(R.string.data_error))
            finish()
            return
        }

        binding.title.setText(R.string.bun_backup_phrase)
        binding.closeButton.setOnClickListener { finish() }
        binding.backupPhraseList.layoutManager = GridLayoutManager(this, 3)
        binding.backupPhraseList.adapter = object : TextItemAdapter(this) {}.apply {
            // The phrase is split on single spaces, so "a b c" gives "1. a", "2. b", "3. c".
            setData(phrase.split(" ").mapIndexed { i, word -> "${i + 1}. $word" }.toTypedArray())
        }
        binding.copyToClipboard.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("phrase", phrase))
            toastShow(getString(R.string.bun_copied))
        }
        binding.verifyPhraseButton.setOnClickListener {
            startActivity(Intent(this, MnemonicVerifyActivity::class.java).putExtra("type", if (isBtc) "BTC" else "ETH").putExtra("phrase", phrase))
            // Finishing here means back from verification does not return to the shown phrase.
            finish()
        }
    }

    /** The phrase of the current BTC address, from the Realm store where BTC imports keep it encrypted. */
    private fun btcPhrase(): String {
        val realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm()
        try {
            // The lookup goes from address to mnemonic id to the encrypted phrase. A miss at
            // either step returns "", which makes onCreate close the screen.
            val mnemonicId = realm.where(BtcAddress::class.java).equalTo("address", Config.getBTCAddress()).findFirst()
                    ?.btcMnemonicId ?: return ""
            val seed = realm.where(BtcMnemonic::class.java).equalTo("id", mnemonicId).findFirst() ?: return ""
            return AES.decrypt(seed.mnemonic)
        } finally {
            // Closing in finally covers the early returns too.
            realm.close()
        }
    }
}
