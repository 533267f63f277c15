/*
 * Shows the wallet's stored token rows in a pull-to-refresh list and keeps their balances and
 * prices up to date. On view creation it reads the rows for the current wallet address and chain
 * id from MsHelper and binds them to a CurrencyAdapter. It then asks TokenAddPresenter for USD
 * prices and for the address's ERC token list. The presenter answers through the ErcTokenView
 * callbacks, which write prices back to storage and add tokens. Each resume and each pull from the
 * top starts a LoadTokensTask, which queries balances through the shared ChainService on a thread
 * pool and then reloads rows from storage into the adapter on the main thread. Tapping a row opens
 * a detail screen with that row's fields.
 */
package com.sellerix.wallet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellerix.wallet.R;
import com.sellerix.wallet.activity.wallet.eth.Activity_currencyinfo;
import com.sellerix.wallet.activity.wallet.eth.AddTokenActivity;
import com.sellerix.wallet.adapter.CurrencyAdapter;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.app.MvpFragment;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CurrencyPriceModel;
import com.sellerix.wallet.model.entry.ErcTokenModel;
import com.sellerix.wallet.presenter.TokenAddPresenter;
import com.sellerix.wallet.transfer.ChainService;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.view.ErcTokenView;
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection;
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 代币列表
 */
