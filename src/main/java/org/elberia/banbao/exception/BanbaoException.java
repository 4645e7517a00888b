/*
 * Unchecked exception whose text is kept in its own field and read through getErrorMessage, not
 * passed to RuntimeException.
 */
package org.elberia.banbao.exception;

/**
 * 
 * Runtime Exception Handling
 * 
 */
public class BanbaoException extends RuntimeException {

	private String message;

	public BanbaoException(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}

}
