/*
 * Returns a sprite to a default state and steps its animation each frame, adding an offset to the
 * frame position and raising pendingCommit once a direction 1 or 2 animation has finished.
 */
package unnamed;

class Cursor3 extends Sprite {

	boolean pendingCommit;

	public Cursor3() {
		this.reset();
	}

	public void reset() {
		this.wantedState = -1;
		this.pendingCommit = false;
		this.paused2 = false;
		this.visible = true;
		this.direction = 0;
		this.timer = 0;
		this.phase = 0;
		this.anim = 0;
		// The animator is touched only once it is loaded; in mode 1 it also gets flag 2 after the
		// restart.
		if (animator.isLoaded()) {
			animator.startWithFlags(this.anim, 0, 0, 0, (byte) 1);
			if (this.mode == 1) {
				animator.setFlags(this.anim, 2);
			}
		}
	}

	public boolean isValid() {
		return animator.isFinished(this.anim);
	}

	public void updateWith(byte mode, Point pos, byte direction, byte anim, byte layer) {
		if (animator.isLoaded()) {
			this.setLayer(layer);
			this.setMode(mode);
			this.moveToPoint(direction, anim, pos);
		}
	}

	public void advance(int time, long delta, Point offset) {
		this.timer += time;
		animator.advance(delta, this.anim);
		Point frameOffset = animator.getPosition(this.anim);
		frameOffset.add(offset);
		animator.setPosition(this.anim, frameOffset);
		frameOffset = null;
		// Direction 0 clears pendingCommit, 1 and 2 can only set it, and any other value leaves it
		// as it was.
		switch (this.direction) {
		case 0:
			this.pendingCommit = false;
			break;
		case 1:
		case 2:
			if (animator.isFinished(this.anim)) {
				this.pendingCommit = true;
			}
		}

	}

}
