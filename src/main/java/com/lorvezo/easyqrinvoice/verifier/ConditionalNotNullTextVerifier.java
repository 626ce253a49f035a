/*
 * Same conditional scheme as the amount verifier, but the second check is validateText. While the
 * radio button is selected, the field must be non-blank and at most 140 characters long. When it
 * is not selected, the field always passes and its value is saved.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;
import com.lorvezo.easyqrinvoice.validator.EasyQRInvoiceValidator;
import com.lorvezo.easyqrinvoice.validator.ValidationException;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class ConditionalNotNullTextVerifier extends NotNullVerifier {

	private final JRadioButton conditional;
	
	
	
	public ConditionalNotNullTextVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, JRadioButton conditional, VerificationStateCallback... callbacks) {
		super(itemToVerify, fieldType, errorMessages, callbacks);
		this.conditional = conditional;
	}



	@Override
	public boolean verify(JComponent input) {
		boolean result = true;

		try {
			if (conditional.isSelected()) {
				result = super.verify(input);
				
				if (result) {
					// Runs only on non-blank text. A failure replaces the message and sets result
					// to false before the callbacks are told again below.
					EasyQRInvoiceValidator.validateText(txt);
					resetMessage();
				}
				
			} else {
				super.readValue(input);
				resetMessage();
			}
			
		} catch (ValidationException e) {
			this.setErrorMessage(e.getMessage());
			result = false;
		}
		super.toggleVerificationState(result);

		return result;
	}
}
