/*
 * The chains behind the wallet stand-in server (see StubServer): for each Ethereum network (1, 3, 4, 42) the balances,
 * nonces, ERC-20 holdings and history it tracks, answered as an Ethereum JSON-RPC node and as etherscan's account API;
 * for BTC, BCH and LTC the unspent outputs and history, answered as blockchain.info, blockexplorer.com (insight),
 * chain.so, blockdozer.com and bitcoinfees.earn.com. Signed transactions are decoded, checked and applied.
 */
package com.sellerix.wallet.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.core.VarInt;
import org.bitcoinj.params.MainNetParams;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sellerix.wallet.stubserver.StubServer.json;
import static com.sellerix.wallet.stubserver.StubServer.map;
import static com.sellerix.wallet.stubserver.StubServer.num;
import static com.sellerix.wallet.stubserver.StubServer.str;
import static com.sellerix.wallet.stubserver.StubServer.text;

final class Chains {
    private static final String EXCHANGE_WALLET = "0x" + Keys.getAddress(sha3Hex("stand-in exchange").substring(2));

    private final StubServer server;
    private final JsonObject data;
    final Map<String, Eth> eth = new LinkedHashMap<>();
    final Map<String, Utxo> utxo = new LinkedHashMap<>();

    /** One Ethereum network; addresses and hashes are kept in lower case. */
    static final class Eth {
        final String id;
        long block = 1;
        final Map<String, BigInteger> bal = new HashMap<>(), nonce = new HashMap<>();
        final Map<String, JsonObject> tokens = new HashMap<>();              // contract -> catalogue entry
        final Map<String, Map<String, BigInteger>> held = new HashMap<>();   // contract -> holder -> smallest units
        final List<Map<String, Object>> txs = new ArrayList<>(), transfers = new ArrayList<>();
        final Set<String> hashes = new HashSet<>();

        Eth(String id) {
            this.id = id;
        }

        static BigInteger get(Map<String, BigInteger> map, String key) {
            BigInteger v = map.get(key);
            return v == null ? BigInteger.ZERO : v;
        }

        static void add(Map<String, BigInteger> map, String key, BigInteger delta) {
            map.put(key, get(map, key).add(delta));
        }
    }

    /** One UTXO chain; params is null for LTC, which bitcoinj does not know (its outputs are tracked by address only). */
    static final class Utxo {
        final String coin;
        final NetworkParameters params;
        long tip = 100;
        final Map<String, Map<String, Object>> unspent = new LinkedHashMap<>(); // "txid:n" -> output
        final Map<String, Transaction> raw = new HashMap<>();
        final List<Map<String, Object>> txs = new ArrayList<>();
        final List<Long> feeRates = new ArrayList<>();                          // satoshi per byte of pushed transactions

        Utxo(String coin, NetworkParameters params) {
            this.coin = coin;
            this.params = params;
        }
    }

    Chains(StubServer server, JsonObject data, JsonObject funding) {
        this.server = server;
        this.data = data;
        for (String id : new String[]{"1", "3", "4", "42"}) eth.put(id, new Eth(id));
        for (JsonObject t : StubServer.list(data.get("tokens"))) {
            Eth c = eth.get(str(t, "chainId"));
            c.tokens.put(str(t, "address").toLowerCase(), t);
            c.held.put(str(t, "address").toLowerCase(), new HashMap<String, BigInteger>());
        }
        for (Map.Entry<String, JsonElement> chain : funding.getAsJsonObject("eth").entrySet())
            for (Map.Entry<String, JsonElement> a : chain.getValue().getAsJsonObject().entrySet())
                eth.get(chain.getKey()).bal.put(a.getKey().toLowerCase(), a.getValue().getAsBigDecimal().movePointRight(18).toBigInteger());
        for (Map.Entry<String, JsonElement> chain : funding.getAsJsonObject("erc20").entrySet())
            for (Map.Entry<String, JsonElement> token : chain.getValue().getAsJsonObject().entrySet()) {
                Eth c = eth.get(chain.getKey());
                String contract = token.getKey().toLowerCase();
                int decimals = num(str(c.tokens.get(contract), "bit"), 18);
                for (Map.Entry<String, JsonElement> a : token.getValue().getAsJsonObject().entrySet())
                    c.held.get(contract).put(a.getKey().toLowerCase(), a.getValue().getAsBigDecimal().movePointRight(decimals).toBigInteger());
            }
        utxo.put("BTC", new Utxo("BTC", MainNetParams.get()));
        utxo.put("BCH", new Utxo("BCH", MainNetParams.get()));
        utxo.put("LTC", new Utxo("LTC", null));
        for (Utxo u : utxo.values())
            if (funding.has(u.coin.toLowerCase()))
                for (Map.Entry<String, JsonElement> a : funding.getAsJsonObject(u.coin.toLowerCase()).entrySet())
                    mint(u, a.getKey(), a.getValue().getAsBigDecimal().movePointRight(8).longValueExact());
    }

