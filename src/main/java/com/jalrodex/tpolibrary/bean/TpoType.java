/*
 * Holder for a question type: an id, a name and a list of TpoQuestion items. Every accessor locks
 * on the instance, but the lock covers only the list reference, not the list's contents.
 */
package com.jalrodex.tpolibrary.bean;

import java.util.List;

public class TpoType {
	private int typeId;
	private String typeName;

	private List<TpoQuestion> questions;

	public synchronized List<TpoQuestion> getQuestions() {
		return questions;
	}

	public synchronized void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public synchronized void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public synchronized void setQuestions(List<TpoQuestion> questions) {
		this.questions = questions;
	}
}
