/*
 * Serializable holder pairing a question number with its list of answer strings, stored by
 * reference under the field name valuse.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Bean - answer
 */
public class Answer implements Serializable {
	private int		   questionNum;
	private List<String> valuse;

	public int getQuestionNum() {
		return questionNum;
	}

	public List<String> getValuse() {
		return valuse;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setValuse(List<String> valuse) {
		this.valuse = valuse;
	}
}
