/*
 * Mutable integer rectangle of x, y, width and height; every field starts at zero, and copyFrom
 * and setBounds overwrite all four.
 */
package unnamed;

public class Rect {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		this.reset();
	}

	public void reset() {
		this.setBounds(0, 0, 0, 0);
	}

	public void copyFrom(Rect src) {
		this.x = src.x;
		this.y = src.y;
		this.width = src.width;
		this.height = src.height;
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

}
