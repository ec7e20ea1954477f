/*
 * Holds the service reply: the passage XML plus each question's id and recorded answer.
 */
package com.jalrodex.tpolibrary.read;

import java.util.List;

public class TpoWrongResult {

	public String xmlContent;

	public List<TpoResultsEntity> resultEntities;

	public static class TpoResultsEntity {
		public int questionId;
		public String answer;
	}
}
