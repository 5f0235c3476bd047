/*
 * Stand-in, not part of the SDK: the natives of the image codec library, under Robolectric, with
 * javax.imageio and jai-imageio's JPEG 2000 codec. It has no WSQ codec. See README.
 */
package com.bravira.android.imageio;

import com.bravira.android.standin.StandIn;
import com.bravira.android.standin.StandInBitmap;
import com.bravira.common.exception.ErrorCodes;
import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageReader;
import com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriter;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/** Native code: not instrumented. */
@DoNotInstrument
@Implements(className = "com.bravira.android.imageio.ImageIOJNI", isInAndroidSdk = false)
public class ShadowImageIOJNI {

	private static boolean initialized = false;

	/** Forgets the state of an earlier app process. */
	public static synchronized void reset() {
		initialized = false;
	}

	private static ImageIOException error(int code) {
		return new ImageIOException(code, "Error: " + code);
	}

	@Implementation
	protected static synchronized void Initialize() {
		initialized = true;
	}

	@Implementation
	protected static synchronized void Uninitialize() {
		initialized = false;
	}

	@Implementation
	protected static String GetVersionA() {
		return StandIn.VERSION;
	}

	/** Decodes the input, whatever its format, and encodes it in the given one as 8-bit gray. */
	@Implementation
	protected static byte[] ConvertImage(byte[] data, int format, String compressionParameters) throws ImageIOException {
		synchronized (ShadowImageIOJNI.class) {
			if (!initialized) {
				throw error(ErrorCodes.FPC_ERROR_NOT_INITIALIZED);
			}
		}
		if (format == ImageIOFormat.WSQ) {
			throw error(ErrorCodes.FPC_ERROR_WSQ_NO_CODEC);
		}
		if (format != ImageIOFormat.BMP && format != ImageIOFormat.PNG && format != ImageIOFormat.JPEG2000_File
			&& format != ImageIOFormat.JPEG2000_Codestream) {
			throw error(ErrorCodes.FPC_ERROR_FORMAT_NOTSUPPORTED);
		}
		BufferedImage image = StandInBitmap.gray(decode(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (format == ImageIOFormat.BMP || format == ImageIOFormat.PNG) {
				ImageIO.write(image, format == ImageIOFormat.BMP ? "bmp" : "png", out);
			} else {
				J2KImageWriteParam param = new J2KImageWriteParam();
				param.setWriteCodeStreamOnly(format == ImageIOFormat.JPEG2000_Codestream);
				double rate = rate(compressionParameters);
				param.setLossless(rate == 0);
				if (rate != 0) {
					param.setEncodingRate(rate);
				}
				J2KImageWriter writer = new J2KImageWriter(new J2KImageWriterSpi());
				try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
					writer.setOutput(stream);
					writer.write(null, new IIOImage(image, null, null), param);
				}
			}
		} catch (IOException e) {
			throw new ImageIOException(ErrorCodes.FPC_ERROR_IO, e.getMessage());
		}
		return out.toByteArray();
	}

	/** The JPEG 2000 rate in bits per pixel from "rate=..." in the parameters; 0, lossless, without. */
	private static double rate(String compressionParameters) throws ImageIOException {
		for (String parameter : String.valueOf(compressionParameters).split("\\s+")) {
			if (parameter.startsWith("rate=")) {
				try {
					double rate = Double.parseDouble(parameter.substring(5));
					if (rate > 0) {
						return rate;
					}
				} catch (NumberFormatException e) {
					// reported below
				}
				throw error(ErrorCodes.FPC_ERROR_JPEG2000_PARAMETER);
			}
		}
		return 0;
	}

	/** The image of a BMP, PNG or JPEG 2000 file or codestream, or of the scanner's bitmap. */
	private static BufferedImage decode(byte[] data) throws ImageIOException {
		if (data == null) {
			throw error(ErrorCodes.FPC_ERROR_BAD_POINTER);
		}
		ByteBuffer b = ByteBuffer.wrap(data);
		int failure;
		if (data.length >= 2 && b.getShort(0) == 0x424d) {
			failure = ErrorCodes.FPC_ERROR_BMP_FAILURE;
		} else if (data.length >= 8 && b.getLong(0) == 0x89504e470d0a1a0aL) {
			failure = ErrorCodes.FPC_ERROR_PNG_FAILURE;
		} else if (data.length >= 12 && (b.getInt(4) == 0x6a502020 || b.getInt(0) == 0xff4fff51)) {
			try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
				J2KImageReader reader = new J2KImageReader(new J2KImageReaderSpi());
				reader.setInput(stream);
				return reader.read(0);
			} catch (IOException | RuntimeException e) {
				throw new ImageIOException(ErrorCodes.FPC_ERROR_JPEG2000_FAILURE, String.valueOf(e.getMessage()));
			}
		} else if (data.length >= 4 && b.order(ByteOrder.LITTLE_ENDIAN).getInt(0) == 40) {
			int code = StandInBitmap.check(data);
			if (code != ErrorCodes.FPC_SUCCESS) {
				throw error(code);
			}
			return StandInBitmap.read(data);
		} else {
			throw error(ErrorCodes.FPC_ERROR_BMP_NO_SIGNATURE);
		}
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image != null) {
				return image;
			}
		} catch (IOException | RuntimeException e) {
			// reported below
		}
		throw error(failure);
	}
}
