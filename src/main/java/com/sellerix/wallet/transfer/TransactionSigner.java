/*
 * Builds and signs Ethereum raw transactions with Web3j. It returns the hex-encoded signed bytes
 * that ChainService sends. Each path fetches the nonce from the node's pending transaction count,
 * so transactions still in the pool are counted. signPendingTransaction reads the static
 * pendingTransaction and unsignedTransaction fields, which must both be set before the call. It
 * signs with credentials decrypted from the stored Config value.
 */
package com.sellerix.wallet.transfer;

import com.bun.model.local.UnsignedW3Transaction;
import com.bun.model.network.UnsignedTransaction;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.Web3jUtil;

import java.io.IOException;
import java.math.BigInteger;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthEstimateGas;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.utils.Numeric;

public class TransactionSigner {
	private static LogUtils logger = LogUtils.getInstance();

	public final static BigInteger DEFAULT_GAS_PRICE = BigInteger
			.valueOf(50_000_000_000l);
	public final static BigInteger DEFAULT_GAS_LIMIT = BigInteger
			.valueOf(4700000);

	/**
	 * Shared static state read by signPendingTransaction; a null field there fails with
	 * NullPointerException when it is read.
	 */
	public static UnsignedW3Transaction pendingTransaction;
	public static UnsignedTransaction unsignedTransaction;

	public static String signTransaction(BigInteger gasPrice, String toAddress,
			BigInteger amount, String data, Credentials credentials,
			Web3j web3j) throws IOException {
		Web3jUtil.getInstance();
		BigInteger nonce = getNonce(credentials);
		logger.i("--------------nonce------------------" + nonce);
		logger.i("--------------price------------------" + gasPrice.toString());
		logger.i("--------------to---------------------" + toAddress);
		logger.i("--------------value------------------" + amount.toString());
		logger.i("--------------data-------------------" + data);
		// A null or bare "0x" target becomes an empty address, which is how a contract creation is
		// signed.
		String to = (toAddress == null || "0x".equals(toAddress)) ? "" : toAddress;
		if ("".equals(to)) {
			// Contract creation skips gas estimation and uses the default limit of 4700000.
			RawTransaction rawTransaction = RawTransaction
					.createTransaction(nonce, gasPrice,DEFAULT_GAS_LIMIT, to, amount, data);
			System.out.println("---------------------");
			return Numeric
					.toHexString(TransactionEncoder.signMessage(
							rawTransaction, credentials));
		} else {
			// For a normal transfer the node estimates the gas. The default limit is passed as the
			// cap, and the estimate then becomes the signed gas limit.
			EthEstimateGas response = web3j.ethEstimateGas(
					new Transaction(credentials.getAddress(), nonce, gasPrice,
							DEFAULT_GAS_LIMIT, to, amount, data)).send();
			if (response.hasError()) {
				throw new IOException("Error estimating gas:" + response.getError().getMessage());
			}
			logger.i("--------------gas------------------"
					+ response.getResult());
			RawTransaction rawTransaction = RawTransaction.createTransaction(
					nonce, gasPrice,
					new BigInteger(response.getAmountUsed().toString()),
					to, amount, data);
			logger.i("---------------------");
			return Numeric
					.toHexString(TransactionEncoder.signMessage(
							rawTransaction, credentials));
		}

	}

	public static String signRawTransaction(RawTransaction tx,
			Credentials credentials) throws IOException {
		logger.i("----------signOnly-----------");
		return Numeric.toHexString(TransactionEncoder.signMessage(tx,
				credentials));
	}
	
	public static String signPendingTransaction() throws IOException {
		Web3jUtil.getInstance();
		Credentials credentials = Credentials.create(AES.decrypt(Config.getWalletB()));
		
		logger.i("--------getGasPrice--------" + unsignedTransaction.getGasPrice());
		logger.i("--------getGas--------" + unsignedTransaction.getGas());
		logger.i("--------getValue--------" + unsignedTransaction.getValue());
		String hexValue = pendingTransaction.getValue();
		// The nonce is the pending count, so two transactions signed before either is mined get
		// different nonces.
		BigInteger nonce = getNonce(credentials);	
		String gasPriceGwei = pendingTransaction.getGasPrice();
		String data = pendingTransaction.getData();
		BigInteger gas;
		// Gas is parsed as hex after stripping "0x", so "0x5208" gives 21000. A bare "0x" leaves
		// nothing to parse and falls back to the default limit.
		if (unsignedTransaction.getGas().replace("0x", "").length() > 0) {
			gas = new BigInteger(unsignedTransaction.getGas().replace("0x", ""), 16);
		} else {
			gas = DEFAULT_GAS_LIMIT;
		}
		String toAddress = pendingTransaction.getTo();
		if(toAddress != null && !"0x".equals(pendingTransaction.getTo())) {
			toAddress = pendingTransaction.getTo();
		} else {
			toAddress = "";
		}		
		logger.i("--------------gas------------------" + gas.toString());
		// gas price is given in gwei, appending nine zeros turns it into wei
		BigInteger gasPrice = gasPriceGwei == null ? DEFAULT_GAS_PRICE : new BigInteger(gasPriceGwei+"000000000");
		// The value must carry a two-character prefix, which substring(2) drops;
		// "0xde0b6b3a7640000" gives 10^18 wei. A null value sends zero.
		BigInteger value = hexValue == null ? BigInteger.ZERO : new BigInteger(hexValue.substring(2), 16);
		String data2 = data == null ? "" : data;
		RawTransaction rawTransaction = RawTransaction.createTransaction(nonce, gasPrice, gas, toAddress, value, data2);
		return Numeric.toHexString(TransactionEncoder.signMessage(rawTransaction, credentials));
	}
	
	protected static BigInteger getNonce(Credentials credentials)
			throws IOException {
		Web3j web3j = Web3jUtil.getInstance();
		EthGetTransactionCount ethGetTransactionCount = web3j
				.ethGetTransactionCount(credentials.getAddress(),
						DefaultBlockParameterName.PENDING).send();
		// The PENDING block tag makes the count include transactions the node has accepted but not
		// yet mined.
		return ethGetTransactionCount.getTransactionCount();
	}


}
