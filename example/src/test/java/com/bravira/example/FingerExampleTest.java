/*
 * Runs FingerExample.run on a generated finger PNG and on a missing file, capturing what it prints
 * to check exit codes, output lines and the written capture.
 */
package com.bravira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FingerExampleTest {

	/** Runs the example as README's command does, and returns what it printed. */
	private static String run(String finger, File out, int exitCode) {
		// System.out is swapped for a buffer and restored in finally, so a failed exit-code
		// assertion does not leave output redirected.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(exitCode, FingerExample.run(finger, out.getPath()));
		} finally {
			System.setOut(stdout);
		}
		return printed.toString();
	}

	@Test
	public void runsOnAFingerImageFile() throws Exception {
		File dir = Files.createTempDirectory("example").toFile();
		File finger = new File(dir, "finger.png");
		ImageIO.write(Fingers.finger(5, 300, 400), "png", finger);
		String printed = run(finger.getPath(), new File(dir, "out"), 0);
		for (String line : new String[] {"Device: id 0, type 1", "Image size: 400 x 500", "NIST quality: ", "Verify score: ", "Capture written to "}) {
			assertTrue(printed, printed.contains(line));
		}
		// The PNG is as wide as the scanner image, 400, not as the 300-pixel finger.
		assertEquals(400, ImageIO.read(new File(dir, "out/capture.png")).getWidth());

		printed = run(new File(dir, "missing.png").getPath(), new File(dir, "out"), 2);
		assertTrue(printed, printed.startsWith("Cannot read the finger image"));
	}
}
