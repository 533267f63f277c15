/*
 * Uploads the front and back images of a KYC document to the wallet server as two multipart parts,
 * together with the login token, and reports the result to an ActionResultView. uploadKycFiles
 * builds each part from a file path and hands the upload to the inherited subscribe. It then shows
 * the model on success and the message on failure, and hides loading on finish.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.ActionResultView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import io.reactivex.Observable;

public class KycUploadPresenter extends BasePresenter<ActionResultView> {
    private AppApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public KycUploadPresenter(ActionResultView actionResultView) {
        attachView(actionResultView);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void uploadKycFiles(String frontPath, String backPath) {
        File file = new File(frontPath);
        // Both bodies use the multipart/form-data media type; OkHttp reads the file content when
        // the request body is written, not when it is created here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Each part's file name is the last path segment, so a path ending in /front.jpg is sent
        // as front.jpg under the field frontFile.
        MultipartBody.Part part = MultipartBody.Part.createFormData("frontFile", file.getName(), requestBody);
        File backFile = new File(backPath);
        RequestBody backRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), backFile);
        // The back image goes under the separate field name backFile, which keeps the two parts
        // apart in the form.
        MultipartBody.Part backPart = MultipartBody.Part.createFormData("backFile", backFile.getName(), backRequestBody);
        // The token and both parts travel in one request, so the two files are always sent
        // together.
        Observable<CommonModel> observable = apiService.uploadKyc(Config.getLogintoken(), part, backPart);
        subscribe(observable, new ApiSubscriber<CommonModel>() {

            @Override
            public void onSuccess(CommonModel model) {
                log.i("KYC2 model=" + model.getCode());
                view.showCommonResult(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

}
