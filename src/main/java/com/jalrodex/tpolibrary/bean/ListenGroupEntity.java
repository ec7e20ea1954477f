package com.jalrodex.tpolibrary.bean;

import com.jalrodex.tpolibrary.http.ApiResponse;

import java.util.List;

/**
 * 听力组bean  学生端
 */
public class ListenGroupEntity extends ApiResponse {
    //听力 组类型 包括 口语 写作
    private List<ListenGroupTypesEntity>groupTypes;

    /**
     * May return null; there is no empty-list default.
     */
    public List<ListenGroupTypesEntity> getGroupTypes() {
        return groupTypes;
    }

}
