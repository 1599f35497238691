/*
 * Loads a bitmap font from a stream holding a four-byte tag, the line height, a glyph count, one
 * record per glyph (code byte, width, x, y) and an atlas image in all remaining bytes. onOpen
 * parses and then closes the reader whatever the result. charMap turns any byte value into a glyph
 * index, so width queries and drawing are direct array lookups. Each glyph is drawn as its region
 * of the atlas at full line height.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Font extends DataReader2 {

    private short lineHeight;
    private short glyphCount;
    private Glyph[] glyphs;
    private short[] charMap;
    private Glyph scratch;
    private int scale;
    public Image atlas;

    public Font() {
        this.charMap = new short[256];
        this.scratch = new Glyph( this );
        this.release();
        this.scale = 1;
    }

    public void release() {
        int i = 0;
        this.lineHeight = 0;
        this.glyphCount = 0;
        if ( this.glyphs != null ) {
            i = 0;
            while ( i < this.glyphs.length ) {
                this.glyphs[i] = null;
                ++i;
            }
        }
        this.glyphs = null;
        this.atlas = null;
    }

    protected boolean onOpen(Object ctx ) {
        boolean ok = this.loadFont();
        super.close();
        return ok;
    }

    private boolean loadFont() {
        byte[] hdr = null;
        short i = 0;
        short code = 0;
        byte[] png = null;
        this.release();
        hdr = new byte[4];
        this.read(hdr, 4 );
        // A stream whose first four bytes are not the tag is rejected before anything more is
        // read.
        if ( !new String( hdr ).equals("JFNT") ) {
            return false;
        }
        this.lineHeight = this.readShort();
        this.glyphCount = this.readShort();
        // Unmapped characters fall back to the last glyph.
        code = (short)(this.glyphCount - 1);
        i = 0;
        while ( i < this.charMap.length ) {
            this.charMap[i] = code;
            ++i;
        }
        this.glyphs = new Glyph[this.glyphCount];
        i = 0;
        while ( i < this.glyphCount ) {
            this.glyphs[i] = new Glyph( this );
            this.glyphs[i].code = (byte)(this.readByte() & 0xFF);
            Glyph.setWidth(this.glyphs[i], (short)(this.readShort() & 0xFFFF));
            Glyph.setX(this.glyphs[i], (short)(this.readShort() & 0xFFFF));
            Glyph.setY(this.glyphs[i], (short)(this.readShort() & 0xFFFF));
            // A later record with the same code overwrites the earlier mapping, leaving the
            // earlier glyph unreachable.
            this.charMap[this.glyphs[i].code & 0xFF] = i;
            ++i;
        }
        png = new byte[this.available()];
        this.read(png, png.length );
        try {
            this.atlas = ImageCache.loadImage(new ByteArrayInputStream(png));
            return true;
        } catch ( Exception ex ) {
            // If the image fails to decode, the glyph data stays loaded, atlas stays null and
            // false is returned.
            return false;
        }
    }

    public short getGlyphWidth(byte ch ) {
        // Masking with 0xFF maps negative bytes to 128–255, so -1 reads entry 255.
        return Glyph.getWidth(this.glyphs[this.charMap[ch & 0xFF]]);
    }

    public short getLineHeight() {
        return this.lineHeight;
    }

    public void setScale(int factor ) {
    }

    public void drawGlyph(Graphics g, byte ch, int dstX, int dstY, int anchor, int transform ) {
        Glyph glyph = this.glyphs[this.charMap[ch & 0xFF]];
        // The region is drawn untransformed with the MIDP TOP|LEFT anchor (20) and is lineHeight
        // tall.
        g.drawRegion(this.atlas, Glyph.getX(glyph), Glyph.getY(glyph), Glyph.getWidth(glyph), this.lineHeight, 0, dstX, dstY, 20 );
    }

}
