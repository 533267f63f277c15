package com.sellerix.wallet.activity.wallet.btc

import android.widget.EditText
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.Config
import org.bitcoinj.core.Address
import org.bitcoinj.core.AddressFormatException
import org.bitcoinj.core.Coin
import org.bitcoinj.core.DumpedPrivateKey
import org.bitcoinj.core.Sha256Hash
import org.bitcoinj.core.Transaction
import org.bitcoinj.core.TransactionInput
import org.bitcoinj.core.TransactionOutPoint
import org.bitcoinj.core.Utils
import org.bitcoinj.core.VarInt
import org.bitcoinj.crypto.TransactionSignature
import org.bitcoinj.params.MainNetParams
import org.bitcoinj.script.Script
import org.bitcoinj.script.ScriptBuilder
import org.spongycastle.util.encoders.Hex
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.BigInteger

/** An unspent output of the wallet's address: transaction id, output index, satoshi, output script (hex). */
internal class Unspent(val txid: String, val index: Long, val value: Long, val script: String)

/** The miner fee (satoshi) of a payment with change spending n inputs: n*180 + 2*34 + 10 bytes, plus 40 to spare. */
internal fun minerFee(satPerByte: Long, inputs: Int): Long = satPerByte * (inputs * 180 + 2 * 34 + 10 + 40)

/**
 * The payment typed on the screen (receiver in toId, amount in amountId), signed: null, the user told why, when the
 * address is not one, the amount, key or fee rate is missing, or the balance does not cover amount and fee.
 * forkId: signed as Bitcoin Cash requires (SIGHASH_ALL|FORKID).
 */
internal fun BaseMvpActivity.payment(toId: Int, amountId: Int, unspent: List<Unspent>, satPerByte: Long, from: String, encryptedKey: String?,
                                     forkId: Boolean = false): String? {
    val to = try {
        Address.fromBase58(MainNetParams.get(), findViewById<EditText>(toId).text.toString().trim())
    } catch (e: AddressFormatException) {
        toastShow(R.string.btc_address_error)
        return null
    }
    val amount = try {
        // The amount in BTC becomes satoshi; for example, "0.5" becomes 50000000. Text that is not
        // a number, or has more than 8 decimals, throws and becomes 0, which is rejected below.
        BigDecimal(findViewById<EditText>(amountId).text.toString().trim()).movePointRight(8).longValueExact()
    } catch (e: RuntimeException) {
        0L
    }
    if (amount <= 0 || encryptedKey == null || satPerByte == 0L) {
        toastShow(R.string.data_error)
        return null
    }
    return signPayment(unspent, amount, satPerByte, to, from, encryptedKey, forkId) ?: run {
        toastShow(R.string.balance_error)
        null
    }
}

/**
 * Signs a payment of amount satoshi to `to` with the stored (encrypted) key of `from`, spending the largest outputs
 * first and paying the change back to `from` (change below the dust limit is left to the miner): the raw transaction as
 * hex, or null when the outputs do not cover the amount and the fee.
 */
private fun signPayment(unspent: List<Unspent>, amount: Long, satPerByte: Long, to: Address, from: String, encryptedKey: String, forkId: Boolean): String? {
    val params = MainNetParams.get()
    val inputs = ArrayList<Unspent>()
    var total = 0L
    // Taking the largest outputs first uses the fewest inputs and so the lowest fee. Each pass
    // checks against the fee for the inputs taken so far; at 10 sat/byte, one input costs 10 × 298
    // = 2980.
    for (output in unspent.sortedByDescending { it.value }) {
        if (total >= amount + minerFee(satPerByte, inputs.size)) break
        inputs.add(output)
        total += output.value
    }
    // For example, one input of 100000 paying 50000 at 10 sat/byte leaves 100000 - 50000 - 2980 =
    // 47020 in change.
    val change = total - amount - minerFee(satPerByte, inputs.size)
    if (change < 0) return null
    // The key is decrypted only once the outputs are known to cover the payment.
    val wif = String(AESUtil.decryptAES(AESUtil.hexStringToByteArray(encryptedKey), AESUtil.hexStringToByteArray(Config.getAesKey())), Charsets.UTF_8)
    val key = DumpedPrivateKey.fromBase58(params, wif).key
    val tx = Transaction(params)
    // The outputs are added before any input is signed, because SIGHASH_ALL commits to every
    // output.
    tx.addOutput(Coin.valueOf(amount), to)
    // Change below the dust limit gets no output and goes to the miner as extra fee.
    if (change >= Transaction.MIN_NONDUST_OUTPUT.value) tx.addOutput(Coin.valueOf(change), Address.fromBase58(params, from))
    for (input in inputs) {
        val outPoint = TransactionOutPoint(params, input.index, Sha256Hash.wrap(input.txid))
        // Bitcoin Cash inputs are added unsigned, because the forkIdHash digest covers every input
        // and output; they are signed below once the transaction is complete.
        if (forkId) tx.addInput(TransactionInput(params, tx, ByteArray(0), outPoint, Coin.valueOf(input.value)))
        else tx.addSignedInput(outPoint, Script(Hex.decode(input.script)), key, Transaction.SigHash.ALL, true)
    }
    if (forkId) for ((i, input) in inputs.withIndex()) {
        val signature = key.sign(forkIdHash(tx, i, Hex.decode(input.script), input.value))
        // 0x41 is SIGHASH_ALL|FORKID. It is appended to the DER signature and has to match the
        // hash type inside the digest.
        tx.getInput(i.toLong()).scriptSig = ScriptBuilder.createInputScript(TransactionSignature(signature.r, signature.s, 0x41), key)
    }
    return Hex.toHexString(tx.bitcoinSerialize())
}

/**
 * The digest a Bitcoin Cash input signs with SIGHASH_ALL|FORKID (0x41, fork id 0), BIP143's layout: version,
 * hashPrevouts, hashSequence, outpoint, script code, the amount spent, sequence, hashOutputs, lock time, hash type.
 */
private fun forkIdHash(tx: Transaction, index: Int, scriptCode: ByteArray, value: Long): Sha256Hash {
    fun hashOf(write: (ByteArrayOutputStream) -> Unit) = Sha256Hash.hashTwice(ByteArrayOutputStream().also(write).toByteArray())
    val input = tx.getInput(index.toLong())
    val out = ByteArrayOutputStream()
    Utils.uint32ToByteStreamLE(tx.version, out)
    out.write(hashOf { o -> tx.inputs.forEach { o.write(it.outpoint.bitcoinSerialize()) } })
    out.write(hashOf { o -> tx.inputs.forEach { Utils.uint32ToByteStreamLE(it.sequenceNumber, o) } })
    out.write(input.outpoint.bitcoinSerialize())
    out.write(VarInt(scriptCode.size.toLong()).encode())
    out.write(scriptCode)
    // The amount spent is written as 8 little-endian bytes; unlike a legacy signature, this digest
    // commits to the input's value.
    Utils.uint64ToByteStreamLE(BigInteger.valueOf(value), out)
    Utils.uint32ToByteStreamLE(input.sequenceNumber, out)
    out.write(hashOf { o -> tx.outputs.forEach { o.write(it.bitcoinSerialize()) } })
    Utils.uint32ToByteStreamLE(tx.lockTime, out)
    Utils.uint32ToByteStreamLE(0x41, out)
    return Sha256Hash.twiceOf(out.toByteArray())
}
