/*
 * Holder for one question: an id, a sequence number, rate text and content. The id, rate and
 * sequence-number accessors lock on the instance.
 */
package com.jalrodex.tpolibrary.bean;

public class TpoQuestion {

	private int questionId;
	private int questionSequenceNumber;
	private String rate;
	private String content;

	public synchronized int getQuestionId() {
		return questionId;
	}

	public synchronized void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public synchronized void setRate(String rate) {
		this.rate = rate;
	}

	public synchronized String getRate() {
		return rate;
	}

	public synchronized void setQuestionSequenceNumber(int questionSequenceNumber) {
		this.questionSequenceNumber = questionSequenceNumber;
	}

	/**
	 * Unlike the setters above, this one does not synchronize, so writes here are not ordered
	 * against the locked accessors.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
