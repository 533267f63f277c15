/*
 * Holds one list of dapps that updateData replaces whole. Each row is a bare TextView made in code
 * that shows the dapp's toString.
 */
package com.bun.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.bun.model.local.dapp.DappCategory
import com.bun.model.network.dapp.Dapp

/** The browser's dapp search list, one text row per dapp. */
class SearchDappAdapter : RecyclerView.Adapter<SearchDappAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var dapps: List<Dapp> = emptyList()

    /** Shows [dapps], the dapps of [category]. */
    fun updateData(dapps: List<Dapp>, @Suppress("UNUSED_PARAMETER") category: DappCategory) {
        this.dapps = dapps
        /**
         * Old and new lists are not compared, so every row is rebound.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position always lies within dapps, because getItemCount reports that same list's
        // size.
        holder.text.text = dapps[position].toString()
    }

    override fun getItemCount() = dapps.size
}
