/*
 * Pairs a byte buffer and read index with the DataReader2 that owns them.
 */
package unnamed;

class Cursor {

    byte[] buf;
    int index;
    final DataReader2 owner;

    private Cursor(DataReader2 reader ) {
        this.owner = reader;
    }

}
