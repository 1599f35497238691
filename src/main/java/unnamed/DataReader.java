/*
 * Reads a byte or a low-byte-first short from a DataInputStream, returning 0 whenever the read
 * throws.
 */
package unnamed;

import java.io.DataInputStream;

public class DataReader {

    public DataReader() {
    }

    public byte readSignedByte(DataInputStream s ) {
        try {
            return s.readByte();
        } catch ( Exception e ) {
            return 0;
        }
    }

    // Low byte comes first in the stream.
    public short readShort(DataInputStream s ) {
        try {
            byte lo = s.readByte();
            byte hi = s.readByte();
            return combine(hi, lo);
        } catch ( Exception  e ) {
            return 0;
        }
    }

    /**
     * Masking with 255 stops sign extension: hi 1 and lo -1 give 0x01FF, that is 511.
     */
    public static final short combine(byte hi, byte lo ) {
        short x = 0;
        x = 0;
        x = (short)(x | (hi & 255));
        x = (short)(x << 8);
        return (short)(x | (lo & 255));
    }

}
