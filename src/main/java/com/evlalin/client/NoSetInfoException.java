/*
 * Checked exception with an optional detail message and a fixed serialization ID.
 */
package com.evlalin.client;

public class NoSetInfoException extends Exception{

	private static final long serialVersionUID = 2101015460309515027L;

	public NoSetInfoException() {
	}

	public NoSetInfoException(String detailMessage) {
		super(detailMessage);
	}

}
