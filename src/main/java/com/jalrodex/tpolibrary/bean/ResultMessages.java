/*
 * Serializable record of one question's outcome: English and Chinese text, a correctness flag kept
 * as an int rather than a boolean, and the question's sequence number. All four values go through
 * plain accessors that apply no checks.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

public class ResultMessages implements Serializable {

	/**
	 * 英文释义
	 */
	private String en;
	/**
	 * 中文释义
	 */
	private String ch;

	/**
	 * 是否正确
	 */
	private int isCorrect;

	/**
	 * 问题序号
	 */
	private int questionSeq;

	public String getCh() {
		return ch;
	}

	public String getEn() {
		return en;
	}

	public int getIsCorrect() {
		return isCorrect;
	}

	public int getQuestionSeq() {
		return questionSeq;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public void setIsCorrect(int isCorrect) {
		this.isCorrect = isCorrect;
	}

	public void setQuestionSeq(int questionSeq) {
		this.questionSeq = questionSeq;
	}

}
