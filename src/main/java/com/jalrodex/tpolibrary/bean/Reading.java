/*
 * Holder for one reading item: a title, values, interactions, translations, prompts, pictures,
 * rehear entries, indexes, and left and right lists. Unlike Listening, it is not Serializable.
 */
package com.jalrodex.tpolibrary.bean;

import java.util.List;

/**
 * Bean：reading
 */
public class Reading {
	private GapMatchInteraction gapMatchInteraction;
	private String title;
	private List<String> values;
	private List<ResponseDeclaration> responseDeclarations;
	private List<String> cnTexts;
	private List<String> enTexts;
	private List<String> prompts;
	private List<String> pictures;
	private List<String> reHear;
	private List<ChoiceInteraction> choiceInteractions;
	/**
	 * Elements are boxed Integers, so a null element throws when unboxed to int.
	 */
	private List<Integer> indexes;
	private List<String> leftList;
	private List<String> rightList;

	/**
	 * All fields start null, and each getter returns null until its setter has run.
	 */
	public List<String> getValues() {
		return values;
	}

	public void setGapMatchInteraction(GapMatchInteraction gapMatchInteraction) {
		this.gapMatchInteraction = gapMatchInteraction;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public GapMatchInteraction getGapMatchInteraction() {
		return gapMatchInteraction;
	}

	public void setResponseDeclarations(List<ResponseDeclaration> responseDeclarations) {
		this.responseDeclarations = responseDeclarations;
	}

	public List<ResponseDeclaration> getResponseDeclarations() {
		return responseDeclarations;
	}

	public void setCnTexts(List<String> cnTexts) {
		this.cnTexts = cnTexts;
	}

	public String getTitle() {
		return title;
	}

	public void setEnTexts(List<String> enTexts) {
		this.enTexts = enTexts;
	}

	public List<String> getCnTexts() {
		return cnTexts;
	}

	public void setIndexes(List<Integer> indexes) {
		this.indexes = indexes;
	}

	public List<String> getEnTexts() {
		return enTexts;
	}

	public void setChoiceInteractions(List<ChoiceInteraction> choiceInteractions) {
		this.choiceInteractions = choiceInteractions;
	}

	public List<Integer> getIndexes() {
		return indexes;
	}

	public void setPrompts(List<String> prompts) {
		this.prompts = prompts;
	}

	public List<ChoiceInteraction> getChoiceInteractions() {
		return choiceInteractions;
	}

	/**
	 * The pictures setter and getter are synchronized on this object, so one thread's setPictures
	 * is visible to another thread's getPictures; the other accessors have no such guarantee.
	 */
	public synchronized void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public List<String> getPrompts() {
		return prompts;
	}

	public void setReHear(List<String> recording) {
		this.reHear = recording;
	}

	/**
	 * Returns the shared list itself, so the lock covers only reading the reference, not later use
	 * of the list.
	 */
	public synchronized List<String> getPictures() {
		return pictures;
	}

	public void setLeftList(List<String> leftList) {
		this.leftList = leftList;
	}

	public List<String> getReHear() {
		return reHear;
	}

	public void setRightList(List<String> rightList) {
		this.rightList = rightList;
	}

	public List<String> getLeftList() {
		return leftList;
	}

	public List<String> getRightList() {
		return rightList;
	}

}
