/*
 * Drives a payment confirmation for a transaction request that arrives through intent extras.
 * onResume sends the request key to PayPresenter, and a "000" result code from showApikey leads to
 * submitTransaction. That method validates the amount, the stored wallet and the chain, and may
 * switch Config's network before asking the presenter to build the transaction. showTransaction
 * then fills the screen and stores gas, gas price and nonce. The seek bar and the +/- buttons pick
 * a gas price of 1 to 100 gwei, and the fee and total shown are recomputed with it. A correct
 * wallet PIN entered on the custom keyboard sends the transaction with the chosen price, and a
 * successful send records paidId with the returned hash.
 */
package com.sellerix.wallet.activity.linkedme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.activity.me.SetPwdActivity;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.app.MvpActivity;
import com.sellerix.wallet.entity.Apikey;
import com.sellerix.wallet.entity.TransactionWeb3;
import com.sellerix.wallet.entity.TxHashResult;
import com.sellerix.wallet.presenter.PayPresenter;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.EthUtil;
import com.sellerix.wallet.util.ImageUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.view.TransactionView;
import com.sellerix.wallet.widget.dialog.DialogHelper;
import com.sellerix.wallet.widget.password.CustomerKeyboard;
import com.sellerix.wallet.widget.dialog.PasswordDialog;
import com.sellerix.wallet.widget.password.PasswordEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Payment confirmation screen for transaction requests passed in by intent.
 */
