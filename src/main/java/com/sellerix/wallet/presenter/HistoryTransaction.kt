/*
 * Defines a Realm transaction that creates one History row under a random UUID key and stores the
 * given url.
 */
package com.sellerix.wallet.presenter

import com.sellerix.wallet.entity.realm.History

import io.realm.Realm

import java.util.UUID

class HistoryTransaction(private val url: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val history = realm.createObject(History::class.java, UUID.randomUUID().toString())
        history.url = url
    }
}
