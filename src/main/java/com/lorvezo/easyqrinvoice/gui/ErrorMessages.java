/*
 * Collects one warning and one error text per field and renders them all into a single label.
 * Every add or remove rebuilds the label text and colour from both maps.
 */
package com.lorvezo.easyqrinvoice.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class ErrorMessages {
	private final Map<FieldType, String> errorMessages = new HashMap<>();
	private final Map<FieldType, String> warningMessages = new HashMap<>();
	private final JLabel errorLabel;

	public ErrorMessages(JLabel errorLabel) {
		this.errorLabel = errorLabel;
	}

	public void addErrorMessage(String message, FieldType field) {
		errorMessages.put(field, message);
		refreshErrorLabel();
	}

	public void addWarningMessage(String message, FieldType field) {
		warningMessages.put(field, message);
		refreshErrorLabel();
	}

	public void removeErrorMessage(FieldType field) {
		errorMessages.remove(field);
		refreshErrorLabel();
	}

	public void removeWarningMessage(FieldType field) {
		warningMessages.remove(field);
		refreshErrorLabel();
	}

	/**
	 * liest alle Warn- und Fehlermeldungen aus und fügt diese in das Fehlerlabel ein
	 */
	protected void refreshErrorLabel() {
		String errorMsg = "";

		errorLabel.setForeground(Color.black);
		boolean first = true;
		List<String> messageList = new ArrayList<>();
		// Warnings come before errors; within each group the order follows HashMap iteration and
		// is unspecified.
		for (String error : warningMessages.values()) {
			if (!messageList.contains(error)) {
				if (!first) {
					errorMsg += ", ";
				}
				errorMsg += error;
				messageList.add(error);
				first = false;
			}
			errorLabel.setForeground(Color.orange);
		}

		first = true;
		// The duplicate list is reset here, so a text that is both a warning and an error appears
		// twice.
		messageList = new ArrayList<>();
		for (String error : errorMessages.values()) {
			if (!messageList.contains(error)) {
				if (!first) {
					errorMsg += ", ";
				}
				errorMsg += error;
				messageList.add(error);
				first = false;
			}
			// Red overrides orange whenever any error exists; with both maps empty the label is
			// black and its text is empty.
			errorLabel.setForeground(Color.red);
		}
		errorLabel.setText(errorMsg);
	}

	public void removeMessages(FieldType field) {
		removeErrorMessage(field);
		removeWarningMessage(field);
	}
}
