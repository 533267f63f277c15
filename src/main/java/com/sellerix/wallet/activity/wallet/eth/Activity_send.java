/*
 * Checks and broadcasts an outgoing transfer of ETH or of a token contract. The launching Intent
 * supplies the type, a gas price in wei, the balance, the contract and a prefilled amount and
 * recipient. The gas seek bar works in gwei and rewrites gasPrice as it moves. sendTransaction
 * validates the form and the fee against the balances, then runs SendTask. Its background step
 * signs with credentials from the decrypted stored key and sends either a plain ETH transfer or a
 * contract call with encoded data, returning the hash or null. The recipient field can also be
 * filled from the address book (request 10085) or the QR scanner (request 10086) through
 * onActivityResult.
 */
package com.sellerix.wallet.activity.wallet.eth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerix.wallet.R;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.transfer.ChainService;
import com.sellerix.wallet.transfer.TransactionSigner;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.EthAddressKt;
import com.sellerix.wallet.util.EthUtil;
import com.sellerix.wallet.util.GlideManager;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.util.Util;
import com.sellerix.wallet.util.Web3jUtil;
import com.sellerix.wallet.widget.LoadingDialog;
import com.sellerix.wallet.widget.dialog.DialogHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.tx.RawTransactionManager;
import org.web3j.utils.Convert;

