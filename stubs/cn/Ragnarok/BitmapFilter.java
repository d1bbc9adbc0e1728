// Stand-in for cn.Ragnarok.BitmapFilter (Ragnarok's Android bitmap filter library, not served as a
// jar). changeStyle computes a new bitmap from the pixels of the given one, for the editor's
// effects 1 to 19, from a few shared operations: colour matrix, convolution, block average, radial
// light/vignette, oil paint and layer blends.
package cn.Ragnarok;

import android.graphics.Bitmap;

public class BitmapFilter {

    /* Colour matrices: for each of red, green and blue, the weights of r, g, b and an offset. */
    private static final float[] INVERT = {
            -1, 0, 0, 255,
            0, -1, 0, 255,
            0, 0, -1, 255};
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0,
            0.349f, 0.686f, 0.168f, 0,
            0.272f, 0.534f, 0.131f, 0};
    private static final float[] DARK_LINE = {
            0.4f, 0, 0, 0,
            0, 0.4f, 0, 0,
            0, 0, 0.4f, 0};

    private static final float[] RELIEF = {-1, -1, 0, -1, 0, 1, 0, 1, 1};
    private static final float[] EDGES = {-3, -3, -3, -3, 24, -3, -3, -3, -3};
    private static final float[] SHARPEN = {0, -1, 0, -1, 5, -1, 0, -1, 0};

    private static final int DETAIL = 0, SCREEN = 1, DODGE = 2;

    /**
     * Styles, in the editor's order: 1 grayscale, 2 relief, 3 blur, 4 oil, 5 neon, 6 pixelate,
     * 7 TV, 8 invert, 9 block, 10 old, 11 sharpen, 12 light, 13 lomo (option: radius), 14 HDR,
     * 15 gaussian blur (option: sigma), 16 soft glow (option: strength), 17 sketch, 18 motion blur,
     * 19 gotham. For the other styles the option is a size in pixels.
     */
    public static Bitmap changeStyle(Bitmap bitmap, int style, double option) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Sizes grow with the picture, so a thumbnail shows what the whole picture will get.
        int unit = Math.max(1, Math.min(w, h) / 200);
        int size = Math.max(1, (int) option) * unit;

        switch (style) {
            case 1:
                matrix(px, 0, px.length, tone(0, 1, 0, 0, 0));
                break;
            case 2:
                px = convolve(px, w, h, RELIEF, 3, 3, 128);
                matrix(px, 0, px.length, tone(0, 1, 0, 0, 0));
                break;
            case 3:
                px = blur(px, w, h, box(size));
                break;
            case 4:
                px = oil(px, w, h, (int) option / 2, 20);
                break;
            case 5:
                px = convolve(px, w, h, EDGES, 3, 3, 0);
                matrix(px, 0, px.length, tone(1.8f, 1, 0, 0, 0));
                break;
            case 6:
                blocks(px, w, h, size);
                break;
            case 7:
                for (int y = 0; y < h; y++) {
                    if ((y / unit) % 2 == 1) {
                        matrix(px, y * w, (y + 1) * w, DARK_LINE);
                    }
                }
                break;
            case 8:
                matrix(px, 0, px.length, INVERT);
                break;
            case 9:
                // Grey with a very high contrast: black and white blocks of ink.
                matrix(px, 0, px.length, tone(0, 25, 0, 0, 0));
                break;
            case 10:
                matrix(px, 0, px.length, SEPIA);
                radial(px, w, h, Math.hypot(w, h) / 2, 1, 0.5f);
                break;
            case 11:
                px = convolve(px, w, h, SHARPEN, 3, 3, 0);
                break;
            case 12:
                radial(px, w, h, Math.min(w, h) / 2.0, 1.6f, 1);
                break;
            case 13:
                matrix(px, 0, px.length, tone(1.4f, 1.2f, 0, 0, 0));
                radial(px, w, h, option, 1, 0.25f);
                break;
            case 14:
                px = blend(px, blur(px, w, h, box(2 * size + 1)), DETAIL, 1.5f);
                matrix(px, 0, px.length, tone(1.2f, 1, 0, 0, 0));
                break;
            case 15:
                px = blur(px, w, h, gaussian(option * unit));
                break;
            case 16:
                px = blend(px, blur(px, w, h, gaussian(2 * unit)), SCREEN, (float) option);
                break;
            case 17:
                matrix(px, 0, px.length, tone(0, 1, 0, 0, 0));
                int[] inverted = px.clone();
                matrix(inverted, 0, inverted.length, INVERT);
                px = blend(px, blur(inverted, w, h, gaussian(2 * unit)), DODGE, 1);
                break;
            case 18:
                px = convolve(px, w, h, box(2 * size + 1), 2 * size + 1, 1, 0);
                break;
            case 19:
                matrix(px, 0, px.length, tone(0.2f, 1.3f, -10, 0, 20));
                break;
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** Colour matrix of saturation s (0 grey, 1 unchanged), contrast c around mid-grey, plus offsets. */
    private static float[] tone(float s, float c, float addR, float addG, float addB) {
        float[] lum = {0.299f, 0.587f, 0.114f};
        float[] add = {addR, addG, addB};
        float[] m = new float[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = c * ((1 - s) * lum[col] + (row == col ? s : 0));
            }
            m[row * 4 + 3] = 128 * (1 - c) + add[row];
        }
        return m;
    }

    /** Applies a colour matrix to the pixels from..to-1, in place. */
    private static void matrix(int[] px, int from, int to, float[] m) {
        for (int i = from; i < to; i++) {
            int p = px[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            px[i] = argb(p,
                    m[0] * r + m[1] * g + m[2] * b + m[3],
                    m[4] * r + m[5] * g + m[6] * b + m[7],
                    m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
    }

    /** Convolution with a kw x kh kernel (edges repeat the border pixels); alpha is kept. */
    private static int[] convolve(int[] px, int w, int h, float[] k, int kw, int kh, float offset) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = offset, g = offset, b = offset;
                for (int j = 0; j < kh; j++) {
                    int row = clamp(y + j - kh / 2, h) * w;
                    for (int i = 0; i < kw; i++) {
                        float f = k[j * kw + i];
                        int p = px[row + clamp(x + i - kw / 2, w)];
                        r += f * ((p >> 16) & 0xff);
                        g += f * ((p >> 8) & 0xff);
                        b += f * (p & 0xff);
                    }
                }
                out[y * w + x] = argb(px[y * w + x], r, g, b);
            }
        }
        return out;
    }

    /** A separable blur: the line kernel across, then down. */
    private static int[] blur(int[] px, int w, int h, float[] line) {
        return convolve(convolve(px, w, h, line, line.length, 1, 0), w, h, line, 1, line.length, 0);
    }

    private static float[] box(int n) {
        float[] k = new float[n];
        for (int i = 0; i < n; i++) {
            k[i] = 1f / n;
        }
        return k;
    }

    private static float[] gaussian(double sigma) {
        int radius = (int) Math.ceil(3 * sigma);
        float[] k = new float[2 * radius + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            k[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += k[i + radius];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /** Gives each size x size block its average colour, in place. */
    private static void blocks(int[] px, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int yEnd = Math.min(by + size, h), xEnd = Math.min(bx + size, w);
                float r = 0, g = 0, b = 0;
                int n = (yEnd - by) * (xEnd - bx);
                for (int y = by; y < yEnd; y++) {
                    for (int x = bx; x < xEnd; x++) {
                        int p = px[y * w + x];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                for (int y = by; y < yEnd; y++) {
                    for (int x = bx; x < xEnd; x++) {
                        px[y * w + x] = argb(px[y * w + x], r / n, g / n, b / n);
                    }
                }
            }
        }
    }

    /**
     * Multiplies the colours by a factor that goes from inside at the centre to outside at the
     * radius and beyond: a light (inside > 1) or a vignette (outside < 1). In place.
     */
    private static void radial(int[] px, int w, int h, double radius, float inside, float outside) {
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double t = Math.min(1, Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / radius);
                float f = (float) (inside + (outside - inside) * t * t);
                int p = px[y * w + x];
                px[y * w + x] = argb(p, f * ((p >> 16) & 0xff), f * ((p >> 8) & 0xff), f * (p & 0xff));
            }
        }
    }

    /** Oil paint: each pixel takes the average colour of the most common brightness around it. */
    private static int[] oil(int[] px, int w, int h, int radius, int levels) {
        int[] out = new int[px.length];
        int[] count = new int[levels];
        float[] sumR = new float[levels], sumG = new float[levels], sumB = new float[levels];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int l = 0; l < levels; l++) {
                    count[l] = 0;
                    sumR[l] = sumG[l] = sumB[l] = 0;
                }
                for (int j = -radius; j <= radius; j++) {
                    int row = clamp(y + j, h) * w;
                    for (int i = -radius; i <= radius; i++) {
                        int p = px[row + clamp(x + i, w)];
                        int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                        int l = (r * 77 + g * 151 + b * 28) / 256 * (levels - 1) / 255;
                        count[l]++;
                        sumR[l] += r;
                        sumG[l] += g;
                        sumB[l] += b;
                    }
                }
                int best = 0;
                for (int l = 1; l < levels; l++) {
                    if (count[l] > count[best]) {
                        best = l;
                    }
                }
                out[y * w + x] = argb(px[y * w + x], sumR[best] / count[best],
                        sumG[best] / count[best], sumB[best] / count[best]);
            }
        }
        return out;
    }

    /**
     * Blends a layer over the pixels, channel by channel: DETAIL adds the difference from the
     * layer (local contrast), SCREEN lightens by the layer, DODGE divides by the layer's inverse.
     */
    private static int[] blend(int[] base, int[] layer, int mode, float amount) {
        int[] out = new int[base.length];
        float[] c = new float[3];
        for (int i = 0; i < base.length; i++) {
            for (int ch = 0; ch < 3; ch++) {
                int shift = 16 - 8 * ch;
                float a = (base[i] >> shift) & 0xff, b = (layer[i] >> shift) & 0xff;
                if (mode == DETAIL) {
                    c[ch] = a + (a - b) * amount;
                } else if (mode == SCREEN) {
                    c[ch] = a + (255 - (255 - a) * (255 - b) / 255 - a) * amount;
                } else {
                    c[ch] = b >= 255 ? 255 : a * 255 / (255 - b);
                }
            }
            out[i] = argb(base[i], c[0], c[1], c[2]);
        }
        return out;
    }

    private static int clamp(int v, int n) {
        return v < 0 ? 0 : (v >= n ? n - 1 : v);
    }

    /** The pixel with p's alpha and the given channels, each clamped to 0..255. */
    private static int argb(int p, float r, float g, float b) {
        return (p & 0xff000000) | (channel(r) << 16) | (channel(g) << 8) | channel(b);
    }

    private static int channel(float v) {
        return v <= 0 ? 0 : (v >= 255 ? 255 : (int) (v + 0.5f));
    }
}
