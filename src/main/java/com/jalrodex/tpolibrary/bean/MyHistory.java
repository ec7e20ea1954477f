package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

/**
 * One entry of a user's speaking history.
 */
public class MyHistory implements Serializable {
}
