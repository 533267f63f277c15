package com.sellerix.wallet.model.entry;

/** Open-source licence info; only its type is used (OpenSourceLiveDataProvider). */
public class OpenSourceModel {
}
