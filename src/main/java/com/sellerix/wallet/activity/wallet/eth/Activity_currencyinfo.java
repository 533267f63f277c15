/*
 * Shows one currency of the wallet: its balance, its dollar value and a paged list of its
 * transactions, with buttons to send, receive and open the backup screen. Start-up values come
 * from the launching Intent. onResume resets paging, asks CurrencyPresenter for page 1 and starts
 * a background thread that fetches the network gas price for the send screen. The presenter
 * answers through showCurrency, which replaces or appends rows according to requestMode and then
 * reads the stored balance from MsHelper to refresh the amount and its value. Pulls in onRefresh
 * drive the same paging state, and tapping a row opens that transaction in a web view.
 */
package com.sellerix.wallet.activity.wallet.eth;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.adapter.CurrencyTransactionAdapter;
import com.sellerix.wallet.activity.me.BackupActivity;
import com.sellerix.wallet.activity.me.QcodeActivity;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.app.MvpActivity;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.model.entry.CurrencyModel;
import com.sellerix.wallet.presenter.CurrencyPresenter;
import com.sellerix.wallet.transfer.ChainService;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.ImageUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.util.Web3jUtil;
import com.sellerix.wallet.view.CurrencyView;
import com.sellerix.wallet.widget.PercentTextView;
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection;
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

