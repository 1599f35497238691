/*
 * Keeps a start and current position for a sprite and drives the inherited animator. init places
 * the sprite without starting it, start plays from the start position, and tick advances playback
 * and calls moveTo once the animation finishes.
 */
package unnamed;

class Animator extends Sprite {

	Point startPos;
	Point currentPos;
	public int delay;
	public int speed;
	public boolean started;
	public int elapsed;
	public static int defaultOffset = 0;
	public int frames;
	public static int globalCounter = 0;
	public static boolean debugMode = false;
	public static int maxLevel = 15;

	public Animator() {
		this.delay = 10;
		this.speed = 16;
		this.started = false;
		this.elapsed = 0;
		this.frames = 0;
		this.startPos = new Point();
		this.currentPos = new Point();
	}

	/**
	 * Both points get the same coordinates, and started stays false until start runs.
	 */
	public void init(int x, int y, byte direction, byte anim) {
		this.startPos.x = x;
		this.startPos.y = y;
		this.currentPos.x = x;
		this.currentPos.y = y;
		this.elapsed = 0;
		this.started = false;
		this.direction = direction;
		this.anim = anim;
		this.visible = true;
	}

	public void start(byte direction, byte anim) {
		this.started = true;
		this.direction = direction;
		this.anim = anim;
		animator.startAt(direction, anim, this.startPos.x, this.startPos.y);
		this.elapsed = 0;
		this.frames = 0;
	}

	/**
	 * Once the animation has finished, each later tick repeats moveTo with the current point and
	 * the stored direction and anim.
	 */
	public void tick(int dt, long now) {
		animator.advance(now, this.anim);
		if (animator.isFinished(this.anim)) {
			this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y);
		}

	}

}
