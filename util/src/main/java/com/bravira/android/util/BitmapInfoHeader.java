package com.bravira.android.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The fields hold the first five header values as read, and construction only succeeds when all of
 * them pass the checks below.
 */
class BitmapInfoHeader
{
    public int size;
    public int width;
    public int height;
    public short planes;
    public short bitCount;
    public int compression;

    /**
     * Reads and validates a little endian BITMAPINFOHEADER structure.
     *
     * @param image
     *   The bitmap the header belongs to.
     * @param headerData
     *   Image data starting with the BITMAPINFOHEADER structure.
     * @throws IOException
     *   If the header cannot be read or is invalid.
     */
    public BitmapInfoHeader(BraviraBitmap image, byte[] headerData) throws IOException
    {
        // Reads exactly 40 bytes. Shorter input ends in an EOFException, which is an IOException,
        // before any field is checked.
        try (LittleEndianInputStream dataIn = new LittleEndianInputStream(
                new ByteArrayInputStream(headerData))) {
            size = dataIn.readInt();
            width = dataIn.readInt();
            height = dataIn.readInt();
            planes = dataIn.readShort();
            bitCount = dataIn.readShort();
            compression = dataIn.readInt();
            // image Size is ignored
            dataIn.readInt();
            // XPelsPerMeter is ignored
            dataIn.readInt();
            // YPelsPerMeter is ignored
            dataIn.readInt();
            // ClrUsed is ignored
            dataIn.readInt();
            // ClrImportant is ignored
            dataIn.readInt();
        }

        // Only a 40-byte header, one plane, uncompressed 8-bit data and positive dimensions are
        // accepted. A negative height is rejected, and the bottom-up copy in BraviraBitmap relies
        // on that.
        if (this.size != 40) {
            throw new IOException("BITMAPINFOHEADER: invalid biSize ("
                    + this.size + ")");
        } else if (this.planes != 1) {
            throw new IOException("BITMAPINFOHEADER: invalid biPlanes ("
                    + this.planes + ")");
        } else if (this.compression != 0) {
            throw new IOException("BITMAPINFOHEADER: invalid biCompression ("
                    + this.compression + ")");
        } else if (this.bitCount != 8) {
            throw new IOException("BITMAPINFOHEADER: invalid biBitCount ("
                    + this.bitCount + ")");
        } else if (this.width <= 0) {
            throw new IOException("BITMAPINFOHEADER: invalid biWidth ("
                    + this.width + ")");
        } else if (this.height <= 0) {
            throw new IOException("BITMAPINFOHEADER: invalid biHeight ("
                    + this.height + ")");
        }

        // This is computed in long so large dimensions cannot overflow before the length check.
        // Addition binds tighter than &, giving (bytes + 3) & ~3, so width 5 is padded from 5
        // bytes to 8.
        long rowStride = (((long) this.bitCount * this.width + 7) >> 3) + 3 & ~3L;
        // The last row needs only width bytes, not a full stride. For width 5 and height 3 this
        // gives 1064 + 8 * 2 + 5 = 1085.
        long required = 40L + 1024L + rowStride * (this.height - 1L) + this.width;
        if (required > headerData.length) {
            throw new IOException("BITMAPINFOHEADER: image data too short ("
                    + headerData.length + " < " + required + ")");
        }
    }

    /**
     * Number of bytes per pixel row, padded to a multiple of four.
     */
    public int getRowStride()
    {
        return ((this.bitCount * this.width + 7) >> 3) + 3 & ~3;
    }
}
