package unnamed;

import java.io.DataInputStream;

public class DataReader {

    public DataReader() {
    }

    public byte readSignedByte(DataInputStream s ) {
        try {
            return s.readByte();
        } catch ( Exception e ) {
            return (byte)0;
        }
    }

    // Low byte comes first in the stream.
    public short readShort(DataInputStream s ) {
        try {
            byte lo = s.readByte();
            byte hi = s.readByte();
            return combine(hi, lo);
        } catch ( Exception  e ) {
            return (short)0;
        }
    }

    public static final short combine(byte hi, byte lo ) {
        short x = 0;
        x = (short)0;
        x = (short)(x | (hi & (short)255));
        x = (short)(x << (short)8);
        return (short)(x | (lo & (short)255));
    }

}
