/*
 * Serializable holder for a cardinality string, an identifier string and a list of value strings,
 * reached only through accessors that apply no checks.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseDeclaration implements Serializable {

	private String cardinality;

	private String identifier;

	private List<String> values;

	public String getCardinality() {
		return cardinality;
	}

	public String getIdentifier() {
		return identifier;
	}

	public List<String> getValues() {
		return values;
	}

	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through getValues.
	 */
	public void setValues(List<String> values) {
		this.values = values;
	}

}
