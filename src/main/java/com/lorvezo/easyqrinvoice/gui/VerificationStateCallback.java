package com.lorvezo.easyqrinvoice.gui;

/**
 * Reports per-field validity to whoever gates an action on all fields being valid.
 */
public interface VerificationStateCallback {
	/**
	 * returns true when for one or more field errors exist
	 * 
	 * @return true if at least one field has a verification error
	 */
	boolean hasVerificationErrors();

	/**
	 * adds the status information of a field to check
	 * 
	 * @param field: field that holds the status information
	 * @param result: true as long as no errors occur
	 */
	void toggleVerificationState(FieldType field, boolean result);
}
