/*
 * Enables one Swing component only while every tracked field has passed verification and the
 * external flag is set. Field results arrive through toggleVerificationState, and each of the
 * three update paths recomputes the enabled state from errorMap and the flag.
 */
package com.lorvezo.easyqrinvoice.gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class EasyQRInvoiceVerificationStateCallback implements VerificationStateCallback {
	/**
	 * true marks a failed field; fields never reported are absent and count as passing, so an
	 * empty map means no errors.
	 */
	private final Map<FieldType, Boolean> errorMap = new HashMap<>();
	private final JComponent toggleElement;
	private boolean externalVerification;

	public EasyQRInvoiceVerificationStateCallback(JComponent toggleElement) {
		this.toggleElement = toggleElement;
	}

	@Override
	public boolean hasVerificationErrors() {
		boolean verificationErrors = false;
		for (Map.Entry<FieldType, Boolean> entry : errorMap.entrySet()) {
			verificationErrors = verificationErrors || entry.getValue();
		}
		return verificationErrors;
	}

	@Override
	public void toggleVerificationState(FieldType fieldType, boolean status) {
		if (Arrays.asList(getFields()).contains(fieldType)) {
			// The status is inverted so that the map stores errors; an untracked field type is not
			// stored, but the component state is still recomputed.
			errorMap.put(fieldType, !status);
		}
		if (!hasVerificationErrors() && externalVerification) {
			toggleElement.setEnabled(true);
		} else {
			toggleElement.setEnabled(false);
		}
	}

	public boolean isExternalVerification() {
		return externalVerification;
	}

	public void setExternalVerification(boolean externalVerification) {
		this.externalVerification = externalVerification;
		if (!hasVerificationErrors() && externalVerification) {
			toggleElement.setEnabled(true);
		} else {
			toggleElement.setEnabled(false);
		}
	}

	public void refreshVerification() {
		if (!hasVerificationErrors() && externalVerification) {
			toggleElement.setEnabled(true);
		} else {
			toggleElement.setEnabled(false);
		}
	}

	/**
	 * Subclasses can override this to track a different set of fields.
	 */
	protected FieldType[] getFields() {
		return FIELDS;
	}

	private static final FieldType[] FIELDS = { FieldType.KONTOINHABER, FieldType.IBAN, FieldType.BIC, FieldType.AMOUNT_SEARCH_STRING, FieldType.FIXED_AMOUNT, FieldType.INFORMATION_SEARCH_STRING, FieldType.FIXED_INFORMATION, FieldType.POSITION_X, FieldType.POSITION_Y };
}
