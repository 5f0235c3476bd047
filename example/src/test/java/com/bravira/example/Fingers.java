/*
 * Builds a reproducible fingerprint-like image from a seed: a straight ridge pattern at a random
 * angle with a 9-pixel period, bent by ten whorls of random position and signed strength 1 to 3,
 * each adding its strength times the angle around it. Pixels where the cosine of the phase is
 * positive become 40, the rest 230.
 */
package com.bravira.example;

import java.awt.image.BufferedImage;
import java.util.Random;

/** Synthetic fingers: thresholded ridges whose phase is a linear term plus a few whorls. */
final class Fingers {

	private Fingers() {
	}

	/** The finger with this seed, dark ridges on white, at about 500 dpi. */
	static BufferedImage finger(long seed, int width, int height) {
		Random random = new Random(seed);
		double angle = random.nextDouble() * Math.PI, frequency = 2 * Math.PI / 9;
		double[][] whorls = new double[10][];
		for (int i = 0; i < whorls.length; i++) {
			whorls[i] = new double[] {random.nextDouble() * width, random.nextDouble() * height, (random.nextBoolean() ? 1 : -1) * (1 + random.nextInt(3))};
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double phase = frequency * (x * Math.cos(angle) + y * Math.sin(angle));
				for (double[] whorl : whorls) {
					phase += whorl[2] * Math.atan2(y - whorl[1], x - whorl[0]);
				}
				image.getRaster().setSample(x, y, 0, Math.cos(phase) > 0 ? 40 : 230);
			}
		}
		return image;
	}
}
