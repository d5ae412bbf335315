package app.calorie.manager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Packs pixel bytes into GIF-style LZW data: a code-size byte, length-prefixed sub-blocks of at
 * most 254 bytes, then a zero terminator. Codes widen from the initial size up to 12 bits.
 */
class LzwEncoder {
    int maxBits = 12;
    int maxTableSize = 4096; // 12 bit

    private int width, height;
    private byte[] pixels;
    private int minCodeSize;

    int initCodeSize;
    private int remaining;
    private int inputPos;

    LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;

        // The minimum code size is at least 2, so a 1-bit depth still yields 2.
        this.minCodeSize = Math.max(2, colorDepth);
    }

    // Add a character to the end of the current packet, and if it is 254
    // characters, flush the packet to the stream.
    void writeByte(byte value, OutputStream out) throws IOException {
        this.buffer[this.bufLen] = value;
        this.bufLen += 1;

        if (this.bufLen >= 254) {
            flushBuffer(out);
        }
    }

    // reseting the table
    void resetTable(OutputStream out) throws IOException {
        clearHash(this.hashSize);
        this.freeEnt = (this.clearCode + 2);

        this.clearFlag = true;

        outputCode(this.clearCode, out);
    }

    /**
     * Marks the first {@code size} hash slots as empty.
     */
    void clearHash(int size) {
        for (int i = 0; i < size; i++) {
            this.hashKeys[i] = -1;
        }
    }

    void encode(int initBits, OutputStream out) throws IOException {
        this.initCodeSize = initBits; // define how many bits are required to
        this.clearFlag = false; // store the initial color pixels
        this.codeSize = this.initCodeSize;
        this.maxCode = maxCodeValue(this.codeSize);

        // define some helper values
        this.clearCode = (1 << initBits - 1);
        // With an initial size of 9 bits (minCodeSize 8), clearCode is 256, endCode 257 and the
        // first free code 258.
        this.endCode = (this.clearCode + 1);

        this.freeEnt = (this.clearCode + 2);

        this.bufLen = 0;

        int ent = nextPixel();

        // count how often the table size doubles below 65536
        int doublings = 0;
        // hashSize 5003 doubles four times before reaching 65536 (5003, 10006, 20012, 40024), so
        // hashShift becomes 4.
        for (int tableSize = this.hashSize; tableSize < 65536; tableSize *= 2) {
            doublings++;
        }

        // shift applied to the pixel when hashing
        int hashShift = 8 - doublings;

        int size = this.hashSize;
        clearHash(size);
        // The stream always begins with a clear code so the decoder starts from a fresh table.
        outputCode(this.clearCode, out);

        outer:
        for (int pixel = nextPixel(); pixel != -1; pixel = nextPixel()) {
            // ent stays below 4096, so shifting pixel by 12 bits gives a unique key per prefix and
            // pixel pair. Keys are never negative, which keeps -1 free as the empty marker.
            int fcode = (pixel << this.maxBits) + ent;
            int index = (pixel << hashShift) ^ ent;

            // we can see already computed pixel properties
            if (this.hashKeys[index] == fcode) {
                ent = this.hashCodes[index];

            } else {
                // collision: probe with a secondary hash
                if (this.hashKeys[index] >= 0) {
                    // The secondary probe steps backwards by size - index with wraparound. Slot 0
                    // uses a step of 1, since a step of size would land on itself again.
                    int disp = size - index;
                    if (index == 0) {
                        disp = 1;
                    }
                    do {
                        index -= disp;
                        if (index < 0)
                            index += this.hashSize;
                        if (this.hashKeys[index] == fcode) {
                            ent = this.hashCodes[index];
                            continue outer;
                        }
                    } while (this.hashKeys[index] >= 0);
                }
                // No match, so the prefix code is emitted and a new string starts from this pixel.
                // The empty slot found by probing receives the new entry.
                outputCode(ent, out);
                ent = pixel;
                if (this.freeEnt < this.maxTableSize) {
                    this.hashCodes[index] = (this.freeEnt++);
                    this.hashKeys[index] = fcode;
                } else {
                    // The table is full at 4096 codes, so a clear code is emitted and the table
                    // restarts instead of growing past 12 bits.
                    resetTable(out);
                }
            }
        }
        // The pending string goes out first, then the end code, which also drains leftover bits.
        outputCode(ent, out);
        outputCode(this.endCode, out);
    }

    void encodeImage(OutputStream out) throws IOException {
        // the code depth for initial point of color pixels
        out.write(this.minCodeSize);
        // pixels must hold at least width * height bytes.
        this.remaining = (this.width * this.height);
        this.inputPos = 0;
        encode(this.minCodeSize + 1, out);
        // Write out a byte of 0 that signifies the end of the data.
        out.write(0);
    }

    // Flush the packet to the stream, and reset the accumulator
    void flushBuffer(OutputStream out) throws IOException {

        if (this.bufLen > 0) {
            // if any bytes are buffered
            out.write(this.bufLen);
            out.write(this.buffer, 0, this.bufLen);
            this.bufLen = 0;
        }
    }

    /**
     * return next pixel from the property array, or -1 when none are left
     */
    private int nextPixel() {
        if (this.remaining == 0)
            return -1;
        this.remaining -= 1;
        byte i = pixels[this.inputPos++];

        // The mask turns a signed byte into 0..255.
        return i & 0xFF;
    }

    void outputCode(int code, OutputStream out) throws IOException {
        // Keeps only the bitCount bits still pending, since higher bits were already written.
        this.bitBuf &= this.masks[this.bitCount];

        if (this.bitCount > 0) {
            // bits pending
            this.bitBuf |= (code << this.bitCount);
        } else {
            this.bitBuf = code;
        }
        this.bitCount += this.codeSize;

        // write out full bytes
        while (this.bitCount >= 8) {
            writeByte((byte) (this.bitBuf & 0xFF), out);
            this.bitBuf >>= 8;
            this.bitCount -= 8;
        }

        // Growth is checked after writing, so this code still goes out at the old width. After a
        // clear the width falls back to initCodeSize.
        if ((this.freeEnt > this.maxCode) || (this.clearFlag)) {
            // grow the code size or restart after a clear
            if (this.clearFlag) {
                // restart table
                this.maxCode = maxCodeValue(this.codeSize = this.initCodeSize);
                this.clearFlag = false;
            } else {
                this.codeSize += 1;
                // At 12 bits maxCode becomes 4096, which freeEnt never exceeds, so the width stops
                // growing.
                if (this.codeSize == this.maxBits)
                    this.maxCode = this.maxTableSize;
                else {
                    this.maxCode = maxCodeValue(this.codeSize);
                }
            }
        }

        if (code == this.endCode) {
            // flush remaining bits
            while (this.bitCount > 0) {
                writeByte((byte) (this.bitBuf & 0xFF), out);
                this.bitBuf >>= 8;
                this.bitCount -= 8;
            }
            flushBuffer(out);
        }
    }

    final int maxCodeValue(int codeSize) {
        return (1 << codeSize) - 1;
    }

    // I/O property
    byte[] buffer = new byte[256]; // 'GIF' chunk has a 255 byte max

    // positions for hash index
    int[] hashKeys = new int[5003];
    int[] hashCodes = new int[5003];
    int hashSize = 5003;
    int freeEnt = 0;
    boolean clearFlag = false;

    // current code size
    int codeSize;
    int maxCode;

    // help vars for clear code and end code
    int clearCode;
    int endCode;
    int bufLen;

    // bit variables
    int bitBuf = 0;
    int bitCount = 0;

    int[] masks = {0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};

}