public class PayActivity extends MvpActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TransactionView, CustomerKeyboard.KeyboardClickListener,
        PasswordEditText.PasswordFullListener {

    private TextView fromAddress;
    private TextView toAddress;
    private TextView errorInfo;
    private TextView network;
    private ImageButton closeButton;
    private TextView convertedAmount;
    private TextView convertedGasPrice;
    private TextView convertedTotal;
    private CircleImageView walletAvatar;
    private CircleImageView dappFavicon;
    private LinearLayout errorLayout;
    private LinearLayout payInfoLayout;

    private SeekBar seekBar;
    private EditText amountInput;
    private Button addButton;
    private Button minButton;
    private Button payButton;
    private PayPresenter presenter;
    /**
     * Gas price from the presenter's transaction, used only for the first fee display; later fee
     * updates use the seek bar value.
     */
    private BigInteger gasPrice;
    /**
     * Gas limit from the presenter's transaction; updateGasPrice skips recalculation while it is
     * still null.
     */
    private BigInteger gas;
    private BigInteger nonce;

    private CustomerKeyboard keyboard;
    private PasswordEditText passwordEdit;

    private LogUtils logger = LogUtils.getInstance();
    /**
     * Gas price in gwei currently selected, kept in step with the seek bar and the +/- buttons; it
     * is passed as the price when sending.
     */
    private int progress;

    private String recipient;
    private String inputData;
    private String dappIcon;
    private String amount;
    private String backUrl;
    private String key;
    private String chainId;
    private String paidId;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // The activity's own calls to the presenter all go through this field.
        presenter = newPresenter();

        // Extras are read only when a non-empty "to" is present; otherwise every request field
        // stays null, so onResume never requests the key and nothing is submitted.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("to"))) {
            recipient = getIntent().getStringExtra("to");
            inputData = getIntent().getStringExtra("inputData");
            dappIcon = getIntent().getStringExtra("dappIcon");
            amount = getIntent().getStringExtra("amount");
            backUrl = getIntent().getStringExtra("backUrl");
            key = getIntent().getStringExtra("key");
            chainId = getIntent().getStringExtra("chainId");
            paidId = getIntent().getStringExtra("paidId");
            logger.i("to=" + recipient + " data=" + inputData + " dappIcon=" + dappIcon + " amount=" + amount + " backUrl=" + backUrl + " chainId=" + chainId + " paidId=" + paidId);
        }

        // binding
        bindViews();

    }

    protected PayPresenter newPresenter() {
        return new PayPresenter(this);
    }

    private void bindViews() {
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        fromAddress = (TextView) findViewById(R.id.fromAddress);
        toAddress = (TextView) findViewById(R.id.toAddress);
        errorInfo = (TextView) findViewById(R.id.errorInfo);
        network = (TextView) findViewById(R.id.network);
        convertedAmount = (TextView) findViewById(R.id.convertedAmount);
        convertedGasPrice = (TextView) findViewById(R.id.convertedGasPrice);
        convertedTotal = (TextView) findViewById(R.id.convertedTotal);
        walletAvatar = (CircleImageView) findViewById(R.id.walletAvator);
        dappFavicon = (CircleImageView) findViewById(R.id.dappFavicon);
        errorLayout = (LinearLayout) findViewById(R.id.error);
        payInfoLayout = (LinearLayout) findViewById(R.id.payInfo);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        amountInput = (EditText) findViewById(R.id.input);
        addButton = (Button) findViewById(R.id.btnAdd);
        minButton = (Button) findViewById(R.id.btnMin);
        payButton = (Button) findViewById(R.id.pay);
        minButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        findViewById(R.id.closeButton).setOnClickListener(this);
    }

    /**
     * Fills the sender, recipient, amount and network rows; it runs after showPayInfo so a missing
     * wallet address can still replace the screen with the error view.
     */
    private void showWalletInfo() {
        if (TextUtils.isEmpty(Config.getWalletAddress())) {
            showError(getResources().getString(R.string.data_error));
            return;
        }

        fromAddress.setText(Config.getWalletAddress());
        ImageUtil.loadFromNetwork(Config.getUserAvator(), walletAvatar);

        // Fall back to the bundled icon when no valid favicon URL was given
        if (dappIcon != null && !TextUtils.isEmpty(dappIcon) && StringUtil.isWebUrl(dappIcon)) {
            ImageUtil.loadFromNetwork(dappIcon, dappFavicon);
        } else {
            ImageUtil.loadImageFromLocal(dappFavicon, R.mipmap.wallet_icon);
        }

        toAddress.setText(recipient);

        // The amount is a wei string; it is parsed here only when present, and is shown converted
        // to ETH at six decimal places.
        if (amount != null) {
            convertedAmount.setText(EthUtil.weiToEth(new BigInteger(amount)).setScale(6, BigDecimal.ROUND_HALF_UP).toString() + " ETH");
        }
        
        network.setText(Config.getChainName());
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with a key repeats the key check, and a passing check submits the request
        // again.
        if (key != null) {
            presenter.requestApikey(key);
        }
    }

    /**
     * Validates the request and global wallet state before asking the presenter to build the
     * transaction; any failure shows the error view instead, and exceptions are only printed.
     */
    private void submitTransaction() {
        try {
            // This check must come first because later steps, including showTransaction and
            // onPasswordFull, parse amount with new BigInteger and would throw on non-digit input.
            if (!StringUtil.isInteger(amount)) {
                DialogHelper.getInstance().show(BaseApplication.getInstance(), null, R.string.data_error);
                showError(getResources().getString(R.string.data_error));
                return;
            }

            if (TextUtils.isEmpty(Config.getWalletAddress()) || TextUtils.isEmpty(Config.getChainId())) {
                showError(getResources().getString(R.string.data_error));
                return;
            }
            // A null chainId leaves the current network alone, an empty one forces mainnet unless
            // the stored id is already "1", and a listed id selects that network. For example, "3"
            // switches Config to Ropsten, while "5" shows the error and sends no request.
            if (chainId != null) {
                if (TextUtils.isEmpty(chainId)) {
                    if (!Config.getChainId().equals("1")) {
                        Config.setChainId(Config.mainnetId);
                        Config.setChainUrl(Config.mainnetUrl);
                        Config.setChainName("Mainnet");
                    }
                } else {
                    switch (chainId) {
                        case "1":
                            Config.setChainId(Config.mainnetId);
                            Config.setChainUrl(Config.mainnetUrl);
                            Config.setChainName("Mainnet");
                            break;
                        case "3":
                            Config.setChainId(Config.ropstenId);
                            Config.setChainUrl(Config.ropstenUrl);
                            Config.setChainName("Ropsten");
                            break;
                        case "4":
                            Config.setChainId(Config.rinkebyId);
                            Config.setChainUrl(Config.rinkebyUrl);
                            Config.setChainName("Rinkeby");
                            break;
                        case "42":
                            Config.setChainId(Config.kovanId);
                            Config.setChainUrl(Config.kovanUrl);
                            Config.setChainName("Kovan");
                            break;
                        // An unknown id returns here, so no transaction is requested for it.
                        default:
                            showError(getResources().getString(R.string.data_error));
                            return;
                    }
                }
            }
            TransactionWeb3 w3Transaction = new TransactionWeb3();
            w3Transaction.setFrom(Config.getWalletAddress());
            w3Transaction.setTo(recipient);
            w3Transaction.setValue(new BigInteger(amount));
            w3Transaction.setData(inputData);
            presenter.requestTransaction(w3Transaction);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showError(String message) {
        errorLayout.setVisibility(View.VISIBLE);
        errorInfo.setText(message);
        payInfoLayout.setVisibility(View.GONE);
    }

    private void showPayInfo() {
        errorLayout.setVisibility(View.GONE);
        payInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                finish();
                break;
            case R.id.btnMin:
                // The decrement stops at 1, so pressing minus at 1 changes nothing; the new value
                // is mirrored into the seek bar, the text field and the fee rows.
                int min = progress;
                logger.i("min=" + min);
                if (min > 1) {
                    min--;
                    progress = min;

                    seekBar.setProgress(min);
                    amountInput.setText("" + min);
                    logger.i("now=" + min);

                    updateGasPrice(min);
                }
                break;
            case R.id.btnAdd:
                int add = progress;
                logger.i("add=" + add);
                // The increment stops at 100, matching the clamp applied in showTransaction.
                if (add < 100) {
                    add++;
                    progress = add;

                    seekBar.setProgress(add);
                    amountInput.setText("" + add);

                    updateGasPrice(add);
                }
                break;
            case R.id.pay:
                // Without a stored wallet password the user is sent to set one first; the keyboard
                // dialog only opens once a password exists.
                if (TextUtils.isEmpty(Config.getWalletPwd())) {
                    startActivity(new Intent(PayActivity.this, SetPwdActivity.class).putExtra("type", "SetPwdActivity"));
                } else {
                    showPasswordKeyboard();
                }
                break;
        }
    }

    /**
     * Keyboard and password field belong to the dialog's layout, so they are looked up after
     * create().show() and rebuilt each time the dialog opens.
     */
    private void showPasswordKeyboard() {
        final PasswordDialog.PasswordDialogBuilder builder =
                new PasswordDialog.PasswordDialogBuilder(this).setFullWidth().setBottom().setContentView(R.layout.dialog_customer_keyboard);
        builder.setButton(R.id.delete_dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.create().show();
        keyboard = (CustomerKeyboard) builder.findViewById(R.id.custom_key_board);
        keyboard.setOnCustomerKeyboardClickListener(this);

        passwordEdit = (PasswordEditText) builder.findViewById(R.id.password_edit_text);
        passwordEdit.setOnPasswordFullListener(this);
    }

    /**
     * Callback for requestTransaction; it switches from the error view to the payment view before
     * filling it.
     */
    @Override
    public void showTransaction(TransactionWeb3 transaction) {
        showPayInfo();
        showWalletInfo();
        if (transaction != null) {
            gasPrice = transaction.getGasPrice();
            gas = transaction.getGas();
            nonce = transaction.getNonce();
            logger.i("gasPrice="+gasPrice + " gasLimit=" + gas + " nonce=" + nonce);

            // The presenter's gas price is converted to whole gwei and clamped to the seek bar
            // range, so 250 shows as 100 and 0 shows as 1.
            int gasP = EthUtil.weiToGwei(String.valueOf(gasPrice)).intValue();
            // This setProgress is not from the user, so onProgressChanged updates progress and the
            // text but does not recompute the fee.
            seekBar.setProgress(gasP > 100 ? 100 : gasP < 1 ? 1 : gasP);
            amountInput.setText((gasP > 100 ? 100 : gasP < 1 ? 1 : gasP) + "");

            // Fee is gas limit times gas price, converted to ETH and rounded half-up to six
            // decimals.
            String gasPriceScaled = EthUtil.weiToEth(gas.multiply(gasPrice)).setScale(6, BigDecimal.ROUND_HALF_UP).toString();
            convertedGasPrice.setText(gasPriceScaled + " ETH");

            // The total adds the unrounded ETH amount to the rounded fee string, so it can show
            // more than six decimals.
            String totalScaled = EthUtil.weiToEth(new BigInteger(amount)).add(new BigDecimal(gasPriceScaled)).toString();
            convertedTotal.setText(totalScaled + " ETH");
        }
    }

    @Override
    public void showRequestError() {
        showError(getResources().getString(R.string.data_error));
    }

    /**
     * Called with the hash after a successful send; the payment id from the intent is recorded
     * with it before the screen closes.
     */
    @Override
    public void showMessage(final String txHash) {
        presenter.saveTxRecord(paidId, txHash);
        DialogHelper.getInstance().show(BaseApplication.getInstance(), null, R.string.pay_success);
        finish();
    }

    @Override
    public void showPayError() {
        DialogHelper.getInstance().show(BaseApplication.getInstance(), null, R.string.pay_error);
    }

    @Override
    public void showApikey(Apikey apikey) {
        try {
            // Logs the result code, or null when the response or its data is missing.
            logger.i("code=" + (apikey == null || apikey.getData() == null ? null : apikey.getData().getResultCode()));
            if (apikey != null && apikey.getData() != null && "000".equals(apikey.getData().getResultCode())) {
                submitTransaction();
            } else {
                showError(getResources().getString(R.string.request_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTxHash(TxHashResult txHash) {
        logger.i("tx success");
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        logger.i("fromUser="+fromTouch);
        this.progress = progress;
        logger.i("progress="+progress);

        amountInput.setText(progress + "");

        if (fromTouch) updateGasPrice(progress);
    }

    /**
     * Converts the chosen gwei value to wei and redraws fee and total the same way showTransaction
     * does, but with the new price instead of the stored one.
     */
    private void updateGasPrice(int progress) {
        String gwei = "" + progress;
        try {
            BigInteger newGasPrice = EthUtil.gweiToWei(gwei);
            logger.i("updateNum gasPrice="+newGasPrice);
            if (this.gas != null) {
                String gasPriceScaled = EthUtil.weiToEth(this.gas.multiply(newGasPrice)).setScale(6, BigDecimal.ROUND_HALF_UP).toString();
                convertedGasPrice.setText(gasPriceScaled + " ETH");

                String totalScaled = EthUtil.weiToEth(new BigInteger(amount)).add(new BigDecimal(gasPriceScaled)).toString();
                convertedTotal.setText(totalScaled + " ETH");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onKeyPressed(String val) {
        passwordEdit.addDigit(val);
    }

    @Override
    public void onDeletePressed() {
        passwordEdit.deleteLast();
    }

    /**
     * Called once the PIN field is full; the digits are checked against the stored BCrypt hash
     * rather than compared as text.
     */
    @Override
    public void onPasswordFull(String digits) {
        if (BCryptUtil.checkpw(digits, Config.getWalletPwd())) {
            // The selected gwei value goes to the presenter as a string together with the nonce
            // and gas limit kept from showTransaction.
            presenter.sendTransaction(new BigInteger(amount), recipient, String.valueOf(progress), inputData, nonce, gas);
        } else {
            DialogHelper.getInstance().show(BaseApplication.getInstance(), null, getResources().getString(R.string.pwd_error));
        }
    }
}
