package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

//组类型 包括 口语 写作
public class ListenGroupTypesEntity implements Serializable{

    //类型名称
    private String name;

    //获得口语等 组类型详情
    private List<ListenGroupDetailEntity> tpo_groups;

    //获取类型名字
    public String getName() {
        return name;
    }

    //获取口语等 组类型详情
    public List<ListenGroupDetailEntity> getTpo_groups() {
        // Returns the stored list itself, so callers share it.
        return tpo_groups;
    }

   //设置类型名字
    public void setName(String name) {
        this.name = name;
    }

    //设置口语等 组类型详情
    public void setTpo_groups(List<ListenGroupDetailEntity> tpo_groups) {
        // Keeps the given reference without copying.
        this.tpo_groups = tpo_groups;
    }
}
