/*
 * Declares the Retrofit login endpoint. The params map is sent as form-encoded fields in a POST,
 * and the reply arrives as a Flowable wrapping HttpResult<LoginBean>.
 */
package com.zenmevan.idreamstartup.network;

import com.zenmevan.idreamstartup.entity.HttpResult;
import com.zenmevan.idreamstartup.entity.LoginBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    /**
     * @param params    登录用户字段传入
     */
    @FormUrlEncoded
    @POST("user/login")
    Flowable<HttpResult<LoginBean>> login(@FieldMap Map<String ,Object> params);

}
