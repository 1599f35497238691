/*
 * Reads numbered resource entries from packed bank files on the class path. An id keeps the entry
 * index in its low ten bits and the bank above them. Every public call first selects the bank,
 * which loads the bank's size and attribute tables and, because openBank always turns on
 * keepInMemory, the whole bank's data. Entries are then cut from that shared buffer by summed
 * offsets, or read from separate part files when inMemory is false.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceReader {
	protected static int currentBank;
	protected boolean keepInMemory;
	protected boolean inMemory;
	protected int[] entrySizes;
	protected byte[] memoryData;
	protected byte[] entryAttributes;
	/**
	 * Shared by all instances and cleared for each build, so only the returned string keeps a
	 * path.
	 */
	private static StringBuffer pathBuilder;
	
	static {
		 ResourceReader.pathBuilder = new StringBuffer(8);
		 ResourceReader.currentBank = -1;
	}
	
	public Image getImage(int id, final byte[] key) {
		this.selectBank(id);
		id &= 0x3FF;
		final byte[] data = this.dataOf(id);
		final int off = this.offsetOf(id);
		// In memory mode dataOf returns the shared bank buffer, so the entry passes through
		// swapBytes with the key before decoding and again afterwards, before other readers use
		// the buffer.
		ImageCache.swapBytes(data, off, key);
		final Image image = ImageCache.createImage(data, off, this.entrySizes[id]);
		ImageCache.swapBytes(data, off, key);
		return image;
	}
	
	public byte[] readBytes(int id) {
		this.selectBank(id);
		id &= 0x3FF;
		ImageCache.ensureLoaded();
		final byte[] data = new byte[this.entrySizes[id]];
		// The result is always a fresh array holding just this entry, either copied from the bank
		// buffer or read from its own part file.
		if (this.inMemory) {
			System.arraycopy(this.memoryData, this.offsetOf(id), data, 0, data.length);
		}
		else {
			this.readInto(id, data);
		}
		return data;
	}
	
	protected void readInto(final int index, final byte[] data) {
		final DataInputStream stream = this.openResource(this.buildPath(ResourceReader.currentBank, index));
		try {
			stream.readFully(data, 0, data.length);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		finally {
			try {
				stream.close();
			}
			catch (Exception ex2) {}
		}
	}
	
	public DataInputStream openStream(int id) {
		this.selectBank(id);
		id &= 0x3FF;
		return ImageCache.wrapStream(this.dataOf(id), this.offsetOf(id), this.entrySizes[id]);
	}
	
	public int offsetOf(int id) {
		this.selectBank(id);
		id &= 0x3FF;
		int offset = 0;
		if (this.inMemory) {
			// Sums the sizes of all earlier entries, so sizes 10, 20 and 30 put entry 2 at offset
			// 30. Outside memory mode the offset is 0, matching the single-entry array that dataOf
			// returns there.
			while (--id >= 0) {
				offset += this.entrySizes[id];
			}
		}
		return offset;
	}
	
	public byte getAttribute(int id) {
		this.selectBank(id);
		return this.entryAttributes[id & 0x3FF];
	}
	
	public byte[] dataOf(final int id) {
		this.selectBank(id);
		if (this.inMemory) {
			return this.memoryData;
		}
		return this.readBytes(id);
	}
	
	// The bank number is kept in the bits above the 10-bit entry index
	public void selectBank(final int id) {
		final int bank = id >> 10;
		// Bank 0 never triggers a load, and an already loaded bank is kept.
		if (bank == 0 || bank == ResourceReader.currentBank) {
			return;
		}
		this.clearIndex();
		if (bank > 0) {
			try {
				ImageCache.ensureLoaded();
				final DataInputStream stream = this.openBank(bank);
				if (stream != null) {
					this.loadIndex(stream);
					stream.close();
				}
				ImageCache.ensureLoaded();
				ImageCache.ensureLoaded();
			}
			catch (Exception ex) {}
			ResourceReader.currentBank = bank;
		}
	}
	
	void onReset() {
	}
	
	public boolean loadIndex(final DataInputStream in) {
		this.clearIndex();
		ResourceReader.currentBank = 0;
		try {
			// Entry sizes are stored with 2 or 4 bytes each, chosen by the first byte
			final int sizeBytes = 1 + (in.read() & 0x1) << 1;
			// Addition binds before the shift above, so a low bit of 0 gives 2 and a low bit of 1
			// gives 4. The count is read as an unsigned 16-bit value.
			final char count = in.readChar();
			final byte[] sizeTable = new byte[sizeBytes * count];
			in.readFully(sizeTable);
			this.entrySizes = new int[count];
			int total = 0;
			int pos = 0;
			for (int i = 0; i < count; ++i) {
				// Sizes are big-endian: with two-byte sizes, the bytes 0x01 0x2C give 300.
				for (int j = sizeBytes - 1; j >= 0; --j) {
					this.entrySizes[i] |= (0xFF & sizeTable[pos++]) << (j << 3);
				}
				total += this.entrySizes[i];
			}
			this.entryAttributes = new byte[count];
			in.readFully(this.entryAttributes);
			if (this.keepInMemory) {
				this.memoryData = new byte[in.readInt()];
				in.readFully(this.memoryData);
			}
			return true;
		}
		catch (Exception ex) {
			this.clearIndex();
			return false;
		}
	}
	
	public void clearIndex() {
		this.entrySizes = null;
		this.entryAttributes = null;
		this.memoryData = null;
		ResourceReader.currentBank = -1;
		this.onReset();
		ImageCache.ensureLoaded();
	}
	
	public DataInputStream openResource(final String path) {
		final InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
		if (resourceAsStream != null) {
			return new DataInputStream(resourceAsStream);
		}
		return null;
	}
	
	public DataInputStream openBank(final int bank) {
		this.inMemory = (this.keepInMemory = true);
		return this.openResource(this.buildPath(bank, -1));
	}
	
	protected String buildPath(final int bank, final int part) {
		return this.buildPathWithExt(bank, part, null);
	}
	
	/**
	 * Builds a slash and RP, the bank number, then part and the part number when part is not -1,
	 * then a dot and the extension, which defaults to rp.
	 */
	protected String buildPathWithExt(final int bank, final int part, String ext) {
		ResourceReader.pathBuilder.setLength(0);
		ResourceReader.pathBuilder.append('/');
		ResourceReader.pathBuilder.append("RP");
		GameHost.appendNumber(ResourceReader.pathBuilder, bank);
		if (part != -1) {
			ResourceReader.pathBuilder.append("part");
			GameHost.appendNumber(ResourceReader.pathBuilder, part);
		}
		ResourceReader.pathBuilder.append('.');
		if (ext == null) {
			ext = "rp";
		}
		ResourceReader.pathBuilder.append(ext);
		return ResourceReader.pathBuilder.toString();
	}
}
