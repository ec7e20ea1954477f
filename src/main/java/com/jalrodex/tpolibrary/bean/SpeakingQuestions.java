/*
 * Serializable holder for one speaking question and its answer data: text fields, an audio
 * address, a score and sequence number kept as strings, int codes, a User from the OSS model
 * package and a list of MyHistory entries. Every field has a plain getter and setter with no
 * checks, so null or any value passes through. The User and the list are kept by reference.
 */
package com.jalrodex.tpolibrary.bean;

import com.aliyun.android.oss.model.User;

import java.io.Serializable;
import java.util.List;

public class SpeakingQuestions implements Serializable {
  /**
   * Being static, the tag is not part of an instance's serialized form.
   */
  private static final String TAG = "SpeakingQuestions";

  private String content;
  private String id;
  private String title;
  private String type;
  private String material;
  private String simpleAnswer;
  private String answer_id;
  private int answer_type;
  /**
   * Held as text, so code that does arithmetic on it must parse it and handle null or non-numeric
   * values.
   */
  private String score;//得分

  private String audioUrl;

  private String read;

  private int grap_amount;

  /**
   * Java serialization of this object fails with NotSerializableException if user, or any element
   * of myHistory, is set to an object whose class is not Serializable.
   */
  private User user;
  private List<MyHistory> myHistory;

  private String analysis;
  private String correctType;
  /**
   * Held as a string, so it compares as text: "10" sorts before "9" unless it is parsed to a
   * number first.
   */
  private String sequence_number;//题目序号
  private int category;

  public String getAnalysis() {
    return analysis;
  }

  public String getAnswer_id() {
    return answer_id;
  }

  public int getAnswer_type() {
    return answer_type;
  }

  public String getAudioUrl() {
    return audioUrl;
  }

  public int getCategory() {
    return category;
  }

  public String getContent() {
    return content;
  }

  public String getCorrectType() {
    return correctType;
  }

  public int getGrap_amount() {
    return grap_amount;
  }

  public String getId() {
    return id;
  }

  public String getMaterial() {
    return material;
  }

  public List<MyHistory> getMyHistory() {
    return myHistory;
  }

  public String getRead() {
    return read;
  }

  public String getScore() {
    return score;
  }

  public String getSequence_number() {
    return sequence_number;
  }

  public String getSimpleAnswer() {
    return simpleAnswer;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public User getUser() {
    return user;
  }

  public void setAnalysis(String analysis) {
    this.analysis = analysis;
  }

  public void setAnswer_id(String answer_id) {
    this.answer_id = answer_id;
  }

  public void setAnswer_type(int answer_type) {
    this.answer_type = answer_type;
  }

  public void setAudioUrl(String audioUrl) {
    this.audioUrl = audioUrl;
  }

  public void setCategory(int category) {
    this.category = category;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCorrectType(String correctType) {
    this.correctType = correctType;
  }

  public void setGrap_amount(int grap_amount) {
    this.grap_amount = grap_amount;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMaterial(String material) {
    this.material = material;
  }

  public void setMyHistory(List<MyHistory> myHistory) {
    this.myHistory = myHistory;
  }

  public void setRead(String read) {
    this.read = read;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public void setSequence_number(String sequence_number) {
    this.sequence_number = sequence_number;
  }

  public void setSimpleAnswer(String simpleAnswer) {
    this.simpleAnswer = simpleAnswer;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUser(User user) {
    this.user = user;
  }
}
