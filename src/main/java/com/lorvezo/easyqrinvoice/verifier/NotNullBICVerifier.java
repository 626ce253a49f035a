/*
 * Requires a non-blank field and then a well-formed BIC. Success clears the marks and saves the
 * value. Failure shows the validator's message.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;
import com.lorvezo.easyqrinvoice.validator.EasyQRInvoiceValidator;
import com.lorvezo.easyqrinvoice.validator.ValidationException;

import javax.swing.JComponent;

public class NotNullBICVerifier extends NotNullVerifier {

	public NotNullBICVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, VerificationStateCallback... callbacks) {
		super(itemToVerify, fieldType, errorMessages, callbacks);
	}

	@Override
	public boolean verify(JComponent input) {
		boolean result;
		
		// The base check already marked the field and told the callbacks its own result.
		result = super.verify(input);
		
		if (result) {
			try {
				EasyQRInvoiceValidator.validateBIC(txt);
				resetMessage();
			} catch (ValidationException e) {
				this.setErrorMessage(e.getMessage());
				result = false;
			}
		}
		// Sent after the base call, so the callbacks finish with the BIC result.
		super.toggleVerificationState(result);
			
		return result;
	}
	
}
