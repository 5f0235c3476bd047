/*
 * Checks that toBitmap turns an 8-bit palette bitmap buffer into an upright Android Bitmap in
 * three configs, and how it rejects bad input. bitmap() writes the header, a gray palette and
 * bottom-up padded rows filled from gray(), so every test compares decoded pixels against gray()
 * in top-down order; valid() is the one well-formed buffer.
 */
package com.bravira.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Runs against the BraviraBitmap of the module that compiles it (bravira and util). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BraviraBitmapTest {

	/**
	 * STRIDE is WIDTH rounded up to a multiple of 4, so each 5-pixel row carries 3 padding bytes.
	 */
	private static final int WIDTH = 5, HEIGHT = 3, STRIDE = 8;

	/** Gray value of the pixel at (x, y), y counted from the top. */
	private static int gray(int x, int y) {
		// Every value fits in one byte: the largest is 122 at (4, 0), from 10 + 12 + 100, and the
		// others rise from 10 to 102.
		return 10 + 40 * y + 3 * x + (x == 4 && y == 0 ? 100 : 0);
	}

	/** An 8-bit bitmap: BITMAPINFOHEADER, gray palette, bottom-up rows padded to 4 bytes. */
	private static byte[] bitmap(int size, int width, int height, int planes, int bitCount, int compression, int length) {
		ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(size).putInt(width).putInt(height).putShort((short) planes).putShort((short) bitCount).putInt(compression);
		for (int i = 0; i < 256; i++) {
			// Palette entry i at 40 + 4i holds i in its blue, green and red bytes, so a pixel's
			// index equals its gray level.
			b.putInt(40 + 4 * i, i * 0x010101);
		}
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Pixel data starts at 1064, after the 40 header and 1024 palette bytes; the top
				// row y = 0 is stored last, at 1064 + 2 * 8 = 1080.
				int at = 1064 + (HEIGHT - 1 - y) * STRIDE + x;
				// Bytes past length are dropped, which lets a shorter buffer cut the last stored
				// row short.
				if (at < length) {
					b.put(at, (byte) gray(x, y));
				}
			}
			if (1064 + (HEIGHT - 1 - y) * STRIDE + STRIDE <= length) {
				b.put(1064 + (HEIGHT - 1 - y) * STRIDE + WIDTH, (byte) 0xEE); // padding, never shown
			}
		}
		return b.array();
	}

	private static byte[] valid() {
		// 1064 + 8 * 3 = 1088 bytes, exactly header, palette and padded rows.
		return bitmap(40, WIDTH, HEIGHT, 1, 8, 0, 1064 + STRIDE * HEIGHT);
	}

	@Test
	public void convertsUprightInEveryConfig() throws IOException {
		int[] argb = new int[WIDTH * HEIGHT];
		short[] rgb565 = new short[WIDTH * HEIGHT];
		byte[] alpha = new byte[WIDTH * HEIGHT];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int g = gray(x, y);
				argb[y * WIDTH + x] = 0xff000000 | g << 16 | g << 8 | g;
				// RGB_565 keeps the top 5, 6 and 5 bits; for g = 122 that is 15 << 11 | 30 << 5 |
				// 15 = 31695.
				rgb565[y * WIDTH + x] = (short) ((g >> 3) << 11 | (g >> 2) << 5 | g >> 3);
				alpha[y * WIDTH + x] = (byte) g;
			}
		}

		Bitmap bitmap = BraviraBitmap.toBitmap(valid(), Bitmap.Config.ARGB_8888);
		assertEquals(WIDTH, bitmap.getWidth());
		assertEquals(HEIGHT, bitmap.getHeight());
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				assertEquals(argb[y * WIDTH + x], bitmap.getPixel(x, y));
			}
		}

		bitmap = BraviraBitmap.toBitmap(valid(), Bitmap.Config.RGB_565);
		assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
		ShortBuffer shorts = ShortBuffer.allocate(WIDTH * HEIGHT);
		bitmap.copyPixelsToBuffer(shorts);
		assertArrayEquals(rgb565, shorts.array());

		bitmap = BraviraBitmap.toBitmap(valid(), Bitmap.Config.ALPHA_8);
		assertEquals(Bitmap.Config.ALPHA_8, bitmap.getConfig());
		ByteBuffer bytes = ByteBuffer.allocate(WIDTH * HEIGHT);
		bitmap.copyPixelsToBuffer(bytes);
		assertArrayEquals(alpha, bytes.array());
	}

	@Test
	public void badHeaderOrShortDataGiveIOException() {
		int length = 1064 + STRIDE * HEIGHT;
		// Each entry breaks one rule: header size, planes, compression, bit count, zero width,
		// negative (top-down) height, or length 1084, which leaves the top row's last pixel at
		// 1084 unwritten; a bare 20-byte array has no full header at all.
		byte[][] bad = {
			bitmap(12, WIDTH, HEIGHT, 1, 8, 0, length),
			bitmap(40, WIDTH, HEIGHT, 2, 8, 0, length),
			bitmap(40, WIDTH, HEIGHT, 1, 8, 1, length),
			bitmap(40, WIDTH, HEIGHT, 1, 24, 0, length),
			bitmap(40, 0, HEIGHT, 1, 8, 0, length),
			bitmap(40, WIDTH, -HEIGHT, 1, 8, 0, length),
			bitmap(40, WIDTH, HEIGHT, 1, 8, 0, length - STRIDE + WIDTH - 1),
			new byte[20],
		};
		for (byte[] data : bad) {
			assertThrows(IOException.class, () -> BraviraBitmap.toBitmap(data, Bitmap.Config.ARGB_8888));
		}
	}

	@Test
	public void nullOrUnsupportedArgumentsGiveIllegalArgumentException() {
		assertThrows(IllegalArgumentException.class, () -> BraviraBitmap.toBitmap(null, Bitmap.Config.ARGB_8888));
		assertThrows(IllegalArgumentException.class, () -> BraviraBitmap.toBitmap(valid(), null));
		assertThrows(IllegalArgumentException.class, () -> BraviraBitmap.toBitmap(valid(), Bitmap.Config.RGBA_F16));
	}
}
