/*
 * Shows Bitcoin transactions in a ListView, one row per BtcModel.ItemsBean, judged from the
 * wallet's own BTC address in Config. getView reuses or inflates a row. It then sums the inputs
 * spent from that address and the outputs paid to it, and the difference decides whether the row
 * is drawn as a send or a receive and what amount it shows.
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
import com.sellerix.wallet.model.entry.BtcModel;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.util.TimerUtils;

import java.math.BigDecimal;
import java.util.List;

public class BtcTransactionAdapter extends BaseAdapter {

    private Context context;
    private List<BtcModel.ItemsBean> items;
    private LogUtils logger=LogUtils.getInstance();
    private LayoutInflater inflater;

    /**
     * Only replaces the reference. The ListView shows the new list after the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(List<BtcModel.ItemsBean> items) {
        this.items = items;
    }

    public BtcTransactionAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list, as before setItems is first called, counts as empty, so no rows are drawn.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the transaction bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BtcModel.ItemsBean itemsBean = items.get(position);
        ViewHolder holder = null;
        // The holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_btc_transaction_layout, parent, false);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.numView = (TextView) convertView.findViewById(R.id.num);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            logger.i("bean.getBlocktime()="+itemsBean.getBlocktime());
            // A block time of zero is shown as pending. Otherwise three zeros are appended to the
            // seconds value as text to make milliseconds: 1500000000 becomes "1500000000000".
            if (itemsBean.getBlocktime() == 0) {
                holder.timeView.setText("pending");
            } else {
                holder.timeView.setText(TimerUtils.getBlockTimes(itemsBean.getBlocktime() + "000"));
            }
            holder.addressView.setText(StringUtil.subAddressFour(Config.getBTCAddress()));
            // Adds up every input whose address equals the wallet address; inputs with any other
            // address, or none, are skipped.
            BigDecimal vinNum = new BigDecimal("0");
            for (int i = 0; i < itemsBean.getVin().size(); i++) {
                if (Config.getBTCAddress().equals(itemsBean.getVin().get(i).getAddr())) {
                    BigDecimal bigDecimal = new BigDecimal(itemsBean.getVin().get(i).getValue());
                    vinNum=vinNum.add(bigDecimal);
                }
            }
            logger.i("vinNum="+vinNum);
            BigDecimal voutNum = new BigDecimal("0");
            for (int j = 0; j < itemsBean.getVout().size(); j++) {
                List<String> addresses = itemsBean.getVout().get(j).getScriptPubKey().getAddresses();
                // The null check in the loop condition skips an output that has no address list.
                for (int k = 0; addresses != null && k < addresses.size(); k++) {
                    if (addresses.get(k).equals(Config.getBTCAddress())) {
                        BigDecimal bigDecimal = new BigDecimal(itemsBean.getVout().get(j).getValue());
                        voutNum=voutNum.add(bigDecimal);
                    }
                }
            }
            logger.i("voutNum="+voutNum);
            // Net change for the wallet is what it spent minus what came back to it. For example,
            // an input of 0.5 with a change output of 0.2 gives 0.3. That is a send, shown as "-"
            // before 0.3 rounded half-up to six places and passed through
            // StringUtil.subZeroAndDot.
            BigDecimal result = vinNum.subtract(voutNum);
            logger.i("result="+result);
            if (result.compareTo(new BigDecimal("0")) > 0) {
                holder.iconView.setImageResource(R.mipmap.icon_wallet_send);
                holder.numView.setText("-"+StringUtil.subZeroAndDot(result.setScale(6, BigDecimal.ROUND_HALF_UP).toString()));
                holder.numView.setTextColor(context.getResources().getColor(R.color.text_blue));
            } else {
                holder.iconView.setImageResource(R.mipmap.icon_wallet_receive);
                holder.numView.setText("+"+StringUtil.subZeroAndDot(result.abs().setScale(6, BigDecimal.ROUND_HALF_UP).toString()));
                holder.numView.setTextColor(context.getResources().getColor(R.color.text_lightgreen));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        public TextView addressView;
        public TextView timeView;
        public TextView numView;
        public ImageView iconView;
    }
}
