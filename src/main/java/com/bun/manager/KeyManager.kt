package com.bun.manager

import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.util.AES
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.MsHelper
import com.sellerix.wallet.util.TimerUtil
import com.sellerix.wallet.util.bip.bip32.ExtendedPrivateKey
import com.sellerix.wallet.util.bip.bip32.networks.Bitcoin
import com.sellerix.wallet.util.bip.bip39.SeedCalculator
import com.sellerix.wallet.util.bip.utils.Hex
import org.bitcoinj.crypto.MnemonicCode
import org.web3j.crypto.Credentials
import java.security.SecureRandom

/**
 * The ETH key store: makes a BIP39 phrase and saves the wallet of a phrase the way the app reads it
 * (Config wallet address / A = encrypted phrase / B = encrypted private key, and the MsHelper tables).
 */
class KeyManager {

    /** A new 12-word phrase. */
    fun createMnemonic(): String {
        // 16 bytes is 128 bits of entropy, which BIP39 turns into 12 words: 128 bits plus a 4-bit
        // checksum is 132 bits, which is 12 words of 11 bits.
        val entropy = ByteArray(16)
        SecureRandom().nextBytes(entropy)
        return MnemonicCode().toMnemonic(entropy).joinToString(" ")
    }

    /**
     * Derives the key at m/44'/60'/0'/0/[index] (the addresses ChoosePathActivity lists), stores the wallet
     * once and makes it the current one. Throws on a phrase that is not valid BIP39. Returns the address.
     */
    fun saveEthWallet(mnemonic: String, index: Int): String {
        // Splitting on any run of whitespace means extra spaces or line breaks in a pasted phrase
        // still give the same words, and so the same seed and address.
        val words = mnemonic.trim().split(Regex("\\s+"))
        MnemonicCode().check(words)
        // The BIP39 passphrase is empty, so the seed depends on the phrase alone.
        val seed = SeedCalculator().calculateSeed(words.joinToString(" "), "")
        val privateKey = Hex.toHexString(ExtendedPrivateKey.fromSeed(seed, Bitcoin.MAIN_NET)
                .derive("m/44'/60'/0'/0").cKDpriv(index).hdKey.key)
        val address = Credentials.create(privateKey).address
        val encryptedMnemonic = AES.encrypt(words.joinToString(" "))
        val encryptedKey = AES.encrypt(privateKey)

        val db = MsHelper.getInstance(BaseApplication.getInstance())
        // Rows are written only for an address not yet stored, so importing one phrase and index
        // twice adds no duplicates; Config switches to it either way.
        if (db.coinMon.none { it.address == address }) {
            db.insertData("ETH", encryptedMnemonic, Config.getWalletPwd(), "0", TimerUtil.stampToDate(TimerUtil.stamp()))
            db.insertCoinData("ETH", address, encryptedKey, encryptedMnemonic, db.sumWallet)
            db.insertCurrencyData(address)
        }
        Config.setWalletAddress(address)
        Config.setWalletA(encryptedMnemonic)
        Config.setWalletB(encryptedKey)
        return address
    }
}
