/*
 * Talks to an Ethereum node through the shared Web3j instance from Web3jUtil. It sends a signed
 * raw transaction and reads ETH or ERC20 token balances. sendTransaction takes its payload from
 * TransactionSigner.signPendingTransaction, which reads that class's static pending fields. The
 * balance helpers work out the address from a private key, divide the raw amount down to whole
 * units, and round to four places. The query variants also store that text through MsHelper for
 * the current wallet address and chain.
 */
package com.sellerix.wallet.transfer;

import android.content.Context;

import com.bun.model.network.Balance;
import com.bun.model.network.BunError;
import com.bun.model.network.SentTransaction;
import com.bun.model.network.SignedTransaction;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.ERC20;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.util.Web3jUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthGetBalance;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.utils.Convert;

import rx.Single;

public class ChainService {
	private static LogUtils logger = LogUtils.getInstance();
	
	public static BigInteger GAS_PRICE = BigInteger.valueOf(10000000000L);
	public static BigInteger GAS_LIMIT = BigInteger.valueOf(4700000L);

	private static ChainService instance;

	public static ChainService getInstance() {
		// The single instance is created on the first call and reused afterwards.
		return instance == null ? instance = new ChainService() : instance;
	}

	// send transaction
	public Single<SentTransaction> sendTransaction(long chainId, SignedTransaction tx) {
		Web3j web3j = Web3jUtil.getInstance();
		try {
			// The tx argument is only logged; the raw data sent comes from TransactionSigner's
			// static pending transaction.
			logger.i("-----------SignedTransaction data---------------------"+ tx.getSkeleton()); 
			String data = TransactionSigner.signPendingTransaction();
			logger.i("------new------"+data);
			EthSendTransaction ethSentTx = web3j.ethSendRawTransaction(data).send();
			// A node error is turned into an exception, which the catch below returns as a failed
			// Single.
			if (ethSentTx.hasError()) {
                throw new RuntimeException("Error processing transaction request:"
                        + ethSentTx.getError().getMessage());
            }
			ethSentTx.getTransactionHash();

			List<BunError> bunErrors = new ArrayList<BunError>();
			if (ethSentTx.getError() != null) {
				// The error code has the character "0" appended, so a code of -32000 becomes
				// "-320000".
				bunErrors.add(new BunError(ethSentTx.getError().getCode() + "0", ethSentTx.getError().getMessage()));
			}

			return Single
					.just(new SentTransaction(ethSentTx.getTransactionHash(),bunErrors));
		} catch (Exception e) {
			e.printStackTrace();
			return Single.error(e);
		}
	}

	public Single<Balance> getBalance(String address) {
		Web3j web3j = Web3jUtil.getInstance();
		try {
			EthGetBalance amount = web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send();
			BigInteger amountVal = amount.getBalance();
			BigDecimal bigDecimal = new BigDecimal(amountVal.toString());
			// Dividing by the wei factor, ten to the eighteenth, always gives an exact result
			// because the divisor is a power of ten. This value is only logged.
			BigDecimal ether = bigDecimal.divide(Convert.Unit.ETHER.getWeiFactor());
			logger.i("ether=" + ether.toString());
			// The balance is passed on as lowercase hex wei, so 255 wei becomes "ff".
			return Single.just(new Balance(amountVal.toString(16)));
		} catch (Exception e) {
			e.printStackTrace();
			return Single.error(e);
		}
	}
	
	public  static BigInteger queryEthBalance(Context context,String privateKey) {	
		try {
			logger.i("readEth");
			Web3j web3j = Web3jUtil.getInstance();
			Credentials credentials = Credentials.create(privateKey);
			String address = credentials.getAddress();
			EthGetBalance amount = web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send();
			BigInteger amountVal = amount.getBalance();
			BigDecimal bigDecimal = new BigDecimal(amountVal.toString());
			BigDecimal ether = bigDecimal.divide(Convert.Unit.ETHER.getWeiFactor());
			String num = ether.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			logger.i("num="+num);						
			// The rounded ether text, for example 1.2346 from 1234567000000000000 wei, is stored
			// for the configured wallet address and chain, not for the address derived from the
			// key.
			MsHelper.getInstance(context).updateCurrency(Config.getWalletAddress(), num, "ETH",Config.getChainId());
			return amountVal;
		} catch (Exception e) {
			e.printStackTrace();
			logger.i("e="+e);
		}
		// Any failure, including a network or key-parsing error, returns zero and skips the
		// MsHelper update.
		return BigInteger.ZERO;
	}
	
	public static BigDecimal queryTokenBalance(Context context,String privateKey, String ercAddress,String type,String decimals) {	
		try {
			Web3j web3j = Web3jUtil.getInstance();
			Credentials credentials = Credentials.create(privateKey);
			String address = credentials.getAddress();
			ERC20 token = ERC20.load(ercAddress, web3j, credentials, Web3jUtil.GAS_PRICE, Web3jUtil.GAS_LIMIT);	
			Future<BigInteger> future = token.balanceOf(address).sendAsync();
			// Blocks the calling thread until the node answers the balanceOf call.
			BigInteger amount = future.get();
			BigDecimal bigDecimal = new BigDecimal(amount.toString());
			// The decimals string is used as the divisor itself, so it must be the scale factor.
			// For example, 2500000 divided by "1000000" gives 2.5000. A divisor that is not a
			// power of ten can make divide throw ArithmeticException, which the catch turns into
			// zero.
			BigDecimal num = bigDecimal.divide(new BigDecimal(decimals));
			String numString = num.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			logger.i("type="+type+" num="+numString+" ercAddress="+ercAddress);						
			MsHelper.getInstance(context).updateCurrency(Config.getWalletAddress(), numString, type, Config.getChainId());
			// Returns the raw base-unit amount, not the divided value that was stored.
			return bigDecimal;
		} catch (Exception e) {
			e.printStackTrace();
			logger.i("e="+e);
		}
		return BigDecimal.ZERO;
	}
	
	public String getEthBalanceText(Context context,String privateKey) {
		Web3j web3j = Web3jUtil.getInstance();
		Credentials credentials = Credentials.create(privateKey);
		String address = credentials.getAddress();
		try {
			EthGetBalance amount = web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send();
			BigInteger amountVal = amount.getBalance();
			BigDecimal bigDecimal = new BigDecimal(amountVal.toString());
			BigDecimal num = bigDecimal.divide(Convert.Unit.ETHER.getWeiFactor());
			String numString = num.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			return numString;
		} catch (Exception e) {
			e.printStackTrace();
			logger.i("e="+e);
		}
		// Network failures return the text "0"; a bad private key throws before the try and is not
		// caught.
		return "0";
	}
	
	public String getTokenBalanceText(String privateKey, String ercAddress,String decimals) {
		Web3j web3j = Web3jUtil.getInstance();
		Credentials credentials = Credentials.create(privateKey);
		String address = credentials.getAddress();
		ERC20 token = ERC20.load(ercAddress, web3j, credentials, Web3jUtil.GAS_PRICE, Web3jUtil.GAS_LIMIT);	
		try {
			Future<BigInteger> future = token.balanceOf(address).sendAsync();
			BigInteger amount = future.get();
			BigDecimal bigDecimal = new BigDecimal(amount.toString());
			BigDecimal balance = bigDecimal.divide(new BigDecimal(decimals));
			String num = balance.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			return num;
		} catch (Exception e) {
			e.printStackTrace();
			logger.i("e="+e);
		}
		return "0";
	}
	
}
