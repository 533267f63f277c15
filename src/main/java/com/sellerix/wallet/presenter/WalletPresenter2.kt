/*
 * Presenter for DappView2 that sends version, user-info, Dapp-list and login requests through one
 * AppApi and passes each result or error message back to the view. It also writes History rows
 * with Realm. The view is attached in init, before any method can call it. Network calls go
 * through the base class's subscribe with an ApiSubscriber. insertHistory runs its write on
 * Realm's async transaction and keeps the pending task in a field until the success callback
 * clears it.
 */
package com.sellerix.wallet.presenter

import android.content.Context
import android.text.TextUtils

import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.entity.Dapp
import com.sellerix.wallet.model.entry.BaseModel
import com.sellerix.wallet.model.entry.LoginModel
import com.sellerix.wallet.model.entry.User
import com.sellerix.wallet.model.entry.UserinfoModel
import com.sellerix.wallet.model.entry.VersionModel
import com.sellerix.wallet.network.api.AppApi
import com.sellerix.wallet.network.api.RetrofitFactory
import com.sellerix.wallet.network.api.ApiSubscriber
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LocaleUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.RealmUtil
import com.sellerix.wallet.util.TimerUtil
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.view.DappView2

import io.realm.Realm
import io.realm.RealmAsyncTask

class WalletPresenter2(view: DappView2) : BasePresenter<DappView2>() {

    private val log = LogUtils.getInstance()

    private lateinit var apiStores: AppApi
    /**
     * Set only by insertHistory; set back to null in its success callback when the task is not
     * already cancelled.
     */
    private var asyncTask: RealmAsyncTask? = null

    init {
        attachView(view)
        // Every request in this presenter uses this single AppApi, built once from a fixed base
        // url.
        apiStores = RetrofitFactory.createRetrofit("https://api.example/server/").create(AppApi::class.java)
    }


    //检测版本号差异
    fun checkVersion(context: Context) {
        log.i(" current version=" + Util.getVersionName(context))
        log.i(" text uitl=" + TextUtils.isEmpty(Config.getVersionTime()))
        // A new version check is sent when no version time is stored or the stored time is not
        // today; a time from today sends nothing.
        if (TextUtils.isEmpty(Config.getVersionTime())) {
            requestVersion()
        } else {
            if (!TimerUtil.isToday(Config.getVersionTime())) {
                requestVersion()
            }
        }
    }

    private fun requestVersion() {
        subscribe(apiStores.getNewVersion("0"), object : ApiSubscriber<VersionModel>() {
            override fun onSuccess(it: VersionModel) {
                view.onVersionLoaded(it)
            }

            override fun onFailure(msg: String) {
                view.showError(msg)
            }

            override fun onFinish() {
            }
        })
    }

    /**
     *加载用户个人信息
     */
    fun loadUserInfo() {
        subscribe(apiStores.getAvatar(Config.getWalletAddress()), object : ApiSubscriber<UserinfoModel>() {
            override fun onSuccess(t: UserinfoModel) {
                view.onUserInfoLoaded(t)
            }

            // A null failure message shows no toast, so the failure is dropped silently.
            override fun onFailure(msg: String?) {
                msg?.let {
                    view.showToast(it)
                }
            }

            override fun onFinish() {
            }

        })
    }

    /**
     *加载Dapp列表
     */
    fun loadDapps(page: Int) {
        log.i("查询 dapp begin !!!!!!!!!!!!")
        // Page number, the fixed 0 argument and Config.DAPP_PAGE are all sent as strings, along
        // with the chain id and the user's locale string.
        subscribe(apiStores.getDappList(Config.getChainId(), LocaleUtil.getUserLocaleString(BaseApplication.getInstance()).toString(),
                0.toString(), page.toString(), Config.DAPP_PAGE),
                object : ApiSubscriber<BaseModel<Dapp>>() {
                    override fun onSuccess(t: BaseModel<Dapp>) {
                        view.onDappLoaded(t)
                    }

                    override fun onFailure(msg: String?) {
                        msg?.let {
                            view.showError(it)
                        }
                    }

                    override fun onFinish() {
                    }
                })
    }

    fun insertHistory(url: String) {
        // Kept as a nullable local so the success callback can close it and clear it once the
        // write has finished.
        var realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm()
        // HistoryTransaction runs on Realm's background thread; the callbacks below report back
        // when it commits or fails.
        asyncTask = realm.executeTransactionAsync(HistoryTransaction(url), object : Realm.Transaction.OnSuccess {
            override fun onSuccess() {
                log.i("history insert success")
                asyncTask?.let {
                    if (!it.isCancelled()) {
                        it.cancel()
                        asyncTask = null
                    }
                }
                realm?.let {
                    if (!realm!!.isClosed) {
                        it.close()
                        realm = null
                    }
                }
            }
        }, object : Realm.Transaction.OnError {
            // Only logs the error; the Realm instance is closed only on the success path.
            override fun onError(e: Throwable) {
                log.i("error=" + e.message)
            }
        })
    }

    fun autoLogin() {

        var nowDate = TimerUtil.stampToDate(TimerUtil.stamp())
        // Day difference between the last login and now: a value of 3 returns here with no
        // request; 5 or more moves on to the flag check.
        if (TimerUtil.differentDaysByMillisecond(Config.getUserLastLogin(), nowDate) < 5) { //最近5天内登陆过
            log.i("不用登录")
        } else if (Config.getUserPwdFlag() != "1") { // flag "1": the password needs the PIN, GoPwdActivity logs in
            log.i("需要登录")
            //解密
            var aesKey = AESUtil.hexStringToByteArray(Config.getAesKey())

            var pwd = AESUtil.decryptAES(AESUtil.hexStringToByteArray(Config.getUserPwd()), aesKey)
            var user = User()
            // A non-empty phone wins: code "44" with phone "7000" gives the user name "447000"; an
            // empty phone falls back to the stored user name.
            user.userName = if (Config.getUserPhone().isEmpty()) {
                Config.getUserName()
            } else {
                Config.getUserPhoneCode() + Config.getUserPhone()
            }
            // The decrypted bytes are read as UTF-8 to rebuild the plain password sent in the
            // login body.
            user.password = String(pwd, charset("UTF-8"))
            user.regId = Config.getMipushRegID()
            subscribe(apiStores.login(user), object : ApiSubscriber<LoginModel>() {
                override fun onSuccess(it: LoginModel) {
                    log.i("model=" + it.toString())
                    // The whole LoginModel goes to the view, which handles the login outcome.
                    view.onLoginResult(it)
                }

                override fun onFailure(msg: String) {
                    log.i("msg=" + msg)
                    view.showError(msg)
                }

                override fun onFinish() {
                    log.i("onFinish")
                }
            })
        }


    }
}
