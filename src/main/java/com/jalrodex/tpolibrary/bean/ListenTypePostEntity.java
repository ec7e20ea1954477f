/*
 * Holds an id, a type and a list of per-question results, each with a question number, answer and
 * score. Both classes expose setters only, so their fields are filled here and read by nothing in
 * this file.
 */
package com.jalrodex.tpolibrary.bean;

import java.util.List;

public class ListenTypePostEntity {
    private String id;
    private String type;
    private List<QuestionResults> questionResults;

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestionResults(List<QuestionResults> questionResults) {
        this.questionResults = questionResults;
    }
    public void setType(String type) {
        this.type = type;
    }



    public static class QuestionResults{
        private int questionNum;
        private String answer;
        private int score;

        public void setScore(int score) {
            this.score = score;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }
    }

}
