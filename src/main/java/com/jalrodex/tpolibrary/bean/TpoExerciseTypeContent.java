/*
 * Serializable holder for one exercise group: a status, a group id and a list of QuestionsEntity
 * items, each carrying text fields and string lists for options, answers and audio.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

public class TpoExerciseTypeContent implements Serializable {
  /**
   * Starts at 1 whenever the object is built with new, unlike the other int fields, which start at
   * 0.
   */
  public int status=1;
  public int group_id;
  public List<QuestionsEntity> questions;

  /**
   * Static nested class, so it can be created without an enclosing instance.
   */
  public static class QuestionsEntity implements Serializable {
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
