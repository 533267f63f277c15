/*
 * Runs the phone steps of registration and password reset against a Retrofit service with its own
 * base address. Each method makes one call through BasePresenter.subscribe, so the call runs on
 * the io scheduler, answers on the main thread and is cancelled by detachView. Success goes to a
 * RegistView method for that call, and any failure's message goes to showMessage.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.model.entry.RegistModel;
import com.sellerix.wallet.model.entry.User;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.view.RegistView;

/** The phone steps of registering and of resetting the password: phone check, SMS code, account creation. */
public class ForgetPwd2Presenter extends BasePresenter<RegistView> {
    /**
     * Made once in the constructor and shared by all three calls.
     */
    private AppApi apiService;

    public ForgetPwd2Presenter(RegistView view) {
        // The view must be attached before any call is made, since every callback reads it.
        attachView(view);
        // the host that serves the picture code the SMS request is checked against
        apiService = RetrofitFactory.createRetrofit("https://api.example/bunserver/").create(AppApi.class);
    }

    /** Whether the phone number is registered → showSendCodeResult. */
    public void checkPhone(String phone, String preCode) {
        subscribe(apiService.checkPhone(phone, preCode), new ApiSubscriber<CommonModel>() {
            @Override
            public void onSuccess(CommonModel model) {
                view.showSendCodeResult(model);
            }

            @Override
            public void onFailure(String msg) {
                // The failure text reaches the user as it arrives, with no mapping per call.
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Sends an SMS code, guarded by the picture code → showCommonResult. */
    public void sendSmsCode(String phone, String preCode, String picCode) {
        subscribe(apiService.sendSmsCode(phone, preCode, picCode), new ApiSubscriber<CommonModel>() {
            @Override
            public void onSuccess(CommonModel model) {
                view.showCommonResult(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Creates the account from the user, the password typed again, the SMS code sent by
     * sendSmsCode and an invite code. The server's reply goes to showRegist.
     */
    public void register(User user, String repassword, String smsCode, String inviteCode) {
        subscribe(apiService.register(user, repassword, smsCode, inviteCode), new ApiSubscriber<RegistModel>() {
            @Override
            public void onSuccess(RegistModel model) {
                view.showRegist(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
