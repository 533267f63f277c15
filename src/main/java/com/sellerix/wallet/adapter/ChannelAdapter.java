/*
 * Shows each ChannelItem's name in its own text cell. A selected index and an editable flag decide
 * which cells are drawn blank. Callers change the shared list through addItem, setSelectedIndex
 * and removeSelectedItem, and each of these triggers a redraw.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.ChannelItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private Context context;
    public List<ChannelItem> items;
    /**
     * -1 means no cell is selected.
     */
    public int selectedIndex = -1;
    boolean editable = true;
    private TextView textView;

    public ChannelAdapter(Context context, List<ChannelItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return getChannelItem(position);
    }

    /**
     * Returns null for a null or empty list. For a non-empty list, an out-of-range position still
     * throws from List.get.
     */
    public ChannelItem getChannelItem(int position) {
        if (items == null || items.size() == 0)
            return null;
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        View itemView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        textView = (TextView) itemView.findViewById(R.id.text_item);
        ChannelItem channel = getChannelItem(position);
        textView.setText(channel.getName());
        // With editing off, the last cell shows no text. For example, with 5 items the cell at
        // position 4 is blank.
        if (!editable && position == items.size() - 1) {
            textView.setText("");
        }
        if (selectedIndex == position) {
            textView.setText("");
        }
        return itemView;
    }

    public void addItem(ChannelItem item){
        items.add(item);
        notifyDataSetChanged();
    }
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * selectedIndex must point at an existing item: with the default -1, List.remove throws
     * IndexOutOfBoundsException. Afterwards the index is reset to -1 so no cell stays blank.
     */
    public void removeSelectedItem(){
        items.remove(selectedIndex);
        selectedIndex=-1;
        notifyDataSetChanged();
    }

    /**
     * Does not trigger a redraw; the new flag takes effect the next time getView runs.
     */
    public void setEditable(boolean flag) {
        this.editable = flag;
    }

}
