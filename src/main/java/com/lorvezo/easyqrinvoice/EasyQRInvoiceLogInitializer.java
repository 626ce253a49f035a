package com.lorvezo.easyqrinvoice;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class EasyQRInvoiceLogInitializer {

	private Logger logger = Logger.getLogger(EasyQRInvoiceLogInitializer.class.getName());

	public void initializeJavaLogging() {
		// read configuration from properties file
		// getResource returns null when logging.properties is not next to this class, which
		// makes openStream throw a NullPointerException that neither catch handles.
		try (InputStream input = this.getClass().getResource("logging.properties").openStream()) {
			LogManager.getLogManager().readConfiguration(input);
		} catch (SecurityException e) {
			logger.log(Level.SEVERE, "Exception while initilizing logger!", e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Exception while initilizing logger!", e);
		}
	}
		
}
