/*
 * Declares the backend's six calls for Retrofit, which AppController turns into an implementation;
 * each path is relative to the base_url resource. Every call takes the header map from
 * Utils.getHeaders. The three POSTs take a RequestBody, which the screens build with
 * Utils.jsonBody. Every call except the referral list parses into BaseResponse.
 */
package com.drarilin.slifepey.apis;

import com.drarilin.slifepey.models.BaseResponse;
import com.drarilin.slifepey.models.UserRefer;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The backend's calls, as the presenters make them.
 */
public interface ApiInterface {

    /**
     * Sent without a stored token on the first login, so the Authorization header then holds only
     * "Bearer ".
     */
    @POST("remitter/login")
    Call<BaseResponse> getremitterLogin(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @GET("operators")
    Call<BaseResponse> getOperator(@HeaderMap Map<String, String> headers);

    @POST("operators/fetch")
    Call<BaseResponse> fetchoperator(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("recharge")
    Call<BaseResponse> doRecharge(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @GET("refer/code")
    Call<BaseResponse> getRefercode(@HeaderMap Map<String, String> headers);

    /**
     * The referral list has its own shape: a top-level refer array, not a data object.
     */
    @GET("refer/list")
    Call<UserRefer> getRefer(@HeaderMap Map<String, String> headers);
}
