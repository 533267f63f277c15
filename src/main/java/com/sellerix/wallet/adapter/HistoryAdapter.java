/*
 * Shows browsing history strings in a RecyclerView, followed by one extra clear row. getItemCount
 * sets clearPosition, the index of that extra row, and getItemViewType depends on it, so the count
 * must be read before view types are requested. A tap on a history row passes its string to
 * HistoryClickListener; a tap on the clear row calls onClearClick.
 */
package com.sellerix.wallet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.util.LogUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private final int itemType = 0;
    /**
     * Marks the clear row; it only has to differ from itemType.
     */
    private final int clearType = 11111;
    private int maxItems = 15;//最多15条浏览记录
    private int clearPosition = 0;
    private List<String> items=null;
    private HistoryClickListener listener;
    private LogUtils logger=LogUtils.getInstance();

    public HistoryAdapter(List<String> items, HistoryClickListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_layout, parent, false);
        View clearView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clear_history, parent, false);
        if (viewType == clearType) {
            return new HistoryViewHolder(clearView,clearType);
        }else{
            return new HistoryViewHolder(historyView,itemType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position > 0 check keeps row 0 a history row while clearPosition is still 0.
        if(position>0&&position==clearPosition){
            return clearType;
        }else{
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
        if(getItemViewType(position)!=clearType){
            holder.historyText.setText(items.get(position));
        }else{
            logger.d("填充底部容器");
        }
    }

    @Override
    public int getItemCount() {
        // Also sets clearPosition. With 4 items the count is 5 and the clear row is at index 4.
        // With 20 items the count is 16: only the first 15 show, with the clear row at 15. An
        // empty list gives no rows at all, not even the clear row.
        if(items.size()<maxItems){
            clearPosition=items.size();
            return items.isEmpty()?0:items.size()+1;
        }else{
            clearPosition=maxItems;
            return maxItems+1;
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView historyText;
        public RelativeLayout clearLayout;

        public HistoryViewHolder(View view,int type) {
            super(view);
            if(type==itemType){
                historyText = (TextView) view.findViewById(R.id.tv_history_item);
                // Reads the string at tap time through getAdapterPosition, so it matches the row's
                // current place.
                view.setOnClickListener(v -> listener.onHistoryClick(items.get(getAdapterPosition())));
            }else if(type==clearType){
                clearLayout = (RelativeLayout) view;
                view.setOnClickListener(v-> listener.onClearClick());
            }
        }
    }

    public interface HistoryClickListener {
        void onHistoryClick(String url);

        void onClearClick();
    }
}
