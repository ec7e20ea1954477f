/*
 * A serializable bean for the status and message that every reply shares.
 */
package com.jalrodex.tpolibrary.http;

import com.jalrodex.tpolibrary.global.ReturnValues;

import java.io.Serializable;

/**
 * Common part of server replies: a status code (ReturnValues.SUCCESS when absent) and a message.
 */
public class ApiResponse implements Serializable {

	private int status;
	private String message;

	/**
	 * True only for status 0; an int field starts at 0, so a reply whose status was never set
	 * counts as a success.
	 */
	public boolean isSuccess() {
		return status == ReturnValues.SUCCESS;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
