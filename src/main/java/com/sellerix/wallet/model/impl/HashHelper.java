package com.sellerix.wallet.model.impl;

import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.entity.realm.BtcAddress;
import com.sellerix.wallet.entity.realm.BtcMnemonic;
import com.sellerix.wallet.model.contract.WalletStore;
import com.sellerix.wallet.util.AESUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.RealmUtil;
import com.sellerix.wallet.util.bip.bip32.ExtendedPrivateKey;
import com.sellerix.wallet.util.bip.bip32.networks.Bitcoin;
import com.sellerix.wallet.util.bip.bip39.SeedCalculator;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.VersionedChecksummedBytes;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;

/**
 * The BTC wallet store (Realm): each imported phrase (BtcMnemonic) with its addresses (BtcAddress, type "1" for the
 * P2PKH address, "3" for the P2SH one), the phrase and keys AES-encrypted as hex. The same phrase's LTC address
 * (m/44'/2'/0'/0/0) becomes the wallet's LTC address.
 */
public class HashHelper implements WalletStore {

    @Override
    public int saveWallet(String encryptedSeed, String p2pkhAddress, String p2shAddress, String encryptedKey1, String encryptedKey3) {
        Realm realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm();
        try {
            realm.executeTransaction(r -> {
                BtcAddress known = r.where(BtcAddress.class).equalTo("address", p2pkhAddress).findFirst();
                if (known != null) { // imported before: the same rows, holding the phrase and keys as encrypted now
                    known.setKey(encryptedKey1);
                    r.where(BtcAddress.class).equalTo("address", p2shAddress).findFirst().setKey(encryptedKey3);
                    r.where(BtcMnemonic.class).equalTo("id", known.getBtcMnemonicId()).findFirst().setMnemonic(encryptedSeed);
                    return;
                }
                String mnemonicId = UUID.randomUUID().toString();
                r.createObject(BtcMnemonic.class, mnemonicId).setMnemonic(encryptedSeed);
                addAddress(r, mnemonicId, "1", p2pkhAddress, encryptedKey1);
                addAddress(r, mnemonicId, "3", p2shAddress, encryptedKey3);
            });
            Config.setLTCAddress(ltcAddress(encryptedSeed));
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            realm.close();
        }
    }

    private void addAddress(Realm realm, String mnemonicId, String type, String address, String key) {
        BtcAddress btcAddress = realm.createObject(BtcAddress.class, UUID.randomUUID().toString());
        btcAddress.setBtcMnemonicId(mnemonicId);
        btcAddress.setType(type);
        btcAddress.setAddress(address);
        btcAddress.setKey(key);
    }

    private static String ltcAddress(String encryptedSeed) throws Exception {
        String mnemonic = new String(AESUtil.decryptAES(AESUtil.hexStringToByteArray(encryptedSeed),
                AESUtil.hexStringToByteArray(Config.getAesKey())), StandardCharsets.UTF_8);
        byte[] key = ExtendedPrivateKey.fromSeed(new SeedCalculator().calculateSeed(mnemonic, ""), Bitcoin.MAIN_NET)
                .derive("m/44'/2'/0'/0").cKDpriv(0).getHdKey().getKey();
        return new VersionedChecksummedBytes(0x30, ECKey.fromPrivate(key, true).getPubKeyHash()) {
        }.toBase58();
    }

    /** The encrypted WIF key of a stored address, null when the address is not stored. */
    public String getPrivateKey(String address) {
        Realm realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm();
        try {
            BtcAddress btcAddress = realm.where(BtcAddress.class).equalTo("address", address).findFirst();
            return btcAddress == null ? null : btcAddress.getKey();
        } finally {
            realm.close();
        }
    }

    /** Copies of all stored addresses. */
    public List<BtcAddress> getAddresses() {
        Realm realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm();
        try {
            return realm.copyFromRealm(realm.where(BtcAddress.class).findAll());
        } finally {
            realm.close();
        }
    }

    /** SHA-256 of the text's UTF-8 bytes, as hex. */
    public String hash(String text) {
        return Sha256Hash.of(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
