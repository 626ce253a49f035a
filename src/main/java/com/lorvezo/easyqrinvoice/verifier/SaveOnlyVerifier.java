/*
 * Swing input verifier that never rejects input and only saves the component's current value as a
 * preference whenever it is verified. Text fields store their text; check boxes and radio buttons
 * store "true" or "false".
 */
package com.lorvezo.easyqrinvoice.verifier;

import com.lorvezo.easyqrinvoice.gui.EasyQRInvoicePreferences;
import com.lorvezo.easyqrinvoice.gui.FieldType;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SaveOnlyVerifier extends InputVerifier {

	protected JComponent verifiedComponent;
	protected String txt;
	protected FieldType fieldType;
	
	
	public SaveOnlyVerifier(JComponent itemToVerify, FieldType fieldType) {
		this.verifiedComponent = itemToVerify;
		this.fieldType = fieldType;
	}
	

	@Override
	public boolean shouldYieldFocus(JComponent input) {
		super.shouldYieldFocus(input);
		return true; // alle Komponenten sind grundsätzlich erlaubte Ziele für den verlassenden Focus
	}

	@Override
	public boolean verify(JComponent input) {
		// Reading also saves, so each verify stores the value and then accepts it.
		readValue(input);
		
		return true;
	}
	
	protected void readValue(JComponent input) {
		if (input instanceof JTextField) {
			txt = ((JTextField)input).getText();
			
		} else if (input instanceof JCheckBox) {
			// Selection state is stored as the string "true" or "false".
			txt = String.valueOf(((JCheckBox)input).isSelected());
			
		} else if (input instanceof JRadioButton) {
			txt = String.valueOf(((JRadioButton)input).isSelected());
		}
		// Runs for any component type; for other types it saves the previous txt, which is null
		// before the first read.
		new EasyQRInvoicePreferences().savePreference(fieldType.name(), txt);
	}

}
