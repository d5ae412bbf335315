/*
 * Builds an animated GIF byte by byte on a caller's stream. Calls go in this order: optional
 * setDelay, setRepeat and setSize, then start, then addFrame once per frame, then finish. The
 * firstFrame flag decides whether the header blocks are written and whether a frame uses the
 * global or a local colour table. width and height are fixed by the first frame and used to scale
 * every later one. finish writes the trailer and flushes, but the caller closes the stream.
 */
package app.calorie.manager;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF89a: every frame is scaled to the set size, reduced to 256 colours with
 * ColorQuantizer and compressed with LzwEncoder. The first frame's palette is the global colour
 * table; later frames carry their own local table.
 */
public class GifEncoder {
    private int width;
    private int height;
    /**
     * -1 means no looping block is written at all.
     */
    private int repeat = -1;
    /**
     * In hundredths of a second, as the graphic control block stores it.
     */
    private int delay;
    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;

    /** Frame delay in milliseconds, stored in hundredths of a second. */
    public void setDelay(int ms) {
        // For example, 125 ms gives 12.5, which rounds to 13.
        delay = Math.round(ms / 10.0f);
    }

    /** Number of times the animation plays again; 0 loops forever. */
    public void setRepeat(int iter) {
        // Negative values are ignored and keep the previous setting.
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /** Size of every frame; only used before the first frame is written. */
    public void setSize(int w, int h) {
        // Ignored once a frame is written, because the screen descriptor already holds the size.
        if (firstFrame) {
            width = w;
            height = h;
        }
    }

    public void start(OutputStream os) throws IOException {
        if (os == null) {
            throw new IOException("No output stream");
        }
        out = os;
        // Resetting the flag lets a reused encoder write a new header; size, delay and repeat
        // carry over.
        firstFrame = true;
        writeString("GIF89a");
        started = true;
    }

    public void addFrame(Bitmap frame) throws IOException {
        if (!started) {
            throw new IOException("GIF encoder not started");
        }
        if (frame == null) {
            throw new IOException("Frame is not a decodable image");
        }
        // Without setSize, the first frame's own size becomes the size of the whole animation.
        if (firstFrame && (width < 1 || height < 1)) {
            width = frame.getWidth();
            height = frame.getHeight();
        }

        byte[] pixels = getBgrPixels(frame);
        ColorQuantizer quantizer = new ColorQuantizer(pixels, pixels.length, 10);
        byte[] colorTab = quantizer.quantize();
        // The quantizer works on BGR; the GIF colour table is RGB.
        for (int i = 0; i < colorTab.length; i += 3) {
            byte temp = colorTab[i];
            colorTab[i] = colorTab[i + 2];
            colorTab[i + 2] = temp;
        }
        // One palette index per pixel, three BGR bytes each.
        byte[] indexedPixels = new byte[pixels.length / 3];
        for (int i = 0, k = 0; i < indexedPixels.length; i++) {
            // k moves three times per pixel, reading blue, green and red in the order getBgrPixels
            // wrote them.
            indexedPixels[i] = (byte) quantizer.searchIndex(pixels[k++] & 0xff, pixels[k++] & 0xff, pixels[k++] & 0xff);
        }

        // The screen descriptor, the global table and the looping block must come before the first
        // image, and only once.
        if (firstFrame) {
            writeLogicalScreenDescriptor();
            writePalette(colorTab);
            if (repeat >= 0) {
                writeNetscapeExtension();
            }
        }
        // Each frame carries its own delay block and descriptor; later frames add a local table
        // right after the descriptor.
        writeGraphicControlExtension();
        writeImageDescriptor();
        if (!firstFrame) {
            writePalette(colorTab);
        }
        // The LZW encoder keeps state after its end code, so every frame needs a new one.
        new LzwEncoder(width, height, indexedPixels, 8).encodeImage(out);
        firstFrame = false;
    }

    public void finish() throws IOException {
        if (!started) {
            throw new IOException("GIF encoder not started");
        }
        // Further addFrame or finish calls throw until start is called again.
        started = false;
        // 0x3b is the GIF trailer byte; the stream is flushed but left open.
        out.write(0x3b);
        out.flush();
    }

    private byte[] getBgrPixels(Bitmap frame) {
        Bitmap scaled = frame;
        // Frames of another size are stretched to the fixed size, with filtering.
        if (frame.getWidth() != width || frame.getHeight() != height) {
            scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] argb = new int[width * height];
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        if (scaled != frame) {
            // Only the temporary scaled copy is recycled, never the caller's bitmap.
            scaled.recycle();
        }
        // Alpha is dropped; the low byte of each ARGB int is blue.
        byte[] bgr = new byte[argb.length * 3];
        for (int i = 0, k = 0; i < argb.length; i++) {
            int color = argb[i];
            bgr[k++] = (byte) (color & 0xff);
            bgr[k++] = (byte) ((color >> 8) & 0xff);
            bgr[k++] = (byte) ((color >> 16) & 0xff);
        }
        return bgr;
    }

    private void writeLogicalScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        // Global colour table, colour resolution 7, unsorted, table size 2^(7+1) = 256.
        out.write(0x80 | 0x70 | 0x07);
        out.write(0); // background colour index
        out.write(0); // pixel aspect ratio
    }

    private void writeNetscapeExtension() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        // Little-endian loop count; 0 plays forever.
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControlExtension() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(0); // no disposal method, no transparency
        // Stored in hundredths, as set by setDelay.
        writeShort(delay);
        out.write(0); // transparent colour index (unused)
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // The first frame uses the global table; later frames have a 256-entry local table.
        out.write(firstFrame ? 0 : 0x80 | 0x07);
    }

    private void writePalette(byte[] colorTab) throws IOException {
        out.write(colorTab, 0, colorTab.length);
        // Pads to 768 bytes because the descriptors always announce 256 entries, even when the
        // quantizer returns fewer colours.
        for (int i = colorTab.length; i < 3 * 256; i++) {
            out.write(0);
        }
    }

    private void writeShort(int value) throws IOException {
        // Little-endian: 300 is written as 0x2c then 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low byte, which only suits ASCII text such as the signature.
            out.write((byte) s.charAt(i));
        }
    }
}