    static String sha3Hex(String s) {
        return Numeric.toHexString(Hash.sha3(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(BigInteger v) {
        return "0x" + v.toString(16);
    }

    private static IllegalArgumentException fail(String message) {
        return new IllegalArgumentException(message);
    }

    /** The network a node or etherscan host name stands for. */
    Eth eth(String host) {
        // Any host that names none of ropsten, rinkeby or kovan maps to mainnet ("1"). That
        // includes hosts of networks this class does not model, which therefore read and write
        // mainnet balances.
        return eth.get(host.contains("ropsten") ? "3" : host.contains("rinkeby") ? "4" : host.contains("kovan") ? "42" : "1");
    }

    // ---------------- Ethereum ----------------

    Object rpc(Eth c, JsonObject req) {
        List<JsonElement> params = new ArrayList<>();
        if (req.has("params")) for (JsonElement e : req.getAsJsonArray("params")) params.add(e);
        String method = str(req, "method");
        Object result;
        try {
            switch (method) {
                case "eth_getBalance":
                    result = hex(Eth.get(c.bal, params.get(0).getAsString().toLowerCase()));
                    break;
                case "eth_getTransactionCount":
                    result = hex(Eth.get(c.nonce, params.get(0).getAsString().toLowerCase()));
                    break;
                case "eth_gasPrice":
                    result = hex(gasPrice(c));
                    break;
                case "eth_estimateGas": {
                    JsonObject t = params.get(0).getAsJsonObject();
                    if (!str(t, "to").isEmpty() && !str(t, "to").matches("0x[0-9a-fA-F]{40}"))
                        throw fail("invalid argument 0: hex string has length " + (str(t, "to").length() - 2) + ", want 40 for common.Address");
                    result = hex(BigInteger.valueOf(estimate(c, str(t, "from").toLowerCase(), str(t, "to").toLowerCase(),
                            quantity(str(t, "value")), Numeric.hexStringToByteArray(str(t, "data")))));
                    break;
                }
                case "eth_call":
                    result = call(c, params.get(0).getAsJsonObject());
                    break;
                case "eth_sendRawTransaction":
                    result = send(c, params.get(0).getAsString());
                    break;
                default:
                    return map("jsonrpc", "2.0", "id", req.get("id"), "error", map("code", -32601, "message", "the method " + method + " does not exist/is not available"));
            }
        } catch (RuntimeException e) {
            return map("jsonrpc", "2.0", "id", req.get("id"), "error", map("code", -32000, "message", String.valueOf(e.getMessage())));
        }
        return map("jsonrpc", "2.0", "id", req.get("id"), "result", result);
    }

    private static BigInteger quantity(String hex) {
        return hex.isEmpty() ? BigInteger.ZERO : Numeric.decodeQuantity(hex);
    }

    /** The median gas price of the network's last 20 transactions (as a node's price oracle), or data.json's default. */
    BigInteger gasPrice(Eth c) {
        List<BigInteger> prices = new ArrayList<>();
        for (Map<String, Object> t : c.txs.subList(Math.max(0, c.txs.size() - 20), c.txs.size())) prices.add(new BigInteger((String) t.get("gasPrice")));
        Collections.sort(prices);
        return prices.isEmpty() ? data.getAsJsonObject("fees").get("gasPriceGwei").getAsBigDecimal().movePointRight(9).toBigInteger() : prices.get(prices.size() / 2);
    }

    private static long intrinsicGas(byte[] data, boolean create) {
        // Data costs 4 gas per zero byte and 68 per non-zero byte, as before Ethereum's Istanbul
        // upgrade. Current nodes charge 16 per non-zero byte. A plain call carrying 10 non-zero
        // bytes therefore needs 21680 gas here, against 21160 on a current node.
        long gas = create ? 53000 : 21000;
        for (byte b : data) gas += b == 0 ? 4 : 68;
        return gas;
    }

    /** {recipient, amount} when the call is an ERC-20 transfer(address,uint256) to a token of the network. */
    private static Object[] tokenTransfer(Eth c, String to, byte[] data) {
        if (!c.tokens.containsKey(to) || data.length != 68 || !Numeric.toHexString(data).startsWith("0xa9059cbb")) return null;
        return new Object[]{Numeric.toHexString(Arrays.copyOfRange(data, 16, 36)), new BigInteger(1, Arrays.copyOfRange(data, 36, 68))};
    }

    long estimate(Eth c, String from, String to, BigInteger value, byte[] data) {
        if (Eth.get(c.bal, from).compareTo(value) < 0) throw fail("insufficient funds for transfer");
        Object[] move = tokenTransfer(c, to, data);
        if (move != null && Eth.get(c.held.get(to), from).compareTo((BigInteger) move[1]) < 0)
            throw fail("gas required exceeds allowance or always failing transaction");
        // No contract code runs. A recognised token transfer adds a flat 30000 gas, and any other
        // call costs only its intrinsic gas. A real node executes the call to find its gas.
        return intrinsicGas(data, to.isEmpty()) + (move != null ? 30000 : 0);
    }

    private Object call(Eth c, JsonObject t) {
        String to = str(t, "to").toLowerCase(), input = str(t, "data").toLowerCase();
        // Only balanceOf(address) on a catalogue token is answered, with the holder taken from the
        // last 40 hex digits. Every other call returns "0x" instead of running the contract as a
        // real node's eth_call does.
        if (!c.tokens.containsKey(to) || !input.startsWith("0x70a08231") || input.length() < 74) return "0x";
        return Numeric.toHexStringWithPrefixZeroPadded(Eth.get(c.held.get(to), "0x" + input.substring(input.length() - 40)), 64);
    }

    /** eth_sendRawTransaction: decode, recover the sender, check nonce, gas and funds, apply, return the hash. */
    String send(Eth c, String signedHex) {
        byte[] raw = Numeric.hexStringToByteArray(signedHex);
        List<RlpType> v = ((RlpList) RlpDecoder.decode(raw).getValues().get(0)).getValues();
        // Only legacy nine-field transactions are accepted. Typed transactions such as EIP-1559
        // ones, which real nodes take, fail here before any check.
        if (v.size() != 9) throw fail("invalid transaction");
        BigInteger nonce = big(v.get(0)), price = big(v.get(1)), limit = big(v.get(2)), value = big(v.get(4)), sigV = big(v.get(6));
        byte[] toBytes = ((RlpString) v.get(3)).getBytes(), input = ((RlpString) v.get(5)).getBytes();
        if (toBytes.length != 0 && toBytes.length != 20) throw fail("rlp: input string too " + (toBytes.length < 20 ? "short" : "long") + " for common.Address");
        String to = toBytes.length == 0 ? "" : Numeric.toHexString(toBytes).toLowerCase();
        List<RlpType> unsigned = new ArrayList<>(v.subList(0, 6));
        if (sigV.intValue() >= 35) {
            long chainId = (sigV.longValue() - 35) / 2;
            if (!String.valueOf(chainId).equals(c.id)) throw fail("invalid chain id " + chainId + " for network " + c.id);
            unsigned.add(RlpString.create(BigInteger.valueOf(chainId)));
            unsigned.add(RlpString.create(new byte[0]));
            unsigned.add(RlpString.create(new byte[0]));
            sigV = sigV.subtract(BigInteger.valueOf(chainId * 2 + 8));
        }
        String from;
        try {
            from = "0x" + Keys.getAddress(Sign.signedMessageToKey(RlpEncoder.encode(new RlpList(unsigned)),
                    new Sign.SignatureData(sigV.byteValue(), pad32(v.get(7)), pad32(v.get(8)))));
        } catch (Exception e) {
            throw fail("invalid sender: " + e.getMessage());
        }
        String hash = Numeric.toHexString(Hash.sha3(raw));
        if (c.hashes.contains(hash)) throw fail("known transaction: " + hash.substring(2));
        BigInteger expected = Eth.get(c.nonce, from);
        if (nonce.compareTo(expected) != 0) throw fail("nonce too " + (nonce.compareTo(expected) < 0 ? "low" : "high") + ": " + nonce + ", next is " + expected);
        long used = intrinsicGas(input, to.isEmpty());
        if (limit.compareTo(BigInteger.valueOf(used)) < 0) throw fail("intrinsic gas too low");
        if (Eth.get(c.bal, from).compareTo(value.add(limit.multiply(price))) < 0) throw fail("insufficient funds for gas * price + value");
        Object[] move = tokenTransfer(c, to, input);
        // As in estimate, a token transfer is charged a flat 30000 gas on top of intrinsic gas,
        // and no other contract code is run. A call to any other contract succeeds without
        // executing anything, unlike on a real network.
        if (move != null) used += 30000;
        boolean ok = used <= limit.longValue() && (move == null || Eth.get(c.held.get(to), from).compareTo((BigInteger) move[1]) >= 0);
        if (used > limit.longValue()) used = limit.longValue();
        Eth.add(c.bal, from, price.multiply(BigInteger.valueOf(used)).negate());
        Eth.add(c.nonce, from, BigInteger.ONE);
        String created = "";
        if (ok) {
            if (to.isEmpty()) created = Numeric.toHexString(Arrays.copyOfRange(Hash.sha3(RlpEncoder.encode(new RlpList(
                    RlpString.create(Numeric.hexStringToByteArray(from)), RlpString.create(nonce)))), 12, 32));
            Eth.add(c.bal, from, value.negate());
            Eth.add(c.bal, to.isEmpty() ? created : to, value);
        }
        // Each accepted transaction is mined at once into a block of its own. It is never pending
        // as on a real network, and it shows in txlist and tokentx straight away.
        c.block++;
        c.hashes.add(hash);
        c.txs.add(map("blockNumber", String.valueOf(c.block), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "hash", hash,
                "nonce", nonce.toString(), "from", from, "to", to, "value", value.toString(), "gas", limit.toString(), "gasPrice", price.toString(),
                "gasUsed", String.valueOf(used), "isError", ok ? "0" : "1", "txreceipt_status", ok ? "1" : "0",
                "input", Numeric.toHexString(input), "contractAddress", created));
        System.out.println("[stub] eth " + c.id + " tx " + hash + (ok ? "" : " (failed)") + ": " + from + " -> " + (to.isEmpty() ? created : to) + " " + value + " wei");
        if (ok && move != null) transfer(c, hash, nonce, from, to, (String) move[0], (BigInteger) move[1], limit, price, used, input);
        if (ok && value.signum() > 0) server.paid("eth", to, new BigDecimal(value).movePointLeft(18));
        return hash;
    }

    private static BigInteger big(RlpType t) {
        return new BigInteger(1, ((RlpString) t).getBytes());
    }

    private static byte[] pad32(RlpType t) {
        return Numeric.toBytesPadded(big(t), 32);
    }

    private void transfer(Eth c, String hash, BigInteger nonce, String from, String contract, String recipient, BigInteger amount,
                          BigInteger limit, BigInteger price, long used, byte[] input) {
        JsonObject token = c.tokens.get(contract);
        Eth.add(c.held.get(contract), from, amount.negate());
        Eth.add(c.held.get(contract), recipient, amount);
        c.transfers.add(map("blockNumber", String.valueOf(c.block), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "hash", hash,
                "nonce", nonce.toString(), "from", from, "to", recipient, "value", amount.toString(), "contractAddress", contract,
                "tokenName", str(token, "name"), "tokenSymbol", str(token, "symbol"), "tokenDecimal", str(token, "bit"),
                "gas", limit.toString(), "gasPrice", price.toString(), "gasUsed", String.valueOf(used), "input", Numeric.toHexString(input)));
        server.paid(str(token, "symbol").toLowerCase(), recipient, new BigDecimal(amount).movePointLeft(num(str(token, "bit"), 18)));
    }

    /** comapi/v2/tx: the dapp's transaction with the nonce, gas price and gas the network asks for. */
    Map<String, Object> prepare(Eth c, JsonObject t) {
        String from = str(t, "from").toLowerCase(), to = str(t, "to").toLowerCase(), data = str(t, "data");
        BigInteger value = str(t, "value").isEmpty() ? BigInteger.ZERO : t.get("value").getAsBigInteger();
        long gas = estimate(c, from, to, value, Numeric.hexStringToByteArray(data));
        return map("from", from, "to", to, "value", value, "data", data, "nonce", Eth.get(c.nonce, from), "gasPrice", gasPrice(c), "gas", BigInteger.valueOf(gas));
    }

    /** etherscan's account txlist / tokentx. */
    Object etherscan(Eth c, Map<String, String> query) {
        String a = query.getOrDefault("address", "").toLowerCase(), contract = query.getOrDefault("contractaddress", "").toLowerCase();
        String action = query.getOrDefault("action", "");
        if (!action.equals("txlist") && !action.equals("tokentx")) return map("status", "0", "message", "NOTOK", "result", "Error! Missing Or invalid Action name");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : action.equals("txlist") ? c.txs : c.transfers)
            if ((a.equals(t.get("from")) || a.equals(t.get("to"))) && (contract.isEmpty() || contract.equals(t.get("contractAddress")))) found.add(t);
        if (!"asc".equals(query.get("sort"))) Collections.reverse(found);
        List<Map<String, Object>> page = StubServer.page(found, num(query.get("page"), 1), num(query.get("offset"), 10000));
        return map("status", page.isEmpty() ? "0" : "1", "message", page.isEmpty() ? "No transactions found" : "OK", "result", page);
    }

    /** comapi/v2/ercTokenFind: the catalogue tokens an address holds, on every network. */
    List<Object> tokensHeld(String address) {
        List<Object> out = new ArrayList<>();
        for (Eth c : eth.values())
            for (Map.Entry<String, JsonObject> t : c.tokens.entrySet()) {
                BigInteger amount = Eth.get(c.held.get(t.getKey()), address);
                if (amount.signum() > 0)
                    out.add(map("symbol", str(t.getValue(), "symbol"), "chainId", c.id, "icon", str(t.getValue(), "icon"),
                            "address", t.getKey(), "bit", str(t.getValue(), "bit"), "balance", amount.toString()));
            }
        return out;
    }

    /** An exchange payout: the exchange's wallet pays the order's currency to the payout address. */
    void payout(String coin, String ccyType, String address, BigDecimal amount) {
        if (utxo.containsKey(coin.toUpperCase())) {
            mint(utxo.get(coin.toUpperCase()), address, amount.movePointRight(8).longValue());
            return;
        }
        Eth c = eth.get("1");
        String to = address.toLowerCase(), hash = sha3Hex("payout " + to + " " + amount + " " + c.block);
        c.block++;
        c.hashes.add(hash);
        if (ccyType.equals("10")) {
            BigInteger wei = amount.movePointRight(18).toBigInteger();
            Eth.add(c.bal, to, wei);
            c.txs.add(map("blockNumber", String.valueOf(c.block), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "hash", hash,
                    "nonce", "0", "from", EXCHANGE_WALLET, "to", to, "value", wei.toString(), "gas", "21000", "gasPrice", gasPrice(c).toString(),
                    "gasUsed", "21000", "isError", "0", "txreceipt_status", "1", "input", "0x", "contractAddress", ""));
            return;
        }
        for (Map.Entry<String, JsonObject> t : c.tokens.entrySet())
            if (str(t.getValue(), "symbol").equalsIgnoreCase(coin)) {
                BigInteger units = amount.movePointRight(num(str(t.getValue(), "bit"), 18)).toBigInteger();
                Eth.add(c.held.get(t.getKey()), EXCHANGE_WALLET, units);
                transfer(c, hash, BigInteger.ZERO, EXCHANGE_WALLET, t.getKey(), to, units, BigInteger.valueOf(60000), gasPrice(c), 51000, new byte[0]);
            }
    }

    // ---------------- BTC, BCH, LTC ----------------

    private static String coins(long sat) {
        return BigDecimal.valueOf(sat, 8).toPlainString();
    }

    /** A transaction of the server's own (starting funds, exchange payouts) paying sat to address. */
    private void mint(Utxo u, String address, long sat) {
        String txid, script = "";
        if (u.params != null) {
            Transaction t = new Transaction(u.params);
            t.addInput(new TransactionInput(u.params, t, ("stand-in " + u.txs.size() + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
            t.addOutput(Coin.valueOf(sat), Address.fromBase58(u.params, address));
            txid = t.getHashAsString();
            u.raw.put(txid, t);
            script = Utils.HEX.encode(t.getOutput(0).getScriptBytes());
        } else {
            txid = Sha256Hash.twiceOf((u.coin + address + sat + u.txs.size() + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).toString();
        }
        List<Map<String, Object>> vout = new ArrayList<>();
        vout.add(map("n", 0L, "addr", address, "value", sat, "script", script));
        record(u, txid, new ArrayList<Map<String, Object>>(), vout, 0);
    }

    /** Mines the transaction into the next block, buried at once under 5 more (so it has 6 confirmations). */
    private void record(Utxo u, String txid, List<Map<String, Object>> vin, List<Map<String, Object>> vout, long fee) {
        long height = u.tip + 1;
        // The transaction takes the next height and the tip jumps five beyond it, so it counts 6
        // confirmations the moment it is recorded. On a real chain a broadcast transaction starts
        // unconfirmed. For example, tip 100 gives height 101 and tip 106, and 106 - 101 + 1 = 6.
        u.tip += 6;
        for (Map<String, Object> o : vout) {
            o.put("txid", txid);
            o.put("height", height);
            u.unspent.put(txid + ":" + o.get("n"), o);
        }
        u.txs.add(map("txid", txid, "height", height, "time", System.currentTimeMillis() / 1000, "vin", vin, "vout", vout, "fee", fee));
        for (Map<String, Object> o : vout)
            server.paid(u.coin.toLowerCase(), (String) o.get("addr"), BigDecimal.valueOf((Long) o.get("value"), 8));
    }

    /** Broadcast: parse with bitcoinj, check every input is unspent and correctly signed, spend them, credit the outputs. */
    String push(Utxo u, String hex) {
        // LTC has no bitcoinj parameters here, so its raw transactions cannot be parsed. Every
        // push for LTC fails, although real LTC explorers accept broadcasts.
        if (u.params == null) throw fail("broadcast not supported for " + u.coin);
        Transaction t;
        try {
            t = new Transaction(u.params, Utils.HEX.decode(hex.trim().toLowerCase()));
        } catch (RuntimeException e) {
            throw fail("TX decode failed: " + e.getMessage());
        }
        if (t.getInputs().isEmpty() || t.getOutputs().isEmpty()) throw fail("bad-txns-vin-or-vout-empty");
        if (u.raw.containsKey(t.getHashAsString())) throw fail("txn-already-known");
        long in = 0, out = 0;
        Set<String> spent = new HashSet<>();
        List<Map<String, Object>> vin = new ArrayList<>(), vout = new ArrayList<>();
        for (TransactionInput i : t.getInputs()) {
            String key = i.getOutpoint().getHash() + ":" + i.getOutpoint().getIndex();
            Map<String, Object> prev = u.unspent.get(key);
            if (prev == null || !spent.add(key)) throw fail("bad-txns-inputs-missingorspent");
            TransactionOutput from = u.raw.get(i.getOutpoint().getHash().toString()).getOutput(i.getOutpoint().getIndex());
            try {
                if (u.coin.equals("BCH")) verifyForkId(t, t.getInputs().indexOf(i), from);
                else i.verify(from);
            } catch (RuntimeException e) {
                throw fail("mandatory-script-verify-flag-failed (" + e.getMessage() + ")");
            }
            in += (Long) prev.get("value");
            vin.add(map("txid", prev.get("txid"), "vout", prev.get("n"), "addr", prev.get("addr"), "value", prev.get("value")));
        }
        for (TransactionOutput o : t.getOutputs()) {
            String address;
            try {
                address = o.getScriptPubKey().getToAddress(u.params, true).toString();
            } catch (RuntimeException e) {
                address = "";
            }
            out += o.getValue().value;
            vout.add(map("n", (long) o.getIndex(), "addr", address, "value", o.getValue().value, "script", Utils.HEX.encode(o.getScriptBytes())));
        }
        // Only in ≥ out is required, so a transaction paying no fee at all is accepted. Bitcoin
        // Core nodes refuse a transaction paying less than their minimum relay fee.
        if (out > in) throw fail("bad-txns-in-belowout");
        String txid = t.getHashAsString();
        u.unspent.keySet().removeAll(spent);
        u.raw.put(txid, t);
        u.feeRates.add((in - out) / Math.max(1, t.unsafeBitcoinSerialize().length));
        System.out.println("[stub] " + u.coin + " tx " + txid + ": " + coins(in) + " in, " + coins(out) + " out");
        record(u, txid, vin, vout, in - out);
        return txid;
    }

    private List<Map<String, Object>> unspentOf(Utxo u, String address) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : u.unspent.values()) if (address.equals(o.get("addr"))) out.add(o);
        return out;
    }

    private static boolean touches(Map<String, Object> tx, String address) {
        for (String side : new String[]{"vin", "vout"})
            for (Object o : (List<?>) tx.get(side)) if (address.equals(((Map<?, ?>) o).get("addr"))) return true;
        return false;
    }

    private static long sum(Map<String, Object> tx, String side, String address) {
        long total = 0;
        for (Object o : (List<?>) tx.get(side)) if (address.equals(((Map<?, ?>) o).get("addr"))) total += (Long) ((Map<?, ?>) o).get("value");
        return total;
    }

    /**
     * Bitcoin Cash's rule for a pay-to-address input: signed by the address's key with SIGHASH_ALL|FORKID (0x41) over
     * the BIP143-style digest, which commits to the amount of the output spent.
     */
    private static void verifyForkId(Transaction t, int index, TransactionOutput from) {
        TransactionInput input = t.getInput(index);
        // The input script is taken to be signature then public key, as for pay-to-address
        // outputs. Any other input script is refused here through the RuntimeException caught by
        // push, though it may be valid on Bitcoin Cash.
        byte[] signature = input.getScriptSig().getChunks().get(0).data, key = input.getScriptSig().getChunks().get(1).data;
        // Only a signature ending in exactly 0x41 passes, and the digest below is built for
        // SIGHASH_ALL alone. Bitcoin Cash nodes also accept the other FORKID sighash types, for
        // example ALL|ANYONECANPAY|FORKID (0xC1).
        if (signature[signature.length - 1] != 0x41) throw new IllegalStateException("signature must use SIGHASH_ALL|FORKID");
        if (!Arrays.equals(ECKey.fromPublicOnly(key).getPubKeyHash(), from.getScriptPubKey().getPubKeyHash()))
            throw new IllegalStateException("key does not match the output spent");
        ByteArrayOutputStream prevouts = new ByteArrayOutputStream(), sequences = new ByteArrayOutputStream(),
                outputs = new ByteArrayOutputStream(), digest = new ByteArrayOutputStream();
        try {
            for (TransactionInput i : t.getInputs()) {
                prevouts.write(i.getOutpoint().bitcoinSerialize());
                Utils.uint32ToByteStreamLE(i.getSequenceNumber(), sequences);
            }
            for (TransactionOutput o : t.getOutputs()) outputs.write(o.bitcoinSerialize());
            byte[] scriptCode = from.getScriptBytes();
            Utils.uint32ToByteStreamLE(t.getVersion(), digest);
            digest.write(Sha256Hash.hashTwice(prevouts.toByteArray()));
            digest.write(Sha256Hash.hashTwice(sequences.toByteArray()));
            digest.write(input.getOutpoint().bitcoinSerialize());
            digest.write(new VarInt(scriptCode.length).encode());
            digest.write(scriptCode);
            Utils.uint64ToByteStreamLE(BigInteger.valueOf(from.getValue().value), digest);
            Utils.uint32ToByteStreamLE(input.getSequenceNumber(), digest);
            digest.write(Sha256Hash.hashTwice(outputs.toByteArray()));
            Utils.uint32ToByteStreamLE(t.getLockTime(), digest);
            Utils.uint32ToByteStreamLE(0x41, digest);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ECKey.ECDSASignature rs = ECKey.ECDSASignature.decodeFromDER(Arrays.copyOf(signature, signature.length - 1));
        if (!ECKey.verify(Sha256Hash.hashTwice(digest.toByteArray()), rs, key)) throw new IllegalStateException("signature does not verify");
    }

    /** Recommended satoshi per byte: the highest, median and lowest of the last 10 pushed transactions, or data.json's. */
    private long[] fees(Utxo u) {
        List<Long> r = new ArrayList<>(u.feeRates.subList(Math.max(0, u.feeRates.size() - 10), u.feeRates.size()));
        Collections.sort(r);
        if (r.isEmpty()) {
            long[] d = new long[3];
            for (int i = 0; i < 3; i++) d[i] = data.getAsJsonObject("fees").getAsJsonArray(u.coin.toLowerCase()).get(i).getAsLong();
            return d;
        }
        return new long[]{Math.max(1, r.get(r.size() - 1)), Math.max(1, r.get(r.size() / 2)), Math.max(1, r.get(0))};
    }

    StubServer.Reply explorer(String host, String path, Map<String, String> query) {
        String[] segments = path.split("/");
        Utxo btc = utxo.get("BTC"), bch = utxo.get("BCH");
        if (host.equals("blockchain.info") && path.equals("unspent")) {
            List<Object> outs = new ArrayList<>();
            for (String a : query.getOrDefault("active", "").split("\\|"))
                for (Map<String, Object> o : unspentOf(btc, a))
                    outs.add(map("tx_hash", Utils.HEX.encode(Sha256Hash.wrap((String) o.get("txid")).getReversedBytes()), "tx_hash_big_endian", o.get("txid"),
                            "tx_output_n", o.get("n"), "script", o.get("script"), "value", o.get("value"),
                            "value_hex", Long.toHexString((Long) o.get("value")), "confirmations", btc.tip - (Long) o.get("height") + 1));
            return json(map("unspent_outputs", outs));
        }
        if (host.equals("blockchain.info") && segments.length == 3 && path.startsWith("q/addressbalance/")) {
            long total = 0;
            for (Map<String, Object> o : unspentOf(btc, segments[2]))
                if (btc.tip - (Long) o.get("height") + 1 >= num(query.get("confirmations"), 0)) total += (Long) o.get("value");
            return text(200, String.valueOf(total));
        }
        if (host.equals("blockexplorer.com") && segments.length == 4 && path.startsWith("api/addrs/") && segments[3].equals("txs")) {
            List<Object> items = new ArrayList<>();
            for (int i = btc.txs.size() - 1; i >= 0; i--) if (touches(btc.txs.get(i), segments[2])) items.add(insight(btc, btc.txs.get(i)));
            int from = num(query.get("from"), 0), to = num(query.get("to"), from + 10);
            return json(map("totalItems", items.size(), "from", from, "to", Math.min(to, items.size()),
                    "items", from >= items.size() ? new ArrayList<Object>() : items.subList(Math.max(0, from), Math.min(to, items.size()))));
        }
        if (host.equals("chain.so") && segments.length == 5 && path.startsWith("api/v2/address/") && utxo.containsKey(segments[3].toUpperCase())) {
            Utxo u = utxo.get(segments[3].toUpperCase());
            List<Object> txs = new ArrayList<>();
            long balance = 0;
            for (Map<String, Object> o : unspentOf(u, segments[4])) balance += (Long) o.get("value");
            for (int i = u.txs.size() - 1; i >= 0; i--) {
                Map<String, Object> tx = u.txs.get(i);
                long inc = sum(tx, "vout", segments[4]), outg = sum(tx, "vin", segments[4]);
                if (inc == 0 && outg == 0) continue;
                Map<String, Object> row = map("txid", tx.get("txid"), "block_no", tx.get("height"), "confirmations", u.tip - (Long) tx.get("height") + 1, "time", tx.get("time"));
                if (inc > 0) row.put("incoming", map("value", coins(inc)));
                if (outg > 0) row.put("outgoing", map("value", coins(outg)));
                txs.add(row);
            }
            return json(map("status", "success", "data", map("network", u.coin, "address", segments[4], "balance", coins(balance), "total_txs", txs.size(), "txs", txs)));
        }
        if (host.equals("bitcoinfees.earn.com") && path.equals("api/v1/fees/recommended")) {
            long[] f = fees(btc);
            return json(map("fastestFee", f[0], "halfHourFee", f[1], "hourFee", f[2]));
        }
        if (host.equals("blockdozer.com") && path.equals("api/utils/estimatefee")) {
            String blocks = query.getOrDefault("nbBlocks", "2");
            // The requested block count picks a rate from fees(bch): up to 2 takes the highest, up
            // to 6 the median, and more the lowest. The rate is scaled to satoshi per kilobyte and
            // shown in BCH. For example, a highest rate of 5 sat/byte with nbBlocks=2 answers
            // {"2": "0.00005000"}.
            return json(map(blocks, coins(fees(bch)[num(blocks, 2) <= 2 ? 0 : num(blocks, 2) <= 6 ? 1 : 2] * 1000)));
        }
        if (host.equals("blockdozer.com") && segments.length == 4 && path.startsWith("api/addr/") && segments[3].equals("utxo")) {
            List<Object> outs = new ArrayList<>();
            for (Map<String, Object> o : unspentOf(bch, segments[2]))
                outs.add(map("address", segments[2], "txid", o.get("txid"), "vout", o.get("n"), "scriptPubKey", o.get("script"),
                        "amount", new BigDecimal(coins((Long) o.get("value"))), "satoshis", o.get("value"), "height", o.get("height"),
                        "confirmations", bch.tip - (Long) o.get("height") + 1));
            return json(outs);
        }
        if (host.equals("blockdozer.com") && path.equals("api/tx/send")) {
            try {
                return json(push(bch, query.getOrDefault("request", query.getOrDefault("rawtx", ""))));
            } catch (RuntimeException e) {
                return text(400, e.getMessage());
            }
        }
        return json(404, map("error", "not found: " + host + "/" + path));
    }

    private static Map<String, Object> insight(Utxo u, Map<String, Object> tx) {
        List<Object> vin = new ArrayList<>(), vout = new ArrayList<>();
        long in = 0, out = 0;
        int n = 0;
        for (Object o : (List<?>) tx.get("vin")) {
            Map<?, ?> i = (Map<?, ?>) o;
            in += (Long) i.get("value");
            vin.add(map("txid", i.get("txid"), "vout", i.get("vout"), "n", n++, "addr", i.get("addr"), "valueSat", i.get("value"),
                    "value", new BigDecimal(coins((Long) i.get("value")))));
        }
        for (Object o : (List<?>) tx.get("vout")) {
            Map<?, ?> v = (Map<?, ?>) o;
            out += (Long) v.get("value");
            vout.add(map("value", coins((Long) v.get("value")), "n", v.get("n"),
                    "scriptPubKey", map("hex", v.get("script"), "addresses", Collections.singletonList(v.get("addr")))));
        }
        return map("txid", tx.get("txid"), "vin", vin, "vout", vout, "blockheight", tx.get("height"), "confirmations", u.tip - (Long) tx.get("height") + 1,
                "time", tx.get("time"), "blocktime", tx.get("time"), "isCoinBase", vin.isEmpty(), "valueIn", new BigDecimal(coins(in)),
                "valueOut", new BigDecimal(coins(out)), "fees", new BigDecimal(coins((Long) tx.get("fee"))));
    }
}
