/*
 * Checked exception that carries a user-facing message together with the value that failed, which
 * callers read back through getNotValidatingValue.
 */
package com.lorvezo.easyqrinvoice.validator;

public class ValidationException extends Exception {

	private static final long serialVersionUID = -701956150214019985L;
	
	/**
	 * Typed Object because the checks pass a String, a BigDecimal (amount) or an Integer
	 * (position).
	 */
	private final Object notValidatingValue;
	
	
	public ValidationException(String message, Object notValidatingValue) {
		super(message);
		this.notValidatingValue = notValidatingValue;
	}
	
	public ValidationException(String message, Object notValidatingValue, Throwable cause) {
		super(message, cause);
		this.notValidatingValue = notValidatingValue;
	}

	public Object getNotValidatingValue() {
		return notValidatingValue;
	}
	
	
	
}
