/*
 * Requires a non-blank field and then a structurally valid IBAN with a correct mod-97 check.
 * Success clears the marks and saves the value. Failure shows the validator's message.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;
import com.lorvezo.easyqrinvoice.validator.EasyQRInvoiceValidator;
import com.lorvezo.easyqrinvoice.validator.ValidationException;

import javax.swing.JComponent;

public class NotNullIBANVerifier extends NotNullVerifier {

	public NotNullIBANVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, VerificationStateCallback... callbacks) {
		super(itemToVerify, fieldType, errorMessages, callbacks);
	}
	
	@Override
	public boolean verify(JComponent input) {
		boolean result;
		
		// The base check has already reported blank input to the callbacks; the IBAN check runs
		// only on non-blank text.
		result = super.verify(input);
		
		if (result) {
			try {
				EasyQRInvoiceValidator.validateIBAN(txt);
				resetMessage();
			} catch (ValidationException e) {
				this.setErrorMessage(e.getMessage());
				result = false;
			}
		}
		// Sends the final outcome after the base call's report, so callbacks end on the IBAN
		// result.
		super.toggleVerificationState(result);
			
		return result;
	}

}
