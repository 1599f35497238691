/*
 * Mutable integer point whose add, subtract and multiply change this object in place, one
 * component at a time; for example (2,3) multiplied by (4,5) becomes (8,15).
 */
package unnamed;

public class Point {

	public int x;
	public int y;

	public void reset() {
		this.x = 0;
		this.y = 0;
	}

	public Point() {
		this.reset();
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void assign(Point rhs) {
		this.x = rhs.x;
		this.y = rhs.y;
	}

	public void add(Point rhs) {
		this.x += rhs.x;
		this.y += rhs.y;
	}

	public void subtract(Point rhs) {
		this.x -= rhs.x;
		this.y -= rhs.y;
	}

	public void multiply(Point rhs) {
		this.x *= rhs.x;
		this.y *= rhs.y;
	}

}
