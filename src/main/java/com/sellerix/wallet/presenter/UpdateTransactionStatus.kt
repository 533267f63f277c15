/*
 * Sets the status of the first IEXTransaction whose transactionId matches, and if none matches,
 * the !! throws and the transaction fails.
 */
package com.sellerix.wallet.presenter

import com.sellerix.wallet.entity.realm.IEXTransaction
import io.realm.Realm

internal class UpdateTransactionStatus constructor(private val transactionId: String, private val status: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val transaction: IEXTransaction? = realm.where(IEXTransaction::class.java).equalTo("transactionId", transactionId).findFirst()
        transaction!!.status = status
    }
}
