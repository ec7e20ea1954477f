/*
 * Serializable holder for one listening item: texts in two languages, answers, choice and
 * gap-match interactions, left and right lists with role names, prompts, pictures, rehear entries,
 * response declarations, source paths, a title and values. Getters return the stored references,
 * so changes to a returned list change this object.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean listening
 */
public class Listening implements Serializable {
	/**
	 * Starts as an empty list, so getAnswers is non-null on a new instance; setAnswers may still
	 * replace it with null.
	 */
	private List<Answer> answers = new ArrayList<>();
	/**
	 * Static, so it is not part of the serialized state.
	 */
	private static final String TAG = "Listening";
	/**
	 * ChoiceInteraction is Serializable, as is GapMatchInteraction below, so both can travel with
	 * this object.
	 */
	private List<ChoiceInteraction> choiceInteractions;
	private List<String> cnTexts;
	private List<String> enTexts;
	private GapMatchInteraction gapMatchInteraction;
	private List<String> leftList;
	private String leftRole;
	private List<String> p;
	private List<String> picture;
	private List<String> prompt;
	private List<String> reHear;
	private List<ResponseDeclaration> responseDeclarations;
	private List<String> rightList;
	private String rightRole;
	/**
	 * Also starts empty, unlike the other lists, which stay null until their setter runs.
	 */
	private List<String> sourceSrc = new ArrayList<>();
	private String title;
	private List<String> values;

	public List<Answer> getAnswers() {
		return answers;
	}

	public List<ChoiceInteraction> getChoiceInteractions() {
		return choiceInteractions;
	}

	public List<String> getCnTexts() {
		return cnTexts;
	}

	public List<String> getEnTexts() {
		return enTexts;
	}

	public GapMatchInteraction getGapMatchInteraction() {
		return gapMatchInteraction;
	}

	public List<String> getLeftList() {
		return leftList;
	}

	public String getLeftRole() {
		return leftRole;
	}

	public List<String> getP() {
		return p;
	}

	public List<String> getPicture() {
		return picture;
	}

	public List<String> getPrompt() {
		return prompt;
	}

	public List<String> getReHear() {
		return reHear;
	}

	public List<ResponseDeclaration> getResponseDeclarations() {
		return responseDeclarations;
	}

	public List<String> getRightList() {
		return rightList;
	}

	public String getRightRole() {
		return rightRole;
	}

	/**
	 * Returns the live list, so callers can add source entries to it directly.
	 */
	public List<String> getSourceSrc() {
		return sourceSrc;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getValues() {
		return values;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	public void setChoiceInteractions(List<ChoiceInteraction> choiceInteractions) {
		this.choiceInteractions = choiceInteractions;
	}

	public void setCnTexts(List<String> cnTexts) {
		this.cnTexts = cnTexts;
	}

	public void setEnTexts(List<String> enTexts) {
		this.enTexts = enTexts;
	}

	public void setGapMatchInteraction(GapMatchInteraction gapMatchInteraction) {
		this.gapMatchInteraction = gapMatchInteraction;
	}

	public void setLeftList(List<String> leftList) {
		this.leftList = leftList;
	}

	public void setLeftRole(String leftRole) {
		this.leftRole = leftRole;
	}

	public void setP(List<String> p) {
		this.p = p;
	}

	public void setPicture(List<String> picture) {
		this.picture = picture;
	}

	public void setPrompt(List<String> prompt) {
		this.prompt = prompt;
	}

	public void setReHear(List<String> reHear) {
		this.reHear = reHear;
	}

	public void setResponseDeclarations(List<ResponseDeclaration> responseDeclarations) {
		this.responseDeclarations = responseDeclarations;
	}

	public void setRightList(List<String> rightList) {
		this.rightList = rightList;
	}

	public void setRightRole(String rightRole) {
		this.rightRole = rightRole;
	}

	public void setSourceSrc(List<String> sourceSrc) {
		// Replaces the starting empty list; passing null makes getSourceSrc return null.
		this.sourceSrc = sourceSrc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}


}
