/*
 * Creates a new, empty CompositeSubscription on each call, so every caller gets its own
 * subscription group.
 */
package com.bun.viewModel

import rx.subscriptions.CompositeSubscription

internal object SubscriptionsProvider : () -> CompositeSubscription {

    override fun invoke(): CompositeSubscription = createSubscriptions()

    fun createSubscriptions(): CompositeSubscription {
        return CompositeSubscription()
    }
}