public class TokenFragment extends MvpFragment
        implements CurrencyAdapter.OnItemClickListener,
        ErcTokenView,
        SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = "TokenFragment";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows currently shown, read by onItemClick at the adapter position; refreshCurrencies clears
     * this list and then replaces it.
     */
    private ArrayList<Currency> currencies;
    private CurrencyAdapter adapter;
    private TokenAddPresenter presenter;
    /**
     * Only the latest task is kept, so onDestroy can cancel it.
     */
    private LoadTokensTask loadTask;
    /**
     * Static, so one ChainService is shared by every TokenFragment instance and used from
     * background threads by LoadTokensTask.
     */
    private static ChainService walletDb = new ChainService();
    private LogUtils logger = LogUtils.getInstance();

    @Override
    protected BasePresenter createPresenter() {

        return newPresenter();
    }

    /**
     * Stores the presenter in the field as well as returning it, since loadCurrencies and
     * showErcTokens call it directly.
     */
    protected TokenAddPresenter newPresenter() {
        presenter = new TokenAddPresenter(TokenFragment.this);

        return presenter;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_token_new, null);
        bindViews(view);
        // Must run after bindViews because it sets the adapter on recyclerView; onResume comes
        // later in the fragment lifecycle, so the first balance task copies the rows read here.
        loadCurrencies();
        return view;
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        view.findViewById(R.id.addToken).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AddTokenActivity.class));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoadTask();
    }

    private void loadCurrencies() {
        // If the query throws, the error is only printed.
        try {
            currencies = MsHelper.getInstance(BaseApplication.getInstance()).
                    queryDataDefault(Config.getWalletAddress(), Config.getChainId());

            logger.i("now coin num: currency size=" + currencies.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new CurrencyAdapter(BaseApplication.getInstance());

        adapter.setData(currencies);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Prices are requested only on chain id "1", one "usd" request per row; each answer
        // arrives in showCurrencyPrice.
        if (Config.getChainId().equals("1")) {
            for (int i = 0; i < currencies.size(); i++) {
                presenter.loadCurrencyPrice(currencies.get(i).getName(), "usd");

            }
        }

        //获取代币
        presenter.fetchErcToken(Config.getWalletAddress());
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        // Only a pull from the top reloads; the indicator is cleared at once without waiting for
        // the task, which updates the list later in onPostExecute.
        if (direction == RefreshDirection.TOP) {
            startLoadTask();
            refreshLayout.setRefreshing(false);
        }
    }

    private void startLoadTask() {
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        loadTask = new LoadTokensTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void showCurrencyPrice(CurrencyPriceModel model) {
        // Saves the price only when the result code is "000". The symbol is upper-cased first, so
        // "abc" is stored under "ABC", and the unit price is saved in its string form. The list
        // shows it only after refreshCurrencies reads storage again.
        if (model.getData().getResultCode().equals("000")) {
            MsHelper.getInstance(BaseApplication.getInstance()).
                    updateCurrencyPrice(Config.getWalletAddress(),
                            model.getData().getSymbol().toUpperCase(), String.valueOf(model.getData().getUnitPrice()), Config.getChainId());
        }
    }

    @Override
    public void showMessage(String msg) {
        logger.i("msg:" + msg);
    }

    @Override
    public void showErcTokens(BaseModel<ErcTokenModel> model) {
        logger.i("\u67e5\u8be2ERC20\u81ea\u52a8\u6210\u529f\u8fd4\u56de");
        if (model.getData().getResultCode().equals("000")) {
            for (ErcTokenModel.DataBean data : model.getData().getData()) {
                // Converts the raw integer balance to token units by dividing by 10^bit: balance
                // "1234567" with bit "6" gives 1.234567, rounded half up to four places as
                // "1.2346". Dividing by a power of ten always terminates, so the exact divide does
                // not throw.
                BigDecimal m_amount = new BigDecimal(data.getBalance());
                BigDecimal dec = new BigDecimal(10).pow(Integer.parseInt(data.getBit()));
                String amount = m_amount.divide(dec).setScale(4, BigDecimal.ROUND_HALF_UP).toString();

                presenter.addTokenIfAbsent(getActivity(), data.getSymbol(), data.getChainId(), data.getIcon(), data.getAddress(),
                        data.getBit(), amount);
            }
        }
    }


    @Override
    public void onItemClick(int position) {

        logger.i("onItem @@@");
        // Reads from currencies at the clicked position, so it relies on the adapter holding the
        // same list.
        String symbol = currencies.get(position).getName();
        String balance = currencies.get(position).getNum();
        String price = currencies.get(position).getPrice();
        String img = currencies.get(position).getImg();
        String contract = currencies.get(position).getContract();
        String dec = currencies.get(position).getDec();
        // The "dec" extra holds 10^dec, not the digit count: dec "18" is sent as
        // "1000000000000000000".
        startActivity(new Intent(getActivity(), Activity_currencyinfo.class).putExtra("type", symbol).putExtra("num", balance).
                putExtra("price", price).putExtra("img", img)
                .putExtra("contract", contract)
                .putExtra("dec", new BigDecimal("10").pow(Integer.parseInt(dec)).toString()));
    }

    public void refreshCurrencies() {
        // Runs on the main thread from onPostExecute. It clears the old list before replacing it,
        // which is why LoadTokensTask loops over its own copy.
        currencies.clear();
        currencies = MsHelper.getInstance(BaseApplication.getInstance()).queryDataDefault(Config.getWalletAddress(), Config.getChainId());
        adapter.setData(currencies);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) interrupts a running task, and a cancelled AsyncTask skips
            // onPostExecute, so refreshCurrencies is not called after destruction.
            loadTask.cancel(true);
        }
    }


    /**
     * Queries balances off the main thread, then reloads the stored rows into the list. loadTokens
     * always returns true, and onTokensLoaded ignores the value.
     */
    private class LoadTokensTask extends AsyncTask<Void, Integer, Boolean> {
        private ArrayList<Currency> list; // the rows to query, copied on the main thread before the task runs

        protected void onTokensLoaded(Boolean success) {
            refreshCurrencies();
        }

        protected void onProgress(Integer... progress) {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadTokens(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onTokensLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            // A copy is needed because another task's onPostExecute can clear the shared list
            // while this task is still looping.
            list = new ArrayList<>(currencies);
        }

        protected Boolean loadTokens(Void... params) {
            // The wallet value is decrypted again for each query. Nothing these calls return is
            // used here; the list changes only when refreshCurrencies later reads storage.
            walletDb.queryEthBalance(BaseApplication.getInstance(), AES.decrypt(Config.getWalletB()));
            if (Config.getChainId().equals("1")) {
                // Index 0 is not passed to queryTokenBalance. Each other row passes its contract,
                // its name and 10^dec, so dec "6" is passed as "1000000".
                for (int i = 1; i < list.size(); i++) {
                    Currency c = list.get(i);

                    walletDb.queryTokenBalance(BaseApplication.getInstance(), AES.decrypt(Config.getWalletB()),
                            c.getContract(), c.getName(), new BigDecimal("10").pow(Integer.parseInt(c.getDec())).toString());


                }
            } else if (Config.getChainId().equals("3")) {
                // Chain id "3" runs the same per-row token query; for any other chain id only the
                // queryEthBalance call above runs.
                for (int i = 1; i < list.size(); i++) {
                    Currency c = list.get(i);
                    walletDb.queryTokenBalance(BaseApplication.getInstance(), AES.decrypt(Config.getWalletB()),
                            c.getContract(), c.getName(), new BigDecimal("10").pow(Integer.parseInt(c.getDec())).toString());


                }
            }
            return true;
        }

    }


}
