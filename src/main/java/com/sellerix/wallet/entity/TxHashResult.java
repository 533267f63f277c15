package com.sellerix.wallet.entity;

/** Reply of comapi/v2/txPaid; the code reads none of its fields. */
public class TxHashResult {
}
