/*
 * Builds a fixed set of named text styles in a given StyledDocument, some carrying centered status
 * icons, and hands them out by purpose. All styles are created once in the constructor; the
 * getters only look them up in the map.
 */
package com.lorvezo.easyqrinvoice.gui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class Styles {
	public static final String BASE = "BASE";
	public static final String ICON_OK = "ICON_OK";
	public static final String ICON_ERROR = "ICON_ERROR";
	public static final String ICON_WARNING = "ICON_WARNING";
	public static final String ICON_SAVE = "ICON_SAVE";
	public static final String REGULAR = "REGULAR";
	public static final String TEXT_ERROR = "TEXT_ERROR";
	/**
	 * Keyed by the public constants; the BASE entry has no getter here.
	 */
	Map<String, Style> styles = new HashMap<>();

	public Styles(StyledDocument doc) {
		// default
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		// regular
		Style regular = doc.addStyle("regular", def);

		// Each icon style inherits from regular, which inherits from the default style, and sets
		// its own centering.
		Style iconOk = doc.addStyle("iconOk", regular);
		StyleConstants.setAlignment(iconOk, StyleConstants.ALIGN_CENTER);
		ImageIcon ico = null;
		// The icon files are looked up as classpath resources relative to this class's package.
		ico = new ImageIcon(getClass().getResource("ok.png"));
		if (ico != null) {
			StyleConstants.setIcon(iconOk, ico);
		}
		Style iconError = doc.addStyle("iconError", regular);
		StyleConstants.setAlignment(iconError, StyleConstants.ALIGN_CENTER);
		ico = new ImageIcon(getClass().getResource("error.png"));
		if (ico != null) {
			StyleConstants.setIcon(iconError, ico);
		}
		Style iconWarning = doc.addStyle("iconWarning", regular);
		StyleConstants.setAlignment(iconWarning, StyleConstants.ALIGN_CENTER);
		ico = new ImageIcon(getClass().getResource("warning.png"));
		if (ico != null) {
			StyleConstants.setIcon(iconWarning, ico);
		}
		Style iconSave = doc.addStyle("iconSave", regular);
		StyleConstants.setAlignment(iconSave, StyleConstants.ALIGN_CENTER);
		ico = new ImageIcon(getClass().getResource("floppy_disk_ok.png"));
		if (ico != null) {
			StyleConstants.setIcon(iconSave, ico);
		}
		Style error = doc.addStyle("textError", regular);
		// Sets the same attribute that StyleConstants.setForeground would.
		error.addAttribute(StyleConstants.Foreground, Color.red);
		StyleConstants.setAlignment(error, StyleConstants.ALIGN_CENTER);

		styles.put(BASE, def);
		styles.put(REGULAR, regular);
		styles.put(TEXT_ERROR, error);
		styles.put(ICON_OK, iconOk);
		styles.put(ICON_ERROR, iconError);
		styles.put(ICON_WARNING, iconWarning);
		styles.put(ICON_SAVE, iconSave);
	}

	public Style getRegularStyle() {
		return styles.get(REGULAR);
	}

	public Style getErrorStyle() {
		return styles.get(TEXT_ERROR);
	}

	public Style getIconOkStyle() {
		return styles.get(ICON_OK);
	}

	public Style getIconErrorStyle() {
		return styles.get(ICON_ERROR);
	}

	public Style getIconWarningStyle() {
		return styles.get(ICON_WARNING);
	}

	public Style getIconSaveStyle() {
		return styles.get(ICON_SAVE);
	}
}
