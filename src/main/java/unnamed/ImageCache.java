/*
 * Routes image and resource lookups to one static ResourceReader and adds helpers that walk PNG
 * chunk headers. findChunkLength skips the 8-byte signature and reads length and type pairs until
 * it meets the wanted chunk or the end chunk. It leaves in the static dataOffset how far from the
 * stream start the found chunk's data begins. swapBytes uses that offset right after its own call
 * to locate the bytes it exchanges. readChunk instead reads on from the stream position.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageCache {

    private static final ResourceReader loader;
    private static int dataOffset;

    private ImageCache() {
    }

    public static Image loadImage(InputStream stream ) throws IOException {
        ensureLoaded();
        Image img = Image.createImage( stream );
        ensureLoaded();
        return img;
    }

    public static Image createImage(byte[] data, int offset, int length ) {
        ensureLoaded();
        Image img = Image.createImage(data, offset, length );
        ensureLoaded();
        return img;
    }

    public static Image getImage(int imageId ) {
        return loadById(imageId, null );
    }

    public static Image loadById(int imageId, byte[] override ) {
        return loader.getImage(imageId, override );
    }

    // Exchanges the PNG palette data with the payload bytes.
    public static void swapBytes(byte[] imageData, int offset, byte[] payload ) {
        int i = 0;
        int chunkLen = 0;
        int dstPos = 0;
        byte tmp = (byte)0;
        if ( payload != null ) {
            // The stream starts at offset, so dataOffset is relative to it and offset is added
            // back to index the array.
            DataInputStream s = wrapStream(imageData, offset, imageData.length - offset );
            try {
                chunkLen = findChunkLength( s );
                if ( chunkLen == -1 ) {
                    return;
                }
                i = 0;
                dstPos = offset + ImageCache.dataOffset;
                // Swapping instead of copying makes the call its own inverse: a second call with
                // the same arrays restores the original bytes.
                while ( i < payload.length ) {
                    tmp = imageData[dstPos];
                    imageData[dstPos++] = payload[i];
                    payload[i++] = tmp;
                }
            } catch ( Exception ex ) {
            }
        }
    }

    public static byte[] readBytes(int imageId ) {
        return readChunk(imageId, openStream(imageId ) );
    }

    private static byte[] readChunk(int imageId, DataInputStream s ) {
        byte[] resultArr = null;
        byte[] chunkData = null;
        try {
            int chunkLen = findChunkLength( s );
            if ( chunkLen >= 0 ) {
                // Four extra bytes take in the chunk's trailing CRC along with its data. null is
                // returned if the chunk is absent or a read fails.
                chunkData = new byte[chunkLen + 4];
                s.readFully( chunkData );
                resultArr = chunkData;
            }
        } catch ( Exception ex ) {
        }
        return resultArr;
    }

    // Walks the PNG chunks to the PLTE chunk and returns its length, or -1 once IEND is reached.
    private static int findChunkLength(DataInputStream s) throws IOException {
        // Example: a first chunk of length 13 that is not the target moves dataOffset from 8 to
        // 16, then to 33. If the next header is the target, dataOffset ends at 41, where its data
        // starts.
        int chunkLen = -1;
        int chunkType = 0;
        s.skipBytes(8 );
        dataOffset = 8;
        while ( true ) {
            chunkLen = s.readInt();
            chunkType = s.readInt();
            dataOffset += 8;
            if ( 1347179589 == chunkType ) {
                return chunkLen;
            }
            if ( 1229278788 == chunkType ) {
                return -1;
            }
            s.skipBytes( chunkLen + 4 );
            dataOffset += chunkLen + 4;
        }
    }

    public static byte[] readRaw(int imageId ) {
        return loader.readBytes(imageId );
    }

    public static DataInputStream openStream(int imageId ) {
        DataInputStream stream = loader.openStream( imageId );
        if ( stream.markSupported() ) {
            stream.mark(0 );
        }
        return stream;
    }

    public static byte getAttribute(int imageId ) {
        return loader.getAttribute(imageId );
    }

    public static void flush() {
        loader.clearIndex();
    }

    public static DataInputStream wrapStream(byte[] data, int offset, int length ) {
        return new DataInputStream(new ByteArrayInputStream(data, offset, length ) );
    }

    public static void ensureLoaded() {
    }

    static {
        loader = new ResourceReader();
    }

}
