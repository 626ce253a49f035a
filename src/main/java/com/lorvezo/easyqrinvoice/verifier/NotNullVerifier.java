/*
 * Base Swing input verifier that accepts any text field with non-blank content and is extended by
 * the field-specific verifiers. verify reads the text into txt, marks the field with an error, and
 * unmarks it on success. Subclasses then run their own check on txt and call resetMessage, which
 * also saves the value. Each verify call ends by reporting the result to the callbacks.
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

import org.apache.commons.lang3.StringUtils;

public class NotNullVerifier extends InputVerifier {
	
	protected JComponent verifiedComponent;
	protected String txt;
	protected FieldType fieldType;
	protected VerificationStateCallback[] callbacks;
	protected Color originalBackgroundColor;
	protected ErrorMessages errorMessages;
	
	
	public NotNullVerifier(JComponent itemToVerify, FieldType fieldType, ErrorMessages errorMessages, VerificationStateCallback... callbacks) {
		this.verifiedComponent = itemToVerify;
		this.fieldType = fieldType;
		this.errorMessages = errorMessages;
		this.callbacks = callbacks;
		// Remembered so every reset returns the field to the colour it had when the verifier was
		// built.
		this.originalBackgroundColor = itemToVerify.getBackground();
	}
	

	@Override
	public boolean shouldYieldFocus(JComponent input) {
		// The base implementation still calls verify, so marking and callbacks run, but focus is
		// never held in the field.
		super.shouldYieldFocus(input);
		return true; // alle Komponenten sind grundsätzlich erlaubte Ziele für den verlassenden Focus
	}

	@Override
	public boolean verify(JComponent input) {
		boolean result;
		
		readValue(input);
		
		// Blank means null, empty or whitespace only: "  " fails, while " a " passes.
		result = (StringUtils.trimToNull(txt) != null);

		// Standardmeldung
		this.setErrorMessage(ApplicationContext.get().text().getString("pleaseFillIn"));
		
		// The value is saved by the subclass's resetMessage once its own check has passed too.
		if (result) {
			// Same as resetMessage but without saving, so a value that fails a subclass check is
			// not stored.
			verifiedComponent.setBackground(originalBackgroundColor);
			errorMessages.removeMessages(fieldType);
		}
		
		// Subclasses report again after their own check, so callbacks may get two calls per
		// verify.
		toggleVerificationState(result);
		
		return result;
	}
	
	/**
	 * A pink background and an error entry keyed by this field type.
	 */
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
		// Stores txt under the field type's name each time a value passes its checks.
		new EasyQRInvoicePreferences().savePreference(fieldType.name(), txt);
	}
	
	protected void readValue(JComponent input) {
		if (input instanceof JTextField) {
			// Other component types leave txt unchanged from the previous read.
			txt = ((JTextField)input).getText();
		}
	}
	
	protected void toggleVerificationState(boolean result) {
		// Every callback gets the field type together with the result.
		for (VerificationStateCallback callback : callbacks) {
			callback.toggleVerificationState(fieldType, result);
		}
	}

}
