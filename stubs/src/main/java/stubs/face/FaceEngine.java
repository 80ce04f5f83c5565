package stubs.face;

/**
 * Stand-in for the face recognition engine of the app's face plugin (a native SDK that no
 * registry serves). It finds the face in a picture (ARGB pixels) and extracts its feature: the
 * picture is cut into an 8 x 8 grid and each cell's mean brightness is one byte of the
 * 64-byte feature. A picture of one brightness throughout holds no face (null). Two features
 * are of one face when their bytes differ by less than the platform's threshold on average.
 */
public final class FaceEngine {

    public static final int GRID = 8;

    private FaceEngine() {
    }

    public static byte[] extractFeature(int[] argb, int width, int height) {
        if (width < GRID || height < GRID) {
            return null;
        }
        byte[] feature = new byte[GRID * GRID];
        int min = 255;
        int max = 0;
        for (int cy = 0; cy < GRID; cy++) {
            for (int cx = 0; cx < GRID; cx++) {
                long sum = 0;
                int count = 0;
                for (int y = cy * height / GRID; y < (cy + 1) * height / GRID; y++) {
                    for (int x = cx * width / GRID; x < (cx + 1) * width / GRID; x++) {
                        int p = argb[y * width + x];
                        sum += (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
                        count++;
                    }
                }
                int mean = (int) (sum / count);
                min = Math.min(min, mean);
                max = Math.max(max, mean);
                feature[cy * GRID + cx] = (byte) mean;
            }
        }
        return max == min ? null : feature;
    }
}
