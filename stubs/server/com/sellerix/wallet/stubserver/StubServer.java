/*
 * Stand-in for every server the wallet app calls: the app's own API hosts (wallet-server.example, wallet-api.example,
 * backend.example, api.example, server.example: accounts, SMS and captcha codes, feedback, KYC, dapps, candy, tokens
 * and prices, exchange orders, collectibles, pay-flow API keys, area codes, app version and its download, images),
 * the Ethereum JSON-RPC nodes (*.infura.io) and etherscan, the BTC/LTC/BCH explorers (blockchain.info,
 * blockexplorer.com, chain.so, blockdozer.com) and the BTC fee API (bitcoinfees.earn.com); the chains are in Chains.
 * With the system property wallet.server set to url(), RetrofitFactory.url sends https://host/path to
 * <url()>/host/path, so this server dispatches on host + path. All state is in memory, seeded from funding.json
 * (starting balances) and data.json (the server's own content), read from the classpath root or from the folder in
 * the system property stub.data (default stubs/server).
 */
package com.sellerix.wallet.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.params.MainNetParams;
import org.mindrot.jbcrypt.BCrypt;
import org.web3j.crypto.Keys;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final Chains chains;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final byte[] apk;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // telephone (area code + number) -> user
    private final Map<String, String> tokens = new HashMap<>();                    // login token -> telephone
    private final Map<String, String> captchas = new HashMap<>();                  // telephone -> image code
    private final Map<String, long[]> smsCodes = new HashMap<>();                  // telephone -> {code, sent at}
    private final Map<String, Set<String>> likes = new HashMap<>();                // candyId -> telephones
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>(); // exchange orders by id
    private final List<Object> reviews = new ArrayList<>();
    private final List<JsonObject> submittedDapps = new ArrayList<>();
    private final Map<String, String> paidRequests = new HashMap<>();              // pay-flow paidId -> tx hash

    /** A reply: status, content type, bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        data = load("data.json");
        chains = new Chains(this, data, load("funding.json"));
        apk = makeApk();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** The base URL to put in the wallet.server system property. */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** For tests: the transaction hash a pay-flow request (paidId) was reported paid by, or null. */
    public synchronized String paidBy(String paidId) {
        return paidRequests.get(paidId);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For tests: the picture code last shown for a telephone (area code + number), or null. */
    public synchronized String captcha(String telephone) {
        return captchas.get(telephone);
    }

    /** For tests: the SMS code last sent to a telephone (area code + number), or null. */
    public synchronized String smsCode(String telephone) {
        long[] c = smsCodes.get(telephone);
        return c == null ? null : String.valueOf(c[0]);
    }

    /** For tests: the dapp sent for review under a URL, as the JSON it was sent in, or null. */
    public synchronized JsonObject submittedDapp(String url) {
        for (JsonObject d : submittedDapps) if (str(d, "dappUrl").equalsIgnoreCase(url)) return d;
        return null;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Wallet stand-in server at " + server.url() + " (start the app with -Dwallet.server=" + server.url() + ")");
    }

    static JsonObject load(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) in = new FileInputStream(new File(System.getProperty("stub.data", "stubs/server"), name));
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object o) {
        return json(200, o);
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** The own API's envelope: {"code":200,"data":{"resultCode":code, ...}}. */
    static Reply ok(String code, Object... kv) {
        Map<String, Object> d = map("resultCode", code);
        d.putAll(map(kv));
        return json(map("code", 200, "data", d));
    }

    static String hexId(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString().trim();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            String raw = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            int cut = raw.indexOf('/');
            String host = (cut < 0 ? raw : raw.substring(0, cut)).toLowerCase(), path = cut < 0 ? "" : raw.substring(cut + 1);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) query.putAll(form(buf.toString("UTF-8")));
            synchronized (this) {
                r = route(host, path, query, buf.toByteArray(), ex.getRequestHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(String host, String path, Map<String, String> query, byte[] body, Headers headers) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") && text.contains("\"jsonrpc\"")) return json(chains.rpc(chains.eth(host), GSON.fromJson(text, JsonObject.class)));
        if (host.contains("etherscan")) return json(chains.etherscan(chains.eth(host), query));
        switch (host) {
            case "blockchain.info": case "blockexplorer.com": case "chain.so": case "blockdozer.com": case "bitcoinfees.earn.com":
                return chains.explorer(host, path, query);
        }
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) return image(path);
        if (path.endsWith(".apk")) return new Reply(200, "application/vnd.android.package-archive", apk);
        String apiPath = path.replaceFirst("^(server|api|bunserver)/", "");
        String token = headers.getFirst("Authorization");
        Map<String, String> me = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
        Reply r = api(apiPath, query, text, body, headers.getFirst("Content-Type"), me, token);
        return r != null ? r : json(404, map("code", 404, "message", "no such path: " + host + "/" + path));
    }

    private Reply api(String apiPath, Map<String, String> query, String text, byte[] body, String contentType,
                      Map<String, String> me, String token) throws Exception {
        String[] segments = apiPath.split("/");
        switch (apiPath) {
            // accounts and codes
            case "common/phoneCode":
                return ok("000", "data", data.get("areas"));
            case "common/checkPhone": {
                String tel = telephone(query);
                return ok(tel == null ? "1101" : users.containsKey(tel) ? "2008" : "000");
            }
            case "common/verCode": {
                String tel = telephone(query);
                if (tel == null) return text(400, "phoneNumbers required");
                String code = String.format("%04d", RANDOM.nextInt(10000));
                captchas.put(tel, code);
                System.out.println("[stub] captcha for +" + tel + ": " + code);
                return png(picture(code, 120, 44, true));
            }
            case "common/smsCode": {
                String tel = telephone(query);
                if (tel == null) return ok("1101");
                if (!query.getOrDefault("verCode", "").equals(captchas.get(tel))) return ok("1102", "resultDesc", "wrong picture code");
                long[] last = smsCodes.get(tel);
                if (last != null && System.currentTimeMillis() - last[1] < 60_000) return ok("2007", "resultDesc", "wait a minute");
                long code = 100000 + RANDOM.nextInt(900000);
                smsCodes.put(tel, new long[]{code, System.currentTimeMillis()});
                // No SMS is sent here: the code only goes to the console and to smsCode(), where
                // tests read it, while a real SMS endpoint delivers it to the phone.
                System.out.println("[stub] SMS to +" + tel + ": your code is " + code);
                return ok("000");
            }
            case "users/register": {
                JsonObject u = GSON.fromJson(text, JsonObject.class);
                String tel = str(u, "telephone"), nick = str(u, "userName"), pwd = str(u, "password");
                if (tel.isEmpty() || nick.isEmpty() || pwd.isEmpty()) return ok("1001");
                if (!pwd.equals(query.get("repassword"))) return ok("2004");
                if (users.containsKey(tel)) return ok("2008");
                if (byNickname(nick) != null) return ok("2001");
                if (!smsOk(tel, query.get("smsCode"))) return ok("1103");
                Map<String, String> user = new HashMap<>();
                user.put("telephone", tel);
                user.put("nickname", nick);
                user.put("hash", BCrypt.hashpw(pwd, BCrypt.gensalt(6)));
                user.put("kyc", "0");
                users.put(tel, user);
                smsCodes.remove(tel);
                System.out.println("[stub] registered " + nick + " (+" + tel + ")");
                return ok("000");
            }
            case "users/ajaxLogin": {
                JsonObject u = GSON.fromJson(text, JsonObject.class);
                String name = str(u, "telephone").isEmpty() ? str(u, "userName") : str(u, "telephone"), pwd = str(u, "password");
                if (name.isEmpty() || pwd.isEmpty()) return ok("1001");
                Map<String, String> user = users.containsKey(name) ? users.get(name) : byNickname(name);
                if (user == null) return ok("2009", "resultDesc", "no such account");
                if (!BCrypt.checkpw(pwd, user.get("hash"))) return ok("2006", "resultDesc", "wrong password");
                String t = hexId(16);
                tokens.put(t, user.get("telephone"));
                user.put("regId", str(u, "regId"));
                return ok("000", "token", t, "nickname", user.get("nickname"));
            }
            case "users/reset": {
                String tel = query.getOrDefault("telephone", ""), pwd = form(text).getOrDefault("repassword", "");  // the password only in the form body
                if (!users.containsKey(tel)) return ok("2009", "resultDesc", "no such account");
                if (!smsOk(tel, query.get("smsCode"))) return ok("1103");
                if (pwd.isEmpty()) return ok("1001");
                users.get(tel).put("hash", BCrypt.hashpw(pwd, BCrypt.gensalt(6)));
                smsCodes.remove(tel);
                tokens.values().removeIf(tel::equals);
                return ok("000");
            }
            case "users/restLogOut":
                if (me == null) return ok("9999", "resultDesc", "not signed in");
                tokens.remove(token);
                return ok("000");
            // feedback, KYC, dapp submissions
            case "review/android": {
                if (me == null) return ok("9999", "resultDesc", "please sign in");
                if (query.getOrDefault("reviewContext", "").trim().isEmpty()) return ok("1001", "resultDesc", "empty feedback");
                reviews.add(map("telephone", me.get("telephone"), "address", query.get("address"), "text", query.get("reviewContext")));
                System.out.println("[stub] feedback from " + me.get("nickname") + ": " + query.get("reviewContext"));
                return ok("000");
            }
            case "kyc/idKyc": {
                if (me == null) return ok("9999", "resultDesc", "please sign in");
                Map<String, Integer> parts = multipartSizes(body, contentType);
                if (parts.getOrDefault("frontFile", 0) == 0 || parts.getOrDefault("backFile", 0) == 0) return ok("1001", "resultDesc", "two photos needed");
                me.put("kyc", "1");
                System.out.println("[stub] KYC photos from " + me.get("nickname") + ": " + parts);
                return ok("000");
            }
            case "kyc/findKyc":
                return me == null ? ok("9999", "resultDesc", "please sign in") : ok("000", "status", me.get("kyc"));
            case "review/dapp/newDapp": {
                if (me == null) return ok("9999", "resultDesc", "please sign in");
                JsonObject d = GSON.fromJson(text, JsonObject.class);
                if (str(d, "dappName").isEmpty() || str(d, "dappUrl").isEmpty()) return ok("1001");
                for (JsonObject o : submittedDapps) if (str(o, "dappUrl").equalsIgnoreCase(str(d, "dappUrl"))) return ok("1104", "resultDesc", "already submitted");
                d.addProperty("dappId", submittedDapps.size() + 1);
                d.addProperty("userPhone", me.get("telephone"));
                submittedDapps.add(d);
                System.out.println("[stub] dapp submitted for review: " + d);
                return ok("000");
            }
            case "common/avatar": {
                String a = query.getOrDefault("address", "").toLowerCase();
                return a.isEmpty() ? ok("1001") : ok("000", "url", "avatar/" + a + ".png");
            }
            case "common/newVersion": {
                if (!"0".equals(query.get("deviceType"))) return ok("1001", "resultDesc", "unknown device type");
                JsonObject v = data.getAsJsonObject("version");
                return ok("000", "data", map("versionNo", str(v, "versionNo"),
                        "appUrl", "https://wallet-server.example/download/SelleRix-" + str(v, "versionNo") + ".apk",
                        "appSize", String.format("%.1fK", apk.length / 1024.0), "appUpdateTime", v.get("appUpdateTime").getAsLong(),
                        "updateDesc", str(v, "updateDesc"), "updateFlag", str(v, "updateFlag")));
            }
            // candy
            case "candy/list": {
                int page = num(query.get("page"), 1), size = num(query.get("size"), 10);
                List<JsonObject> all = list(data.get("candy"));
                List<Object> items = new ArrayList<>();
                for (JsonObject c : page(all, page, size)) {
                    Set<String> who = likes.getOrDefault(str(c, "candyId"), new HashSet<String>());
                    items.add(map("candyId", str(c, "candyId"), "url", str(c, "url"), "title", str(c, "title"), "image", str(c, "image"),
                            "logo", str(c, "logo"), "likeCount", c.get("likeCount").getAsInt() + who.size(),
                            "isLike", me != null && who.contains(me.get("telephone")) ? 1 : 0));
                }
                return ok("000", "page", map("pageNo", page, "totalPage", (all.size() + size - 1) / size, "totalCount", all.size()), "data", items);
            }
            case "candy/like": {
                if (me == null) return ok("9999", "resultDesc", "please sign in");
                String id = query.getOrDefault("candyId", "");
                boolean known = false;
                for (JsonObject c : list(data.get("candy"))) known |= str(c, "candyId").equals(id);
                if (!known) return ok("1001", "resultDesc", "no such candy");
                Set<String> who = likes.computeIfAbsent(id, k -> new HashSet<String>());
                if (who.remove(me.get("telephone"))) return ok("001");
                who.add(me.get("telephone"));
                return ok("000");
            }
            // prices
            case "market/ticker": {
                String sym = query.getOrDefault("symbol", "").toLowerCase();
                BigDecimal usd = price(sym);
                JsonObject fiat = data.getAsJsonObject("fiat");
                String ccy = query.getOrDefault("ccy", "usd").toLowerCase();
                if (usd == null || !fiat.has(ccy)) return ok("1001", "resultDesc", "no price for " + sym + "/" + ccy);
                return ok("000", "symbol", sym, "unitPrice", usd.multiply(fiat.get(ccy).getAsBigDecimal()).stripTrailingZeros().toPlainString());
            }
            // collectibles
            case "collectibles/balance": {
                String owner = query.getOrDefault("address", "").toLowerCase();
                List<Object> out = new ArrayList<>();
                for (JsonObject c : list(data.get("collectibles"))) {
                    int n = owned(c, owner).size();
                    if (n > 0 && str(c, "chainId").equals(query.getOrDefault("chainId", "1")))
                        out.add(map("image", str(c, "image"), "num", String.valueOf(n), "type", str(c, "name"), "contract", str(c, "contract")));
                }
                return ok("000", "numOfCollectibles", out);
            }
            case "collectibles/assetsOwner": {
                String owner = query.getOrDefault("owner", "").toLowerCase();
                Map<String, Object> out = new LinkedHashMap<>();
                for (JsonObject c : list(data.get("collectibles"))) {
                    int n = owned(c, owner).size();
                    if (n > 0) out.put(str(c, "contract"), map("image", str(c, "image"), "total", n, "name", str(c, "name"), "address", str(c, "contract")));
                }
                return ok("000", "userCollectibles", out);
            }
            case "collectibles/queryColl": {
                List<Object> out = new ArrayList<>();
                for (JsonObject c : list(data.get("collectibles")))
                    if (str(c, "contract").equalsIgnoreCase(query.get("type")))
                        for (JsonObject i : owned(c, query.getOrDefault("address", "").toLowerCase()))
                            out.add(map("collId", str(i, "tokenId"), "collImage", str(i, "image"), "name", str(i, "name")));
                return json(map("code", 200, "data", map("resultCode", "000", "userCollectibles",
                        page(out, num(query.get("page"), 1), num(query.get("size"), 10)))));
            }
            case "collectibles/assetEvents": {
                List<Object> events = new ArrayList<>();
                for (JsonObject c : list(data.get("collectibles")))
                    if (str(c, "contract").equalsIgnoreCase(query.get("contract")))
                        for (JsonObject i : list(c.get("items"))) {
                            Map<String, Object> from = map("address", "0x0000000000000000000000000000000000000000"), to = map("address", str(i, "owner"));
                            events.add(map("event_type", "transfer", "created_date", str(i, "created"),
                                    "asset", map("token_id", str(i, "tokenId"), "name", str(i, "name"), "image_preview_url", str(i, "image"),
                                            "asset_contract", map("name", str(c, "name"))),
                                    "from_account", from, "to_account", to,
                                    "transaction", map("transaction_hash", Chains.sha3Hex(str(c, "contract") + "#" + str(i, "tokenId")),
                                            "from_account", from, "to_account", to)));
                        }
                return ok("000", "total", events.size(), "assetEvents", page(events, num(query.get("page"), 1), num(query.get("size"), 5)));
            }
            // exchange
            case "order/changelly/getCcy":
                return ok("000", "data", data.get("exchange"));
            case "order/changelly/getMinAmount": {
                BigDecimal from = exchangePrice(query.get("fromCcy")), to = exchangePrice(query.get("toCcy"));
                if (from == null || to == null) return ok("1001", "resultDesc", "pair not supported");
                return ok("000", "result", minAmount(from).toPlainString());
            }
            case "order/changelly/getExchangeAmount": {
                BigDecimal amount = exchangeAmount(query.get("fromCcy"), query.get("toCcy"), query.get("exchangeAmount"));
                return amount == null ? ok("1001", "resultDesc", "pair or amount not supported") : ok("000", "result", amount.toPlainString());
            }
            case "order/changelly/createTransaction":
                return createOrder(query.getOrDefault("fromCcy", "").toLowerCase(), query.getOrDefault("toCcy", "").toLowerCase(),
                        query.getOrDefault("payOutAddress", ""), query.get("exchangeAmount"));
            case "order/changelly/getStatus": {
                Map<String, Object> o = orders.get(query.getOrDefault("txId", ""));
                return o == null ? ok("1001", "resultDesc", "no such order") : ok("000", "result", o.get("status"));
            }
            // BTC broadcast and the pay flow
            case "comapi/v1/pushTx": {
                if (!"1".equals(query.get("ccy"))) return ok("999", "resultDesc", "unsupported ccy " + query.get("ccy"));
                try {
                    return ok("000", "resultDesc", "", "txHex", chains.push(chains.utxo.get("BTC"), query.getOrDefault("hashcode", "")));
                } catch (RuntimeException e) {
                    return ok("999", "resultDesc", e.getMessage());
                }
            }
            case "sdk/apikey": {
                for (JsonElement k : data.getAsJsonArray("apiKeys")) if (k.getAsString().equals(query.get("key"))) return ok("000");
                return ok("1001", "resultDesc", "unknown API key");
            }
            case "comapi/v2/tx": {
                Chains.Eth c = chains.eth.get(query.getOrDefault("chainId", "1"));
                JsonObject t = GSON.fromJson(text, JsonObject.class);
                if (c == null || str(t, "from").isEmpty()) return json(400, map("code", 400, "message", "chainId and from needed"));
                try {
                    return json(chains.prepare(c, t));
                } catch (RuntimeException e) {
                    return json(400, map("code", 400, "message", e.getMessage()));
                }
            }
            case "comapi/v2/txPaid": {
                Chains.Eth c = chains.eth.get(query.getOrDefault("chainId", "1"));
                String hash = query.getOrDefault("txHash", "").toLowerCase();
                if (c == null || !c.hashes.contains(hash)) return ok("1001", "resultDesc", "unknown transaction");
                paidRequests.put(query.getOrDefault("paidId", ""), hash);
                System.out.println("[stub] payment " + query.get("paidId") + " paid by " + hash);
                return ok("000", "txHash", hash);
            }
        }
        // dapps and tokens (paths with parameters)
        if (apiPath.startsWith("comapi/v3/list/") && segments.length == 8) {
            int page = num(segments[6], 1), size = num(segments[7], 10);
            List<JsonObject> rows = new ArrayList<>(), ads = new ArrayList<>();
            for (JsonObject d : list(data.get("dapps")))
                if (d.get("chains").toString().contains("\"" + segments[3] + "\"")) {
                    rows.add(d);
                    if (d.get("ad").getAsBoolean()) ads.add(d);
                }
            rows.sort((a, b) -> a.get("rank").getAsInt() - b.get("rank").getAsInt());
            return ok("000", "data", map("dappAd", ads, "dappRow", page(rows, page, size),
                    "page", map("pageNo", page, "totalPage", Math.max(1, (rows.size() + size - 1) / size), "totalCount", rows.size())));
        }
        if (apiPath.startsWith("comapi/v1/dapp/") && segments.length == 4) {
            for (JsonObject d : list(data.get("dapps"))) if (str(d, "dappId").equals(segments[3])) return ok("000", "data", d);
            return ok("1001", "resultDesc", "no such dapp");
        }
        if (apiPath.startsWith("comapi/v2/ercTokenFind/") && segments.length == 4) return ok("000", "data", chains.tokensHeld(segments[3].toLowerCase()));
        if (apiPath.startsWith("comapi/v1/tokens/") && segments.length == 4) return ok("000", "tokenLists", tokens(segments[3], ""));
        if (apiPath.startsWith("comapi/v1/tokensByPage/") && segments.length == 7)
            return ok("000", "data", page(tokens(segments[3], segments[4].toLowerCase()), num(segments[5], 1), num(segments[6], 10)));
        return null;
    }

    private static String telephone(Map<String, String> query) {
        String n = query.getOrDefault("phoneNumbers", "").trim();
        return n.matches("\\d{5,15}") ? query.getOrDefault("regionCode", "").trim() + n : null;
    }

    private boolean smsOk(String tel, String code) {
        long[] c = smsCodes.get(tel);
        return c != null && String.valueOf(c[0]).equals(code) && System.currentTimeMillis() - c[1] < 10 * 60_000;
    }

    private Map<String, String> byNickname(String nick) {
        for (Map<String, String> u : users.values()) if (u.get("nickname").equalsIgnoreCase(nick)) return u;
        return null;
    }

    /** Sizes of the named parts of a multipart body. */
    private static Map<String, Integer> multipartSizes(byte[] body, String contentType) {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return out;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            out.put(part.substring(name + 6, part.indexOf('"', name + 6)), Math.max(0, part.length() - head - 6));
        }
        return out;
    }

    private List<JsonObject> owned(JsonObject collection, String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : list(collection.get("items"))) if (str(i, "owner").equalsIgnoreCase(owner)) out.add(i);
        return out;
    }

    private List<JsonObject> tokens(String chainId, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list(data.get("tokens")))
            if (str(t, "chainId").equals(chainId) && (str(t, "symbol").toLowerCase().contains(keyword) || str(t, "name").toLowerCase().contains(keyword)))
                out.add(t);
        return out;
    }

    BigDecimal price(String symbol) {
        JsonObject prices = data.getAsJsonObject("prices");
        return prices.has(symbol) ? prices.get(symbol).getAsBigDecimal() : null;
    }

    // ---- exchange orders ----

    private JsonObject currency(String name) {
        for (JsonObject c : list(data.get("exchange"))) if (str(c, "name").equalsIgnoreCase(name)) return c;
        return null;
    }

    private BigDecimal exchangePrice(String name) {
        return name == null || currency(name) == null ? null : price(name.toLowerCase());
    }

    private BigDecimal minAmount(BigDecimal fromPrice) {
        return data.get("exchangeMinUsd").getAsBigDecimal().divide(fromPrice, 6, RoundingMode.CEILING);
    }

    private BigDecimal exchangeAmount(String from, String to, String amount) {
        BigDecimal pf = exchangePrice(from), pt = exchangePrice(to);
        try {
            BigDecimal a = new BigDecimal(amount);
            if (pf == null || pt == null || a.signum() <= 0) return null;
            BigDecimal keep = BigDecimal.ONE.subtract(data.get("exchangeFeePercent").getAsBigDecimal().movePointLeft(2));
            return a.multiply(pf).multiply(keep).divide(pt, 8, RoundingMode.DOWN).stripTrailingZeros();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean validAddress(String coin, String address) {
        try {
            if (coin.equals("btc") || coin.equals("bch")) return Address.fromBase58(MainNetParams.get(), address) != null;
            if (coin.equals("ltc")) return address.matches("[LM3][1-9A-HJ-NP-Za-km-z]{25,34}");
            return address.matches("0x[0-9a-fA-F]{40}");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Reply createOrder(String from, String to, String payout, String amount) throws Exception {
        BigDecimal expectedTo = exchangeAmount(from, to, amount);
        if (expectedTo == null || from.equals(to)) return ok("1001", "resultDesc", "pair or amount not supported");
        if (new BigDecimal(amount).compareTo(minAmount(price(from))) < 0) return ok("1001", "resultDesc", "below the minimum amount");
        if (!validAddress(to, payout)) return ok("1001", "resultDesc", "invalid payout address");
        String payin;
        if (from.equals("btc") || from.equals("bch")) payin = new ECKey().toAddress(MainNetParams.get()).toString();
        else if (str(currency(from), "ccyType").startsWith("1")) payin = "0x" + Keys.getAddress(Keys.createEcKeyPair());
        else return ok("1001", "resultDesc", from + " cannot be sent from this wallet");
        String id = hexId(7);
        Map<String, Object> o = map("id", id, "fromCcy", from, "toCcy", to, "amountExpectedFrom", new BigDecimal(amount).toPlainString(),
                "amountExpectedTo", expectedTo.toPlainString(), "payinAddress", payin, "payoutAddress", payout, "status", "waiting",
                "received", BigDecimal.ZERO, "createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.put(id, o);
        System.out.println("[stub] exchange order " + id + ": send " + amount + " " + from + " to " + payin + " for " + expectedTo + " " + to);
        return ok("000", "data", o);
    }

    /** Called by the chains for every amount credited to an address: settles the exchange order paying there. */
    void paid(String coin, String address, BigDecimal amount) {
        for (Map<String, Object> o : orders.values()) {
            if (!o.get("fromCcy").equals(coin) || !((String) o.get("payinAddress")).equalsIgnoreCase(address) || !"waiting".equals(o.get("status"))) continue;
            BigDecimal received = ((BigDecimal) o.get("received")).add(amount);
            o.put("received", received);
            if (received.compareTo(new BigDecimal((String) o.get("amountExpectedFrom"))) < 0) continue;
            String to = (String) o.get("toCcy");
            chains.payout(to, str(currency(to), "ccyType"), (String) o.get("payoutAddress"), new BigDecimal((String) o.get("amountExpectedTo")));
            o.put("status", "finished");
            System.out.println("[stub] exchange order " + o.get("id") + " finished: paid " + o.get("amountExpectedTo") + " " + to + " to " + o.get("payoutAddress"));
        }
    }

    // ---- images and the update package ----

    private static BufferedImage picture(String label, int w, int h, boolean noise) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hue = label.hashCode();
        g.setColor(noise ? Color.WHITE : Color.getHSBColor((hue & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(noise ? new Color(0x30, 0x30, 0x80) : Color.WHITE);
        for (int i = 0; noise && i < 6; i++) g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h / 2));
        g.drawString(label, (w - g.getFontMetrics().stringWidth(label)) / 2, h * 2 / 3);
        g.dispose();
        return img;
    }

    /** An avatar drawn from the address's hash (a mirrored 5x5 pattern), or a labelled picture for any other image. */
    private static Reply image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        if (!path.contains("avatar/")) return png(picture(name.length() > 5 ? name.substring(0, 5).toUpperCase() : name.toUpperCase(), 128, 128, false));
        byte[] hash = org.web3j.crypto.Hash.sha3(name.getBytes(StandardCharsets.UTF_8));
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf0f0f0));
        g.fillRect(0, 0, 100, 100);
        g.setColor(new Color(hash[0] & 0xff, hash[1] & 0xff, hash[2] & 0xff));
        for (int i = 0; i < 15; i++)
            if ((hash[3 + i] & 1) == 1) {
                g.fillRect(10 + (i % 3) * 16, 10 + (i / 3) * 16, 16, 16);
                g.fillRect(10 + (4 - i % 3) * 16, 10 + (i / 3) * 16, 16, 16);
            }
        g.dispose();
        return png(img);
    }

    private static Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** The update package common/newVersion points at: an archive naming the version it stands for. */
    private byte[] makeApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nCreated-By: wallet stand-in server\r\nVersion: "
                    + str(data.getAsJsonObject("version"), "versionNo") + "\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
