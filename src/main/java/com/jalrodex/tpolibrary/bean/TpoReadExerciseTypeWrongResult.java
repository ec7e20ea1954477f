/*
 * Serializable result holding a status and a list of entries. Each entry has a question number, an
 * answer string and a ContentEntity whose fields match TpoExerciseTypeContent.QuestionsEntity one
 * for one.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

public class TpoReadExerciseTypeWrongResult implements Serializable {
    public int status;
    public List<TpoResultsEntity> tpo_results;

    /**
     * Inner, not static, so each entry keeps a hidden reference to its enclosing result and can be
     * created only through an outer instance. Serializing an entry also serializes that outer
     * object. ContentEntity nests the same way inside TpoResultsEntity.
     */
    public class TpoResultsEntity implements Serializable {
        public int question_number;
        public String answer;
        public ContentEntity content;

        public class ContentEntity implements Serializable {
            public String question_type;
            public String question_type_content;
            public String title;
            public String prompt;
            public String paragraph_key_word;
            public String analysis;
            public String G1;
            public String G2;
            public List<String> ch;
            public List<String> en;
            public List<String> option;
            public List<String> answer1;
            public List<String> answer2;
            public List<String> audio;
            public List<String> answer;
            public int paragraph_index;
            public int question_id;
        }
    }
}
