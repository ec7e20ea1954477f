/*
 * Constants only; status 0 is SUCCESS, the value ApiResponse.isSuccess compares against.
 */
package com.jalrodex.tpolibrary.global;

/**
 * Status codes the server returns in a reply.
 */
public class ReturnValues {
	public static final int SUCCESS = 0;
	public static final int ANSWER_EXIST = 1;
	public static final int FAIL = 2;
	public static final int DATA_ERROR = 3;
}
