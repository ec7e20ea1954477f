/*
 * Response model for a question result, extending ApiResponse and Serializable. It carries the
 * current question's id, sequence number, rate, content and TpoResult list, its group id and name,
 * an is_old code, and details of the next question: id, group, type name, rate, audio address,
 * status and a last-question flag. Accessors for content, the result list, question id, sequence
 * number and rate lock on the instance; the others do not.
 */
package com.jalrodex.tpolibrary.bean;

import com.jalrodex.tpolibrary.http.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class TpoWrong extends ApiResponse implements Serializable {

  private int question_id;
  private int question_sequence_number;
  private String rate;

  /**
   * Reached through getList and setList rather than accessors named after the field. The lock
   * guards only the reference, not additions to or reads from the list.
   */
  private List<TpoResult> tpo_results;

  private String content;

  private int next_question_id;
  private String next_group_name;
  private String group_name;
  private String next_type_name;
  private String next_rate;
  private String next_audio_url;
  private boolean is_last_question;

  /**
   * These three fields are public. next_group_id and next_status also have accessors, while
   * next_sequence_number is reachable only as a field, so direct writes skip any setter.
   */
  public int next_group_id;
  public int next_sequence_number;
  public int next_status;

  private int group_id;
  private int is_old;

  public synchronized String getContent() {
    return content;
  }

  public int getGroup_id() {
    return group_id;
  }

  public String getGroup_name() {
    return group_name;
  }

  public int getIs_old() {
    return is_old;
  }

  public synchronized List<TpoResult> getList() {
    return tpo_results;
  }

  public String getNext_audio_url() {
    return next_audio_url;
  }

  public int getNext_group_id() {
    return next_group_id;
  }

  public String getNext_group_name() {
    return next_group_name;
  }

  public int getNext_question_id() {
    return next_question_id;
  }

  public String getNext_rate() {
    return next_rate;
  }

  public int getNext_status() {
    return next_status;
  }

  public String getNext_type_name() {
    return next_type_name;
  }

  public synchronized int getQuestion_id() {
    return question_id;
  }

  public synchronized int getQuestion_sequence_number() {
    return question_sequence_number;
  }

  public synchronized String getRate() {
    return rate;
  }

  /**
   * The getter is named after the field instead of isIs_last_question, while its setter below uses
   * the setIs_last_question form.
   */
  public boolean is_last_question() {
    return is_last_question;
  }

  public synchronized void setContent(String content) {
    this.content = content;
  }

  public void setGroup_id(int group_id) {
    this.group_id = group_id;
  }

  public void setGroup_name(String group_name) {
    this.group_name = group_name;
  }

  public void setIs_last_question(boolean is_last_question) {
    this.is_last_question = is_last_question;
  }

  public void setIs_old(int is_old) {
    this.is_old = is_old;
  }

  public synchronized void setList(List<TpoResult> tpo_results) {
    this.tpo_results = tpo_results;
  }

  public void setNext_audio_url(String next_audio_url) {
    this.next_audio_url = next_audio_url;
  }

  public void setNext_group_id(int next_group_id) {
    this.next_group_id = next_group_id;
  }

  public void setNext_group_name(String next_group_name) {
    this.next_group_name = next_group_name;
  }

  public void setNext_question_id(int next_question_id) {
    this.next_question_id = next_question_id;
  }

  public void setNext_rate(String next_rate) {
    this.next_rate = next_rate;
  }

  public void setNext_status(int next_status) {
    this.next_status = next_status;
  }

  public void setNext_type_name(String next_type_name) {
    this.next_type_name = next_type_name;
  }

  public synchronized void setQuestion_id(int question_id) {
    this.question_id = question_id;
  }

  public synchronized void setQuestion_sequence_number(int question_sequence_number) {
    this.question_sequence_number = question_sequence_number;
  }

  public synchronized void setRate(String rate) {
    this.rate = rate;
  }

  /**
   * Lists all seventeen fields declared in this class and none inherited from ApiResponse. It
   * reads them without taking the instance lock. String fields are wrapped in single quotes, so a
   * null rate prints as rate='null' and cannot be told apart from the text "null". The result list
   * prints through List.toString, and since TpoResult does not override toString, each element
   * appears in Object's default class-name-and-hash form, for example
   * [com.jalrodex.tpolibrary.bean.TpoResult@1b6d3586].
   */
  @Override public String toString() {
    return "TpoWrong{"
        + "question_id="
        + question_id
        + ", question_sequence_number="
        + question_sequence_number
        + ", rate='"
        + rate
        + '\''
        + ", tpo_results="
        + tpo_results
        + ", content='"
        + content
        + '\''
        + ", next_question_id="
        + next_question_id
        + ", next_group_name='"
        + next_group_name
        + '\''
        + ", group_name='"
        + group_name
        + '\''
        + ", next_type_name='"
        + next_type_name
        + '\''
        + ", next_rate='"
        + next_rate
        + '\''
        + ", next_audio_url='"
        + next_audio_url
        + '\''
        + ", is_last_question="
        + is_last_question
        + ", next_group_id="
        + next_group_id
        + ", next_sequence_number="
        + next_sequence_number
        + ", group_id="
        + group_id
        + ", is_old="
        + is_old
        + ", next_status="
        + next_status
        + '}';
  }
}
