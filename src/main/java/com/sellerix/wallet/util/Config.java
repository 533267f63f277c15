package com.sellerix.wallet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.security.SecureRandom;

/** The app's settings (wallet, login, chain, versions, language), kept in the application's SharedPreferences. */
public class Config {

    public static final String EMPTY = "";
    /** Page size of the dapp and candy lists. */
    public static final String DAPP_PAGE = "10";
    /** The folder of the files the app saves (screenshots, photos); "clear cache" empties it. */
    public static final String filePath = Environment.getExternalStorageDirectory().getPath() + "/SelleRix/";
    /** Opens the debug screen from the About page. */
    public static boolean testFlag = false;

    public static final String mainnetId = "1";
    public static final String ropstenId = "3";
    public static final String rinkebyId = "4";
    public static final String kovanId = "42";

    public static final String mainnetUrl = "https://mainnet.infura.io/";
    public static final String ropstenUrl = "https://ropsten.infura.io/";
    public static final String rinkebyUrl = "https://rinkeby.infura.io/";
    public static final String kovanUrl = "https://kovan.infura.io/";

    public static final String mainnetTx = "https://etherscan.io/tx/";
    public static final String ropstenTx = "https://ropsten.etherscan.io/tx/";
    public static final String rinkebyTx = "https://rinkeby.etherscan.io/tx/";
    public static final String kovanTx = "https://kovan.etherscan.io/tx/";

    public static final String mainnet_bun = "0x5a1f4e7b3c9d2e8f6a0b1c2d3e4f5a6b7c8d9e0f";
    public static final String mainnet_loom = "0xa4e8c3ec456107ea67d3075bf9e3df3a75823db0";
    public static final String mainnet_mana = "0x0f5d2fb29fb7d3cfee444a200298f468908cc942";
    public static final String mainnet_enjin = "0xf629cbd94d3791c9250152bd8dfbdf380e2a3b9c";
    public static final String mainnet_1ST = "0xaf30d2a7e90d7dc361c8c4585e9bb7d2f6f15bc7";
    public static final String mainnet_SNT = "0x744d70fdbe2ba4cf95131626614a1763df805b9e";
    public static final String ropsten_bun = "0x3b8e2d7c6a5f4e3d2c1b0a9f8e7d6c5b4a3f2e1d";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String get(String key, String def) {
        return prefs.getString(key, def);
    }

    private static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The hex key every stored secret is encrypted under; made once, on first use. */
    public static synchronized String getAesKey() {
        String key = get("aesKey", EMPTY);
        if (key.isEmpty()) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = AESUtil.fromBytesToHex(bytes);
            put("aesKey", key);
        }
        return key;
    }

    // wallet
    public static String getWalletAddress() { return get("walletAddress", EMPTY); }
    public static void setWalletAddress(String address) { put("walletAddress", address); }
    /** The encrypted phrase of the current ETH wallet. */
    public static String getWalletA() { return get("walletA", EMPTY); }
    public static void setWalletA(String mnemonic) { put("walletA", mnemonic); }
    /** The encrypted private key of the current ETH wallet. */
    public static String getWalletB() { return get("walletB", EMPTY); }
    public static void setWalletB(String key) { put("walletB", key); }
    /** The BCrypt hash of the wallet PIN. */
    public static String getWalletPwd() { return get("walletPwd", EMPTY); }
    public static void setWalletPwd(String hash) { put("walletPwd", hash); }
    public static boolean getFingerOpen() { return prefs.getBoolean("fingerOpen", false); }
    public static void setFingerOpen(boolean open) { putBoolean("fingerOpen", open); }
    /** "ETH" or "BTC": the coin the "me" page shows. */
    public static String getCoinType() { return get("coinType", "ETH"); }
    public static void setCoinType(String coin) { put("coinType", coin); }
    public static String getBTCAddress() { return get("btcAddress", EMPTY); }
    public static void setBTCAddress(String address) { put("btcAddress", address); }
    public static void setBTCAddress1(String address) { put("btcAddress1", address); }
    public static void setBTCAddress3(String address) { put("btcAddress3", address); }
    public static String getBTCNum() { return get("btcNum", "0"); }
    /** The BTC wallet's confirmed balance in BTC, as its wallet screen last read it (the exchange checks it). */
    public static void setBTCNum(String btc) { put("btcNum", btc); }
    public static String getLTCAddress() { return get("ltcAddress", EMPTY); }
    public static void setLTCAddress(String address) { put("ltcAddress", address); }

    // chain
    public static String getChainId() { return get("chainId", mainnetId); }
    public static void setChainId(String id) { put("chainId", id); }
    public static String getChainUrl() { return get("chainUrl", mainnetUrl); }
    public static void setChainUrl(String url) { put("chainUrl", url); }
    public static String getChainName() { return get("chainName", "Mainnet"); }
    public static void setChainName(String name) { put("chainName", name); }

    // login
    public static String getLogintoken() { return get("loginToken", EMPTY); }
    public static void setLogintoken(String token) { put("loginToken", token); }
    public static String getUserName() { return get("userName", EMPTY); }
    public static void setUserName(String name) { put("userName", name); }
    public static String getUserPhone() { return get("userPhone", EMPTY); }
    public static void setUserPhone(String phone) { put("userPhone", phone); }
    public static String getUserPhoneCode() { return get("userPhoneCode", EMPTY); }
    public static void setUserPhoneCode(String code) { put("userPhoneCode", code); }
    /** The login password, AES-encrypted (hex). */
    public static String getUserPwd() { return get("userPwd", EMPTY); }
    public static void setUserPwd(String pwd) { put("userPwd", pwd); }
    /** "0": the password is under the AES key alone; "1": under the AES key followed by the wallet PIN. */
    public static String getUserPwdFlag() { return get("userPwdFlag", EMPTY); }
    public static void setUserPwdFlag(String flag) { put("userPwdFlag", flag); }
    public static String getUserAvator() { return get("userAvatar", EMPTY); }
    public static void setUserAvator(String url) { put("userAvatar", url); }
    public static String getUserLastLogin() { return get("userLastLogin", EMPTY); }
    public static void setUserLastLogin(String date) { put("userLastLogin", date); }
    public static String getMipushRegID() { return get("mipushRegId", EMPTY); }
    public static void setMipushRegID(String id) { put("mipushRegId", id); }

    // versions
    public static String getNewVersion() { return get("newVersion", EMPTY); }
    public static void setNewVersion(String version) { put("newVersion", version); }
    public static String getNewVersionUrl() { return get("newVersionUrl", EMPTY); }
    public static void setNewVersionUrl(String url) { put("newVersionUrl", url); }
    /** False once the user put an update off ("later"). */
    public static boolean getNewVersionNow() { return prefs.getBoolean("versionUpdate", true); }
    public static void setVersionUpdate(boolean update) { putBoolean("versionUpdate", update); }
    /** When the user last put an update off. */
    public static String getVersionTime() { return get("versionTime", EMPTY); }
    public static void setVersionTime(String time) { put("versionTime", time); }

    public static void setGameAdapter(boolean shown) { putBoolean("gameAdapter", shown); }

    /** The language tag the user chose, "" for the system's. */
    public static String getLanguage() { return get("language", EMPTY); }
    public static void setLanguage(String tag) { put("language", tag); }
}