//币种详情界面
public class Activity_currencyinfo extends MvpActivity implements View.OnClickListener,CurrencyTransactionAdapter.OnItemClickListener, CurrencyView, SwipeRefreshLayout.OnRefreshListener {
    private ImageView coinView;
    private TextView numView;
    private TextView priceView;
    private TextView addressView;
    /**
     * Strings read from the Intent extras in initViews; decimals is only forwarded to the token
     * balance query on a top pull.
     */
    private String num,price,img,type,contract,decimals;
    private CurrencyPresenter presenter;
    private Button sendButton,receiveButton;
    /**
     * Written by GasPriceThread off the main thread. It stays null until the fetch ends and
     * becomes empty on failure, so onClick passes an empty string in both cases.
     */
    private String gasPrice;
    private RecyclerView recyclerView;
    private CurrencyTransactionAdapter adapter;
    /**
     * Set once a page returns fewer than 10 rows; it blocks further bottom loads until a top pull
     * or onResume clears it.
     */
    private boolean endReached;
    private LogUtils logger = LogUtils.getInstance();
    /**
     * 1-based number of the last requested transaction page.
     */
    private int page = 1;
    /**
     * Backing list used by onItemClick to find a row's hash. It is replaced by the first page and
     * grown by later pages, so its indexes match the adapter rows.
     */
    private List<CurrencyModel.ResultBean> items = new ArrayList<>();
    /**
     * 1 means the next result replaces the list (first page); 2 means it is appended (a later
     * page).
     */
    private int requestMode = 1;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Separate ChainService instance, used here only to re-query balances on a top pull.
     */
    private ChainService transactionService = new ChainService();
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currencyinfo);
        // The buttons are looked up before initViews because initViews attaches the click
        // listeners to them.
        sendButton=findViewById(R.id.btnSend);
        receiveButton=findViewById(R.id.btnReceive);
        initViews();
    }

    /**
     * The presenter is kept in a field as well as returned, because the rest of the activity calls
     * CurrencyPresenter methods through that field.
     */
    protected CurrencyPresenter newPresenter() {
        presenter = new CurrencyPresenter(this);
        return presenter;
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // BOTH enables a top pull, which reloads page 1, and a bottom pull, which loads the next
        // page; onRefresh handles both.
        refreshLayout.setDirection(RefreshDirection.BOTH);
        refreshLayout.setOnRefreshListener(this);
        addressView =findViewById(R.id.tvAccount);
        numView =findViewById(R.id.tv_num);
        coinView =findViewById(R.id.img_bitcoin);
        sendButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMenu).setOnClickListener(this);
        priceView =findViewById(R.id.tv_price);

        // getExtras() is used without a null check, so the screen must be started with these
        // extras present.
        type=getIntent().getExtras().getString("type");
        num=getIntent().getExtras().getString("num");
        price=getIntent().getExtras().getString("price");
        img=getIntent().getExtras().getString("img");
        contract=getIntent().getExtras().getString("contract");
        decimals=getIntent().getExtras().getString("dec");
        recyclerView= findViewById(R.id.mRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CurrencyTransactionAdapter(items, BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // num from the Intent is shown until showCurrency replaces it with the stored balance.
        addressView.setText(type);
        numView.setText(StringUtil.subZeroAndDot(num));
        ImageUtil.loadImageOrPlaceholder(coinView,img);
        // Paging state is reset on every resume, so returning from the send screen reloads from
        // page 1 and drops any end-of-list footer.
        page = 1;
        requestMode = 1;
        endReached = false;
        adapter.removeAllFooterView();
        // ETH uses loadCurrency. Any other type is treated as a token and also needs its contract
        // address.
        if(type.equals("ETH")){
            presenter.loadCurrency(type,page);
        }else{
            presenter.loadCurrencyDetail(type,page,contract);
        }
        // The web3j send() call blocks on the network, so the gas price is read on a separate
        // thread.
        new GasPriceThread(this).start();
    }

    /**
     * Runs on GasPriceThread. It stores the node's gas price in wei as a decimal string, which
     * Activity_send later shows in gwei on its seek bar.
     */
    private void loadGasPrice() {
        try {
            BigInteger bigInteger = Web3jUtil.getInstance().ethGasPrice().send().getGasPrice();
            gasPrice=bigInteger.toString();
        } catch (Exception e) {
            e.printStackTrace();
            gasPrice="";
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSend:
                // Passes the current gas price (or empty if not fetched yet), the shown balance
                // and the contract. amountFrom "0" and an empty addressTo prefill the send form.
                startActivity(new Intent(this,Activity_send.class)
                        .putExtra("type",type)
                        .putExtra("gasPrice",gasPrice!=null?gasPrice:"")
                        .putExtra("num",num)
                        .putExtra("contract",contract)
                        .putExtra("amountFrom","0")
                        .putExtra("addressTo",""));
                break;
            case R.id.btnReceive:
                startActivity(new Intent(this,QcodeActivity.class).putExtra("type",""));
                break;
            case R.id.imgMenu:
                startActivity(new Intent(this,BackupActivity.class).putExtra("type",""));
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }
    private View createFooterView() {
        // Builds the end-of-list footer and gives its text a font loaded from the app assets.
        View footerView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.footer_dapp_list_end, null);
        PercentTextView textView = (PercentTextView) footerView.findViewById(R.id.tv_text_end);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lobster-1.4.otf");
        textView.setTypeface(mTypeface);
        return footerView;
    }

    @Override
    public void showCurrency(CurrencyModel model) {
        try {
            logger.i("action=" + requestMode);
            List<CurrencyModel.ResultBean> transactions = model.getResult();
            // First page: the field and the adapter both switch to the new rows. Later pages: rows
            // are appended to both, so positions in items keep matching the adapter.
            if (requestMode == 1) {
                this.items = transactions;
                adapter.setNewData(transactions);
            } else {
                adapter.addData(transactions);
                items.addAll(transactions);
            }
            // A page shorter than 10 rows is taken as the last one. The endReached guard keeps it
            // to a single footer even if later pages are short too.
            if (transactions.size() < 10 && !endReached) {
                endReached = true;
                View footerView = createFooterView();
                adapter.addFooterView(footerView, 0);
            }
            refreshLayout.setRefreshing(false);
            logger.i("type=" + type);
            // The balance shown comes from the local store, keyed by wallet address, type and
            // chain id, not from the presenter result.
            ArrayList<Currency> list = MsHelper.getInstance(BaseApplication.getInstance()).queryDataByaddress(Config.getWalletAddress(), type, Config.getChainId());
            logger.i("list.size=" + list.size());
            if (list != null && list.size() > 0) {
                String ethAmount = list.get(0).getNum();
                logger.i("num=" + ethAmount);
                try {
                    if (TextUtils.isEmpty(price)) {
                        priceView.setText("");
                    } else {
                        // The value is balance times unit price, rounded half up to 4 places. For
                        // example, 1.5 × 1800.123456 = 2700.185184 is shown as $2700.1852.
                        BigDecimal totalBalance = new BigDecimal(ethAmount);
                        totalBalance = totalBalance.multiply(new BigDecimal(price));
                        priceView.setText("$" + totalBalance.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    numView.setText(StringUtil.subZeroAndDot(ethAmount));
                } catch (Exception e) {
                    e.printStackTrace();
                    numView.setText("0");
                }
            } else {
                numView.setText(0 + "");
                priceView.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(e.getMessage());
        }
    }

    @Override
    public void showMessage(String text) {
        // Only stops the spinner; the text is not displayed.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh(RefreshDirection direction) {
        // Top pull restarts from page 1 and also asks ChainService to re-query the on-chain
        // balance. It passes the decrypted value of Config.getWalletB(), the same value
        // Activity_send turns into signing credentials. Tokens also need the contract, type and
        // decimals.
        if (direction == RefreshDirection.TOP) {
            page = 1;
            requestMode = 1;
            endReached = false;
            adapter.removeAllFooterView();
            refreshLayout.setRefreshing(true);
            if(type.equals("ETH")){
                presenter.loadCurrency(type,page);
                transactionService.queryEthBalance(this, AES.decrypt(Config.getWalletB()));
            }else{
                presenter.loadCurrencyDetail(type,page,contract);
                transactionService.queryTokenBalance(this, AES.decrypt(Config.getWalletB()), contract, type, decimals);
            }
        } else if (!endReached) {
            page += 1;
            requestMode = 2;
            refreshLayout.setRefreshing(true);
            logger.i("pages="+page);
            if(type.equals("ETH")){
                presenter.loadCurrency(type,page);
            }else{
                presenter.loadCurrencyDetail(type,page,contract);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View v) {
        // position indexes items, which showCurrency keeps in step with the adapter rows.
        openTransaction(items.get(position).getHash());
    }
    private void openTransaction(String transactionHash) {
        if (transactionHash != null) {
            String transactionUrl = null;
            // Picks the explorer base URL for the current chain id and appends the hash to it.
            if (Config.getChainId().equals("1")) {
                transactionUrl = Config.mainnetTx;
            } else if (Config.getChainId().equals("3")) {
                transactionUrl = Config.ropstenTx;
            } else if (Config.getChainId().equals("4")) {
                transactionUrl = Config.rinkebyTx;
            } else if (Config.getChainId().equals("42")) {
                transactionUrl = Config.kovanTx;
            }
            openWebPage(100, transactionUrl + transactionHash);
        } else {
            toastShow(R.string.invalid_url);
        }
    }
    private void openWebPage(int requestCode, String url) {
        // On Lollipop and later the web view also gets exitAction true; older versions get only
        // the address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(new Intent(this, CommonWebViewActivity.class)
                    .putExtra("address", url)
                    .putExtra("exitAction", true));
        } else {
            startActivity(new Intent( this, CommonWebViewActivity.class)
                    .putExtra("address", url));
        }
    }
    /**
     * Static and holding only a weak reference, so the thread does not keep a closed activity
     * alive. If the activity has already been collected, run does nothing.
     */
    private static class GasPriceThread extends Thread {
        WeakReference<Activity_currencyinfo> activityRef;

        public GasPriceThread(Activity_currencyinfo activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (activityRef == null) return;
            if (activityRef.get() == null) {
                return;
            } else {
                activityRef.get().loadGasPrice();
            }
        }
    }
}
