/*
 * A plain serializable bean; correctID starts null and is read and written only through its
 * accessors.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

/**
 * Result of posting answers: the id of the saved result.
 */
public class PostReadResult implements Serializable {

	private String correctID;

	public String getCorrectID() {
		return correctID;
	}

	public void setCorrectID(String correctID) {
		this.correctID = correctID;
	}
}
