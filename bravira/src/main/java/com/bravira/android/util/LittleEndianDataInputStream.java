/*
 * Reads DataInput values from a wrapped stream with multi-byte numbers decoded least-significant
 * byte first. The short, char, int and long readers pull exact byte counts through a
 * DataInputStream into an 8-byte scratch buffer and rebuild the value from it. Float and double
 * reuse the int and long readers. Single-byte, boolean, line and UTF reads, along with skipBytes,
 * go straight to DataInputStream, so they keep its byte order. The shared scratch buffer means one
 * instance must not be read from several threads at once.
 */
package com.bravira.android.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an existing InputStream and reads its data as LittleEndian
 * 
 */
final class LittleEndianDataInputStream extends InputStream implements DataInput
{
	private DataInputStream din;

	private InputStream in;

	private byte[] buffer;

	public LittleEndianDataInputStream(InputStream in)
	{
		this.in = in;
		this.din = new DataInputStream(in);
		this.buffer = new byte[8];
	}

	@Override
	public final int available() throws IOException
	{
		return din.available();
	}

	public final short readShort() throws IOException
	{
		din.readFully(buffer, 0, 2);
		// Bytes 0x34, 0x12 give 0x1234; the high byte's sign bit gives the short's sign.
		return (short) ((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
	}

	public final int readUnsignedShort() throws IOException
	{
		din.readFully(buffer, 0, 2);
		return ((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
	}

	public final char readChar() throws IOException
	{
		din.readFully(buffer, 0, 2);
		return (char) ((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
	}

	public final int readInt() throws IOException
	{
		din.readFully(buffer, 0, 4);
		// buffer[3] is not masked, so its sign extends into the top bits; bytes FF FF FF FF give
		// -1.
		return buffer[3] << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff);
	}

	public final long readLong() throws IOException
	{
		din.readFully(buffer, 0, 8);
		// Only the top byte keeps its sign, as in readInt.
		return (long) buffer[7] << 56 | (long) (buffer[6] & 0xff) << 48 | (long) (buffer[5] & 0xff) << 40 | (long) (buffer[4] & 0xff) << 32 | (long) (buffer[3] & 0xff) << 24 | (long) (buffer[2] & 0xff) << 16 | (long) (buffer[1] & 0xff) << 8 | (long) (buffer[0] & 0xff);
	}

	public final float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public final int read(byte[] b, int offset, int length) throws IOException
	{
		// Goes to the raw stream rather than through din, so no bytes are consumed out of order
		// between the two paths.
		return in.read(b, offset, length);
	}

	public final void readFully(byte[] b) throws IOException
	{
		din.readFully(b, 0, b.length);
	}

	public final void readFully(byte[] b, int off, int len) throws IOException
	{
		din.readFully(b, off, len);
	}

	public final int skipBytes(int n) throws IOException
	{
		return din.skipBytes(n);
	}

	public final boolean readBoolean() throws IOException
	{
		return din.readBoolean();
	}

	public final byte readByte() throws IOException
	{
		return din.readByte();
	}

	@Override
	public final int read() throws IOException
	{
		return in.read();
	}

	public final int readUnsignedByte() throws IOException
	{
		return din.readUnsignedByte();
	}

	@Deprecated
	public final String readLine() throws IOException
	{
		return din.readLine();
	}

	public final String readUTF() throws IOException
	{
		return din.readUTF();
	}

	@Override
	public final void close() throws IOException
	{
		// Closing the DataInputStream also closes the wrapped stream.
		din.close();
	}
}
