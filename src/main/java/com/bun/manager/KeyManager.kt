package com.bun.manager

import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.util.AES
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.MsHelper
import com.sellerix.wallet.util.TimerUtil
import org.bitcoinj.crypto.ChildNumber
import org.bitcoinj.crypto.HDKeyDerivation
import org.bitcoinj.crypto.MnemonicCode
import org.web3j.crypto.Credentials
import org.web3j.crypto.ECKeyPair
import org.web3j.utils.Numeric
import java.security.SecureRandom

/**
 * The ETH key store: makes a BIP39 phrase and saves the wallet of a phrase the way the app reads it
 * (Config wallet address / A = encrypted phrase / B = encrypted private key, and the MsHelper tables).
 */
class KeyManager {

    /** A new 12-word phrase. */
    fun createMnemonic(): String {
        val entropy = ByteArray(16)
        SecureRandom().nextBytes(entropy)
        return MnemonicCode().toMnemonic(entropy).joinToString(" ")
    }

    /**
     * Derives the key at m/44'/60'/0'/0/[index] (the addresses ChoosePathActivity lists), stores the wallet
     * once and makes it the current one. Throws on a phrase that is not valid BIP39. Returns the address.
     */
    fun saveEthWallet(mnemonic: String, index: Int): String {
        val words = mnemonic.trim().split(Regex("\\s+"))
        MnemonicCode().check(words)
        var key = HDKeyDerivation.createMasterPrivateKey(MnemonicCode.toSeed(words, ""))
        for (child in listOf(ChildNumber(44, true), ChildNumber(60, true), ChildNumber.ZERO_HARDENED,
                ChildNumber.ZERO, ChildNumber(index, false))) {
            key = HDKeyDerivation.deriveChildKey(key, child)
        }
        val address = Credentials.create(ECKeyPair.create(key.privKey)).address
        val encryptedMnemonic = AES.encrypt(words.joinToString(" "))
        val encryptedKey = AES.encrypt(Numeric.toHexStringNoPrefixZeroPadded(key.privKey, 64))

        val db = MsHelper.getInstance(BaseApplication.get())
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
