package com.sellerix.wallet.util

import org.web3j.crypto.Keys

/** An Ethereum address: 0x and 40 hex digits; a mixed-case one must carry its EIP-55 checksum. */
fun isPaymentAddressValid(address: String): Boolean {
    if (!Regex("^0x[0-9a-fA-F]{40}$").matches(address)) return false
    val digits = address.substring(2)
    return digits == digits.toLowerCase() || digits == digits.toUpperCase() || Keys.toChecksumAddress(address) == address
}
