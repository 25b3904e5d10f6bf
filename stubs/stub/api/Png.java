/*
 * Stand-in for the app's API server (test/dev only): the placeholder cover, page and avatar
 * images it serves, written as PNG bytes by hand (no AWT, no android).
 */
package stub.api;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** A small RGB canvas with rectangle fills, encoded as PNG. */
final class Png {

    private final int width;
    private final int height;
    private final int[] rgb;

    private Png(int width, int height, int background) {
        this.width = width;
        this.height = height;
        this.rgb = new int[width * height];
        java.util.Arrays.fill(rgb, background);
    }

    private void fill(int x, int y, int w, int h, int color) {
        for (int j = Math.max(0, y); j < Math.min(height, y + h); j++) {
            for (int i = Math.max(0, x); i < Math.min(width, x + w); i++) {
                rgb[j * width + i] = color;
            }
        }
    }

    private void circle(int cx, int cy, int r, int color) {
        for (int j = cy - r; j <= cy + r; j++) {
            for (int i = cx - r; i <= cx + r; i++) {
                if (i >= 0 && j >= 0 && i < width && j < height
                        && (i - cx) * (i - cx) + (j - cy) * (j - cy) <= r * r) {
                    rgb[j * width + i] = color;
                }
            }
        }
    }

    /** A colour of the given hue (0-359) at fixed saturation and the given brightness (0-1). */
    static int hue(int hue, double value) {
        double h = (hue % 360) / 60.0;
        double s = 0.55;
        double c = value * s;
        double x = c * (1 - Math.abs(h % 2 - 1));
        double m = value - c;
        double r = 0, g = 0, b = 0;
        switch ((int) h) {
            case 0: r = c; g = x; break;
            case 1: r = x; g = c; break;
            case 2: g = c; b = x; break;
            case 3: g = x; b = c; break;
            case 4: r = x; b = c; break;
            default: r = c; b = x; break;
        }
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }

    /** A 200x300 book cover: a coloured ground, a title plate and one stripe per tag. */
    static byte[] cover(int seed, int stripes) {
        int h = Math.floorMod(seed * 47, 360);
        Png p = new Png(200, 300, hue(h, 0.8));
        p.fill(0, 220, 200, 80, hue(h, 0.45));
        p.fill(20, 40, 160, 70, 0xF4F1EA);
        p.fill(35, 60, 130, 10, hue(h, 0.35));
        p.fill(35, 80, 90, 8, hue(h, 0.5));
        for (int i = 0; i < stripes; i++) {
            p.fill(20 + i * 34, 240, 26, 26, hue(h + 120 + i * 40, 0.9));
        }
        return p.encode();
    }

    /** A 600x900 page: paper, a frame, a few panels, and one mark per page number at the foot. */
    static byte[] page(int seed, int number) {
        int h = Math.floorMod(seed * 29, 360);
        Png p = new Png(600, 900, 0xFAFAF5);
        p.fill(20, 20, 560, 4, 0x222222);
        p.fill(20, 856, 560, 4, 0x222222);
        p.fill(20, 20, 4, 840, 0x222222);
        p.fill(576, 20, 4, 840, 0x222222);
        int rows = 2 + Math.floorMod(seed + number, 3);
        int panel = 800 / rows;
        for (int r = 0; r < rows; r++) {
            int y = 40 + r * panel;
            p.fill(40, y, 520, panel - 20, hue(h + r * 50 + number * 13, 0.85));
            p.circle(120 + (number * 70 + r * 90) % 360, y + panel / 2 - 10, Math.min(40, panel / 4), hue(h + 180, 0.5));
        }
        for (int i = 0; i < Math.min(number, 20); i++) {
            p.fill(40 + i * 26, 870, 18, 18, 0x444444);
        }
        return p.encode();
    }

    /** A 128x128 avatar: a head and shoulders on a coloured ground. */
    static byte[] avatar(int seed) {
        int h = Math.floorMod(seed * 83, 360);
        Png p = new Png(128, 128, hue(h, 0.75));
        p.circle(64, 50, 26, 0xF6E7D8);
        p.circle(64, 128, 48, hue(h + 150, 0.55));
        return p.encode();
    }

    byte[] encode() {
        byte[] raw = new byte[height * (width * 3 + 1)];
        int k = 0;
        for (int y = 0; y < height; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                int c = rgb[y * width + x];
                raw[k++] = (byte) (c >> 16);
                raw[k++] = (byte) (c >> 8);
                raw[k++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // colour type: RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, head, 4, 4);
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
