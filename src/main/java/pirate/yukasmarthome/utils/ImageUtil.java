package pirate.yukasmarthome.utils;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * Returns a grey copy of the bitmap (used for offline devices); the original is left as it
     * is and the alpha of each pixel is kept. Grey is the weighted sum 0.299 R + 0.587 G +
     * 0.114 B.
     */
    public static Bitmap convertGreyImg(Bitmap img) {
        if (img == null) {
            return null;
        }
        int width = img.getWidth();
        int height = img.getHeight();
        int[] pixels = new int[width * height];
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = pixel >>> 24;
            int red = (pixel >> 16) & 0xff;
            int green = (pixel >> 8) & 0xff;
            int blue = pixel & 0xff;
            int grey = (red * 299 + green * 587 + blue * 114) / 1000;
            pixels[i] = (alpha << 24) | (grey << 16) | (grey << 8) | grey;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * rgb holds red, green and blue, each 0..255. hsv receives hue 0..360 (0 for greys),
     * saturation 0..1 and value 0..1. For example {0, 255, 255} gives {180, 1, 1}.
     */
    public static void rgb2hsv(int[] rgb, float[] hsv) {
        float r = rgb[0] / 255f;
        float g = rgb[1] / 255f;
        float b = rgb[2] / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;

        float h;
        if (delta == 0) {
            h = 0;
        } else if (max == r) {
            h = 60 * ((g - b) / delta);
        } else if (max == g) {
            h = 60 * ((b - r) / delta + 2);
        } else {
            h = 60 * ((r - g) / delta + 4);
        }
        if (h < 0) {
            h += 360;
        }

        hsv[0] = h;
        hsv[1] = max == 0 ? 0 : delta / max;
        hsv[2] = max;
    }
}
