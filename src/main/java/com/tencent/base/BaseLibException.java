/*
 * Unchecked exception thrown by Global.getContext when no context is stored; all four constructors
 * pass message and cause straight to RuntimeException.
 */
package com.tencent.base;

public class BaseLibException extends RuntimeException {

	private static final long serialVersionUID = 2945737496904114992L;
	
	public BaseLibException(){
		super();
	}
	
	public BaseLibException(String message) {
		super(message);
	}

	public BaseLibException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseLibException(Throwable cause) {
		super(cause);
	}

}
