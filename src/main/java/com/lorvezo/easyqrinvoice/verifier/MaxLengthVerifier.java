/*
 * Swing input verifier that accepts a text field whose content has at most maxLength characters. A
 * failure colours the field pink and records an error for its field type. A success restores the
 * colour, clears the messages and saves the text as a preference. Registered callbacks are told
 * the result every time.
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.ApplicationContext;
import com.lorvezo.easyqrinvoice.gui.EasyQRInvoicePreferences;
import com.lorvezo.easyqrinvoice.gui.ErrorMessages;
import com.lorvezo.easyqrinvoice.gui.FieldType;
import com.lorvezo.easyqrinvoice.gui.VerificationStateCallback;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class MaxLengthVerifier extends InputVerifier {
	
	protected JComponent verifiedComponent;
	protected String txt;
	protected FieldType fieldType;
	protected VerificationStateCallback[] callbacks;
	/**
	 * Captured at construction, so resetMessage restores the colour the field had before any
	 * marking.
	 */
	protected Color originalBackgroundColor;
	protected ErrorMessages errorMessages;
	protected int maxLength;
	
	
	public MaxLengthVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, int maxLength, VerificationStateCallback... callbacks) {
		this.verifiedComponent = itemToVerify;
		this.fieldType = fieldType;
		this.errorMessages = errorMessages;
		this.maxLength = maxLength;
		this.callbacks = callbacks;
		this.originalBackgroundColor = itemToVerify.getBackground();
	}
	

	@Override
	public boolean shouldYieldFocus(JComponent input) {
		// The base implementation runs verify, so its marking and callbacks still happen, but
		// focus may always leave, even from an invalid field.
		super.shouldYieldFocus(input);
		return true; // alle Komponenten sind grundsätzlich erlaubte Ziele für den verlassenden Focus
	}

	@Override
	public boolean verify(JComponent input) {
		boolean result;
		readValue(input);
		// The limit is inclusive: with maxLength 10, ten characters pass and eleven fail. If no
		// text has ever been read, txt is null and the check fails.
		result = ((txt != null) && (txt.length() <= maxLength));
		// Standardmeldung
		this.setErrorMessage(ApplicationContext.get().text().getString("inputTooLong"));
		// The default message was added just above; only a passing value removes it again.
		if (result)
			resetMessage();
		for (VerificationStateCallback callback : callbacks) {
			callback.toggleVerificationState(fieldType, result);
		}
		return result;
	}
	
	protected void setErrorMessage(String errorMsg) {
		verifiedComponent.setBackground(new Color(255, 186, 186));
		errorMessages.addErrorMessage(errorMsg, fieldType);
	}
	
	protected void setWarningMessage(String warningMsg) {
		verifiedComponent.setBackground(Color.orange);
		errorMessages.addWarningMessage(warningMsg, fieldType);
	}
	
	protected void resetMessage() {
		verifiedComponent.setBackground(originalBackgroundColor);
		errorMessages.removeMessages(fieldType);
		// Saves under the field type's name, so only values that passed the check are stored.
		new EasyQRInvoicePreferences().savePreference(fieldType.name(), txt);
	}
	
	protected void readValue(JComponent input) {
		// Other component types leave txt as it was from the last read.
		if(input instanceof JTextField) {
			txt = ((JTextField)input).getText();
		}
	}

}
