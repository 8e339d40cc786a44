/*
 * Checked exception carrying an optional message and cause, each constructor passing them straight
 * to Exception.
 */
package com.fenraren.db;

public class DBNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBNullException() {
		super();
	}

	public DBNullException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DBNullException(String detailMessage) {
		super(detailMessage);
	}

	public DBNullException(Throwable throwable) {
		super(throwable);
	}

}
