/*
 * Serializable holder for one TPO entry: an id, a name, a finished flag kept as an int, and three
 * maps from Integer keys to untyped values for conversation, lecture and passage. The maps are
 * stored and returned by reference, and readers must cast their Object values.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.HashMap;

public class TPOInfo implements Serializable{

	private String id;
	private String name;
	/**
	 * Declared as HashMap rather than Map, so the setters accept only HashMap instances or
	 * subclasses.
	 */
	private HashMap<Integer, Object> conversation;
	private HashMap<Integer, Object> lecture;
	private HashMap<Integer, Object> passage;
	private int is_finished;

	public HashMap<Integer, Object> getConversation() {
		return conversation;
	}

	public String getId() {
		return id;
	}

	public int getIs_finished() {
		return is_finished;
	}

	public HashMap<Integer, Object> getLecture() {
		return lecture;
	}

	public String getName() {
		return name;
	}

	public HashMap<Integer, Object> getPassage() {
		return passage;
	}

	public void setConversation(HashMap<Integer, Object> conversation) {
		this.conversation = conversation;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_finished(int is_finished) {
		this.is_finished = is_finished;
	}

	public void setLecture(HashMap<Integer, Object> lecture) {
		this.lecture = lecture;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassage(HashMap<Integer, Object> passage) {
		this.passage = passage;
	}

}
