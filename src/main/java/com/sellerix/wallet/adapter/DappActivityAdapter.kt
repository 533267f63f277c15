/*
 * Shows a RecyclerView list of asset events, one row per event with an image, a local time, an
 * address, a type, a name and a recipient. The host supplies the list through setAssets and,
 * optionally, a row click handler through setOnItemClickListener. onBindViewHolder chooses what
 * each row says from the event's event_type. Every bound row stores its position as its view tag,
 * so the adapter itself can act as the one click listener for all rows and report which row was
 * tapped.
 */
package com.sellerix.wallet.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.model.entry.DappActivity
import com.sellerix.wallet.util.GlideManager
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.StringUtil
import com.sellerix.wallet.util.TimerUtil

class DappActivityAdapter(private val context: Context) : RecyclerView.Adapter<DappActivityAdapter.DappActivityViewHolder>(), View.OnClickListener {
    private val logger: LogUtils = LogUtils.getInstance()
    /**
     * Stays null until setAssets runs; setAssets only swaps the reference and calls no notify
     * method, so the caller must refresh the RecyclerView itself.
     */
    private var assets: List<DappActivity.DataBean.AssetEventsBean>? = null
    /**
     * Optional; onClick does nothing while it is null.
     */
    private var listener: OnItemClickListener? = null
    private val glideManager: GlideManager = GlideManager(context)

    fun setAssets(data: List<DappActivity.DataBean.AssetEventsBean>) {
        this.assets = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // Requires setAssets to have run before the RecyclerView asks for a count, because the !!
        // throws a NullPointerException while assets is still null.
        return assets!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DappActivityViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_dapp_activity_layout, parent, false)
        return DappActivityViewHolder(v)
    }

    override fun onBindViewHolder(holder: DappActivityViewHolder, position: Int) {
        val assetEventsBean = assets?.get(position)
        // The row layout follows event_type. "created" and transfers from the zero address show a
        // birth row with the contract name and token id. Other transfers show the from and to
        // addresses. "successful" is shown as a sell. Any other event_type sets no text or image,
        // so a reused row keeps what it last showed.
        if (assetEventsBean?.event_type == "created") {
            glideManager?.loadUrlImageOption(assetEventsBean.asset.image_preview_url, holder.iconView, R.color.bg_gray)
            holder.timeView.text = TimerUtil.getUtcToLocalorUp(assetEventsBean.created_date)
            holder.addressView.text = "Birth of "
            holder.typeView.text = "${assetEventsBean.asset.asset_contract.name} #${assetEventsBean.asset.token_id}"
            holder.nameView.text = ""
            holder.toView.text = ""
        } else if (assetEventsBean?.event_type == "transfer") {
            // a transfer from the zero address is a mint
            if (assetEventsBean.from_account.address == "0x0000000000000000000000000000000000000000") {
                glideManager?.loadUrlImageOption(assetEventsBean.asset.image_preview_url, holder.iconView, R.color.bg_gray)
                holder.timeView.text = TimerUtil.getUtcToLocalorUp(assetEventsBean.created_date)
                holder.addressView.text = "Birth of "
                holder.typeView.text = "${assetEventsBean.asset.asset_contract.name} #${assetEventsBean.asset.token_id}"
                holder.nameView.text = ""
                holder.toView.text = ""
            } else {
                glideManager?.loadUrlImageOption(assetEventsBean.asset.image_preview_url, holder.iconView, R.color.bg_gray)
                holder.timeView.text = TimerUtil.getUtcToLocalorUp(assetEventsBean.created_date)
                holder.addressView.text = StringUtil.subAddressFour(assetEventsBean.from_account?.address)
                holder.typeView.text = assetEventsBean.event_type
                // Falls back to the contract name when the asset has no name of its own: with
                // asset.name null and contract name "X", the row shows "X".
                holder.nameView.text = "${if (assetEventsBean.asset.name != null) assetEventsBean.asset.name else assetEventsBean.asset.asset_contract.name}"
                holder.toView.text = "to " + StringUtil.subAddressFour(assetEventsBean.to_account.address)
            }
        } else if (assetEventsBean?.event_type == "successful") {
            glideManager?.loadUrlImageOption(assetEventsBean.asset.image_preview_url, holder.iconView, R.color.bg_gray)
            holder.timeView.text = TimerUtil.getUtcToLocalorUp(assetEventsBean.created_date)
            // For a sale, the seller and buyer addresses come from the nested transaction, not
            // from the event's own from_account and to_account.
            holder.addressView.text = StringUtil.subAddressFour(assetEventsBean.transaction.from_account?.address)
            holder.typeView.text = "sell"
            holder.nameView.text = "${if (assetEventsBean.asset.name != null) assetEventsBean.asset.name else assetEventsBean.asset.asset_contract.name}"
            holder.toView.text = "to " + StringUtil.subAddressFour(assetEventsBean.transaction.to_account.address)
        }

        // The tag carries the bind-time position to onClick, which casts it back to Int. It is
        // reset on every bind because row views are reused for other positions.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (listener != null) {
            // Reports the position stored at this view's most recent bind, not a freshly looked-up
            // adapter position.
            listener?.onItemClick(v?.tag as Int)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class DappActivityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<TextView>(R.id.name)!!
        val timeView: TextView = view.findViewById<TextView>(R.id.time)!!
        val addressView: TextView = view.findViewById<TextView>(R.id.address)!!
        val typeView: TextView = view.findViewById<TextView>(R.id.type)!!
        val toView: TextView = view.findViewById<TextView>(R.id.to)!!
        val iconView: ImageView = view.findViewById<ImageView>(R.id.icon)!!
    }
}
