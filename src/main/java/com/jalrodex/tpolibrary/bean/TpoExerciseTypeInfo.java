package com.jalrodex.tpolibrary.bean;

/**
 * Unlike TPOExerciseInfo, this holder is not Serializable. score is text ("x/y", "" or "null")
 * and type is the int that picks the icon.
 */
public class TpoExerciseTypeInfo {
  public String name;
  public String groupId;
  public String score;
  public int questionType;
  public int type;

}
