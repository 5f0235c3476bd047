/*
 * Reads little-endian primitives from a wrapped stream for callers that expect the DataInput
 * interface. Each multi-byte read uses readFully to pull exactly the bytes it needs into one
 * scratch buffer, then builds the value with the first byte as the least significant. Single-byte,
 * boolean, string and bulk reads are passed to a DataInputStream unchanged, and read() goes to the
 * raw source. Both read the same underlying stream, so their calls advance one shared position.
 */
package com.bravira.android.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class LittleEndianInputStream extends InputStream
        implements DataInput
{
    private InputStream source;
    private DataInputStream dataIn;
    private byte[] buf;

    /**
     * Wraps the input stream with an InputStream which supports data
     * conversion from little to big endian (little endian from the input
     * stream to big endian for the system).
     *
     * @param in
     *   The input stream (previously opened).
     */
    public LittleEndianInputStream(InputStream in)
    {
        this.source = in;
        this.dataIn = new DataInputStream(in);
        // Eight bytes holds the widest value, a long; the two- and four-byte reads use only the
        // front of the buffer.
        this.buf = new byte[8];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int available() throws IOException
    {
        return dataIn.available();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final short readShort() throws IOException
    {
        this.dataIn.readFully(this.buf, 0, 2);

        // Bytes 0x34 0x12 give 0x1234. The short cast keeps the sign, so 0xFF 0xFF gives -1.
        return (short)(((this.buf[1] & 0xff) << 8) | (this.buf[0] & 0xff));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int readUnsignedShort() throws IOException
    {
        this.dataIn.readFully(this.buf, 0, 2);

        // With no cast the result stays in 0..65535, so 0xFF 0xFF gives 65535.
        return ((this.buf[1] & 0xff) << 8) | (this.buf[0] & 0xff);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final char readChar() throws IOException
    {
        this.dataIn.readFully(this.buf, 0, 2);

        return (char)(((this.buf[1] & 0xff) << 8) | (this.buf[0] & 0xff));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int readInt() throws IOException
    {
        this.dataIn.readFully(this.buf, 0, 4);

        // The top byte needs no mask, because its sign-extended bits are shifted past bit 31 and
        // dropped. For example, 0x28 0x00 0x00 0x00 gives 40.
        return ((this.buf[3]) << 24)
                | ((this.buf[2] & 0xff) << 16)
                | ((this.buf[1] & 0xff) << 8)
                | (this.buf[0] & 0xff);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long readLong() throws IOException
    {
        this.dataIn.readFully(this.buf, 0, 8);

        // Each byte is widened to long before shifting, so the bits land above bit 31 instead of
        // wrapping within an int.
        return ((long)(this.buf[7]) << 56)
                | ((long)(this.buf[6] & 0xff) << 48)
                | ((long)(this.buf[5] & 0xff) << 40)
                | ((long)(this.buf[4] & 0xff) << 32)
                | ((long)(this.buf[3] & 0xff) << 24)
                | ((long)(this.buf[2] & 0xff) << 16)
                | ((long)(this.buf[1] & 0xff) << 8)
                | ((long)(this.buf[0] & 0xff));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float readFloat() throws IOException
    {
        // Going through readInt puts the float's bit pattern in the same little-endian order.
        return Float.intBitsToFloat(readInt());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int read(byte[] b, int off, int len) throws IOException
    {
        // Bytes come back in stream order, and the call can return fewer than len or -1 at the
        // end, where readFully would throw.
        return this.source.read(b, off, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void readFully(byte[] b) throws IOException
    {
        this.dataIn.readFully(b, 0, b.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void readFully(byte[] b, int off, int len) throws IOException
    {
        this.dataIn.readFully(b, off, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int skipBytes(int n) throws IOException
    {
        return this.dataIn.skipBytes(n);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean readBoolean() throws IOException
    {
        return this.dataIn.readBoolean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte readByte() throws IOException
    {
        return this.dataIn.readByte();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException
    {
        return this.source.read();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int readUnsignedByte() throws IOException
    {
        return this.dataIn.readUnsignedByte();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final String readLine() throws IOException
    {
        return this.dataIn.readLine();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String readUTF() throws IOException
    {
        return this.dataIn.readUTF();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void close() throws IOException
    {
        // Closing the DataInputStream also closes the wrapped source.
        this.dataIn.close();
    }
}
