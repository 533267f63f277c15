/*
 * Provides one shared lifecycle Observer instance for nullable DappScoreModel values.
 */
package com.sellerix.wallet.fragment

import android.arch.lifecycle.Observer
import com.sellerix.wallet.model.entry.DappScoreModel

object ScoreObserver : Observer<DappScoreModel?> {

  // Score updates are ignored
  override fun onChanged(data: DappScoreModel?) {
  }
}
