/*
 * A singleton Action0 for RxJava calls that take a no-argument callback.
 */
package com.bun.viewModel

import rx.Completable
import rx.functions.Action0

internal object CompleteAction : Action0 {
    override fun call() {
        Completable.complete()
    }
}
