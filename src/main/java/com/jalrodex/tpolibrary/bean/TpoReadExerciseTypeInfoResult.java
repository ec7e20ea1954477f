/*
 * Serializable result: rate text, the current group's id, sequence number and status, the same
 * three values for the next group, and per-question entries holding a number.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

public class TpoReadExerciseTypeInfoResult implements Serializable {

  public String rate;
  public int group_id;
  public int sequence_number;
  public int status;
  public int next_group_id;
  public int next_sequence_number;
  public int next_status;

  public List<TpoResultsEntity> tpo_results;

  public static class TpoResultsEntity implements Serializable {
    public int questionNumber;
  }
}
