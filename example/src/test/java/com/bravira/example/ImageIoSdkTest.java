/*
 * Exercises ImageIOSDK under Robolectric: lifecycle, conversion among scanner bitmaps, BMP, PNG
 * and JPEG 2000, and reading and writing files. Each test starts from a fresh activity with both
 * SDK packages installed and an initialized sdk; outputs are decoded with javax.imageio and
 * compared as gray pixels with the finger that built the input bitmap.
 */
package com.bravira.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bravira.android.imageio.ImageIOException;
import com.bravira.android.imageio.ImageIOFormat;
import com.bravira.android.imageio.ImageIOSDK;
import com.bravira.android.standin.StandIn;
import com.bravira.android.standin.StandInBitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageIoSdkTest {

	private static final String IMAGEIO_PACKAGE = "com.bravira.android.imageio";

	private Activity activity;
	private ImageIOSDK sdk;
	/** A scanner bitmap of a finger with an odd width, and its pixels. */
	private final BufferedImage finger = Fingers.finger(3, 301, 200);
	private final byte[] bitmap = StandInBitmap.write(finger, new byte[(int) StandInBitmap.size(301, 200)]);

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		StandIn.installPackages(EmbeddedBiometricsSdkTest.SDK_PACKAGE, IMAGEIO_PACKAGE);
		sdk = new ImageIOSDK(activity);
		sdk.initialize();
	}

	private static void assertError(long code, ThrowingRunnable call) {
		assertEquals(code, assertThrows(ImageIOException.class, call).getError());
	}

	/** The gray pixels of a BMP or PNG file. */
	private static byte[] pixels(byte[] file) throws Exception {
		return StandInBitmap.pixels(StandInBitmap.gray(ImageIO.read(new ByteArrayInputStream(file))));
	}

	@Test
	public void startsAndStops() throws Exception {
		assertTrue(sdk.isInitialized());
		assertEquals(StandIn.VERSION, sdk.getVersion());
		assertEquals(activity.getPackageManager().getPackageInfo(IMAGEIO_PACKAGE, 0).versionName, sdk.getPackageVersion());
		sdk.uninitialize();
		assertFalse(sdk.isInitialized());
		// After uninitialize, conversion fails with -2; removing the package then makes both
		// getPackageVersion and the constructor fail with -101.
		assertError(-2, () -> sdk.convertImage(bitmap, ImageIOFormat.PNG, ""));

		shadowOf(activity.getPackageManager()).removePackage(IMAGEIO_PACKAGE);
		assertError(-101, sdk::getPackageVersion);
		assertError(-101, () -> new ImageIOSDK(activity));
	}

	@Test
	public void convertsBetweenFormats() throws Exception {
		byte[] expected = StandInBitmap.pixels(finger);
		// The last argument carries the options as a number or a string; BMP and PNG must
		// round-trip the pixels exactly, in both directions.
		byte[] bmp = sdk.convertImage(bitmap, ImageIOFormat.BMP, 0);
		assertArrayEquals(expected, pixels(bmp));
		byte[] png = sdk.convertImage(bitmap, ImageIOFormat.PNG, "");
		assertArrayEquals(expected, pixels(png));
		assertArrayEquals(expected, pixels(sdk.convertImage(png, ImageIOFormat.BMP, "")));
		assertArrayEquals(expected, pixels(sdk.convertImage(bmp, ImageIOFormat.PNG, 0)));

		byte[] jp2 = sdk.convertImage(bitmap, ImageIOFormat.JPEG2000_File, 4.0);
		byte[] codestream = sdk.convertImage(bitmap, ImageIOFormat.JPEG2000_Codestream, "writeresbox=default rate=3.0");
		// The file form and the codestream form each start with a fixed four-byte value, at
		// offsets 4 and 0; the codestream must be the smaller, and both below the 301 * 200 =
		// 60200 raw pixel bytes.
		assertEquals(0x6a502020, java.nio.ByteBuffer.wrap(jp2).getInt(4));
		assertEquals(0xff4fff51, java.nio.ByteBuffer.wrap(codestream).getInt(0));
		assertTrue(codestream.length < jp2.length && jp2.length < expected.length);
		for (byte[] jpeg2000 : new byte[][] {jp2, codestream}) {
			byte[] decoded = pixels(sdk.convertImage(jpeg2000, ImageIOFormat.PNG, ""));
			long difference = 0;
			for (int i = 0; i < expected.length; i++) {
				difference += Math.abs((expected[i] & 0xff) - (decoded[i] & 0xff));
			}
			// JPEG 2000 output need not match exactly, so only the mean absolute difference is
			// bounded: under 8 gray levels, a total below 8 * 60200 = 481600.
			assertTrue("mean difference " + difference / expected.length, difference < 8L * expected.length);
		}

		// WSQ output is refused with -250, format 3 with -33 under either option type, five stray
		// bytes with -210 and a PNG cut to 60 bytes with -231.
		assertError(-250, () -> sdk.convertImage(bitmap, ImageIOFormat.WSQ, 15));
		assertError(-33, () -> sdk.convertImage(bitmap, 3, 1));
		assertError(-33, () -> sdk.convertImage(bitmap, 3, ""));
		assertError(-210, () -> sdk.convertImage(new byte[] {1, 2, 3, 4, 5}, ImageIOFormat.PNG, ""));
		assertError(-231, () -> sdk.convertImage(java.util.Arrays.copyOf(png, 60), ImageIOFormat.BMP, ""));
		byte[] compressed = bitmap.clone();
		// Bytes 16 to 19 of the 40-byte bitmap header hold the compression; a nonzero value there
		// gives -31.
		compressed[16] = 1;
		assertError(-31, () -> sdk.convertImage(compressed, ImageIOFormat.PNG, ""));
	}

	@Test
	public void readsAndWritesFiles() throws Exception {
		File dir = Files.createTempDirectory("imageio").toFile();
		String png = new File(dir, "finger.png").getPath(), bmp = new File(dir, "finger.bmp").getPath();
		sdk.writeImage(png, bitmap, ImageIOFormat.PNG, 0);
		sdk.writeImage(bmp, bitmap, ImageIOFormat.BMP, "");
		byte[] expected = StandInBitmap.pixels(finger);
		assertArrayEquals(expected, pixels(Files.readAllBytes(new File(png).toPath())));
		// readImage returns the file's image in the format it is given, so the PNG is read back as
		// BMP and the BMP as PNG.
		assertArrayEquals(expected, pixels(sdk.readImage(png, ImageIOFormat.BMP, 0)));
		assertArrayEquals(expected, pixels(sdk.readImage(bmp, ImageIOFormat.PNG, "")));

		byte[] written = Files.readAllBytes(new File(png).toPath());
		assertError(-250, () -> sdk.writeImage(png, bitmap, ImageIOFormat.WSQ, ""));
		// A refused write leaves the earlier file unchanged byte for byte.
		assertArrayEquals(written, Files.readAllBytes(new File(png).toPath()));

		assertError(-204, () -> sdk.readImage(new File(dir, "missing.png").getPath(), ImageIOFormat.PNG, ""));
		assertError(-204, () -> sdk.readImage(dir.getPath(), ImageIOFormat.PNG, ""));
		// A missing file or a directory as the path gives -204 for reads and writes alike; a null
		// path gives -701.
		assertError(-204, () -> sdk.writeImage(dir.getPath(), bitmap, ImageIOFormat.PNG, ""));
		assertError(-701, () -> sdk.readImage(null, ImageIOFormat.PNG, ""));
		assertError(-701, () -> sdk.writeImage(null, bitmap, ImageIOFormat.PNG, ""));
	}
}
