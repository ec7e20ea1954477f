/*
 * Declares Retrofit 1 endpoints for TPO reading exercises. Each method is asynchronous: it returns
 * void and hands the parsed JSON body to the given Callback. Every call sends the caller's token
 * in the Authorization header and a from_type query value. Exercise content, answer results and
 * wrong-answer analysis are looked up by a string group_id, while the v2 wrong-results call takes
 * an int question_id. Only the save call carries a request body, serialized from
 * ReadTypePostEntity, and a fixed fromType:android header.
 */
package com.jalrodex.tpolibrary.http;

import com.jalrodex.tpolibrary.bean.ReadTypePostEntity;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeContent;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeInfoResult;
import com.jalrodex.tpolibrary.bean.TpoReadExerciseTypeWrongResult;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.read.TpoWrongResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit builds the implementation of this interface from the annotations, so each argument's
 * role comes from its annotation, not its position. getExerciseTypeInfoResult takes from_type
 * before group_id, while getTpoExerciseTypeContent takes them the other way round. Both are
 * Strings, so swapped arguments still compile but send each value under the wrong key.
 */
public interface TpoReadServiceContract {
    /**
     * tpo阅读文章或者宾语意群
     * @param Authorization
     * @param question_id
     * @param fromType
     * @param callback
     */
    @GET("/api/v2/tpo_results/wrong_results")
    void getWrongResult(@Header("Authorization") String Authorization,
                        @Query("question_id") int question_id,
                        @Query("from_type") String fromType,
                        Callback<TpoWrongResult> callback);

    /**
     * tpo阅读 请求练习内容
     * @param Authorization
     * @param group_id
     * @param from_type
     * @param callback
     */
    @GET("/api/v4/tpo_read_exercise_questions/get_one")
    void getTpoExerciseTypeContent(@Header("Authorization") String Authorization,
                                   @Query("group_id") String group_id,
                                   @Query("from_type") String from_type,
                                   Callback<TpoExerciseTypeContent> callback);

    /**
     * 阅读问题解析
     * @param Authorization
     * @param from_type
     * @param group_id
     * @param callback
     */
    @GET("/api/v4/tpo_read_exercise_answers/results")
    void getExerciseTypeInfoResult(@Header("Authorization") String Authorization,
                                   @Query("from_type") String from_type,
                                   @Query("group_id") String group_id, Callback<TpoReadExerciseTypeInfoResult> callback);

    /**
     * TPO阅读专项练习上传结果
     * @param entity
     * @param callback
     */
    @Headers({"fromType:android"})
    @POST("/api/v4/tpo_read_exercise_answers/save_results")
    void postReadTypeReport(@Query("from_type") String from_type,
                            @Header("Authorization") String Authorization,
                               @Body ReadTypePostEntity entity,
                               Callback<TpoWrong> callback);

    /**
     * 请求答案解析
     * @param Authorization
     * @param group_id
     * @param from_type
     * @param callback
     */
    @GET("/api/v4/tpo_read_exercise_answers/wrong_results")
    void getExerciseTypeWrongResult(@Header("Authorization") String Authorization,
                                    @Query("group_id") String group_id,
                                    @Query("from_type") String from_type,
                                    Callback<TpoReadExerciseTypeWrongResult> callback);

}
