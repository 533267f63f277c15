package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CurrencyModel;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.EthUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.util.TimerUtils;

import java.math.BigInteger;
import java.util.List;

public class CurrencyTransactionAdapter extends b_2<CurrencyModel.ResultBean, c_2> {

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
    protected void a(final c_2 helper, CurrencyModel.ResultBean item) {
        try {

            String value = item.getValue();
            if (Config.getWalletAddress().equals(item.getFrom())) {
                helper.a(R.id.item_address, StringUtil.subAddressFour(item.getTo()));
                helper.b(R.id.item_icon, R.mipmap.icon_wallet_send);
                helper.a(R.id.item_num, "-" + StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(value)).setScale(6, 4).toString()));
                helper.c(R.id.item_num, context.getResources().getColor(R.color.text_blue));
                helper.a(R.id.item_gas, StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(item.getGas()).multiply(new BigInteger(item.getGasPrice()))).setScale(6, 4).toString()) + " gas");
            } else {
                helper.a(R.id.item_address, StringUtil.subAddressFour(item.getFrom()));
                helper.b(R.id.item_icon, R.mipmap.icon_wallet_receive);
                helper.a(R.id.item_num, "+" + StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(value)).setScale(6, 4).toString()));
                helper.c(R.id.item_num, context.getResources().getColor(R.color.text_lightgreen));
                helper.a(R.id.item_gas, StringUtil.subZeroAndDot(EthUtil.weiToEth(new BigInteger(item.getGas()).multiply(new BigInteger(item.getGasPrice()))).setScale(6, 4).toString()) + " gas");
            }
            helper.a(R.id.item_blocknumber, TimerUtils.getBlockTimes(item.getTimeStamp() + "000"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(helper.e(), v);
            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View v);
    }
}
