/*
 * Hands out one Web3j client for the chain Config currently names, and builds a new client only
 * when the node URL changes. The gas defaults take ChainService's values once, when the class
 * loads.
 */
package com.sellerix.wallet.util;

import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.transfer.ChainService;

import org.web3j.protocol.Web3j;
import org.web3j.protocol.Web3jFactory;
import org.web3j.protocol.http.HttpService;

import java.math.BigInteger;

/** The Ethereum node of the chain chosen in Config. */
public class Web3jUtil {

    public static BigInteger GAS_PRICE = ChainService.GAS_PRICE;
    public static BigInteger GAS_LIMIT = ChainService.GAS_LIMIT;

    private static Web3j web3j;
    private static String nodeUrl;

    public static synchronized Web3j getInstance() {
        String url = RetrofitFactory.url(Config.getChainUrl());
        // On the first call nodeUrl is null, so equals is false and a client is built; later calls
        // with the same URL reuse it.
        if (!url.equals(nodeUrl)) {
            nodeUrl = url;
            web3j = Web3jFactory.build(new HttpService(url));
        }
        return web3j;
    }
}
