/*
 * Stand-in, not part of the SDK: the scanner's in-memory bitmap for the stand-in natives. See
 * README.
 */
package com.bravira.android.standin;

import com.bravira.common.exception.ErrorCodes;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The layout that BraviraBitmap reads: a 40-byte BITMAPINFOHEADER, a 1024-byte gray palette, then
 * 8-bit rows bottom-up, each padded to 4 bytes.
 */
public final class StandInBitmap {

	private static final int HEADER = 40, PIXELS = HEADER + 1024;

	private StandInBitmap() {
	}

	private static int stride(int width) {
		return (width + 3) & ~3;
	}

	public static long size(int width, int height) {
		return PIXELS + (long) stride(width) * height;
	}

	/** Writes a TYPE_BYTE_GRAY image into bmp, which must hold size(width, height) bytes. */
	public static byte[] write(BufferedImage gray, byte[] bmp) {
		int width = gray.getWidth(), height = gray.getHeight();
		ByteBuffer b = ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(HEADER).putInt(width).putInt(height).putShort((short) 1).putShort((short) 8).putInt(0)
			.putInt(stride(width) * height).putInt(19685).putInt(19685).putInt(256).putInt(0);
		for (int i = 0; i < 256; i++) {
			b.putInt(i * 0x010101);
		}
		byte[] pixels = pixels(gray);
		for (int y = 0; y < height; y++) {
			System.arraycopy(pixels, y * width, bmp, PIXELS + (height - 1 - y) * stride(width), width);
		}
		return bmp;
	}

	/** FPC_SUCCESS for a bitmap in this layout, else the error code that tells what is wrong. */
	public static int check(byte[] bmp) {
		if (bmp == null) {
			return ErrorCodes.FPC_ERROR_BITMAP_PTR;
		}
		ByteBuffer b = ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN);
		if (bmp.length < HEADER || b.getInt(0) != HEADER) {
			return ErrorCodes.FPC_ERROR_BITMAP_HEADERSIZE;
		}
		if (b.getShort(12) != 1) {
			return ErrorCodes.FPC_ERROR_BITMAP_PLANE;
		}
		if (b.getShort(14) != 8) {
			return ErrorCodes.FPC_ERROR_BITMAP_BITCOUNT;
		}
		if (b.getInt(16) != 0) {
			return ErrorCodes.FPC_ERROR_BITMAP_COMPRESSION;
		}
		// A negative height, which BITMAPINFOHEADER allows for top-down rows, fails here as a
		// dimension error, so only bottom-up bitmaps pass.
		if (b.getInt(4) <= 0 || b.getInt(8) <= 0) {
			return ErrorCodes.FPC_ERROR_BITMAP_DIMENSION;
		}
		if (size(b.getInt(4), b.getInt(8)) > bmp.length) {
			return ErrorCodes.FPC_ERROR_SIZE_TOO_SMALL;
		}
		return ErrorCodes.FPC_SUCCESS;
	}

	/** The image of a bitmap that check() accepts, as TYPE_BYTE_GRAY. */
	public static BufferedImage read(byte[] bmp) {
		ByteBuffer b = ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN);
		int width = b.getInt(4), height = b.getInt(8);
		BufferedImage gray = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < height; y++) {
			// The palette is neither checked nor applied: each byte is taken as its own gray
			// level, whereas in an 8-bit BMP it is a palette index; bitmaps from write() still
			// read back unchanged, since it always stores the identity gray palette.
			System.arraycopy(bmp, PIXELS + (height - 1 - y) * stride(width), pixels(gray), y * width, width);
		}
		return gray;
	}

	/** The pixels of a TYPE_BYTE_GRAY image that this class made, row by row from the top. */
	public static byte[] pixels(BufferedImage gray) {
		return ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
	}

	/**
	 * Any image as a new TYPE_BYTE_GRAY image: a gray image's samples as they are, colours by their
	 * luminance.
	 */
	public static BufferedImage gray(BufferedImage image) {
		int width = image.getWidth(), height = image.getHeight();
		int max = (1 << image.getSampleModel().getSampleSize(0)) - 1;
		boolean samples = image.getRaster().getNumBands() == 1 && !(image.getColorModel() instanceof IndexColorModel);
		BufferedImage gray = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int value;
				if (samples) {
					value = image.getRaster().getSample(x, y, 0) * 255 / max;
				} else {
					int rgb = image.getRGB(x, y);
					value = (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff) + 500) / 1000;
				}
				pixels(gray)[y * width + x] = (byte) value;
			}
		}
		return gray;
	}
}
