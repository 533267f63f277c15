/*
 * Writes one new IEXTransaction record and fills its fields from the constructor arguments when it
 * is passed to a Realm transaction method.
 */
package com.sellerix.wallet.presenter

import com.sellerix.wallet.entity.realm.IEXTransaction
import io.realm.Realm
import java.util.UUID

internal class InsertTransaction constructor(private val amountExpectedFrom: String, private val amountTo: String,
                                             private val createdAt: String, private val currencyFrom: String,
                                             private val currencyTo: String, private val transactionId: String,
                                             private val payinAddress: String, private val payoutAddress: String,
                                             private val status: String, private val fromAddress: String, private val rate: String) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // The primary key is a fresh random UUID string, so each execution inserts a separate
        // record even when transactionId repeats, while UpdateTransactionStatus finds records by
        // transactionId with findFirst.
        val transaction = realm.createObject(IEXTransaction::class.java, UUID.randomUUID().toString())
        transaction.amountExpectedFrom = amountExpectedFrom
        transaction.amountTo = amountTo
        transaction.createdAt = createdAt
        transaction.currencyFrom = currencyFrom
        transaction.currencyTo = currencyTo
        transaction.transactionId = transactionId
        transaction.payinAddress = payinAddress
        transaction.payoutAddress = payoutAddress
        transaction.status = status
        transaction.fromAddress = fromAddress
        transaction.rate = rate
    }
}
