/*
 * Drives a sprite whose animation chains itself. reset returns it to animation 0 with cleared
 * timers, and queueEntry applies layer, mode and a first move. advanceFrame steps the animation
 * each tick and starts the next move when the current one finishes.
 */
package unnamed;

class ColumnScorer extends Sprite
{
	public ColumnScorer()
	{
		this.reset();
	}
	
	public void reset() {
    this.wantedState = -1;
    this.paused2 = false;
    this.visible = true;
    this.direction = 0;
    this.timer = 0;
    this.phase = 0;
    this.anim = 0;
		if (this.animator.isLoaded()) {
			this.animator.startWithFlags(this.anim, 0, 0, 0, (byte)1);
			if (this.mode == 1) {
				this.animator.setFlags(this.anim, 2);
			}
		}
	}
	
	public void queueEntry(final byte mode, final Point point, final Point target, final byte direction, final byte anim, final byte layer) {
		if (this.animator.isLoaded()) {
			this.setLayer(layer);
			this.setMode(mode);
			this.moveToPoint(direction, anim, target);
		}
	}
	
	public void advanceFrame(final int time, final long delta, Point offset) {
		this.timer += time;
    this.animator.advance(delta, this.anim);
		Point position = this.animator.getPosition(this.anim);
		position.add(offset);
		this.animator.setPosition(this.anim, position);
		// Only directions 0 and 1 react to a finished animation. Direction 1 with animation 0
		// moves to its present position; every other case moves to the point given by
		// resolveTarget.
		switch (this.direction) {
		default: {
			return;
		}
		case 0: {
			if (this.animator.isFinished(this.anim)) {
				this.moveToPoint((byte)0, (byte)0, this.resolveTarget(0, this.anim));
			}
			break;
		}
		case 1: {
			if (this.animator.isFinished(this.anim)) {
				if (this.getAnim() == 0) {
					this.moveToPoint((byte)1, this.anim, this.animator.getPosition(this.anim));
				}
				else {
          this.moveToPoint((byte)1, (byte)0, this.resolveTarget(0, this.anim));
				}
			}
		}
		}
	}
}
