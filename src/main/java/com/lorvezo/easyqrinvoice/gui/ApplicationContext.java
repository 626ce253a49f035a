/*
 * Holds process-wide GUI state as a lazily created singleton: a localized message bundle loaded
 * once, and an available-version string set from outside. The current version is reread from the
 * version bundle on each call.
 */
package com.lorvezo.easyqrinvoice.gui;

import java.util.ResourceBundle;

public class ApplicationContext {
	private final ResourceBundle text;
	private String availableVersion;
	
	private ApplicationContext() {
		text = ResourceBundle.getBundle("com.lorvezo.easyqrinvoice.MessagesBundle");
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE once, on the first get() call.
	 */
	private static class Holder {
		private final static ApplicationContext INSTANCE = new ApplicationContext();
	}

	public static ApplicationContext get() {
		return Holder.INSTANCE;
	}

	public ResourceBundle text() {
		return text;
	}

	public void setAvailableVersion(String availableVersion) {
		this.availableVersion = availableVersion;
	}

	public String getAvailableVersion() {
		return availableVersion;
	}
	
	public String getCurrentVersion() {
		return ResourceBundle.getBundle("com.lorvezo.easyqrinvoice.version").getString("buildVersion");
	}
}
