/*
 * Lists tokens in a RecyclerView. Each row shows the contract address, the symbol and the icon,
 * and has an add button whose tap reports the row position to TokenClickListener. The adapter also
 * acts as the ItemSlideHelper.Callback: on attach it registers an ItemSlideHelper touch listener,
 * then answers that helper's calls for the row under a touch point, that row's holder and a
 * horizontal range.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.TokenModel;
import com.sellerix.wallet.util.ImageUtil;
import com.sellerix.wallet.util.ItemSlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TokenListAdapter extends RecyclerView.Adapter<TokenListAdapter.TokenViewHolder>
        implements ItemSlideHelper.Callback {

    private TokenClickListener listener;
    private ArrayList<TokenModel.Token> tokens = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;

    /**
     * The given list replaces the empty default and is kept by reference, so later changes to it
     * show once the adapter is notified.
     */
    public TokenListAdapter(Context context, ArrayList<TokenModel.Token> tokens) {
        this.context = context;
        this.tokens = tokens;
    }

    public void setOnTokenClickListener(TokenListAdapter.TokenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TokenListAdapter.TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tokenlist_layout, parent, false);
        TokenListAdapter.TokenViewHolder vh = new TokenListAdapter.TokenViewHolder(view);
        return vh;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // getChildViewHolder and findTargetView use this stored RecyclerView, so they work only
        // after the adapter is attached.
        this.recyclerView = recyclerView;
        this.recyclerView.addOnItemTouchListener(new ItemSlideHelper(this.recyclerView.getContext(), this));

    }

    @Override
    public void onBindViewHolder(TokenListAdapter.TokenViewHolder holder, int position) {
        holder.contractView.setText(tokens.get(position).getAddress());
        holder.titleView.setText(tokens.get(position).getSymbol());

        ImageUtil.loadImageOrPlaceholder(holder.iconView, tokens.get(position).getIcon());
        // The position is captured at bind time, and each bind replaces the previous click
        // listener on the reused button.
        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onTokenClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tokens.size();
    }


    public class TokenViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iconView;
        TextView titleView;
        TextView contractView;
        TextView addButton;

        public TokenViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.url);
            titleView = view.findViewById(R.id.title);
            contractView = view.findViewById(R.id.contract);
            addButton = view.findViewById(R.id.add);
        }
    }

    public interface TokenClickListener {
        void onTokenClick(int position);
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // For a LinearLayout row this returns the declared layout width of the second child. That
        // value is a pixel count only when the layout gives the child a fixed width; MATCH_PARENT
        // and WRAP_CONTENT come back as -1 and -2. Any other root gives 0.
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            View childAt = viewGroup.getChildAt(1);
            return childAt.getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }
}
