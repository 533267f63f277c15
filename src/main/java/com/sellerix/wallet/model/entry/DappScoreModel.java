package com.sellerix.wallet.model.entry;

/** A dapp's score; only its type is used (DappScoreLiveDataProvider, ScoreObserver). */
public class DappScoreModel {
}
