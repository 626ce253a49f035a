package com.lorvezo.easyqrinvoice;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Renders EPC payment data as a QR code image.
 */
public class EPC_QRCodeGenerator {

	/**
	 * The EPC guideline asks for error correction level M; the payload's encoding line "1" means
	 * UTF-8.
	 *
	 * @param epcData the payload from EPC_QRCodeData
	 * @param size    width and height of the image in pixels, quiet zone included
	 */
	public BufferedImage generateQRCode(String epcData, int size) throws WriterException {
		// EnumMap keeps one value per hint type, so each later put replaces an earlier one rather
		// than adding to it.
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		// Without this hint zxing encodes in ISO-8859-1, which would disagree with the UTF-8 the
		// payload declares for characters outside that set.
		hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
		// The same size is used for width and height, so the image is always square.
		return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(epcData, BarcodeFormat.QR_CODE, size, size, hints));
	}
}
