/*
 * Retrofit contract for a GET to the listening group_types path. It sends an Authorization header
 * and req_type and from_type queries, and hands the parsed ListenGroupEntity to the callback
 * asynchronously.
 */
package com.jalrodex.tpolibrary.http;

import com.jalrodex.tpolibrary.bean.ListenGroupEntity;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface ListenServiceContract {
	@GET("/api/v4/tpo_listen_exercise_questions/group_types")
    void getListenExerciseList(@Header("Authorization") String key,
							   @Query("req_type")String reqType,
							   @Query("from_type")String fromType,
							   Callback<ListenGroupEntity> callback);

}
