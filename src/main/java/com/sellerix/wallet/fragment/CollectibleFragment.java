/*
 * Lists the wallet's collectibles in a RecyclerView, or an empty or error message when there are
 * none. The data source depends on the chain id: chain "1" uses the presenter's new collections
 * request, other chains the older one. Both result callbacks replace the shared collectibles list,
 * which the adapter draws and onItemClick indexes by position. A tapped item with a nonzero count
 * opens a chain-specific web page.
 */
package com.sellerix.wallet.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity;
import com.sellerix.wallet.adapter.CollectibleAdapter;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.app.MvpFragment;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CollectionModel;
import com.sellerix.wallet.model.entry.CollectionNewModel;
import com.sellerix.wallet.presenter.CollectionPresenter;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LocaleUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CollectionView;
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection;
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CollectibleFragment extends MvpFragment implements CollectibleAdapter.OnItemClickListener,
		 CollectionView,SwipeRefreshLayout.OnRefreshListener{
	private static String TAG = CollectibleFragment.class.getSimpleName();

	private RecyclerView recyclerView;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private CollectibleAdapter adapter;
	private CollectionPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;

	private LogUtils logger = LogUtils.getInstance();

    /**
     * Kept in step with the adapter's data so that a clicked position points to the same bean here
     * that the adapter shows.
     */
    private List<CollectionModel.DataBean.NumOfCollectiblesBean> collectibles = new ArrayList<>();

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collectibles, null);
		initViews(view);
		loadChainData();
		return view;
	}

	private void initViews(View view) {
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
		// The method reference reaches the same onRefresh override that passing this would.
		swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.relNone);
		emptyText = (TextView) view.findViewById(R.id.tvinfo);
		recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CollectibleAdapter(BaseApplication.getInstance());
        adapter.setData(collectibles);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	private void loadChainData() {
		logger.i("chainId:"+ Config.getChainId());
		// Config.getChainId() is compared by value to the string "1"; any other id, including
		// other numeric forms of one, takes the older request.
		if(Config.getChainId().equals("1")) {
			presenter.loadNewCollections();
		}
		else {
			presenter.loadCollections();
		}
	}
	
	protected CollectionPresenter newPresenter() {
		presenter = new CollectionPresenter(this);
		return presenter;
	}

	@Override
	public void showCollection(CollectionModel model) {
		try {
			// Only result code "000" updates the screen; any other code leaves the current list
			// and visibility as they were.
			if(model.getData().getResultCode().equals("000"))
			{
				// The field is replaced before the size check, so on an empty result it holds the
				// empty list too.
				collectibles = model.getData().getNumOfCollectibles();
                if(collectibles.size() > 0) {
                	swipeRefreshLayout.setVisibility(View.VISIBLE);
                	emptyLayout.setVisibility(View.GONE);
                	this.adapter.setData(collectibles);
                	this.adapter.notifyDataSetChanged();   
                }
                else {
                	swipeRefreshLayout.setVisibility(View.GONE);
                	emptyLayout.setVisibility(View.VISIBLE);
                	emptyText.setText(getActivity().getResources().getString(R.string.none));
                }
			}
		}catch (Exception e){
			e.printStackTrace();
			swipeRefreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.data_error);
		}
	}

	@Override
	public void showCollections(BaseModel<CollectionNewModel> resp) {
		if(resp.getData().getResultCode().equals("000"))
		{
			// Each map entry is turned into the same bean type the older response uses: total
			// becomes the num string, name the type and address the contract. The map keys
			// themselves are not used. The list follows the map's iteration order.
			Map<String,CollectionNewModel.Collection> userCollectibles = resp.getData().getUserCollectibles();
			if(userCollectibles.size() > 0) {
				List<CollectionModel.DataBean.NumOfCollectiblesBean> newColletions = new ArrayList<>();
				for(Map.Entry<String,CollectionNewModel.Collection> entry : userCollectibles.entrySet()){
					CollectionModel.DataBean.NumOfCollectiblesBean bean = new CollectionModel.DataBean.NumOfCollectiblesBean();
					bean.setImage(entry.getValue().getImage());
					bean.setNum(String.valueOf(entry.getValue().getTotal()));
					bean.setType(entry.getValue().getName());
					bean.setContract(entry.getValue().getAddress());
					newColletions.add(bean);
                }
                // The field takes the new list so onItemClick resolves positions against the same
                // rows the adapter now shows.
                collectibles = newColletions;
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				this.adapter.setData(newColletions);
				this.adapter.notifyDataSetChanged();
			}
			else {
				swipeRefreshLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				emptyText.setText(getActivity().getResources().getString(R.string.none));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

		private void openUrl(String url) {
		if (url != null) {		    
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The exitAction extra is added only on Lollipop and above; older versions get
				// just the address.
				startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra
						("address", url).putExtra("exitAction", true));
			} else {
				startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra("address", url));
			}
        } 
        else {
            toastShow(R.string.invalid_url);
        }
    }

	@Override
	public void showError(String message) {

	}

	@Override
	public void onItemClick(int position) {
		CollectionModel.DataBean.NumOfCollectiblesBean
		 bean = collectibles.get(position);
		// Items whose count string is exactly "0" do nothing when tapped.
		if(!bean.getNum().equals("0")) {
            Locale locale = LocaleUtil.getUserLocale(BaseApplication.getInstance());
		    // Chain "1" opens the page keyed by the token contract, other chains the page keyed by
		    // the collectible type. The locale is appended through its toString form, such as
		    // en_US.
		    String url = Config.getChainId().equals("1")
                    ? "https://app-server.example/bunserver/dap/Tcenter2.html?contract="+bean.getContract()+"&address="+
                    Config.getWalletAddress()+"&chain=ETH&language="+locale
                    : "https://app-server.example/bunserver/dap/Tcenter.html?type="+bean.getType()+"&address="+
                    Config.getWalletAddress()+"&chain=ETH&language="+locale;
			openUrl(url);
		}		
	}

	@Override
	public void onRefresh(RefreshDirection direction) {
		// A pull only clears the spinner; no data is fetched again.
		swipeRefreshLayout.setRefreshing(false);
	}

}
