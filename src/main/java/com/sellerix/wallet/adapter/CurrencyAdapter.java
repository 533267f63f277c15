/*
 * Renders each token as an icon, a symbol, a balance and the balance's USD value. The value is
 * computed from the stored balance and unit-price strings, and taps are reported by position.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.util.ImageUtil;
import com.sellerix.wallet.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Token rows of the wallet page: icon, symbol, balance and its USD value.
 */
public class CurrencyAdapter extends SimpleListAdapter<Currency> {

    private OnItemClickListener listener;

    public CurrencyAdapter(Context context) {
        super(context, R.layout.item_currency_adapter);
    }

    public void setData(List<Currency> data) {
        items = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, Currency item, int position) {
        ImageUtil.loadImageOrPlaceholder(holder.get(R.id.icon), item.getImg());
        holder.text(R.id.name, item.getName());
        holder.text(R.id.num, StringUtil.subZeroAndDot(item.getNum()));
        // With no price (null or empty), the value column is blank. Otherwise balance times price
        // is rounded half-up to four decimals: num "2" and price "0.33333" give 0.66666, shown as
        // "$0.6667". Both strings must be plain decimals, or the BigDecimal constructor throws
        // NumberFormatException.
        holder.text(R.id.price, TextUtils.isEmpty(item.getPrice()) ? "" : "$" + new BigDecimal(item.getNum())
                .multiply(new BigDecimal(item.getPrice())).setScale(4, BigDecimal.ROUND_HALF_UP));
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onItemClick(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
