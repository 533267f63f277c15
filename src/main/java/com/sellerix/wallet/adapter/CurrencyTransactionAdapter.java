/*
 * Binds transaction records to rows through BaseQuickAdapter, which inflates the row layout and
 * calls convert for each item. convert decides the direction by comparing the stored wallet
 * address with the sender. It then shows the counterparty, a signed amount, the fee and the time,
 * and sends row clicks to the listener from setClickListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CurrencyModel;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.EthUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.util.TimerUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class CurrencyTransactionAdapter extends BaseQuickAdapter<CurrencyModel.ResultBean, BaseViewHolder> {

    LogUtils logger = LogUtils.getInstance();
    public Context context;
    public OnItemClickListener clickListener;

    public CurrencyTransactionAdapter(List<CurrencyModel.ResultBean> data, Context context) {
        super(R.layout.item_currencys_layout, data);
        this.context = context;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CurrencyModel.ResultBean item) {
        try {

            String value = item.getValue();
            // String.equals is case-sensitive, so a sender address whose letter case differs from
            // the stored wallet address is shown as incoming.
            if (Config.getWalletAddress().equals(item.getFrom())) {
                helper.setText(R.id.item_address, StringUtil.subAddressFour(item.getTo()));
                helper.setImageResource(R.id.item_icon, R.mipmap.icon_wallet_send);
                // The value string is parsed as a whole number and passed to EthUtil.weiToEth. The
                // result is rounded half-up to six decimals (0.1234565 becomes 0.123457) before
                // StringUtil formats it.
                helper.setText(R.id.item_num, "-" + StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(value)).setScale(6, BigDecimal.ROUND_HALF_UP).toString()));
                helper.setTextColor(R.id.item_num, context.getResources().getColor(R.color.text_blue));
                // The fee is gas times gasPrice, for example 21000 × 20000000000 =
                // 420000000000000. It is converted and rounded the same way, then followed by "
                // gas".
                helper.setText(R.id.item_gas, StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(item.getGas()).multiply(new BigInteger(item.getGasPrice()))).setScale(6, BigDecimal.ROUND_HALF_UP).toString()) + " gas");
            } else {
                helper.setText(R.id.item_address, StringUtil.subAddressFour(item.getFrom()));
                helper.setImageResource(R.id.item_icon, R.mipmap.icon_wallet_receive);
                helper.setText(R.id.item_num, "+" + StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(value)).setScale(6, BigDecimal.ROUND_HALF_UP).toString()));
                helper.setTextColor(R.id.item_num, context.getResources().getColor(R.color.text_lightgreen));
                helper.setText(R.id.item_gas, StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(item.getGas()).multiply(new BigInteger(item.getGasPrice()))).setScale(6, BigDecimal.ROUND_HALF_UP).toString()) + " gas");
            }
            // Appending "000" to the timestamp text multiplies it by 1000, so 1500000000 becomes
            // 1500000000000.
            helper.setText(R.id.item_blocknumber, TimerUtils.getBlockTimes(item.getTimeStamp() + "000"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Because this sits outside the try, the click handler is attached even when formatting
        // fails. clickListener must be set before any click.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter.
                clickListener.onItemClick(helper.getAdapterPosition(), v);
            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View v);
    }
}
