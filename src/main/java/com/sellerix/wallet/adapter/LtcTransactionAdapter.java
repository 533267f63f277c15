/*
 * Feeds a list widget with LTC transaction rows supplied through setTransactions. Each row shows
 * the time, the configured LTC address and a signed amount. The amount's icon and colour depend on
 * whether the record carries outgoing or incoming data. Rows reuse recycled views through a holder
 * kept in the view tag.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.LtcTransactionModel;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.util.TimerUtils;

import java.util.List;

public class LtcTransactionAdapter extends BaseAdapter {
    private List<LtcTransactionModel.DataBean.TxsBean> transactions;
    private LayoutInflater inflater;
    private Context context;
    private LogUtils logger = LogUtils.getInstance();

    public LtcTransactionAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setTransactions(List<LtcTransactionModel.DataBean.TxsBean> transactions) {
        this.transactions = transactions;
    }

    /**
     * A null list counts as empty, so the widget can query the adapter before setTransactions
     * runs.
     */
    @Override
    public int getCount() {
        if (transactions == null) {
            return 0;
        } else {
            return transactions.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the transaction at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder viewHolder;
        View view;
        LtcTransactionModel.DataBean.TxsBean transaction = transactions.get(position);
        if (convertView == null) {
            viewHolder = new TransactionViewHolder();
            view = inflater.inflate(R.layout.item_btc_transaction_layout, parent, false);
            viewHolder.addressView = (TextView) view.findViewById(R.id.address);
            viewHolder.timeView = (TextView) view.findViewById(R.id.time);
            viewHolder.amountView = (TextView) view.findViewById(R.id.num);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TransactionViewHolder) convertView.getTag();
            view = convertView;
        }

        // Appending "000" multiplies the time by 1000 in text form, so 1500000000 becomes
        // "1500000000000" before TimerUtils formats it.
        viewHolder.timeView.setText(TimerUtils.getBlockTimes(String.valueOf(transaction.getTime()+"000")));
        // Every row shows the same configured LTC address, not an address taken from the
        // transaction.
        viewHolder.addressView.setText(Config.getLTCAddress());
        // The two checks are independent. If both outgoing and incoming are present, the incoming
        // branch runs last and its icon, sign and colour win. If neither is present, the icon and
        // amount keep whatever the recycled view last showed.
        if (transaction.getOutgoing() != null) {
            viewHolder.iconView.setImageResource(R.mipmap.img_send_currency);
            viewHolder.amountView.setText("-"+StringUtil.subZeroAndDot(transaction.getOutgoing().getValue()));
            viewHolder.amountView.setTextColor(context.getResources().getColor(R.color.text_red));
        }

        if (transaction.getIncoming() != null) {
            viewHolder.iconView.setImageResource(R.mipmap.img_rece_currency);
            viewHolder.amountView.setText("+"+StringUtil.subZeroAndDot(transaction.getIncoming().getValue()));
            viewHolder.amountView.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        return view;
    }


    class TransactionViewHolder {
        public TextView addressView;
        public TextView timeView;
        public TextView amountView;
        public ImageView iconView;
    }
}
