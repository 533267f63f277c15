/*
 * Wraps a token contract for balance reads. load builds the wrapper around a contract address, a
 * Web3j client and credentials. balanceOf encodes the call, runs it as an eth_call and decodes one
 * uint256.
 */
package com.sellerix.wallet.util;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.RemoteCall;
import org.web3j.tx.Contract;

import java.math.BigInteger;
import java.util.Collections;

/** An ERC-20 token contract at a known address. */
public class ERC20 extends Contract {

    private ERC20(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        // The empty string is the contract bytecode, which only deployment uses; wrapping an
        // address that already exists does not need it.
        super("", contractAddress, web3j, credentials, gasPrice, gasLimit);
    }

    public static ERC20 load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return new ERC20(contractAddress, web3j, credentials, gasPrice, gasLimit);
    }

    /** balanceOf(address) through eth_call, in the token's smallest unit. */
    public RemoteCall<BigInteger> balanceOf(String owner) {
        // One address argument in and one declared uint256 output, which
        // executeRemoteCallSingleValueReturn decodes into a BigInteger.
        Function function = new Function("balanceOf", Collections.<Type>singletonList(new Address(owner)),
                Collections.<TypeReference<?>>singletonList(new TypeReference<Uint256>() {}));
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }
}
