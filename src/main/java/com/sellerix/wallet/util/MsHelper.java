/*
 * Keeps the wallet app's local SQLite data: wallets with their mnemonic and backup flag, coin keys
 * per address, token balances and prices per address and chain, and browser bookmarks. One shared
 * helper is created lazily by getInstance, and every data method works through that static
 * instance rather than this, so getInstance must have run first. Token rows move through a state
 * field: seeded tokens get '1', user-added tokens get '2', and only rows in '1' or '2' appear in
 * the default list. Wallets and coins are linked by equal mnemonic text, not by id. Reads map
 * cursor columns to entity setters, mostly by position, and most methods catch SQL errors and
 * report them as null, false, 0 or a partial list.
 */
package com.sellerix.wallet.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sellerix.wallet.entity.Account;
import com.sellerix.wallet.entity.BookMark;
import com.sellerix.wallet.entity.Coin;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.entity.Wallet;

import java.util.ArrayList;

public class MsHelper extends SQLiteOpenHelper {
    /**
     * Set on the first getInstance call; every data method below reads this field instead of this,
     * so it must be assigned before any of them runs.
     */
    private static MsHelper databaseHelper;
    private String TAG = MsHelper.class.getSimpleName();
    private static String DB_NAME = "wallet_db.db"; // 使用的数据库
    /**
     * insertData writes isbackup as '0' and updateWalletBackup sets it to '1'; mnemonic is the
     * text that tb_coin rows are joined on.
     */
    private static final String create_tb_wallet = "create table tb_wallet(" +
            "_id integer primary key autoincrement," +
            "name varchar(20)," +  //钱包名称
            "mnemonic varchar(200)," +//助记词
            "password varchar(100)," +  //钱包密码
            "img varchar(200)," +//图片
            "state varchar(20)," + //状态
            "time varchar(100)," + //创建时间
            "isbackup varchar(10)" +//备份标记 0-未备份 1-备份
            ")";
    /**
     * walletid is stored, but the shown joins and updates match coins to wallets through mnemonic
     * instead.
     */
    private static final String create_tb_coin = "create table tb_coin(" +
            "_id integer primary key autoincrement," +
            "name varchar(20)," +  //币名称
            "address varchar(200)," +//地址
            "privatekey varchar(200)," +//私钥
            "walletid integer," +//钱包id
            "mnemonic varchar(200)" +//助记词
            ")";
    /**
     * The currency readers take columns 0 to 9 by position in this exact order (_id, name,
     * address, cimg, state, chainId, num, price, contract, dec), so adding or reordering a column
     * before dec shifts every mapped field.
     */
    private static final String create_tb_currency = "create table tb_currency(" +
            "_id integer primary key autoincrement," +
            "name varchar(20)," +  //币种名称
            "address varchar(200)," +//地址
            "cimg varchar(200)," +//图片
            "state varchar(20)," + //状态
            "chainId varchar(200)," + //chainId定义 1 主网	3 ropsten	42 kovan
            "num varchar(200)," + //数量
            "price varchar(200)," + //价格
            "contract varchar(200)," + //合约
            "dec varchar(200)," + //设置的精度
            "flag varchar(200)," +
            "flag2 varchar(200)," +
            "flag3 varchar(200)," +
            "chain2 varchar(200)," +
            "chain3 varchar(200)" +
            ")";
    private static final String create_tb_history = "create table if not exists tb_history(" +
            "_id integer primary key autoincrement," +
            "name varchar(20)," +  //状态名称
            "url varchar(200)," +//地址
            "img varchar(200)," +//图片
            "state varchar(20)" + //状态
            ")";
    private static final String create_tb_bookmark = "create table if not exists tb_bookmark(" +
            "_id integer primary key autoincrement," +
            "name varchar(20)," +  //状态名称
            "url varchar(500)," +//地址
            "img varchar(200)," +//图片
            "state varchar(20)" + //状态
            ")";

