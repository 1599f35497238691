/*
 * Wraps an AnimationPlayer with the index of the animation in use (anim) plus layer, type,
 * direction, mode and visibility. moveTo and moveToPoint do nothing until the animator is loaded;
 * then they restart anim at a position and pick its flags from mode. resolveTarget works out where
 * a switch between two animations should land by comparing the two frames' offset rectangles.
 * Several queries pass anim straight to the animator, so anim must be set from its starting -1
 * before they are used.
 */
package unnamed;

public class Sprite {

    public AnimationPlayer animator;
    public int timer;
    public int phase;
    public byte layer;
    public byte type;
    public byte direction;
    public byte mode;
    public byte wantedState;
    public byte anim;
    public boolean paused2;
    public boolean visible;

    public Sprite() {
        animator = new AnimationPlayer( null );
        timer = 0;
        layer = 2;
        type = 0;
        phase = 0;
        direction = 0;
        mode = 0;
        wantedState = -1;
        anim = -1;
        paused2 = false;
        visible = false;
    }

    public boolean isReady() {
        return this.animator.isLoaded();
    }

    public void release() {
        this.animator.clearDrawables();
    }

    public void destroy() {
        this.animator.release();
    }

    public void setWantedState( byte pose ) {
        wantedState = pose;
    }

    public void moveTo(byte direction, byte anim, int x, int y ) {
        if ( this.animator.isLoaded()) {
            Point pos = null;
            pos = new Point();
            pos.x = x;
            pos.y = y;
            // Builds a Point and hands off to moveToPoint, which checks loading again.
            moveToPoint( direction, anim, pos );
            pos = null;
        }
    }

    public void moveToPoint( byte direction, byte anim, Point pos ) {
        if ( this.animator.isLoaded()) {
            this.direction = direction;
            this.anim = anim;
            this.animator.startAt( this.anim, 0, pos.x, pos.y );
            // Mode 1 selects flag 2; every other mode selects flag 1.
            if ( mode == 1 ) {
                this.animator.setFlags( this.anim, 2 );
                return;
            }
            this.animator.setFlags( this.anim, 1 );
        }
    }

    public Point resolveTarget(int fromAnim, int toAnim ) {
        Point targetPos = null;
        // null comes back when either index is invalid, so callers must check for it.
        if ( this.animator.isInvalidSequence(fromAnim ) || this.animator.isInvalidSequence(toAnim ) ) {
            return null;
        }
        int deltaX = 0;
        int deltaY = 0;
        targetPos = null;
        Rect oldBounds = null;
        Rect newBounds = null;
        // The old side uses its default frame and the new side its current frame.
        int oldFrameId = this.animator.getDefaultFrame(fromAnim );
        int newFrameId = (byte)this.animator.getCurrentFrame( toAnim );
        targetPos = this.animator.getPosition( toAnim );
        oldBounds = this.animator.getFrameOffset(fromAnim, oldFrameId );
        newBounds = this.animator.getFrameOffset(toAnim, newFrameId );
        // Example: an old offset of 20 × 30 and a new one of 16 × 24 give deltas 4 and 6. From
        // position (100, 50), mode 0 yields (96, 44) and any other mode yields (100, 44), since
        // only mode 0 adjusts x.
        deltaX = oldBounds.width - newBounds.width;
        deltaY = oldBounds.height - newBounds.height;
        oldBounds = null;
        newBounds = null;
        if ( this.mode == 0 ) {
            targetPos.x -= deltaX;
        }
        targetPos.y -= deltaY;
        return targetPos;
    }

    public void placeAt(int x, int y ) {
        Point pos = null;
        pos = new Point();
        pos.set( x, y );
        this.animator.setPosition(this.anim, pos );
        pos = null;
    }

    public byte getCurrentFrame() {
        return (byte)this.animator.getCurrentFrame(this.anim );
    }

    public byte getAnim() {
        return this.anim;
    }

    public Point getCurrentPoint() {
        return this.animator.getPosition(this.anim );
    }

    public boolean isFinished() {
        return this.animator.isFinished(this.anim );
    }

    public boolean isInWantedState() {
        return (byte)this.animator.getCurrentFrame(this.anim ) == this.wantedState;
    }

    public void playCurrent() {
        if ( this.visible ) {
            // Playback is skipped while the sprite is hidden.
            this.animator.play(this.anim );
        }
    }

    public void setLayer(byte ly ) {
        // Out-of-range values are ignored and the old layer is kept. The type, mode and direction
        // setters likewise ignore negatives.
        if ( ly < 0 || ly > 2 ) {
            return;
        }
        this.layer = ly;
    }

    public void setType(byte tp ) {
        if ( tp < 0 ) {
            return;
        }
        this.type = tp;
    }

    public byte getType() {
        return this.type;
    }

    public void setMode(byte md ) {
        if ( md < 0 ) {
            return;
        }
        this.mode = md;
    }

    public void setDirection(byte drt ) {
        if ( drt < 0 ) {
            return;
        }
        this.direction = drt;
    }

    public void setActive(boolean myEnabled ) {
        this.animator.setEnabled(myEnabled);
    }

    public boolean isActive() {
        return this.animator.isEnabled();
    }

    public void setVisible(boolean vl ) {
        this.visible = vl;
    }

    public byte getLayer() {
        return this.layer;
    }

    public byte getDirection() {
        return this.direction;
    }

    public byte getMode() {
        return this.mode;
    }

}