//eth转账界面
public class Activity_send extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private EditText receiveAddressInput;
    private EditText amountInput;
    private EditText optionInput;
    private TextView numView;
    private TextView addressView;
    private TextView gasPriceView;
    private TextView typeView;
    private SeekBar gasSeekBar;
    private Button sendButton;
    /**
     * gasPrice holds wei as a decimal string. num is this currency's balance as passed in, and it
     * bounds the amount.
     */
    private String type,gasPrice,num,contract,amountFrom,addressTo;
    private LogUtils logger=LogUtils.getInstance();
    private GlideManager glideManager;
    private LoadingDialog loadingDialog;
    /**
     * Seek bar position in gwei, set in onProgressChanged. This value, not gasPrice, is what the
     * background send signs with.
     */
    private int gasProgress;
    private ChainService transactionService = ChainService.getInstance();
    /**
     * ETH balance from the local store. A token send pays its fee in ETH, so the fee is checked
     * against this value rather than num.
     */
    private String ethBalance = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendcoin);
        type=getIntent().getExtras().getString("type");
        gasPrice=getIntent().getExtras().getString("gasPrice");
        num=getIntent().getExtras().getString("num");
        contract=getIntent().getExtras().getString("contract");
        amountFrom=getIntent().getExtras().getString("amountFrom");
        addressTo=getIntent().getExtras().getString("addressTo");
        glideManager = new GlideManager(this);
        logger.i("gasPrice="+gasPrice);
        logger.i("num="+num);
        initViews();
        initData();
    }

    private void initViews() {
        numView = (TextView) findViewById(R.id.tv_num);
        typeView = (TextView) findViewById(R.id.type);
        addressView = (TextView) findViewById(R.id.address);
        gasPriceView= (TextView) findViewById(R.id.gasprice);
        receiveAddressInput = (EditText) findViewById(R.id.rece_address);
        amountInput = (EditText) findViewById(R.id.amount);
        optionInput=(EditText)findViewById(R.id.option);
        gasSeekBar = (SeekBar) findViewById(R.id.seekbar);
        gasSeekBar.setOnSeekBarChangeListener(this);
        // The Intent gas price is in wei. After EthUtil.weiToGwei, intValue drops any fraction
        // before the value sets the seek bar and the label.
        gasSeekBar.setProgress(EthUtil.weiToGwei(gasPrice).intValue());
        gasPriceView.setText(EthUtil.weiToGwei(gasPrice).intValue()+"");
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.imgCode).setOnClickListener(this);
        findViewById(R.id.imgMark).setOnClickListener(this);
    }
    private void initData(){
        receiveAddressInput.setText(addressTo);
        amountInput.setText(amountFrom);
        logger.i("type="+type);
        typeView.setText(type);
        // Always reads the stored ETH balance for this wallet and chain, even when the screen
        // sends a token.
        ArrayList<Currency> list = MsHelper.getInstance(this).queryDataByaddress(Config.getWalletAddress(), "ETH", Config.getChainId());
        logger.i("list.size=" + list.size());
        if (list != null && list.size() > 0) {
             ethBalance = list.get(0).getNum();
        }else {
            ethBalance = "0";
        }
        logger.i("ethAmount=" + ethBalance);
    }
    @Override
    protected void onResume() {
        super.onResume();
        addressView.setText(Config.getWalletAddress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        gasProgress = progress;
        // Converts the gwei position to a wei string; for example, progress 30 gives 30000000000.
        gasPrice = Convert.toWei(String.valueOf(progress), Convert.Unit.GWEI).toString();
        logger.i("gasPrice=" + gasPrice);
        gasPriceView.setText(String.valueOf(progress) + "");
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendTransaction();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.imgMark:
                openAddressPicker();
                break;
            case R.id.imgCode:
                openScanner();
                break;
        }
    }
    private void openAddressPicker() {
        // 10085 marks an address-book result in onActivityResult.
        startActivityForResult(new Intent(this, AddressActivity.class).putExtra("type",type), 10085);
    }
    public void sendTransaction() {
        String receiveAddress = receiveAddressInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        String option= optionInput.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty address, invalid address, empty
        // amount or a lone dot, non-positive amount, amount above balance, then the fee.
        if (TextUtils.isEmpty(receiveAddress)) {
            Toast.makeText(this, getResources().getString(R.string.receive_empty), Toast.LENGTH_LONG).show();
            return;
        }
        if (!EthAddressKt.isPaymentAddressValid(receiveAddress)) {
            Toast.makeText(this, getResources().getString(R.string.btc_address_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(amount) || amount.equals(".")) {
            Toast.makeText(this, "please input the num~", Toast.LENGTH_LONG).show();
            return;
        }
        // The double parse only tests the sign; the balance and fee comparisons below use
        // BigDecimal.
        if (Double.parseDouble(amount)<=0) {
            Toast.makeText(this, "The number cannot be negative or zero ~", Toast.LENGTH_LONG).show();
            return;
        }
        // An amount equal to the balance passes here, but for ETH it then fails the fee check,
        // which needs amount plus fee strictly below the balance.
        if (new BigDecimal(num).compareTo(new BigDecimal(amount)) < 0) {
            Toast.makeText(this, "Insufficient balance", Toast.LENGTH_LONG).show();
            return;
        }
        if (type.equals("ETH")) {
            // The ETH fee estimate is gasPrice × 22000 wei. For example, 20 gwei gives
            // 440000000000000 wei, which is 0.00044 ETH.
            BigInteger gasLimit = new BigInteger("22000");
            BigInteger amountWei = new BigDecimal(gasPrice).multiply(new BigDecimal(gasLimit)).toBigInteger();
            BigDecimal gasAmount = EthUtil.weiToEth(amountWei);
            logger.i(new BigDecimal(amount).add(gasAmount).compareTo(new BigDecimal(num)) >= 0);
            if (new BigDecimal(amount).add(gasAmount).compareTo(new BigDecimal(num)) >= 0) {
                Toast.makeText(this, "Insufficient transactions ~", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // The token fee estimate uses the same 200000 gas limit as the token transaction and
            // must stay strictly below the stored ETH balance.
            BigInteger amountWei = new BigDecimal(gasPrice).multiply(new BigDecimal("200000")).toBigInteger();
            BigDecimal gasAmount = EthUtil.weiToEth(amountWei);
            logger.i("" + gasAmount + "  ethamount=" + ethBalance);
            logger.i(gasAmount.compareTo(new BigDecimal(ethBalance)) >= 0);
            if (gasAmount.compareTo(new BigDecimal(ethBalance)) >= 0) {
                Toast.makeText(this, "Insufficient transactions ~", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The dialog is dismissed and the screen finishes 3 seconds later, independent of
        // SendTask. The parameter order matters: doSend reads amount at 0, address at 1, type at
        // 2, gas in gwei at 3 and memo at 4.
        loadingDialog.show();
        sendButton.setEnabled(false);
        new SendTask().execute(amount,receiveAddress,type,String.valueOf(gasProgress),option);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                finish();
            }
        }, 3000);
    }

    /**
     * A raw AsyncTask: params arrive as Object[] and are copied into String[] for doSend, and the
     * String result is handed to showResult on the main thread.
     */
    private class SendTask extends AsyncTask {
        @Override
        protected String doInBackground(Object[] params) {
            return doSend(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgressUpdated((Integer[]) values);
        }

        protected String doSend(String... strings) {
            // Only ETH sends carry the memo; token sends carry contract data instead.
            if(strings[2].equals("ETH")){
                return sendEthTransaction(strings[0],strings[1],strings[3],strings[4]);
            }else{
                return sendTokenTransaction(strings[0],strings[1],strings[3]);
            }
        }

        protected void showResult(String s) {
            logger.i("isInMainThread=" + Util.isInMainThread());
            logger.i("result=" + s);
            // A non-empty hash means the node accepted the signed request, not that it has been
            // mined. Null comes from any exception in the send methods.
            if(s!=null&&!TextUtils.isEmpty(s)){
                DialogHelper.getInstance().show(BaseApplication.getInstance(), null, "Send request submitted, please wait~");
            }else{
                DialogHelper.getInstance().show(BaseApplication.getInstance(), null, "Transaction failed~");
            }
        }

        protected void onProgressUpdated(Integer... values) {
        }
    }
    private String sendEthTransaction(String amount ,String toAddress,String progress, String option) {
        try {
            logger.i("num="+amount);
            logger.i("address="+toAddress);
            logger.i("option="+option);
            logger.i("progress="+progress);
            // The signing key is the stored value decrypted with AES. The amount in ETH is
            // converted to wei, and the gas price is the seek bar gwei converted to wei.
            Credentials credentials=Credentials.create(AES.decrypt(Config.getWalletB()));
            BigInteger weiValue=Convert.toWei(amount, Convert.Unit.ETHER).toBigInteger();
            BigInteger gasPriceg=Convert.toWei(progress, Convert.Unit.GWEI).toBigInteger();
            // A non-empty memo is hex-encoded by EthUtil.str2HexStr and passed to the signer as
            // the transaction data.
            String message=TextUtils.isEmpty(option)?"":EthUtil.str2HexStr(option);
            String signValue = TransactionSigner.signTransaction(gasPriceg, toAddress, weiValue,message,credentials, Web3jUtil.getInstance());
            String hash=Web3jUtil.getInstance().ethSendRawTransaction(signValue).send().getTransactionHash();
            logger.i(hash+"");
            return hash;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private String sendTokenTransaction(String amount, String toAddress, String progress){
        Credentials credentials=Credentials.create(AES.decrypt(Config.getWalletB()));
        try {
            logger.i("num="+amount);
            logger.i("contractAddress="+contract);
            Web3j web3j= Web3jUtil.getInstance();
            // The nonce counts pending transactions too, so a second send made before the first is
            // mined gets the next number.
            EthGetTransactionCount ethGetTransactionCount = web3j.
                    ethGetTransactionCount(credentials.getAddress(), DefaultBlockParameterName.PENDING).send();
            BigInteger nonce = ethGetTransactionCount.getTransactionCount();
            logger.i("nonce="+nonce);
            String contractData="";
            // The call data is the fixed 4-byte prefix, then the recipient without its 0x
            // left-padded to 64 hex characters, then the amount in hex padded the same way.
            contractData="0xa9059cbb"+padTo64(toAddress.substring(2));
            // The amount goes through Convert with the ether unit, that is times 10^18. For
            // example, 2.5 becomes 2500000000000000000, which is hex 22b1c8c1227a0000.
            BigInteger transferNumber= Convert.toWei(amount, Convert.Unit.ETHER).toBigInteger();
            String transferNumberStr=transferNumber.toString(16);
            contractData+=padTo64(transferNumberStr);
            logger.i(""+contractData);
            logger.i(""+gasPrice);
            logger.i(""+contract);
            BigInteger gprice=Convert.toWei(progress, Convert.Unit.GWEI).toBigInteger();
            logger.i("progress="+progress);
            // The transaction is sent to the contract with zero value; the token recipient lives
            // only inside contractData. The 200000 gas limit matches the fee check in
            // sendTransaction.
            RawTransaction rawTransaction  = RawTransaction.createTransaction(nonce,
                    gprice, BigInteger.valueOf(200000), contract, BigInteger.ZERO, contractData);
            logger.i("");
            RawTransactionManager rawTransactionManager=new RawTransactionManager(web3j,credentials);
            logger.i("");
            EthSendTransaction ethSendTransaction=rawTransactionManager.signAndSend(rawTransaction);
            logger.i("");
            String hash=ethSendTransaction.getTransactionHash();
            logger.i(hash+"");
            Message message=new Message();
            StringBuffer stringBuffer=new StringBuffer();
            stringBuffer.append("gasPrice="+gasPrice).append(" num="+amount).append(" nonce="+nonce).append(" contractAddress="+contract).append(" txHash="+hash);
            message.obj=stringBuffer.toString();
            return  hash;
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Left-pads with zeros and keeps the last 64 characters. For example, "ab" becomes 62 zeros
     * followed by ab, and input longer than 64 keeps only its last 64 characters.
     */
    private static String padTo64(String string){
        String resultString = "0000000000000000000000000000000000000000000000000000000000000000"+string;
        return  resultString.substring(resultString.length()-64, resultString.length());
    }
    public void openScanner() {
        logger.i("scan begin");
        // On Android 6 and later the camera permission must be granted at runtime before scanning;
        // older versions start the scanner directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (result != PackageManager.PERMISSION_GRANTED) {
                boolean isShown = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isShown) {
                    Toast.makeText(this, "Scan QR code to get this permission~", Toast.LENGTH_LONG).show();
                }
                // Uses request code 0, which onRequestPermissionsResult routes to the scan.
                requestPermissions(new String[]{Manifest.permission.CAMERA});

            } else {
                startScanActivity();
            }
        } else {
            startScanActivity();
        }
    }
    private void requestPermissions(String... permission) {
        ActivityCompat.requestPermissions(this, permission, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
            // Returns on denial or on an empty result, as when the request is cancelled. When the
            // permission is granted, both branches open the scanner.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            if (requestCode == 0) {
                startScanAfterPermission();
            }else{
                startScanActivity();
            }
    }


    private void startScanAfterPermission() {
        startScanActivity();
    }

    public void startScanActivity() {
            Intent openCameraIntent = new Intent();
            openCameraIntent.setClass(this, MipcaActivityCapture.class);
            // 10086 marks a scan result in onActivityResult.
            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(openCameraIntent, 10086);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.i("scan data="+data);
        switch (requestCode) {
            case 10085:
                if (resultCode == RESULT_OK) {
                    // The address book returns the chosen address under the "address" extra.
                    String addr = data.getExtras().getString("address");
                    receiveAddressInput.setText(addr);
                }
                break;
            case 10086:
                if (resultCode == RESULT_OK){
                    String address = data.getExtras().getString("result");
                    // Removes the ethereum: prefix from scanned payment URIs, so ethereum:0xabc…
                    // becomes 0xabc… in the field.
                    address=address.replaceAll("ethereum:","");
                    receiveAddressInput.setText(address);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
