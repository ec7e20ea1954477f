/*
 * Serializable holder for one choice question: gap texts, a maximum-choice value kept as a string,
 * a response identifier, choice texts in simpleChoises and a detail list in gDetail. The accessors
 * store and return the list references directly.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Bean - choiceInteraction
 */
public class ChoiceInteraction implements Serializable {
	private List<String> gapTexts;
	/**
	 * Kept as text, so callers must parse it before comparing counts.
	 */
	private String maxChoice;
	private String responseIdentifier;
	private List<String> simpleChoises;
	private List<String> gDetail;

	public List<String> getGapTexts() {
		return gapTexts;
	}

	public String getMaxChoice() {
		return maxChoice;
	}

	public String getResponseIdentifier() {
		return responseIdentifier;
	}

	public List<String> getSimpleChoises() {
		return simpleChoises;
	}

	public List<String> getgDetail() {
		return gDetail;
	}

	public void setGapTexts(List<String> gapTexts) {
		this.gapTexts = gapTexts;
	}

	public void setMaxChoice(String maxChoice) {
		this.maxChoice = maxChoice;
	}

	public void setResponseIdentifier(String responseIdentifier) {
		this.responseIdentifier = responseIdentifier;
	}

	public void setSimpleChoises(List<String> simpleChoises) {
		this.simpleChoises = simpleChoises;
	}

	public void setgDetail(List<String> detail) {
		gDetail = detail;
	}

}
