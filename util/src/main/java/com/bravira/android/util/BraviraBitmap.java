package com.bravira.android.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * <p>BITMAPINFOHEADER parser.</p>
 */
public final class BraviraBitmap
{
    private byte[] data;
    private BitmapInfoHeader header;

    /**
     * <p>Initializes a new bitmap.</p>
     * Parses and validates the image data given as parameter as a 256-color
     * raw bitmap image. If the validation fails an exception will be thrown.
     *
     * @param data
     *   The image data is expected to start with a BITMAPINFOHEADER
     *   structure directly followed by 256 RGB color values.
     * @throws IOException
     *   If the image data is invalid or cannot be read.
     */
    private BraviraBitmap(byte[] data) throws IOException
    {
        this.data = data;
        // Parsing happens here, so a BraviraBitmap only exists once its header is valid and the
        // data is long enough to hold every pixel row.
        header = new BitmapInfoHeader(this, this.data);
    }

    /**
     * <p>Parses an image and generates a single {@code Bitmap}.</p>
     *
     * @param bitmapInfoHeader
     *   An image containing a BITMAPINFOHEADER structure (8 bit
     *   uncompressed bitmap, 256 color values).
     * @param config
     *   Valid pixel format used for the {@code Bitmap}.
     * @return
     *   The generated {@code Bitmap}.
     * @throws IOException
     *   If the image data is invalid.
     * @throws IllegalArgumentException
     *   If an argument is {@code null} or the pixel format is not supported.
     */
    public static Bitmap toBitmap(
            byte[] bitmapInfoHeader
            , Bitmap.Config config)
            throws IOException
    {
        Bitmap ret;

        /*
           Check input arguments
         */
        if (bitmapInfoHeader == null) {
            throw new IllegalArgumentException("BITMAPINFOHERADER must not be null");
        }

        if (config == null) {
            throw new IllegalArgumentException("Config must not be null");
        }

        /*
           Parse image
         */
        BraviraBitmap image = new BraviraBitmap(bitmapInfoHeader);

        if (Bitmap.Config.ARGB_8888.equals(config)) {
            /*
               Parse the image data and generate an Android Bitmap.
               BITMAPINFOHEADER stores a flipped image.
             */
            int srcPxOffset = 40;
            int dstPxOffset = 0;
            // The source advances by the padded row stride and the destination by the exact width,
            // so padding bytes are never copied.
            int srcLineSkip = image.header.getRowStride();
            int dstLineBack = image.header.width;

            int[] pixels = new int[image.header.width * image.header.height];

            // Pixel indices follow the 40-byte header and a fixed 1024-byte palette (256 entries
            // of 4 bytes each), so the first stored row starts at byte 1064. The palette is never
            // read, and each index is used as its own gray level.
            srcPxOffset += 1024;
            // Rows are stored bottom-up, so the first source row fills the last destination row.
            // For example, with width 5 and height 3, copying starts at index 10 and steps back 5
            // per row.
            dstPxOffset += image.header.width * (image.header.height - 1);

            /*
               Copy data
             */
            int pixel;
            for (int y = 0; y < image.header.height; y++) {
                for (int x = 0; x < image.header.width; x++) {
                    pixel = image.data[srcPxOffset + x] & 0xff;
                    // The index is copied into red, green and blue with full alpha, so 0x80
                    // becomes 0xFF808080.
                    pixels[dstPxOffset + x] = 0xff000000 | (pixel << 8) | (pixel << 16) | pixel;
                }

                srcPxOffset += srcLineSkip;
                dstPxOffset -= dstLineBack;
            }

            IntBuffer aBuffer = IntBuffer.wrap(pixels);
            ret = Bitmap.createBitmap(image.header.width, image.header.height, Bitmap.Config.ARGB_8888);
            ret.copyPixelsFromBuffer(aBuffer);
        } else if (Bitmap.Config.RGB_565.equals(config)) {
            /*
               Parse the image data and generate an Android Bitmap.
               BITMAPINFOHEADER stores a flipped image.
             */
            int srcPxOffset = 40;
            int dstPxOffset = 0;
            int srcLineSkip = image.header.getRowStride();
            int dstLineBack = image.header.width;

            short[] pixels = new short[image.header.width * image.header.height];

            srcPxOffset += 1024;
            dstPxOffset += image.header.width * (image.header.height - 1);

            /*
               Copy data
             */
            int pixel;
            for (int y = 0; y < image.header.height; y++) {
                for (int x = 0; x < image.header.width; x++) {
                    pixel = image.data[srcPxOffset + x] & 0xff;
                    // Gray is reduced to 5, 6 and 5 bits. For example, 200 gives 25, 50 and 25,
                    // packed as 0xCE59. The short cast keeps all 16 bits even when the sign bit is
                    // set.
                    pixels[dstPxOffset + x] = (short)((pixel >> 3) <<  11
                            | (pixel >> 2) << 5
                            | (pixel >> 3));
                }

                srcPxOffset += srcLineSkip;
                dstPxOffset -= dstLineBack;
            }

            ShortBuffer aBuffer = ShortBuffer.wrap(pixels);
            ret = Bitmap.createBitmap(image.header.width, image.header.height, Bitmap.Config.RGB_565);
            ret.copyPixelsFromBuffer(aBuffer);
        } else if (Bitmap.Config.ALPHA_8.equals(config)) {
            /*
               Parse the image data and generate an Android Bitmap.
               BITMAPINFOHEADER stores a flipped image.
             */
            int srcPxOffset = 40;
            int dstPxOffset = 0;
            int srcLineSkip = image.header.getRowStride();
            int dstLineBack = image.header.width;

            byte[] pixels = new byte[image.header.width * image.header.height];

            srcPxOffset += 1024;
            dstPxOffset += image.header.width * (image.header.height - 1);

            /*
               Copy data
             */
            for (int y = 0; y < image.header.height; y++) {
                // Only width bytes per row are copied, which leaves the stride padding behind. The
                // constructor's length check covers the last row read here.
                System.arraycopy(image.data, srcPxOffset, pixels, dstPxOffset, image.header.width);

                srcPxOffset += srcLineSkip;
                dstPxOffset -= dstLineBack;
            }

            ByteBuffer aBuffer = ByteBuffer.wrap(pixels);
            ret = Bitmap.createBitmap(image.header.width, image.header.height, Bitmap.Config.ALPHA_8);
            ret.copyPixelsFromBuffer(aBuffer);
        } else {
            throw new IllegalArgumentException("Output format not supported");
        }

        return ret;
    }
}
