package com.vallavel.hdlhttp.client;

import io.reactivex.rxjava3.core.Flowable;

import java.util.WeakHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestService {

    /**
     * HEAD
     *
     * @param headers
     * @param url
     * @param params
     * @return Flowable<Response<Void>>
     */
    @HEAD
    Flowable<Response<Void>> head(@HeaderMap WeakHashMap<String, Object> headers,
                                  @Url String url,
                                  @QueryMap WeakHashMap<String, Object> params);

    /**
     * GET
     *
     * @param headers
     * @param url
     * @param params
     * @return Flowable<String>
     */
    @GET
    Flowable<String> get(@HeaderMap WeakHashMap<String, Object> headers,
                         @Url String url,
                         @QueryMap WeakHashMap<String, Object> params);

    /**
     * POST
     *
     * @param headers
     * @param url
     * @param params
     * @return Flowable<String>
     */
    @FormUrlEncoded
    @POST
    Flowable<String> post(@HeaderMap WeakHashMap<String, Object> headers,
                          @Url String url,
                          @FieldMap WeakHashMap<String, Object> params);

    /**
     * RAW-POST
     *
     * @param headers
     * @param url
     * @param body
     * @return Flowable<String>
     */
    @POST
    Flowable<String> postRaw(@HeaderMap WeakHashMap<String, Object> headers,
                             @Url String url,
                             @Body RequestBody body);

    /**
     * PUT
     *
     * @param headers
     * @param url
     * @param params
     * @return Flowable<String>
     */
    @FormUrlEncoded
    @PUT
    Flowable<String> put(@HeaderMap WeakHashMap<String, Object> headers,
                         @Url String url,
                         @FieldMap WeakHashMap<String, Object> params);

    /**
     * RAW-PUT
     *
     * @param headers
     * @param url
     * @param body
     * @return Flowable<String>
     */
    @PUT
    Flowable<String> putRaw(@HeaderMap WeakHashMap<String, Object> headers,
                            @Url String url,
                            @Body RequestBody body);

    /**
     * DELETE
     *
     * @param headers
     * @param url
     * @param params
     * @return Flowable<String>
     */
    @DELETE
    Flowable<String> delete(@HeaderMap WeakHashMap<String, Object> headers,
                            @Url String url,
                            @QueryMap WeakHashMap<String, Object> params);

    /**
     * 下载
     *
     * @param headers
     * @param url
     * @param params
     * @return Flowable<ResponseBody>
     */
    @Streaming
    @GET
    Flowable<ResponseBody> download(@HeaderMap WeakHashMap<String, Object> headers,
                                    @Url String url,
                                    @QueryMap WeakHashMap<String, Object> params);


    /**
     * 上传
     *
     * @param headers
     * @param url
     * @param partMap
     * @param file
     * @return Flowable<String>
     */
    @Multipart
    @POST
    Flowable<String> upload(@HeaderMap WeakHashMap<String, Object> headers,
                            @Url String url,
                            @PartMap WeakHashMap<String, String> partMap,
                            @Part MultipartBody.Part file);
}
