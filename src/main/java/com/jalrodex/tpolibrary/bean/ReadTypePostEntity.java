package com.jalrodex.tpolibrary.bean;

import java.util.List;

public class ReadTypePostEntity {
    public String id;
    public String type;
    public List<ReadTypeQuestionResults> questionResults;
    /**
     * Static nested class with public fields and no accessors.
     */
    public static class ReadTypeQuestionResults{
        public int questionNum;
        public String answer;
        public int score;
        public int duration;
    }
}
