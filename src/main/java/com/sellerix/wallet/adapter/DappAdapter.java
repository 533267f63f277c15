/*
 * Shows DApp rows through BaseMultiItemQuickAdapter. The constructor maps type 1 to a game card
 * layout and type 2 to an article layout. convert fills each card by the row's type and wires taps
 * to a DappClickListener. The positions it reports index the data list, not the adapter.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.wallet.R;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.entity.Dapp;
import com.sellerix.wallet.util.GlideManager;
import com.sellerix.wallet.util.ImageUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.Util;

import java.util.ArrayList;
import java.util.Random;

public class DappAdapter extends BaseMultiItemQuickAdapter<Dapp.DataBean.DappRowBean, BaseViewHolder> {
    public Context context;
    public DappClickListener listener;
    LogUtils logger=LogUtils.getInstance();
    private GlideManager glideManager=new GlideManager(BaseApplication.getInstance());

    public DappAdapter(ArrayList<Dapp.DataBean.DappRowBean> data,Context context) {
        super(data);
        this.context=context;
        addItemType(1, R.layout.item_dappgame_layout);
        addItemType(2, R.layout.item_dapparticle_layout_new);
    }

    public void setListener(DappClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, Dapp.DataBean.DappRowBean item) {
        switch (item.getType()) {
            case 1:
                FrameLayout cardView = helper.getView(R.id.cardView);
                ViewGroup.LayoutParams params = cardView.getLayoutParams();
                // Makes the game card square, with each side the screen width minus 30dp. On a
                // 1080px screen at density 3 that is about 1080 - 90 = 990px.
                params.width = Util.getWidthPixels(context)-Util.dip2px(context,30);
                params.height =Util.getWidthPixels(context)-Util.dip2px(context,30);
                cardView.setLayoutParams(params);
                helper.setText(R.id.name,item.getName());
                helper.setText(R.id.tag,item.getDescription());
                helper.setText(R.id.rank,String.valueOf(item.getRank()));
                Random random = new Random();
                // Each bind draws a new index from 0 to 5 to pick one of the six colors, so the
                // same card can get a different color when it is bound again. The chosen color
                // goes to GlideManager with the cover URL.
                final int randomPosition=random.nextInt(6);
                int[] bgArr={R.color.text_green2,R.color.text_lightblue,R.color.text_red,R.color.bg_placeHold, R.color.bg_placeHold2, R.color.bg_placeHold3};
              glideManager.loadUrlImageOption(item.getCover(),helper.getView(R.id.bg),bgArr[randomPosition]);
                ImageUtil.loadImageOrPlaceholder(helper.getView(R.id.photo),item.getIcon());
                // Subtracting the header count turns the adapter position into a data-list index:
                // with one header, adapter position 3 is reported as 2.
                helper.itemView.setOnClickListener(v -> listener.onGameClick(helper.getAdapterPosition() - getHeaderLayoutCount(), v));
                break;
            case 2:
                ImageUtil.loadImageOrPlaceholder(helper.getView(R.id.bg),item.getCover());
                helper.itemView.setOnClickListener(v -> listener.onArticleClick(helper.getAdapterPosition() - getHeaderLayoutCount(), v));
                break;
        }

    }

    public interface DappClickListener {
        void onGameClick(int position, View itemView);
        void onArticleClick(int position, View itemView);
    }

}
