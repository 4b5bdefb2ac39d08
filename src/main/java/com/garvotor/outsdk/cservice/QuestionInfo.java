/*
 * Holds one question or message as plain public fields, filled either from the question-list JSON
 * or by the constructors.
 */
package com.garvotor.outsdk.cservice;

public class QuestionInfo {
	public int id;
	public String time;
	public String description;
	public int status;
	public int type;

	public String uri;
	public boolean hasAttachment;

	public QuestionInfo() {
	}

	public QuestionInfo(String time, String description, int status) {
		this(time, description, status, false);
	}

	public QuestionInfo(String time, String description, int status,
			boolean sened) {
		this.time = time;
		this.description = description;
		this.status = status;
		// type 1 marks a message sent by the user and 2 marks any other; the no-argument
		// constructor leaves it 0. RepliedListItemView puts type 1 on the right and everything
		// else on the left.
		type = sened ? 1 : 2;
	}

	@Override
	public String toString() {
		return "ID: " + id + "          STATUS: " + status + "\nPUBTIME: "
				+ time + "\n---------------------------------------------_\nINFO: "
				+ description + "\n";
	}

}
