/*
 * Logs the user in by rebuilding the stored password and sending it to the login API with the
 * account name and the push registration id. The result reaches the LoginView through an
 * ApiSubscriber.
 */
package com.sellerix.wallet.presenter

import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.model.entry.LoginModel
import com.sellerix.wallet.model.entry.User
import com.sellerix.wallet.network.api.ApiSubscriber
import com.sellerix.wallet.network.api.AppApi
import com.sellerix.wallet.network.api.RetrofitFactory
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.LoginView

class LoginPresenter : BasePresenter<LoginView>{

    /**
     * Only the view-taking constructor sets this, so login must not be called on an instance built
     * with the no-argument constructor.
     */
    private lateinit var apiService: AppApi
    private val logger: LogUtils = LogUtils.getInstance()

    constructor() : super()

    constructor(view: LoginView): this() {
        attachView(view)
        apiService = RetrofitFactory.createRetrofit("https://wallet-api.example/server/").create(AppApi::class.java)
    }

    fun login(pwd: String) {
        // the decryption key is the stored AES key followed by the entered password
        val aesKey = AESUtil.hexStringToByteArray(Config.getAesKey())
        val key = AESUtil.addBytes(aesKey, pwd.toByteArray())
        val encryptedPwd = AESUtil.hexStringToByteArray(Config.getUserPwd())
        val decrypted = AESUtil.decryptAES(encryptedPwd, key)

        val user = User().apply {
            var userPhone = Config.getUserPhone()
            // A stored phone number takes priority: with phone code 44 and phone 7000 the name
            // becomes 447000, and with an empty phone the stored user name is used instead.
            userName = if (userPhone.isEmpty()) Config.getUserName() else ("${Config.getUserPhoneCode()}${Config.getUserPhone()}")
        }
        logger.i("login userName=${user.userName}")
        user.password = String(decrypted)
        user.regId = Config.getMipushRegID()
        // onFinish only logs and clears no loading state, so the view learns the outcome only
        // through onLoginResult or onLoginFailure.
        subscribe(apiService.login(user), object : ApiSubscriber<LoginModel>(){
            override fun onSuccess(model: LoginModel) {
                logger.i("model=${model.toString()}")
                view.onLoginResult(model)
            }

            override fun onFailure(msg: String) {
                logger.i("msg=$msg")
                view.onLoginFailure()
            }

            override fun onFinish() {
                logger.i("onFinish")
            }
        })
    }
}
