/*
 * Serializable holder for one group entry: a name, a question count, a question type string and an
 * integer status, each with a plain getter and setter.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

//聆听 组详情 学生端获取的数据 类详细信息
public class ListenGroupDetailEntity implements Serializable {
    //获取类型名字
    private String name;
    //类型名字-900的数量
    private int question_count;
    //类型名字-900的题型
    private String question_type;
    //类型名字-900的状况
    private int status;

    //获取类型名字
    public String getName() {
        return name;
    }

    //获取类型数量
    public int getQuestion_count() {
        // An unset count reads as 0, the int default.
        return question_count;
    }


    //获得类型的题型
    public String getQuestion_type() {
        return question_type;
    }


    //获取类型的状况
    public int getStatus() {
        // status is a raw int; this class gives its values no meaning and does no checks.
        return status;
    }


    //设置类型名字
    public void setName(String name) {
        this.name = name;
    }


    //设置类型数量
    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }


    //设置类型的题型
    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }


    //设置类型的状况
    public void setStatus(int status) {
        this.status = status;
    }
}
