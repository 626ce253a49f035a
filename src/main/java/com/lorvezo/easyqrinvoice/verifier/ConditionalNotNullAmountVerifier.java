/*
 * Verifier for an amount field that is required only while a given radio button is selected. In
 * that case the field must be non-blank and then pass validateAmount. Otherwise, any text passes.
 * In both passing cases, the marks are cleared and the value is saved as a preference.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;
import com.lorvezo.easyqrinvoice.validator.EasyQRInvoiceValidator;
import com.lorvezo.easyqrinvoice.validator.ValidationException;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class ConditionalNotNullAmountVerifier extends NotNullVerifier {

	private final JRadioButton conditional;

	
	
	public ConditionalNotNullAmountVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, JRadioButton conditional, VerificationStateCallback... callbacks) {
		super(itemToVerify, fieldType, errorMessages, callbacks);
		this.conditional = conditional;
	}



	@Override
	public boolean verify(JComponent input) {
		boolean result = true;
		
		try {
			// While deselected, even an empty field passes and is stored through resetMessage.
			if (conditional.isSelected()) {
				result = super.verify(input);
				
				if (result) {
					// Reached only when the base check found non-blank text and its callbacks
					// already got true. A failing amount replaces the message and turns the result
					// to false.
					EasyQRInvoiceValidator.validateAmount(txt);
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
		// Notifies the callbacks again, so the last state they receive is the outcome of the
		// amount check.
		super.toggleVerificationState(result);

		return result;
	}
	
}
