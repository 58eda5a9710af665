package unnamed;

import java.util.Random;

/**
 * Random numbers and the rectangle test the scripts share. A rectangle is an int[4]: left, top,
 * right, bottom.
 */
public final class RandomSource {
	private static final Random random = new Random();

	// from lo to hi, both included
	public static int between(int lo, int hi) {
		return lo + random.nextInt(hi - lo + 1);
	}

	// Touching edges count as meeting.
	public static boolean intersects(int[] a, int[] b) {
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}
}
