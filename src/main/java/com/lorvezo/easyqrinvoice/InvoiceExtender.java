package com.lorvezo.easyqrinvoice;

import com.lorvezo.easyqrinvoice.gui.ApplicationContext;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.printing.PDFPageable;

public class InvoiceExtender {

	private final static Logger logger = Logger.getLogger(InvoiceExtender.class.getName());

	/**
	 * @param inputFile         Pfad zum pdf
	 * @param bimg              Quadratisches Bild
	 * @param xCoord            x-Koordinate auf dem pdf
	 * @param yCoord            y-Koordinate auf dem pdf
	 * @param text              Text der eingefügt werden soll. Funktioniert
	 *                          derzeit auch nur in einer Zeile.
	 * @param createNewDocument
	 * @param addNewPage
	 * @param accountHolder
	 * @param iban
	 * @param bic
	 * @param amount
	 * @param reference
	 * @param print             schick es (true) oder speichere es auf der Platte
	 *                          (false)
	 * @throws IOException
	 */
	public void addPNGAndTextToPDF(String inputFile, BufferedImage bimg, String text, boolean createNewDocument,
								   boolean addNewPage, String accountHolder, String iban, String bic, String amount,
								   String reference, float xCoord, float yCoord, int pageNumber, boolean print,
								   boolean openAfterSave, boolean appendQrSuffix) throws IOException, PrinterException {

		PDDocument doc = null;
		PDPageContentStream contentStream = null;
		// The document is closed in the outer finally on every path, including print and errors.
		try {

			String saveFileName;
			if (createNewDocument) {
				//Create new doc
				doc = new PDDocument();
				//Extend file name with "_QR" before ".pdf"
				saveFileName = getNewDocumentFileName(inputFile, appendQrSuffix);
			}else {
				saveFileName = inputFile;
				//Open existing doc
				doc = PDDocument.load(new File(saveFileName));
			}

			PDPage page = null;
			// For a new document or a new page the caller's coordinates are discarded and fixed A4
			// defaults are used.
			if (createNewDocument || addNewPage) {
				//Default values for position: In a A4 page
				float newPageYCoord = 645, newPageXCoord = 20;
				//Create A4 PDF
				page = new PDPage(PDRectangle.A4);
                //Vertical position on A4 page
				yCoord = newPageYCoord;
				//Horizontal position on A4 page
				xCoord = newPageXCoord;
				//New Page
				doc.addPage(page);
			}else {
				//Use page of existing pdf
				page = doc.getPage(pageNumber - 1);
			}

			// Create object from PNG
			PDImageXObject image = LosslessFactory.createFromImage(doc, bimg);

			try {
				// Appending with compression and a graphics-state reset draws on top of the
				// existing content without inheriting its transforms.
				contentStream = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true);
				// Draw image at half its size
				contentStream.drawImage(image, xCoord, yCoord, bimg.getWidth() / 2, bimg.getHeight() / 2);

				// Add headline text to PDF
				if (text != null && !text.isEmpty()) {
					contentStream.beginText();
					// The headline sits 10 pt below the image's lower edge.
					contentStream.newLineAtOffset(xCoord + 10, yCoord - 10);
					contentStream.setFont(PDType1Font.HELVETICA_BOLD, 13);
					contentStream.showText(fillBlanksTo20(text));
					contentStream.endText();
				}

				// Add Account-Holder, IBAN, BIC, Amount and Reference to PDF
				if (createNewDocument || addNewPage) {
					int textOffsetFromEdge = 205;
					contentStream.beginText();
					contentStream.setFont(PDType1Font.HELVETICA_BOLD, 11);
					// Lines are stacked 15 pt apart, from yCoord+100 down to yCoord+40, to the
					// right of the image.
					contentStream.newLineAtOffset(xCoord + textOffsetFromEdge, yCoord + 100);
					contentStream.showText(ApplicationContext.get().text().getString("accountHolder")+": "+ accountHolder);
					contentStream.endText();

					contentStream.beginText();
					contentStream.setFont(PDType1Font.HELVETICA_BOLD, 11);
					contentStream.newLineAtOffset(xCoord + textOffsetFromEdge, yCoord + 85);
					contentStream.showText(ApplicationContext.get().text().getString("iban")+": "+iban);
					contentStream.endText();

					contentStream.beginText();
					contentStream.setFont(PDType1Font.HELVETICA_BOLD, 11);
					contentStream.newLineAtOffset(xCoord + textOffsetFromEdge, yCoord + 70);
					contentStream.showText(ApplicationContext.get().text().getString("bic")+": "+bic);
					contentStream.endText();

					contentStream.beginText();
					contentStream.setFont(PDType1Font.HELVETICA_BOLD, 11);
					contentStream.newLineAtOffset(xCoord + textOffsetFromEdge, yCoord + 55);
					contentStream.showText(ApplicationContext.get().text().getString("amount")+": "+(amount!=null?amount:""));
					contentStream.endText();

					contentStream.beginText();
					contentStream.setFont(PDType1Font.HELVETICA_BOLD, 11);
					contentStream.newLineAtOffset(xCoord + textOffsetFromEdge, yCoord + 40);
					contentStream.showText(ApplicationContext.get().text().getString("reference")+": "+(reference!=null?reference:""));
					contentStream.endText();
				}

			} catch (IOException e) {
				logger.log(Level.SEVERE, "Exception while opening ContentStream!", e);
				throw e;
			}finally {
				if (contentStream != null)
					contentStream.close();
			}
			
			if (print) {
				
				PrinterJob printerJob = PrinterJob.getPrinterJob();
				
				//Find the printservice
				PrintService printService = findPrintService("My Windows printer Name"); //Printername
				if (printService != null) //If no printservice was found printerJob uses default printer
					printerJob.setPrintService(printService);
				
				//Print
				printerJob.setPageable(new PDFPageable(doc));
				// Printing happens only if the user confirms the dialog. In print mode the
				// document is never saved.
				if (printerJob.printDialog()) {
					printerJob.print();
				}

			}else {

				// Write to pdf file
				doc.save(saveFileName);

				//Open created pdf
				if (openAfterSave) {
					Desktop dt = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
					if (dt != null && dt.isSupported(Desktop.Action.OPEN)) {
						try {
							File file = new File(saveFileName);
							dt.open(file);
						} catch (Exception ex) {
							logger.log(Level.SEVERE, "Could not open pdf.", ex);
						}
					}
				}
			}
		} catch (IOException | PrinterException e) {
			logger.log(Level.SEVERE, "Exception while opening, saving or printing PDF!", e);
			throw e;
		}finally {

			if (doc != null)
				doc.close();
		}
		logger.info("QRCode added to PDF or printed.");
	}

	/**
	 * Returns the exact name match (after trimming). Otherwise the default service, or null when
	 * none exist.
	 */
	private static PrintService findPrintService(String name) {
	    PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
	    for (PrintService service : services) {
	    	if (service.getName().trim().equals(name)) {
	            return service;
	        }
	    	logger.info("Found print service: "+service.getName());
	    }
	    if (services.length > 0)
	    	return PrintServiceLookup.lookupDefaultPrintService();
	    else
	    	return null;
	}

	protected static final int LENGTH_OF_TEXT = 20;

	/**
	 * Wenn nicht alle 20 Felder in der Zeile belegt sind, dann fuege die
	 * fehlenden Felder links/rechts mit Leerzeichen aufgefüllt ein
	 *
	 * @param text
	 * @return
	 */
	protected String fillBlanksTo20(String text) {

		// Texts of 20 or more characters are returned unchanged. Longer ones are not cut.
		if (text.length() == LENGTH_OF_TEXT) {
			return text;
		}

		String textNew = text;

		int textDiff = LENGTH_OF_TEXT - text.length();

		for (int count = 0; count < textDiff / 2; count++) {
			// Pads both sides evenly, e.g. 15 characters: diff 5, two rounds give 19, then one
			// leading blank gives 20.
			textNew = " " + textNew + " ";
		}

		// fuer ungerade Werte muss ein zusaetzliches Zeichen links eingefügt werden
		if (textNew.length() < LENGTH_OF_TEXT)
			textNew = " " + textNew;

		return textNew;
	}

	protected String getNewDocumentFileName(String inputFile, boolean appendQrSuffix){
		// Splits on every dot so names with several dots are rebuilt. "a.b.PDF" becomes
		// "a.b_QR.pdf". Without the suffix flag a new document overwrites the input path.
		String[] fileNameExtensionSplit = inputFile.split("\\.");
		String saveFileName, suffix = "";
		if (appendQrSuffix)
			suffix = "_QR";
		if ("pdf".equals(fileNameExtensionSplit[fileNameExtensionSplit.length-1].toLowerCase())){
			String fileNameBeforeExtension = "";
			for (int index = 0; index < fileNameExtensionSplit.length-1; index++) {
				fileNameBeforeExtension += (fileNameBeforeExtension.isEmpty() ?
						fileNameExtensionSplit[index] : "."+fileNameExtensionSplit[index]);
			}
			saveFileName = fileNameBeforeExtension+suffix+".pdf";
		}else {
			// Non-PDF names only get the suffix appended, e.g. "inv.txt" becomes "inv.txt_QR".
			saveFileName = inputFile+suffix;
		}
		return saveFileName;
	}

}
