/*
 * Binds candy cards for a RecyclerView through BaseQuickAdapter, which inflates item_candy_layout
 * for each row and calls convert with that row's DataBean. The adapter starts with no data. Card
 * taps and favourite taps go to the CandyClickListener given to setListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CandyModel;
import com.sellerix.wallet.util.ImageUtil;

public class CandyAdapter extends BaseQuickAdapter<CandyModel.DataBeanX.DataBean, BaseViewHolder> {

    private Context context;
    public CandyClickListener listener;

    public CandyAdapter(Context context) {
        super(R.layout.item_candy_layout,null);
        this.context=context;
    }

    public void setListener(CandyClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CandyModel.DataBeanX.DataBean item) {
        View cardView = helper.getView(R.id.cardView);
        // Lets the card's content draw without being clipped to the view's outline.
        cardView.setClipToOutline(false);
        helper.setText(R.id.tag,item.getTitle());
        helper.setText(R.id.like,item.getLikeCount()+"");
        ImageView cover = helper.getView(R.id.cover);
        ImageUtil.loadImageOrPlaceholder(cover,item.getImage());
        ImageView icon = helper.getView(R.id.icon);
        ImageUtil.loadImageOrPlaceholder(icon,item.getLogo());
        // Both handlers read getAdapterPosition at tap time, so the index matches the row's
        // current place even after the list shifts. A listener must be set before the first tap.
        helper.itemView.setOnClickListener(view -> listener.onCardClick(helper.getAdapterPosition(), view));
        View fav = helper.getView(R.id.fav);
        fav.setOnClickListener(view -> listener.onFavClick(helper.getAdapterPosition(), helper.getView(R.id.fav)));

    }
    ClickableSpan clickableSpan=new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.text_green));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {

        }
    };

    /**
     * Receives the tapped row's position, plus the card view for onCardClick or the fav view for
     * onFavClick.
     */
    public interface CandyClickListener{
        void onCardClick(int position, View itemView);
        void onFavClick(int position, View itemView);
    }

}
