/*
 * Feeds a list widget with account rows, each showing a name, an address and the launcher icon.
 * The list arrives through setAccounts and is read by getCount and getView. Rows reuse recycled
 * views through a holder stored in the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.Account;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Account> accounts;

    public AccountListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only replaces the list reference and does not call notifyDataSetChanged, so the caller must
     * do that for the widget to redraw.
     */
    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    /**
     * accounts is read without a null check, so setAccounts must run before the widget asks for a
     * count.
     */
    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Account at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder;
        View view;
        Account account = accounts.get(position);
        if (convertView == null) {
            viewHolder = new AccountViewHolder();
            view = inflater.inflate(R.layout.item_account_layout, parent, false);
            viewHolder.photoView = (CircleImageView) view.findViewById(R.id.item_photo);
            viewHolder.nameView = (TextView) view.findViewById(R.id.item_name);
            viewHolder.addressView = (TextView) view.findViewById(R.id.item_address);

            view.setTag(viewHolder);
        } else {
            // The tag was set when this view was first inflated in the branch above, so it holds
            // the matching AccountViewHolder.
            viewHolder = (AccountViewHolder) convertView.getTag();
            view = convertView;
        }

        // An account whose name is null or empty is shown with a fixed placeholder name instead.
        viewHolder.nameView.setText(TextUtils.isEmpty(account.getName()) ? "user@9517" : account.getName());
        viewHolder.addressView.setText(account.getAddress());
        viewHolder.photoView.setImageResource(R.mipmap.ic_launcher);

        return view;
    }


    class AccountViewHolder {
        public CircleImageView photoView;
        public TextView nameView;
        public TextView addressView;
    }
}
