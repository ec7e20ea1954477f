/*
 * Parses server JSON replies into the TPO beans. Each method returns null for a failed
 * JSONException, for example when a required field read with getInt or getString is missing or has
 * the wrong type. Each method also has its own conditions for returning null. Fields read with
 * opt* fall back to defaults instead.
 */
package com.jalrodex.tpolibrary.utils;

import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeInfo;
import com.jalrodex.tpolibrary.bean.TpoQuestion;
import com.jalrodex.tpolibrary.bean.TpoResult;
import com.jalrodex.tpolibrary.bean.TpoType;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.dalririo.tpo.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	private static final String tag = JsonParse.class.getSimpleName();

	/**
	 * 解析TPO模块信息
	 * 
	 * @param response
	 * @return
	 */
	public static List<TpoType> parseTpoTypes(String response) {
		// Parses only when "error" is missing or null. It returns null when tpo_types is missing
		// or null. Each type needs id, name and a tpo_questions array. Each question needs
		// question_id, question_sequence_number and rate, while audio_url defaults to "".
		try {
			Logger.info(tag, response);
			JSONObject obj = new JSONObject(response);
			if (!obj.has("error") || obj.isNull("error")) {
				if (!obj.has("tpo_types") || obj.isNull("tpo_types")) {
					return null;
				}
				List<TpoType> tpoTypes = new ArrayList<>();
				JSONArray array_type = obj.getJSONArray("tpo_types");
				for (int i = 0; i < array_type.length(); i++) {
					TpoType tpoType = new TpoType();
					// An element that is not a JSON object makes this cast throw
					// ClassCastException, which the catch below does not handle.
					JSONObject jsonObject = (JSONObject) array_type.get(i);
					int typeId = jsonObject.getInt("id");
					String typeName = jsonObject.getString("name");

					List<TpoQuestion> tpoQuestions = new ArrayList<>();
					JSONArray array_questions = jsonObject.getJSONArray("tpo_questions");
					for (int j = 0; j < array_questions.length(); j++) {
						TpoQuestion tpoQuestion = new TpoQuestion();
						JSONObject jsonObject_questions = (JSONObject) array_questions.get(j);
						int questionId = jsonObject_questions.getInt("question_id");
						int questionSequenceNumber = jsonObject_questions.getInt("question_sequence_number");
						String rate = jsonObject_questions.getString("rate");
						String content = jsonObject_questions.optString("audio_url", "");
						tpoQuestion.setQuestionId(questionId);
						tpoQuestion.setQuestionSequenceNumber(questionSequenceNumber);
						tpoQuestion.setRate(rate);
						tpoQuestion.setContent(content);
						tpoQuestions.add(tpoQuestion);
					}
					tpoType.setTypeId(typeId);
					tpoType.setTypeName(typeName);
					tpoType.setQuestions(tpoQuestions);
					tpoTypes.add(tpoType);
				}

				return tpoTypes;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析TPO模块信息
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<TpoExerciseTypeInfo> parseExerciseTypes(String response) {
		try {
			Logger.info(tag, response);
			JSONObject obj = new JSONObject(response);
			// Parsing goes ahead unless the reply has a non-null value under the exact key
			// "status：1", which contains a full-width colon. A missing or null read_groups gives
			// null.
			if (!obj.has("status：1") || obj.isNull("status：1")) {
				if (!obj.has("read_groups") || obj.isNull("read_groups")) {
					return null;
				}
				ArrayList<TpoExerciseTypeInfo> tmp = new ArrayList<>();
				JSONArray jsonArray = obj.getJSONArray("read_groups");
				for (int i = 0; i < jsonArray.length(); i++) {
					TpoExerciseTypeInfo tpo = new TpoExerciseTypeInfo();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					// name comes from sequence_number, score from rate, and type (the state icon)
					// from status.
					tpo.name = jsonObject.getString("sequence_number");
					// group_id is kept as a string. question_type and status must be integers.
					tpo.groupId = jsonObject.getString("group_id");
					tpo.score = jsonObject.getString("rate");
					tpo.questionType = jsonObject.getInt("question_type");
					tpo.type = jsonObject.getInt("status");
					tmp.add(tpo);
				}
				return tmp;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	public static TpoWrong parseWrongQuestion(String response) {
		TpoWrong tpoExerciseBean_wrong = null;
		try {
			JSONObject json = new JSONObject(response);
			// The condition comes down to "no error key at all". A reply with "error": null also
			// returns null here.
			if ((!json.has("error") || json.isNull("error")) && !json.has("error")) {
				// The object exists before the required fields are read. A missing field after
				// this point returns null, as a partly filled object is no report.
				tpoExerciseBean_wrong = new TpoWrong();
				int questionId = json.getInt("question_id");
				int questionSequenceNumber = json.getInt("question_sequence_number");
				String rate = json.getString("rate");
				int isOld = json.getInt("is_old");
				String content = json.getString("content");

				// tpo_results is required. Each entry needs an integer section_number and
				// is_correct.
				JSONArray jsonArray = json.getJSONArray("tpo_results");
				List<TpoResult> list = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject js = (JSONObject) jsonArray.get(i);
					int sectionNumber = js.getInt("section_number");
					int isCorrect = js.getInt("is_correct");
					TpoResult tpoResult = new TpoResult();
					tpoResult.setSection_number(sectionNumber);
					tpoResult.setIs_correct(isCorrect);
					list.add(tpoResult);
				}

				tpoExerciseBean_wrong.setQuestion_id(questionId);
				tpoExerciseBean_wrong.setQuestion_sequence_number(questionSequenceNumber);
				tpoExerciseBean_wrong.setRate(rate);
				tpoExerciseBean_wrong.setContent(content);
				tpoExerciseBean_wrong.setList(list);
				tpoExerciseBean_wrong.setIs_old(isOld);

				L.logTaggedInfo("is_last_qeustion:", "===" + json.getBoolean("is_last_question"));
				tpoExerciseBean_wrong.setIs_last_question(json.getBoolean("is_last_question"));
				L.logTaggedInfo("is_last_qeustion2:", "===" + tpoExerciseBean_wrong.is_last_question());
				tpoExerciseBean_wrong.setNext_audio_url(json.getString("next_audio_url"));
				tpoExerciseBean_wrong.setNext_group_id(json.getInt("next_group_id"));
				tpoExerciseBean_wrong.setNext_group_name(json.getString("next_group_name"));
				// next_rate is the only optional field here; when absent it becomes "". Every
				// other next_* field, group_id and group_name are required.
				tpoExerciseBean_wrong.setNext_rate(json.optString("next_rate"));
				tpoExerciseBean_wrong.setNext_question_id(json.getInt("next_question_id"));
				tpoExerciseBean_wrong.setNext_type_name(json.getString("next_type_name"));
				tpoExerciseBean_wrong.setIs_old(json.getInt("is_old"));
				tpoExerciseBean_wrong.setGroup_id(json.getInt("group_id"));
				tpoExerciseBean_wrong.setGroup_name(json.getString("group_name"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			tpoExerciseBean_wrong = null;
		}
		return tpoExerciseBean_wrong;
	}

	/**
	 * 解析tpo信息
	 * 
	 * @param response
	 * @return
	 */
	public static List<TPOInfo> parseTpoGroups(String response) {
		List<TPOInfo> list = null;
		// Returns null when DataProcess.isEmpty reports the reply empty. A reply without
		// tpo_groups gives an empty list, not null.
		if (!DataProcess.isEmpty(response)) {
			List<TPOInfo> parsed = new ArrayList<TPOInfo>();
			try {
				JSONObject root = new JSONObject(response);
				if (root.has("tpo_groups")) {
					JSONArray array = root.getJSONArray("tpo_groups");
					for (int i = 0; i < array.length(); i++) {
						TPOInfo info = new TPOInfo();
						JSONObject object = array.getJSONObject(i);
						info.setId(object.getString("group_id"));
						info.setName(object.getString("name"));
						info.setIs_finished(object.getInt("is_finished"));
						parsed.add(info);
					}
				}
				// The list is set only after every element has parsed. A bad element midway leaves
				// the result null rather than a partial list.
				list = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * 解析tpo模拟信息
	 * 
	 * @param response
	 * @return
	 */
	public static List<TPOExerciseInfo> parseExerciseInfos(String response) {
		List<TPOExerciseInfo> list = null;
		// Returns null in the same cases as parseTpoGroups. A missing group_types gives an empty
		// list. name and progress are strings, while question_type and status are integers.
		if (!DataProcess.isEmpty(response)) {
			List<TPOExerciseInfo> parsed = new ArrayList<TPOExerciseInfo>();
			try {
				JSONObject root = new JSONObject(response);
				if (root.has("group_types")) {
					JSONArray array = root.getJSONArray("group_types");
					for (int i = 0; i < array.length(); i++) {
						TPOExerciseInfo info = new TPOExerciseInfo();
						JSONObject object = array.getJSONObject(i);
						info.name = object.getString("name");
						info.question_type = object.getInt("question_type");
						info.progress = object.getString("progress");
						info.status = object.getInt("status");
						parsed.add(info);
					}
				}
				list = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
