package com.jalrodex.tpolibrary.bean;

/**
 * Unlike TPOExerciseInfo, this holder is not Serializable. questionType is an int and type is
 * text.
 */
public class TpoExerciseTypeInfo {
  public String name;
  public String progress;
  public String type;
  public int questionType;
  public int status;

}
