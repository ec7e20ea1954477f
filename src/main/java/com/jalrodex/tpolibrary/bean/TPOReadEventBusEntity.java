package com.jalrodex.tpolibrary.bean;

/**
 * Carries one position. The field stays public and can change after construction.
 */
public class TPOReadEventBusEntity {
  public int position;

  public TPOReadEventBusEntity(int position) {
    this.position = position;
  }
}
