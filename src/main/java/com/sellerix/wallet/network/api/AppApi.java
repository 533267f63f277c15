/*
 * Declares the app backend's endpoints for Retrofit, each returning an RxJava 2 Observable that
 * sends its request when subscribed. Paths are relative and resolve against the base URL given to
 * RetrofitFactory.createRetrofit, which Retrofit requires to end in a slash. LogoutPresenter and
 * WalletPresenter consume these Observables through ApiSubscriber, which turns failures into
 * message strings. Depending on the endpoint, parameters reach the server as query values, path
 * segments, form fields, multipart parts, a JSON body or an Authorization header.
 */
package com.sellerix.wallet.network.api;

import com.sellerix.wallet.entity.Apikey;
import com.sellerix.wallet.entity.Dapp;
import com.sellerix.wallet.entity.DappUpload;
import com.sellerix.wallet.entity.TransactionWeb3;
import com.sellerix.wallet.entity.TxHashResult;
import com.sellerix.wallet.model.entry.AreaModel;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CandyModel;
import com.sellerix.wallet.model.entry.CcyFromModel;
import com.sellerix.wallet.model.entry.CcyMinAmountModel;
import com.sellerix.wallet.model.entry.CcyModel;
import com.sellerix.wallet.model.entry.CcyTransactionModel;
import com.sellerix.wallet.model.entry.CollectionModel;
import com.sellerix.wallet.model.entry.CollectionNewModel;
import com.sellerix.wallet.model.entry.CollectioninfoModel;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.model.entry.CurrencyPriceModel;
import com.sellerix.wallet.model.entry.DappActivity;
import com.sellerix.wallet.model.entry.DappinfoModel;
import com.sellerix.wallet.model.entry.ErcTokenModel;
import com.sellerix.wallet.model.entry.KycModel;
import com.sellerix.wallet.model.entry.LoginModel;
import com.sellerix.wallet.model.entry.RegistModel;
import com.sellerix.wallet.model.entry.SendBtcTxModel;
import com.sellerix.wallet.model.entry.TokenModel;
import com.sellerix.wallet.model.entry.TokenSearchModel;
import com.sellerix.wallet.model.entry.User;
import com.sellerix.wallet.model.entry.UserinfoModel;
import com.sellerix.wallet.model.entry.VersionModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppApi {
    //区域列表
    @POST("common/phoneCode")
    Observable<AreaModel> getAreaCodes();

    //登录
    @POST("users/ajaxLogin")
    Observable<LoginModel> login(@Body User user);

    //注册
    @POST("users/register")
    Observable<RegistModel> register(@Body User registInfo, @Query("repassword") String repassword, @Query("smsCode") String smsCode, @Query("inviteCode") String inviteCode);

    //根据id获取dapp信息
    @GET("comapi/v1/dapp/{dapp_id}")
    Observable<DappinfoModel> getDappInfo(@Path("dapp_id") Long dappId);

    //根据地址获取代币信息
    @GET("comapi/v2/ercTokenFind/{address}")
    Observable<BaseModel<ErcTokenModel>> getErcToken(@Path("address") String address);

    //获取活动列表
    @POST("collectibles/assetEvents")
    Observable<DappActivity> getDappActivities(@Query("contract") String contract, @Query("page") int page, @Query("size") int size);

    //获取candy列表
    @GET("candy/list")
    Observable<CandyModel> getCandyList(@Header("Authorization") String token, @Query("page") int page, @Query("size") String size);

    //手机号是否存在
    @POST("common/checkPhone")
    Observable<CommonModel> checkPhone(@Query("phoneNumbers") String phone, @Query("regionCode")String regionCode);

    //重置密码
    @FormUrlEncoded
    @POST("users/reset")
    Observable<CommonModel> resetPassword(@Field("repassword") String repassword, @Field("telephone") String tel, @Field("smsCode") String smsCode);

    //搜索代币
    @GET("comapi/v1/tokensByPage/{chainId}/{name}/{page}/{size}")
    Observable<TokenSearchModel> searchTokens(@Path("chainId") String chainId, @Path("name") String keyword, @Path("page") String page, @Path("size") String size);

    //获取dapp列表
    @GET("comapi/v3/list/{chainId}/{langId}/{deviceType}/{page}/{size}")
    Observable<BaseModel<Dapp>> getDappList(@Path("chainId") String chainId, @Path("langId") String language, @Path("deviceType") String deviceType, @Path("page") String page, @Path("size") String size);

    //查询集合
    @POST("collectibles/queryColl")
    Observable<CollectioninfoModel> queryCollectibles(@Header("Authorization") String token, @Query("address") String address,
                                                            @Query("type") String queryType, @Query("chain") String chain, @Query("page") String page, @Query("size") String size);

    //KYC认证
    @Multipart
    @POST("kyc/idKyc")
    Observable<CommonModel> uploadKyc(@Header("Authorization") String token, @Part MultipartBody.Part facePhoto, @Part MultipartBody.Part backPhoto);

    //获取可兑换的币种
    @POST("order/changelly/getCcy")
    Observable<BaseModel<CcyModel>> getCcyList();

    //获取头像
    @POST("common/avatar")
    Observable<UserinfoModel> getAvatar(@Query("address") String address);

    //candy喜欢
    @POST("candy/like")
    Observable<CommonModel> likeCandy(@Header("Authorization") String token, @Query("candyId") String candyId);

    //获取市场行情
    @POST("market/ticker")
    Observable<CurrencyPriceModel> getMarketTicker(@Header("Authorization") String token, @Query("symbol") String symbol, @Query("ccy") String ccy);

    //创建交易
    @POST("order/changelly/createTransaction")
    Observable<CcyTransactionModel> createCcyTransaction(@Query("fromCcy") String fromCcy, @Query("toCcy") String toCcy, @Query("payOutAddress") String payOutAddress,
                                                                    @Query("exchangeAmount") String exchangeAmount);

    //获取兑换来源币种
    @POST("order/changelly/getCcy")
    Observable<BaseModel<CcyFromModel>> getCcyFromList();

    //退出登录
    @POST("users/restLogOut")
    Observable<CommonModel> logout(@Header("Authorization") String token);
    //推送广播交易
    @POST("comapi/v1/pushTx")
    Observable<SendBtcTxModel> pushTx(@Query("ccy") String ccy, @Query("hashcode") String hashCode);

    //集合资产
    @POST("collectibles/balance")
    Observable<CollectionModel> getCollectionBalance(@Header("Authorization") String token, @Query("address") String address, @Query("chainId") String chainId);

    //集合获取owner下资产
    @POST("collectibles/assetsOwner")
    Observable<BaseModel<CollectionNewModel>> getAssetsByOwner(@Query("owner") String owner);

    //兑换最小金额要求
    @POST("order/changelly/getMinAmount")
    Observable<CcyMinAmountModel> getMinAmount(@Query("fromCcy") String fromCcy, @Query("toCcy") String toCcy);

    //获取短信验证码
    @POST("common/smsCode")
    Observable<CommonModel> sendSmsCode(@Query("phoneNumbers") String receiver, @Query("regionCode") String phoneCode, @Query("verCode") String picCode);

    //获取kyc状态
    @POST("kyc/findKyc")
    Observable<KycModel> getKyc(@Header("Authorization") String token);

    //提交评论
    @POST("review/android")
    Observable<CommonModel> submitReview(@Header("Authorization") String token, @Query("address") String address, @Query("reviewContext") String reviewContext);

    //获取代币列表
    @GET("comapi/v1/tokens/{chainId}")
    Observable<BaseModel<TokenModel>> getTokensByChain(@Path("chainId") String chainId);

    //记录交易已付
    @POST("comapi/v2/txPaid")
    Observable<TxHashResult> markTxPaid(@Query("paidId") String paidId, @Query("txHash") String txHash, @Query("chainId") String chainId);


    //获取最新版本
    @POST("common/newVersion")
    Observable<VersionModel> getNewVersion(@Query("deviceType") String deviceType);

    //兑换获取金额
    @POST("order/changelly/getExchangeAmount")
    Observable<CcyMinAmountModel> getExchangeAmount(@Query("fromCcy") String fromCcy, @Query("toCcy") String toCcy, @Query("exchangeAmount") String exchangeAmount);

    //获取key
    @POST("sdk/apikey")
    Observable<Apikey> getApiKey(@Query("key") String key);

    //兑换状态
    @POST("order/changelly/getStatus")
    Observable<CcyMinAmountModel> getCcyStatus(@Query("txId") String txId);

    //提交dapp
    @POST("review/dapp/newDapp")
    Observable<CommonModel> submitDapp(@Body DappUpload dapp, @Header("Authorization") String token);

    //发送web3交易
    @POST("comapi/v2/tx")
    Observable<TransactionWeb3> sendWeb3Transaction(@Body TransactionWeb3 tx, @Query("chainId") String chainId);
}
