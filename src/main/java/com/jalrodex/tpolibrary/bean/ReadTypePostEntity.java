package com.jalrodex.tpolibrary.bean;

import java.util.List;

public class ReadTypePostEntity {
    public String groupId;
    public String accuracy;
    public List<ReadTypeQuestionResults> questionResults;
    /**
     * Static nested class with public fields and no accessors.
     */
    public static class ReadTypeQuestionResults{
        public int questionId;
        public int index;
        public String answer;
        public int status;
        public int duration;
    }
}
