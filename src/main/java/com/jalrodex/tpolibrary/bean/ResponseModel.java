/*
 * A generic serializable bean: status starts at 0 and result at null until they are set, and T
 * fixes the result's type for each reply.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

/**
 * Reply with a status code and a typed result.
 */
public class ResponseModel<T> implements Serializable {

	private int status;
	private T result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
