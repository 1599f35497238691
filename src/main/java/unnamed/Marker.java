/*
 * Holds a frame, page and index tied to a GameView, where -1 in all three marks the unset state
 * left by construction or reset.
 */
package unnamed;

public class Marker {

	public int frame;
	public int page;
	public int index;
	final GameView owner;

	public Marker(GameView owner) {
		this.owner = owner;
		this.reset();
	}

	public void reset() {
		this.frame = -1;
		this.page = -1;
		this.index = -1;
	}

	public void set(int frame, int page, int index) {
		this.frame = frame;
		this.page = page;
		this.index = index;
	}

	public void copyFrom(Marker src) {
		this.frame = src.frame;
		this.page = src.page;
		this.index = src.index;
	}

}
