/*
 * Requires a non-blank field holding a non-negative int position number. Success clears the marks
 * and saves the value. Failure shows the validator's message.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;
import com.lorvezo.easyqrinvoice.validator.EasyQRInvoiceValidator;
import com.lorvezo.easyqrinvoice.validator.ValidationException;

import javax.swing.JComponent;

public class NotNullPositionVerifier extends NotNullVerifier {

	public NotNullPositionVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, VerificationStateCallback... callbacks) {
		super(itemToVerify,fieldType, errorMessages, callbacks);
	}

	@Override
	public boolean verify(JComponent input) {
		boolean result;
		
		// The base check treats "  " as blank, but " 3" counts as filled and then fails the
		// integer parse below.
		result = super.verify(input);
		
		if (result) {
			try {
				EasyQRInvoiceValidator.validatePosition(txt);
				resetMessage();
			} catch (ValidationException e) {
				this.setErrorMessage(e.getMessage());
				result = false;
			}
		}
		// The callbacks end on this result, after the base call's earlier report.
		super.toggleVerificationState(result);
			
		return result;
	}

}
