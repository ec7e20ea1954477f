/*
 * Serializable answer record: answer text, an int correctness flag and a section number. The
 * fields are public and also have accessors, so direct field writes bypass the setters. No
 * accessor checks its input.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

public class TpoWrite implements Serializable {
  private static final String TAG = "TpoWrite";

  public String answer;
  public int is_correct;
  public int section_number;

  public String getAnswer() {
    return answer;
  }

  public int getIs_correct() {
    return is_correct;
  }

  public int getSection_number() {
    return section_number;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public void setIs_correct(int is_correct) {
    this.is_correct = is_correct;
  }

  public void setSection_number(int section_number) {
    this.section_number = section_number;
  }
}
