package com.bun.manager.account

/** An account record held by RecordHolderProvider's MutableValue. */
class AccountRecord