    public MsHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    /**
     * The context from the first call is the one kept; later calls return the same helper whatever
     * context they pass.
     */
    public static MsHelper getInstance(Context context) {
        if (databaseHelper == null) {
            Log.i("app", "创建数据库");
            // Version 1 means onCreate runs when the file is first opened, and onUpgrade runs only
            // if this number is raised later.
            databaseHelper = new MsHelper(context, DB_NAME, null, 1);
        }
        return databaseHelper;
    }

    //创建库后调用的方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet; tables added here later never
        // reach databases that already exist.
        Log.i("app", "建立表");
        db.execSQL(create_tb_wallet);
        db.execSQL(create_tb_coin);
        db.execSQL(create_tb_currency);
        db.execSQL(create_tb_bookmark);
    }

    //库升级所调用的函数
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so raising the version leaves existing tables and rows unchanged.
        Log.i("app", "oldVersion=" + oldVersion);
        Log.i("app", "newVersion=" + newVersion);
    }

    /**
     * Can be run on an already existing database, where onCreate will not run again; the 'if not
     * exists' clause makes repeated calls harmless.
     */
    public void create() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.execSQL("create table if not exists tb_bookmark(" +
                "_id integer primary key autoincrement," +
                "name varchar(20)," +  //状态名称
                "url varchar(500)," +//地址
                "img varchar(200)," +//图片
                "state varchar(20)" + //状态
                ")");
    }

    /**
     * img is stored as an empty string and isbackup as '0'; coin rows must be inserted with the
     * same mnemonic text for the wallet joins to find them.
     */
    public void insertData(String name, String mnemonic, String password, String state, String time) {
        Log.i("app", "插入数据 tb_wallet");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String sql = "insert into tb_wallet(name,mnemonic,password,img,state,time,isbackup) values(?,?,?,?,?,?,?)";
        db.execSQL(sql, new String[]{name, mnemonic, password, "", state, time, "0"});
    }

    public void insertCoinData(String name, String address, String privatekey, String mnemonic, int walletid) {
        Log.i("app", "插入数据 tb_coin");
        String sql = "insert into tb_coin(name,address,privatekey,mnemonic,walletid) values(?,?,?,?,?)";
        // An Object array is used so walletid is bound as an integer rather than as text.
        databaseHelper.getReadableDatabase().execSQL(sql, new Object[]{name, address, privatekey, mnemonic, walletid});

    }

    /**
     * Seeds eleven token rows for one address: seven on chainId '1', two on '3', one on '4' and
     * one on '42', each with state '1', num '0' and dec '18'. Calling it twice for the same
     * address inserts a second set, since the table has no unique constraint.
     */
    public void insertCurrencyData(String address) {
        Log.i("app", "插入数据 tb_currency");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String[] name = new String[]{"ETH", "BUN", "LOOM", "MANA", "ENJIN", "1ST", "SNT", "ETH", "BUN", "ETH", "ETH"};
        String sql = "insert into tb_currency(name,address,chainId,cimg,state,num,contract,dec) values(?,?,?,?,?,?,?,?)";
        String[] chainid = new String[]{"1", "1", "1", "1", "1", "1", "1", "3", "3", "4", "42"};
        String[] img = new String[]{"http://wallet-assets.example/dap/img/ETH.png", "http://wallet-assets.example/dap/img/BUN.png", "http://wallet-assets.example/dap/img/LOOM.png", "http://wallet-assets.example/dap/img/MANA.png", "http://wallet-assets.example/dap/img/ENJIN.png", "http://wallet-assets.example/dap/img/1ST.png", "http://wallet-assets.example/dap/img/SNT.png"
                , "http://wallet-assets.example/dap/img/ETH.png", "http://wallet-assets.example/dap/img/BUN.png", "http://wallet-assets.example/dap/img/ETH.png", "http://wallet-assets.example/dap/img/ETH.png"};
        String[] contract = new String[]{"", Config.mainnet_bun, Config.mainnet_loom, Config.mainnet_mana, Config.mainnet_enjin, Config.mainnet_1ST, Config.mainnet_SNT, "", Config.ropsten_bun, "", ""};
        // The four arrays are parallel and read at the same index, while only name.length bounds
        // the loop, so every other array must be at least that long. For example, at i=8 the row
        // becomes BUN on chainId '3' with contract Config.ropsten_bun.
        for (int i = 0; i < name.length; i++) {
            db.execSQL(sql, new String[]{name[i], address, chainid[i], img[i], "1", "0", contract[i], "18"});
        }
    }

    /**
     * Marks every wallet row sharing this mnemonic as backed up; an unknown mnemonic changes
     * nothing and raises no error.
     */
    public void updateWalletBackup(String mnemonic) {
        //建立数据库连接对象
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String sql = "update tb_wallet set isbackup=? where mnemonic=?";
        db.execSQL(sql, new String[]{"1", mnemonic});
    }

    /**
     * Reads only the first matching row, so with duplicate mnemonics the result depends on the
     * order SQLite returns.
     */
    public Wallet getupdateWalletBackup(String mnemonic) {
        String sql = "select _id,isbackup from tb_wallet where mnemonic=?";
        Cursor cursor = null;
        try {
            //建立数据库连接对象
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{mnemonic});
            // 无记录时读取会抛异常并返回 null
            cursor.moveToFirst();
            Wallet wallet = new Wallet();
            wallet.setId(cursor.getInt(0));
            wallet.setIsbackup(cursor.getString(1));

            return wallet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            //关闭结果集
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * All four keys must match; if no row matches, nothing is updated and no row is inserted. num
     * is stored as text.
     */
    public void updateCurrency(String address, String num, String name, String chainId) {
        String sql = "update tb_currency set num=? where address=? and chainId=? and name=? ";
        databaseHelper.getReadableDatabase().execSQL(sql, new String[]{num, address, chainId, name});
    }

    /**
     * Failures are only printed, so the caller gets no sign that the price was not stored.
     */
    public void updateCurrencyPrice(String address, String name, String price, String chainId) {
        try {
            String sql = "update tb_currency set price=? where address=? and name=? and chainId=?";
            databaseHelper.getReadableDatabase().execSQL(sql, new String[]{price, address, name, chainId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Currency> queryDataDefault(String address, String chainid) {
        Log.i("app", "查询 tb_currency 数据");
        Log.i("app", "chain id=" + chainid);
        Cursor cursor = null;
        // Rows in state '0' are left out, so a token hidden that way disappears from this list
        // until updateToken sets it back to '2'.
        String sql = "select * from tb_currency where address=? and chainId=? and (state='1' or state='2') ";
        // Stays null if the query itself throws; if a row fails mid-loop, the rows read so far are
        // still returned.
        ArrayList<Currency> items = null;
        Currency item = null;
        try {
            //实例化游标对象
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{address, chainid});
            items = new ArrayList<Currency>();
            while (cursor.moveToNext()) {
                item = new Currency();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setAddress(cursor.getString(2));
                item.setImg(cursor.getString(3));
                item.setState(cursor.getString(4));
                item.setChainId(cursor.getString(5));
                item.setNum(cursor.getString(6));
                item.setPrice(cursor.getString(7));
                item.setContract(cursor.getString(8));
                item.setDec(cursor.getString(9));
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return items;
    }

    public ArrayList<Account> queryWalletList() {
        Log.i("app", "查询 tb_wallet 数据");
        Cursor cursor = null;
        // The left join gives one row per wallet-coin pair: a wallet with no coin yields null
        // address and privatekey, and a wallet with two coins under the same mnemonic appears
        // twice with the same id.
        String sql = "select a._id,a.name,b.address,b.privatekey from tb_wallet a left join tb_coin b on a.mnemonic=b.mnemonic";
        ArrayList<Account> arr_users = null;
        Account account = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql, null);
            arr_users = new ArrayList<Account>();
            while (cursor.moveToNext()) {
                account = new Account();
                account.setId(cursor.getInt(0));
                account.setName(cursor.getString(1));
                account.setAddress(cursor.getString(2));
                account.setPrivatekey(cursor.getString(3));
                arr_users.add(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return arr_users;
    }

    public int getSumWallet() {
        Cursor cursor = null;
        // Counts only wallets whose state is '0'; insertData stores whatever state its caller
        // passes.
        String sql = "select count(*) from tb_wallet where state=?";
        int i = 0;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{"0"});
            // count(*) always returns exactly one row, so the loop runs once; i stays 0 if the
            // query fails.
            while (cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭结果集
            if (cursor != null) {
                cursor.close();
            }
        }
        return i;
    }

    /**
     * Same positional mapping as queryDataDefault but with no state filter; no match gives an
     * empty list, and a failed query gives null.
     */
    public ArrayList<Currency> queryDataByaddress(String address, String name, String chainId) {
        Log.i("app", "查询 tb_currency 数据");
        Cursor cursor = null;
        String sql = "select * from tb_currency where address=? and name=? and chainId=?";
        ArrayList<Currency> items = null;
        Currency item = null;
        try {
            //实例化游标对象
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{address, name, chainId});
            items = new ArrayList<Currency>();
            while (cursor.moveToNext()) {
                item = new Currency();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setAddress(cursor.getString(2));
                item.setImg(cursor.getString(3));
                item.setState(cursor.getString(4));
                item.setChainId(cursor.getString(5));
                item.setNum(cursor.getString(6));
                item.setPrice(cursor.getString(7));
                item.setContract(cursor.getString(8));
                item.setDec(cursor.getString(9));
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * State '2' marks the token as user-added. true only means execSQL did not throw; an existing
     * row for the same name, address and chain is not checked, so getToken is the way to find one.
     */
    public Boolean addToken(String name, String address, String chainId, String cimg, String contract, String dec, String num){
        try {
            String sql = "insert into tb_currency(name,address,chainId,cimg,state,num,contract,dec) values(?,?,?,?,?,?,?,?)";
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            readableDatabase.execSQL(sql, new String[]{name, address,chainId, cimg, "2", num, contract, dec});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 1 when the first matching row has state '1' or '2', 2 when there is no match or the
     * first row has another state such as '0', and 0 when an exception is caught. A row with a
     * null state throws inside the check and so also ends as 0.
     */
    public Integer getToken(String name, String address, String chainId) {
        Cursor cursor = null;
        Currency item = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery("select * from tb_currency where address=? and name=? and chainId=?", new String[]{address, name, chainId});
            ArrayList<Currency> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                item = new Currency();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setAddress(cursor.getString(2));
                item.setImg(cursor.getString(3));
                item.setState(cursor.getString(4));
                item.setChainId(cursor.getString(5));
                item.setNum(cursor.getString(6));
                item.setPrice(cursor.getString(7));
                item.setContract(cursor.getString(8));
                item.setDec(cursor.getString(9));
                items.add(item);
            }
            if (cursor != null) {
                if (items.size() > 0 && (items.get(0).getState().equals("2") || items.get(0).getState().equals("1"))) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Moves only rows in state '0' back to '2'; rows already in '1' or '2' are untouched, and true
     * is returned even when no row changed.
     */
    public Boolean updateToken(String address, String name, String chainId) {
        try {
            String sql = "update tb_currency set state=? where address=? and name=? and chainId=? and state=?";
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            readableDatabase.execSQL(sql, new String[]{"2", address, name, chainId, "0"});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only state '2' rows are deleted, so seeded tokens in state '1' survive this call. The bind
     * order here is name before address, unlike the other token methods.
     */
    public Boolean deleteToken(String address, String name, String chainId) {
        try {
            String sql = "DELETE FROM tb_currency WHERE name=? AND address=? and chainId=? and state=?";
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            readableDatabase.execSQL(sql, new String[]{name,address,chainId,"2"});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;



    }


    /**
     * Only user-added rows (state '2') are returned; no match gives an empty list, while a failure
     * gives null.
     */
    public ArrayList<Currency> getAddedToken(String address, String chainId) {
        LogUtils.getInstance().i("getAddedToken again");
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery("select * from tb_currency where address=? and chainId=? and state=?"
                    , new String[]{address, chainId, "2"});
            ArrayList<Currency> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                Currency item = new Currency();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setAddress(cursor.getString(2));
                item.setImg(cursor.getString(3));
                item.setState(cursor.getString(4));
                item.setChainId(cursor.getString(5));
                item.setNum(cursor.getString(6));
                item.setPrice(cursor.getString(7));
                item.setContract(cursor.getString(8));
                item.setDec(cursor.getString(9));
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The subquery maps the address to mnemonics through tb_coin, so every wallet sharing a
     * mnemonic with any coin at that address gets the new image.
     */
    public Boolean updateWalletImg(String img, String address){
        try {
            String sql = "update tb_wallet set img =? where mnemonic in (select mnemonic from tb_coin where address =?);";
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            readableDatabase.execSQL(sql,new String[]{img,address});
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns every coin row with no filter; null means the query failed, an empty list means the
     * table has no rows.
     */
    public ArrayList<Coin> getCoinMon() {
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery("select name,mnemonic,address,privatekey,walletid from tb_coin", null);
            ArrayList<Coin> coins = new ArrayList<>();
            while (cursor.moveToNext()) {
                Coin coin=new Coin();
                coin.setName(cursor.getString(0));
                coin.setMnemonic(cursor.getString(1));
                coin.setAddress(cursor.getString(2));
                coin.setPrivatekey(cursor.getString(3));
                coin.setWalletid(cursor.getInt(4));
                coins.add(coin);
            }
            return coins;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Uses the same left join as queryWalletList, so the same null and duplicate-row rules apply
     * to address and privatekey.
     */
    public ArrayList<Wallet> getWalletList(String unused) {
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery("select a.img,a.mnemonic, b.address,b.privatekey from tb_wallet a left join tb_coin b on a.mnemonic=b.mnemonic", null);
            ArrayList<Wallet> wallets = new ArrayList<>();
            while (cursor.moveToNext()) {
                Wallet wallet = new Wallet();
                wallet.setImg(cursor.getString(0));
                wallet.setMnemonic(cursor.getString(1));
                wallet.setAddress(cursor.getString(2));
                wallet.setPrivatekey(cursor.getString(3));
                wallets.add(wallet);
            }
            return wallets;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * Columns are looked up by name here, so this mapping does not depend on column order; the
     * state column is not read.
     */
    public ArrayList<BookMark> queryBookMarkList() {
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery("select * from tb_bookmark", null);
            ArrayList<BookMark> bookMarks = new ArrayList<>();
            while (cursor.moveToNext()) {
                BookMark bookMark = new BookMark();
                bookMark.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bookMark.setName(cursor.getString(cursor.getColumnIndex("name")));
                bookMark.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                bookMark.setIcon(cursor.getString(cursor.getColumnIndex("img")));
                bookMarks.add(bookMark);
            }
            return bookMarks;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return null;
    }


    /**
     * Returns 1 on success and 0 when the insert throws; state is not written and stays null.
     */
    public int insertBookMark(String url, String name, String img) {
        Log.i("app", "插入数据 tb_bookmark");
        try {
            String sql = "insert into tb_bookmark(name,url,img) values(?,?,?)";
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            db.execSQL(sql, new String[]{name, url, img});
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 1 whenever the statement runs, even if no bookmark had that id; the id is bound as
     * its decimal string.
     */
    public int delBookmark(int _id) {
        try {
            String sql = "DELETE FROM tb_bookmark WHERE _id=?";
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            db.execSQL(sql, new String[]{
                    String.valueOf(_id)});
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


}
