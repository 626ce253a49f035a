/*
 * Requires a non-blank account holder that then passes validateKontoinhaber's length and character
 * rules. Success clears the marks and saves the value. Failure shows the validator's message.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;
import com.lorvezo.easyqrinvoice.validator.EasyQRInvoiceValidator;
import com.lorvezo.easyqrinvoice.validator.ValidationException;

import javax.swing.JComponent;

public class NotNullKontoinhaberVerifier extends NotNullVerifier {
	
	public NotNullKontoinhaberVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, VerificationStateCallback... callbacks) {
		super(itemToVerify, fieldType, errorMessages, callbacks);
	}

	@Override
	public boolean verify(JComponent input) {
		boolean result;
		
		// The base check handles blank input and its message; the holder rules run only after it
		// passes.
		result = super.verify(input);
		
		if (result) {
			try {
				EasyQRInvoiceValidator.validateKontoinhaber(txt);
				resetMessage();
			} catch (ValidationException e) {
				this.setErrorMessage(e.getMessage());
				result = false;
			}
		}
		// The callbacks get a second report here, which overrides the base check's result with the
		// holder check's.
		super.toggleVerificationState(result);
			
		return result;
	}
}
