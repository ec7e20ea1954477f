package com.jalrodex.tpolibrary.bean;

/**
 * Carries one type code (1 closes the exercise-type list). The field stays public and can change
 * after construction.
 */
public class TPOReadEventBusEntity {
  public int type;

  public TPOReadEventBusEntity(int type) {
    this.type = type;
  }
}
