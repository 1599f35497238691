package unnamed;

import java.io.IOException;
import java.io.InputStream;

// Reads the contents of a byte array or stream until the end of the source is reached. 
// The data source can be either a byte array stored in memory, or a stream. 
public class DataReader2 {

	private byte sourceType = SRC_NONE;

	protected Object source = null;

	private int length = 0;

	private final static byte SRC_NONE = 0;

	private final static byte SRC_BYTE_ARRAY = 1;

	private final static byte SRC_READER = 3;

	// Opens the given resource for reading.
	public boolean openResource(int image, Object params) {
		byte[] buf = ImageCache.readRaw( image );
		if (buf != null && buf.length > 0) {
			source = new ByteSource(this, null);
			((ByteSource) source).buf = buf;
			((ByteSource) source).index = 0;
			sourceType = SRC_BYTE_ARRAY;
			length = buf.length;
			return onOpen( params );
		}
		return false;
	} // openResource

	// Opens the given byte array for reading input.
	public boolean open(byte[] buf, Object params) {
		close();
		if (buf != null && buf.length > 0) {
			source = new ByteSource(this, null);
			((ByteSource) source).buf = buf;
			((ByteSource) source).index = 0;
			sourceType = SRC_BYTE_ARRAY;
			length = buf.length;
			return onOpen( params );
		}
		return false;
	}

	// Returns the length of the opened byte array.
	public int getLength() {
		return length;
	}

	// Queries the approx number of bytes remaining
	// to be read or skipped.
	public int available() {
		switch (sourceType) {
		case SRC_NONE:
			break;
		case SRC_BYTE_ARRAY:
			return ((ByteSource) source).buf.length - ((ByteSource) source).index;
		case 2:
			try {
				return ((InputStream) source).available();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case SRC_READER:
			return ((DataReader2) source).available();
		}
		return 0;
	} // available

	public void close() {
		try {
			switch (sourceType) {
			case SRC_NONE:
				break;
			case SRC_BYTE_ARRAY:
				((ByteSource) source).buf = null;
				break;
			case 2:
				((InputStream) source).close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		sourceType = SRC_NONE;
		source = null;
		length = 0;
	} // close

	// Opens a new source for reading.
	protected boolean onOpen( final Object params ) {
		return true;
	}

	// Reads len number of bytes from the input into the specified buffer.
	public int read( final byte[] buffer, int len ) {
		int result = 0;
		switch (sourceType) {
		case SRC_NONE:
			break;
		case SRC_BYTE_ARRAY:
			result = ((ByteSource) source).buf.length - ((ByteSource) source).index;
			if (result > len)
				result = len;
			else
				len = result;
			System.arraycopy( ((ByteSource) source).buf, ((ByteSource) source).index,
					buffer, 0, result );
			if (result > 0)
				((ByteSource) source).index += result;
			break;
		case 2:
			try {
				result = ((InputStream) source).read( buffer, 0, len );
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case SRC_READER:
			result = ((DataReader2) source).read( buffer, len );
		}
		return result;
	} // read

	// Reads one byte from the input.
	public byte readByte() {
		byte[] buffer = new byte[1];
		read( buffer, 1 );
		byte temp = buffer[0];
		buffer = null;
		return temp;
	}

	// Reads two bytes from the input, low byte first.
	public short readShort() {
		short temp = 0;
		temp |= (readByte() & 0xFF) << 0;
		temp |= (readByte() & 0xFF) << 8;
		return temp;
	}
}
