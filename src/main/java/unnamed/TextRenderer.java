/*
 * Measures and draws byte-encoded text with fonts from SlotTable.slots, using the TextStyle held
 * in config for spacing, scale, background and bounds. Glyph bytes are mixed with inline control
 * codes: 1 and 2 take six bytes and carry a three-byte value, 7 sets line alignment, 9 is a tab,
 * 10 breaks a line, 11 breaks with an explicit gap, 12 switches font and 31 adds an advance. The
 * measuring methods walk the same codes, and alignText uses them to offset each line within
 * config.bounds. drawText fills the background, draws up to findTextEnd and restores the font
 * index that drawTextLine changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextRenderer {

	Rect layout;
	TextStyle config;
	/**
	 * setConfig sets this to true, but the constructor then sets it back to false.
	 */
	boolean ready;
	/**
	 * These two spacings are added only to spaces in drawTextLine.
	 */
	int letterSpacing;
	int wordSpacing;

	public TextRenderer(Rect bounds) {
		this.layout = new Rect();
		this.config = new TextStyle(this);
		// The bounds are stored in layout before setConfig(null) runs, because the defaults copy
		// layout into config.bounds.
		this.layout.copyFrom(bounds);
		this.setConfig((TextStyle) null);
		this.ready = false;
	}

	public void copyConfigTo(TextStyle dst) {
		dst.copyFrom(this.config);
	}

	/**
	 * A null argument loads the defaults: character spacing 1, a tab of four spaces, line spacing
	 * 1, padding 2, scale -1, font 0, and bounds equal to layout.
	 */
	public void setConfig(TextStyle config) {
		if (config != null) {
			this.config.copyFrom(config);
		} else {
			this.config.charSpacing = 1;
			this.config.tabWidth = 4;
			this.config.lineSpacing = 1;
			this.config.padding = 2;
			this.config.background = 0;
			this.config.outline = 0;
			this.config.scale = -1;
			this.config.fontIndex = 0;
			this.config.bounds.copyFrom(this.layout);
		}
		this.ready = true;
	}

	public int getLineHeight() {
		return SlotTable.slots[this.config.fontIndex].getLineHeight();
	}

	public int getFontHeight(byte fontIndex) {
		return SlotTable.slots[fontIndex].getLineHeight();
	}

	// Stops at a zero byte or at a control code whose argument is not followed by '='.
	public static int findTextEnd(byte[] text) {
		int cursor = 0;
		while (cursor < text.length && text[cursor] != 0) {
			switch (text[cursor] & 255) {
			case 1:
			case 2:
				// Codes 1 and 2 span six bytes with '=' last, and codes 7, 11, 12 and 31 span
				// three. For example, {65,12,3,61,66,0} returns 5. Arrays must hold each code in
				// full, because the check reads ahead without a length test.
				if ((text[cursor + 5] & 255) != 61) {
					return cursor;
				}
				cursor += 6;
				break;
			case 7:
			case 11:
			case 12:
			case 31:
				if ((text[cursor + 2] & 255) != 61) {
					return cursor;
				}
				cursor += 3;
				break;
			default:
				++cursor;
				break;
			}
		}
		return cursor;
	}

	/**
	 * Returns the width of the first line only, since scanning stops at code 10, 11 or 7.
	 * charSpacing is added between counted glyphs only; spaces and tabs are not counted. For
	 * example, glyphs of width 5 and 6 with charSpacing 1 give 5+6+1=12.
	 */
	public int measureLine(byte[] text, int fontIndex) {
		Font font = SlotTable.slots[fontIndex];
		int maxLength = text.length;
		if (font != null && maxLength > 0) {
			int width = 0;
			int charCount = 0;
			int maxChar = 0 + maxLength;
			for (int cursor = 0; cursor < maxChar && (text[cursor] & 255) != 10
					&& (text[cursor] & 255) != 11 && (text[cursor] & 255) != 7; ++cursor) {
				switch (text[cursor] & 255) {
				case 1:
				case 2:
					cursor += 5;
					break;
				case 9:
					width += this.config.tabWidth * font.getGlyphWidth((byte) 32);
					break;
				case 12:
					// A font switch applies to every glyph after it in this scan.
					font = SlotTable.slots[text[cursor + 1] & 255];
					cursor += 2;
					break;
				case 13:
					break;
				case 31:
					// The byte is signed, so only an argument of 1 to 127 adds anything, and that
					// amount is reduced by charSpacing.
					if (text[cursor + 1] > 0) {
						width += text[cursor + 1] - this.config.charSpacing;
					}

					cursor += 2;
					break;
				case 32:
					width += font.getGlyphWidth((byte) 32);
					break;
				default:
					width += font.getGlyphWidth(text[cursor]);
					++charCount;
				}
			}

			width += charCount > 0 ? (charCount - 1) * this.config.charSpacing : 0;
			return width;
		} else {
			return 0;
		}
	}

	/**
	 * Follows the same rules as measureLine, but starts from config.fontIndex and reads only
	 * length bytes from offset. A length of zero or less returns 0. alignText relies on it
	 * stopping at the next line break to center or right-align a single line.
	 */
	public int measureWidth(byte[] text, int offset, int length) {
		Font font = SlotTable.slots[this.config.fontIndex];
		if (font != null && length > 0) {
			int width = 0;
			int charCount = 0;
			int maxChar;
			for (maxChar = offset + length; offset < maxChar && (text[offset] & 255) != 10
					&& (text[offset] & 255) != 11 && (text[offset] & 255) != 7; ++offset) {
				switch (text[offset] & 255) {
				case 1:
				case 2:
					offset += 5;
					break;
				case 9:
					width += this.config.tabWidth * font.getGlyphWidth((byte) 32);
					break;
				case 12:
					font = SlotTable.slots[text[offset + 1] & 255];
					offset += 2;
					break;
				case 13:
					break;
				case 31:
					if (text[offset + 1] > 0) {
						width += text[offset + 1] - this.config.charSpacing;
					}

					offset += 2;
					break;
				case 32:
					width += font.getGlyphWidth((byte) 32);
					break;
				default:
					width += font.getGlyphWidth(text[offset]);
					++charCount;
				}
			}

			width += charCount > 0 ? (charCount - 1) * this.config.charSpacing : 0;
			return width;
		} else {
			return 0;
		}
	}

	/**
	 * Adds lineScale plus the current line height for each code 10, only the gap byte for each
	 * code 11, and the last line's height at the end. For example, two lines of height 10 with
	 * lineScale 2 give 12+10=22.
	 */
	public int measureHeight(int fontIndex, byte[] lines, int lineScale) {
		Font font = SlotTable.slots[fontIndex];
		int maxLength = lines.length;
		if (font != null && maxLength > 0) {
			int height = 0;
			int lineOffset = 0;
			short lineHeight = font.getLineHeight();
			int maxChar = 0 + maxLength;

			for (int cursor = 0; cursor < maxChar; ++cursor) {
				switch (lines[cursor] & 255) {
				case 1:
				case 2:
					cursor += 5;
					break;
				case 7:
					cursor += 2;
					break;
				case 10:
					lineOffset += lineScale + lineHeight;
					lineHeight = font.getLineHeight();
					break;
				case 11:
					lineHeight = font.getLineHeight();
					height += lines[cursor + 1] & 255;
					cursor += 2;
					break;
				case 12:
					font = SlotTable.slots[lines[cursor + 1] & 255];
					// Within one line the taller of the old and new font wins; after a break the
					// height goes back to the current font's.
					lineHeight = lineHeight > font.getLineHeight() ? lineHeight : font.getLineHeight();
					cursor += 2;
				}
			}

			return height + lineOffset + lineHeight;
		} else {
			return 0;
		}
	}

	/**
	 * Same as measureHeight, but over a byte range with config.fontIndex and config.lineSpacing.
	 * drawTextLine steps down by these same amounts, so vertical centering matches what it draws.
	 */
	public int measureHeightCurrent(byte[] text, int offset, int length) {
		Font font = SlotTable.slots[this.config.fontIndex];
		if (font != null && length > 0) {
			int height = 0;
			int lineOffset = 0;
			short fontHeight = font.getLineHeight();
			int maxChar;
			for (maxChar = offset + length; offset < maxChar; ++offset) {
				switch (text[offset] & 255) {
				case 1:
				case 2:
					offset += 5;
					break;
				case 7:
					offset += 2;
					break;
				case 10:
					lineOffset += this.config.lineSpacing + fontHeight;
					fontHeight = font.getLineHeight();
					break;
				case 11:
					fontHeight = font.getLineHeight();
					height += text[offset + 1] & 255;
					offset += 2;
					break;
				case 12:
					font = SlotTable.slots[text[offset + 1] & 255];
					fontHeight = fontHeight > font.getLineHeight() ? fontHeight : font.getLineHeight();
					offset += 2;
				}
			}

			return height + lineOffset + fontHeight;
		} else {
			return 0;
		}
	}

	/**
	 * Produces offsets relative to config.bounds, which the caller then adds. Flag 2 centers
	 * vertically and 4 aligns to the bottom. Flag 8 keeps x at 0; otherwise 32 centers and 16
	 * aligns right. For example, with width 100, text width 40 and flag 32, x = (100-40)>>1 = 30.
	 */
	protected void alignText(Point out, byte[] text, int offset, int length, int align) {
		out.x = 0;
		out.y = 0;
		if (align > 0) {
			if ((align & 2) > 0) {
				out.y = this.config.bounds.height - this.measureHeightCurrent(text, offset, length) >> 1;
			} else if ((align & 4) > 0) {
				out.y = this.config.bounds.height - this.measureHeightCurrent(text, offset, length);
			}

			if ((align & 8) != 0) {
				return;
			}

			if ((align & 32) != 0) {
				out.x = this.config.bounds.width - this.measureWidth(text, offset, length) >> 1;
			} else if ((align & 16) != 0) {
				out.x = this.config.bounds.width - this.measureWidth(text, offset, length);
			}
		}

	}

	/**
	 * Flag 256 draws a background box behind each glyph, space and tab. Each line break or
	 * alignment code realigns x from the bytes that follow, while keeping the current y.
	 */
	void drawTextLine(Graphics g, int x, int y, byte[] text, int offset, int length, int flags) {
		Font font = SlotTable.slots[this.config.fontIndex];
		if (font != null) {
			Point linePos = new Point();
			int spaceCount = 0;
			int glyphCount = 0;
			Rect bgRect = new Rect();
			int scale = this.config.scale;
			int outline = this.config.outline;
			boolean hasBg = (flags & 256) != 0;
			int xOrigin = x + this.config.bounds.x;
			int yOrigin = y + this.config.bounds.y;
			font.setScale(scale);
			short lineHeight = font.getLineHeight();
			this.alignText(linePos, text, offset, length, flags);
			// Clearing the low three bits removes the vertical flags, so the vertical offset is
			// computed once here and later lines only realign horizontally.
			int alignFlags = flags & -8;
			linePos.x += xOrigin;
			linePos.y += yOrigin;
			int maxChar = offset + length;

			for (int cursor = offset; cursor < maxChar; ++cursor) {
				switch (text[cursor] & 255) {
				case 1:
					// The next three bytes form a 24-bit value, most significant byte first, so
					// 0,1,0 gives 256; it becomes the scale for the glyphs that follow.
					scale = (text[cursor + 1] & 255) << 16 | (text[cursor + 2] & 255) << 8 | text[cursor + 3] & 255;
					font.setScale(scale);
					cursor += 5;
					break;
				case 2:
					outline = (text[cursor + 1] & 255) << 16 | (text[cursor + 2] & 255) << 8 | text[cursor + 3] & 255;
					cursor += 5;
					break;
				case 7:
					int lineAlign = 0;
					// The argument byte selects center (32), left (8) or right (16), and each
					// accepts two values; any other byte changes nothing.
					switch (text[cursor + 1] & 255) {
					case 67:
						lineAlign = 32;
						break;
					case 76:
						lineAlign = 8;
						break;
					case 82:
						lineAlign = 16;
						break;
					case 99:
						lineAlign = 32;
						break;
					case 108:
						lineAlign = 8;
						break;
					case 114:
						lineAlign = 16;
					}

					cursor += 2;
					if (lineAlign != 0) {
						// Masking with -57 clears flags 8, 16 and 32 before setting the new one.
						// Realigning starts at cursor+1, which skips the '=' byte.
						alignFlags = alignFlags & -57 | lineAlign;
						int savedY = linePos.y;
						this.alignText(linePos, text, cursor + 1, maxChar - cursor - 1, alignFlags);
						linePos.y = savedY;
						linePos.x += xOrigin;
						glyphCount = 0;
						spaceCount = 0;
					}
					break;
				case 9:
					int tabWidth = this.config.tabWidth * font.getGlyphWidth((byte) 32);
					if (hasBg) {
						// A box reaches back by padding before the first boxed glyph of a line and
						// by charSpacing after that. It is two units taller than the line and
						// starts one unit above it.
						bgRect.x = linePos.x - (glyphCount > 0 ? this.config.charSpacing : this.config.padding);
						bgRect.y = linePos.y - 1;
						bgRect.width = tabWidth
								+ (glyphCount > 0 ? this.config.padding + this.config.charSpacing : this.config.padding << 1);
						bgRect.height = lineHeight + 2;
						g.fillRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height);
					}

					linePos.x += tabWidth;
					break;
				case 10: {
					int position = linePos.y;
					// x is realigned for the next line and y is restored, then moved down by
					// lineSpacing plus the tallest line height seen on that line.
					this.alignText(linePos, text, cursor + 1, maxChar - cursor - 1, alignFlags);
					linePos.y = position;
					linePos.x += xOrigin;
					linePos.y += this.config.lineSpacing + lineHeight;
					glyphCount = 0;
					spaceCount = 0;
					lineHeight = font.getLineHeight();
					break;
				}
				case 11: {
					int position = linePos.y;
					// Realignment skips the gap byte and the '=' byte, and the gap byte replaces
					// lineSpacing plus line height as the vertical step.
					this.alignText(linePos, text, cursor + 3, maxChar - cursor - 3, alignFlags);
					linePos.y = position;
					linePos.x += xOrigin;
					linePos.y += text[cursor + 1] & 255;
					glyphCount = 0;
					spaceCount = 0;
					lineHeight = font.getLineHeight();
					cursor += 2;
					break;
				}
				case 12:
					// This writes config.fontIndex, which is why drawText saves and restores it.
					// The new font takes the current scale, and the line height grows if the new
					// font is taller.
					this.config.fontIndex = text[cursor + 1];
					font = SlotTable.slots[this.config.fontIndex];
					font.setScale(scale);
					lineHeight = lineHeight > font.getLineHeight() ? lineHeight : font.getLineHeight();
					cursor += 2;
					break;
				case 13:
					break;
				case 31:
					if (text[cursor + 1] > 0) {
						linePos.x += text[cursor + 1] - this.config.charSpacing;
					}

					cursor += 2;
					break;
				case 32:
					// Every space gets letterSpacing, but only the first space since the last line
					// break or alignment change gets wordSpacing, because glyphs do not reset
					// spaceCount.
					int spaceWidth = font.getGlyphWidth((byte) 32) + this.letterSpacing
							+ (spaceCount > 0 ? 0 : this.wordSpacing);
					if (hasBg) {
						bgRect.x = linePos.x - (glyphCount > 0 ? this.config.charSpacing : this.config.padding);
						bgRect.y = linePos.y - 1;
						bgRect.width = spaceWidth
								+ (glyphCount > 0 ? this.config.padding + this.config.charSpacing : this.config.padding << 1);
						bgRect.height = lineHeight + 2;
						g.fillRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height);
					}

					linePos.x += spaceWidth;
					++spaceCount;
					break;
				default:
					if (hasBg) {
						bgRect.x = linePos.x - (glyphCount > 0 ? this.config.charSpacing : this.config.padding);
						bgRect.y = linePos.y - 1;
						bgRect.width = font.getGlyphWidth(text[cursor])
								+ (glyphCount > 0 ? this.config.padding + this.config.charSpacing : this.config.padding << 1);
						bgRect.height = lineHeight + 2;
						g.fillRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height);
						++glyphCount;
					}

					font.drawGlyph(g, text[cursor], linePos.x, linePos.y, 0, 0);
					linePos.x += font.getGlyphWidth(text[cursor]) + this.config.charSpacing;
				}
			}

			linePos = null;
			bgRect = null;
		}
	}

	public void drawText(Graphics g, int x, int y, byte[] text, int offset, int align) {
		int fontIndex = this.config.fontIndex;
		boolean hasBg = (align & 256) != 0;
		// The fill happens only when flag 256 is set and the top eight bits of the color are
		// nonzero, so 0x00FF0000 fills nothing.
		if (hasBg && (this.config.background & -16777216) != 0) {
			g.setColor(this.config.background);
			g.fillRect(this.config.bounds.x, this.config.bounds.y, this.config.bounds.width, this.config.bounds.height);
		}

		// findTextEnd scans from index 0, so the length passed here counts from offset to the end
		// it finds.
		this.drawTextLine(g, x, y, text, offset, findTextEnd(text) - offset, align);
		this.config.fontIndex = fontIndex;
	}

}
