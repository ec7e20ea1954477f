package com.jalrodex.tpolibrary.http;

import com.jalrodex.tpolibrary.bean.ListenTypePostEntity;
import com.jalrodex.tpolibrary.bean.PostReadResult;
import com.jalrodex.tpolibrary.bean.ResponseModel;
import com.jalrodex.tpolibrary.bean.TpoListenContentEntity;
import com.jalrodex.tpolibrary.bean.TpoWrong;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * TPO听力
 */
public interface TPOListenServiceContract {


    /**
     *请求听力试题内容
     * @param questionId
     * @param fromType
     * @param callback
     */
    @GET("/api/v4/tpo_listen_exercise_questions/get_one")
    @Headers({"fromType:android"})
    void getListenContent(@Query("question_id") int questionId,
                                          @Query("from_type") String fromType,
                                          @Header("Authorization") String Authorization,
                                          Callback<TpoListenContentEntity> callback);

    /**
     * 请求做题报告
     * @param questionId
     * @param fromType
     * @param call
     */
    @GET("/api/v4/tpo_listen_exercise_answers/results")
    @Headers({"fromType:android"})
    void getListenReport(@Query("question_id") int questionId,
                                         @Query("from_type") String fromType,
                                         @Header("Authorization") String Authorization,
                                         Callback<TpoWrong> call);

    /**
     * 上传听力题型练习
     * @param questionId
     * @param Authorization
     * @param entity
     * @param callback
     */
    @Headers({"fromType:android"})
    @POST("/api/v4/tpo_listen_exercise_answers/save_results")
    void postListenTypeReport(@Query("question_id") String questionId,
                              @Query("from_type") String from_type,
                              @Header("Authorization") String Authorization,
                              @Body ListenTypePostEntity entity,
                              Callback<ResponseModel<PostReadResult>> callback);

}
