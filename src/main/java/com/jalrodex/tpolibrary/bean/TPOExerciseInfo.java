/*
 * Serializable holder whose four public fields are read and written directly.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

public class TPOExerciseInfo implements Serializable {
  public String name;
  public String progress;
  public int question_type;
  public int status;
}
