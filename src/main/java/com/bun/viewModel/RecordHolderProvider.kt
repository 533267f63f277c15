/*
 * A function object that returns a new MutableValue for AccountRecord on each call. invoke only
 * forwards to createRecordHolder, so the two behave the same.
 */
package com.bun.viewModel

import com.bun.manager.account.AccountRecord
import com.bun.util.MutableValue

internal object RecordHolderProvider : () -> MutableValue<AccountRecord> {

    override fun invoke(): MutableValue<AccountRecord> = createRecordHolder()

    fun createRecordHolder(): MutableValue<AccountRecord> {
        return MutableValue()
    }
}
