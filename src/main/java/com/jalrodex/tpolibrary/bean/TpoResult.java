/*
 * Serializable pair of ints, a correctness flag and a section number. All four accessors lock on
 * the instance, so a read on one thread sees a value written through the setter on another.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;

public class TpoResult implements Serializable {
	private int is_correct;
	private int section_number;
	public synchronized int getIs_correct() {
		return is_correct;
	}

	public  synchronized int getSection_number() {
		return section_number;
	}

	public synchronized void setIs_correct(int is_correct) {
		this.is_correct = is_correct;
	}

	public synchronized void setSection_number(int section_number) {
		this.section_number = section_number;
	}
}
