package com.sellerix.wallet.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CandyModel;
import com.sellerix.wallet.util.ImageUtil;

public class CandyAdapter extends com.b.a.a.a.b_2<CandyModel.DataBeanX.DataBean, c_2> {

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
    protected void a(c_2 helper, CandyModel.DataBeanX.DataBean item) {
        View cardView = helper.c(R.id.cardView);
        cardView.setClipToOutline(false);
        helper.a(R.id.tag,item.getTitle());
        helper.a(R.id.like,item.getLikeCount()+"");
        ImageView cover = helper.c(R.id.cover);
        ImageUtil.loadImageOrPlaceholder(cover,item.getImage());
        ImageView icon = helper.c(R.id.icon);
        ImageUtil.loadImageOrPlaceholder(icon,item.getLogo());
        helper.a.setOnClickListener(view -> listener.onCardClick(helper.e(), view));
        View fav = helper.c(R.id.fav);
        fav.setOnClickListener(view -> listener.onFavClick(helper.e(), helper.c(R.id.fav)));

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

    public interface CandyClickListener{
        void onCardClick(int position, View itemView);
        void onFavClick(int position, View itemView);
    }

}
