/*
 * Reads the fixed header fields of a raw in-memory bitmap, least-significant byte first, and
 * rejects any image this code cannot convert. A valid image has a 40-byte header, one plane, no
 * compression, 8 bits per pixel and positive width and height. The array must also hold 1024 bytes
 * after the header, followed by the pixel rows, each padded to a multiple of 4 bytes. getStride
 * gives that padded row length to code that walks the rows.
 */
package com.bravira.android.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class BitmapInfoHeader
{
	final BraviraBitmap owner;

	public int biSize;

	public int biWidth;

	public int biHeight;

	public short biPlanes;

	public short biBitCount;

	public int biCompression;

	public int biSizeImage;

	public int biXPelsPerMeter;

	public int biYPelsPerMeter;

	public int biClrUsed;

	public int biClrImportant;

	public BitmapInfoHeader(BraviraBitmap owner, byte[] bitmap) throws IOException
	{
		this.owner = owner;
		LittleEndianDataInputStream in = null;
		try
		{
			// Reader entweder zum lesen erzeugen
			in = new LittleEndianDataInputStream(new ByteArrayInputStream(bitmap));

			// All fields are read before any check, so an array shorter than 40 bytes fails here
			// with an EOFException.
			this.biSize = in.readInt();

			this.biWidth = in.readInt();

			this.biHeight = in.readInt();

			this.biPlanes = in.readShort();

			this.biBitCount = in.readShort();

			this.biCompression = in.readInt();

			this.biSizeImage = in.readInt();

			this.biXPelsPerMeter = in.readInt();

			this.biYPelsPerMeter = in.readInt();

			this.biClrUsed = in.readInt();

			this.biClrImportant = in.readInt();

			if (this.biSize != 40)
			{
				throw new IOException("BITMAPINFOHEADER: invalid biSize (" + this.biSize + ")");
			}
			if (this.biPlanes != 1)
			{
				throw new IOException("BITMAPINFOHEADER: invalid biPlanes (" + this.biPlanes + ")");
			}
			if (this.biCompression != 0)
			{
				throw new IOException("BITMAPINFOHEADER: invalid biCompression (" + this.biCompression + ")");
			}
			if (this.biBitCount != 8)
			{
				throw new IOException("BITMAPINFOHEADER: invalid biBitCount (" + this.biBitCount + ")");
			}
			if (this.biWidth <= 0)
			{
				throw new IOException("BITMAPINFOHEADER: invalid biWidth (" + this.biWidth + ")");
			}
			if (this.biHeight <= 0)
			{
				throw new IOException("BITMAPINFOHEADER: invalid biHeight (" + this.biHeight + ")");
			}
			// Rejecting this keeps width*height within int range for pixel arrays sized from it.
			if ((long) this.biWidth * this.biHeight > Integer.MAX_VALUE)
			{
				throw new IOException("BITMAPINFOHEADER: invalid dimensions (" + this.biWidth + "x" + this.biHeight + ")");
			}
			// Row bytes are rounded up to a multiple of 4; for width 250 at 8 bits, (2000+7)>>3 =
			// 250, then (250+3)&~3 = 252.
			long stride = (((long) this.biWidth * this.biBitCount + 7) >> 3) + 3 & ~3L;
			// The last row needs only its width, not its padding; for 250x120: 40+1024+252*119+250
			// = 31302 bytes.
			long required = (long) this.biSize + 1024 + stride * (this.biHeight - 1) + this.biWidth;
			if (required > bitmap.length)
			{
				throw new IOException("BITMAPINFOHEADER: insufficient pixel data (" + bitmap.length + " < " + required + ")");
			}
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
		}
	}

	/**
	 * Returns the stride of the pixel data
	 * 
	 * @return stride of the pixel data
	 */
	public final int getStride()
	{
		// Same padding rule as the constructor check, computed in int arithmetic.
		return ((this.biWidth * this.biBitCount + 7) >> 3) + 3 & ~3;
	}
}
