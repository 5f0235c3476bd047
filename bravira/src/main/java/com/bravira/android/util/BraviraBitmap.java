package com.bravira.android.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Converts an in-memory 8-bit bitmap (BITMAPINFOHEADER, then a 1024-byte palette, then bottom-up
 * rows) to an Android Bitmap. The palette is skipped and each pixel byte is used directly as a
 * gray level.
 */
public final class BraviraBitmap
{
	/**
	 * BITMAPINFOHEADER
	 */
	private BitmapInfoHeader header;

	/**
	 * Bitmap incl. Palletdata
	 */
	private byte[] data = null;

	/**
	 * Create a new instance
	 * 
	 * @param bitmap
	 *            The binary image data to convert
	 * @throws IOException
	 */
	private BraviraBitmap(byte[] bitmap) throws IOException
	{
		this.data = bitmap;
		// The header constructor checks dimensions and buffer length, so the converters can index
		// the buffer without further bounds checks.
		this.header = new BitmapInfoHeader(this, this.data);
	}

	/**
	 * Convert the specified binary bitmap-data to a raw bitmap
	 * 
	 * @param bitmapInfoHeader
	 *            The binary bitmap to convert
	 * @param format
	 *            The output format for the bitmap
	 * @return A native Bitmap
	 * @throws IOException
	 */
	public static Bitmap toBitmap(byte[] bitmapInfoHeader, Bitmap.Config format) throws IOException
	{
		if (bitmapInfoHeader == null)
		{
			throw new IllegalArgumentException("BITMAPINFOHERADER must not be null");
		}
		if (format == null)
		{
			throw new IllegalArgumentException("Config must not be null");
		}

		// The header is parsed before the format is checked, so a bad header raises IOException
		// even when the format is unsupported.
		BraviraBitmap bitmap = new BraviraBitmap(bitmapInfoHeader);

		if (Bitmap.Config.ARGB_8888.equals(format))
		{
			return bitmap.toArgb8888Bitmap();
		}
		else if (Bitmap.Config.RGB_565.equals(format))
		{
			return bitmap.toRgb565Bitmap();
		}
		else if (Bitmap.Config.ALPHA_8.equals(format))
		{
			return bitmap.toAlpha8Bitmap();
		}
		else
		{
			throw new IllegalArgumentException("Output format not supported");
		}
	}

	/**
	 * Create an 8-bit alpha channel only Bitmap
	 * 
	 * @return 8-bit alpha channel only Bitmap
	 * 
	 * @throws IOException
	 */
	private Bitmap toAlpha8Bitmap() throws IOException
	{
		// With biSize fixed at 40, pixel data starts at byte 40 + 1024 = 1064.
		int dataIdx = this.header.biSize + 1024;
		int maxPixel = this.header.biWidth * this.header.biHeight;

		// Rows are padded to 4 bytes; for example, width 250 gives a stride of 252.
		int stride = this.header.getStride();
		// rows are stored bottom-up, the output is tightly packed top-down
		int pixelIdx = (this.header.biHeight - 1) * this.header.biWidth;

		// The header check guarantees biWidth * biHeight fits in an int.
		byte[] pixels = new byte[maxPixel];
		for (int i = 0; i < this.header.biHeight; ++i)
		{
			// Only biWidth bytes are copied per row, so the row padding is dropped.
			System.arraycopy(this.data, //src
				dataIdx, //srcPos 
				pixels, //dest
				pixelIdx, //destPos
				this.header.biWidth);//length

			dataIdx += stride;
			pixelIdx -= this.header.biWidth;
		}

		ByteBuffer buffer = ByteBuffer.wrap(pixels);

		Bitmap bitmap = Bitmap.createBitmap(this.header.biWidth, this.header.biHeight, Bitmap.Config.ALPHA_8);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}

	/**
	 * Create an RGB_565 Bitmap
	 * 
	 * @return RGB_565 Bitmap
	 * 
	 * @throws IOException
	 */
	private Bitmap toRgb565Bitmap() throws IOException
	{
		int dataIdx = this.header.biSize + 1024;
		int maxPixel = this.header.biWidth * this.header.biHeight;

		int stride = this.header.getStride();
		// rows are stored bottom-up, the output is tightly packed top-down
		int pixelIdx = (this.header.biHeight - 1) * this.header.biWidth;

		short pixels[] = new short[maxPixel];
		for (int y = 0; y < this.header.biHeight; ++y)
		{
			for (int x = 0; x < this.header.biWidth; ++x)
			{
				int pixel = this.data[dataIdx + x] & 0xff;
				// The gray byte is spread into 5/6/5 bits: 200 gives r=25, g=50, b=25.
				int r = pixel >> 3, g = pixel >> 2, b = pixel >> 3;

				pixels[pixelIdx + x] = (short) ((r << 11) | (g << 5) | b);
			}

			dataIdx += stride;
			pixelIdx -= this.header.biWidth;
		}

		ShortBuffer buffer = ShortBuffer.wrap(pixels);

		Bitmap bitmap = Bitmap.createBitmap(this.header.biWidth, this.header.biHeight, Bitmap.Config.RGB_565);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}

	/**
	 * Create an ARGB_8888 Bitmap
	 * 
	 * @return ARGB_8888 Bitmap
	 * 
	 * @throws IOException
	 */
	private Bitmap toArgb8888Bitmap() throws IOException
	{
		int dataIdx = this.header.biSize + 1024;
		int maxPixel = this.header.biWidth * this.header.biHeight;

		int stride = this.header.getStride();
		// rows are stored bottom-up, the output is tightly packed top-down
		int pixelIdx = (this.header.biHeight - 1) * this.header.biWidth;

		int pixels[] = new int[maxPixel];
		for (int y = 0; y < this.header.biHeight; ++y)
		{
			for (int x = 0; x < this.header.biWidth; ++x)
			{
				// The same gray goes into R, G and B with full alpha: 0x80 becomes 0xFF808080.
				int a = 0xff, r = this.data[dataIdx + x] & 0xff, g = this.data[dataIdx + x] & 0xff, b = this.data[dataIdx + x] & 0xff;

				pixels[pixelIdx + x] = (a << 24) | (r << 16) | (g << 8) | b;
			}

			dataIdx += stride;
			pixelIdx -= this.header.biWidth;
		}

		IntBuffer buffer = IntBuffer.wrap(pixels);

		Bitmap bitmap = Bitmap.createBitmap(this.header.biWidth, this.header.biHeight, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}
}
