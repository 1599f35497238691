/*
 * Runs a left and a right animated sprite at fixed offsets from the owner's layout. reset places
 * their hit boxes from layout.origin but starts the sprites from layout.anchor. applyState and
 * playAnimation act only for state 0, where they advance or play both sprites. checkHit tests only
 * the left box and keeps the result in hit.
 */
package unnamed;

public class Slider {

    public AnimationPlayer leftSprite;
    public AnimationPlayer rightSprite;
    public Point leftOffset;
    public Point rightOffset;
    public Rect leftBounds;
    public Rect rightBounds;
    public int leftIndex;
    public int rightIndex;
    public boolean hit;
    public boolean active;
    final GameView owner;

    public Slider(GameView owner) {
        this.owner = owner;
        this.leftSprite = new AnimationPlayer(owner.host);
        this.rightSprite = new AnimationPlayer(owner.host);
        this.leftOffset = new Point();
        this.rightOffset = new Point();
        this.leftBounds = new Rect();
        this.rightBounds = new Rect();
        this.reset();
    }

    /**
     * Offsets and animation indices are reset before the sprites restart. For example, with origin
     * (10,20) the left box begins at (126,97) and is sized from frame 0 of animation 0.
     */
    public void reset() {
        Rect frameBounds = null;
        this.hit = false;
        this.active = false;
        this.leftOffset.set(116, 77);
        this.rightOffset.set(115, 185);
        this.leftIndex = 0;
        this.rightIndex = 1;
        // A sprite that is not loaded is skipped, so its bounds keep their previous values.
        if (this.leftSprite.isLoaded()) {
            frameBounds = this.leftSprite.getFrameOffset(0, 0);
            this.leftBounds.setBounds(this.owner.layout.origin.x + this.leftOffset.x, this.owner.layout.origin.y + this.leftOffset.y,
                    frameBounds.width, frameBounds.height);
            this.leftSprite.startWithFlags(0, 0, this.owner.layout.anchor.x + this.leftOffset.x,
                    this.owner.layout.anchor.y + this.leftOffset.y, (byte) 8);
        }
        if (this.rightSprite.isLoaded()) {
            frameBounds = this.rightSprite.getFrameOffset(1, 0);
            this.rightBounds.setBounds(this.owner.layout.origin.x + this.rightOffset.x, this.owner.layout.origin.y + this.rightOffset.y,
                    frameBounds.width, frameBounds.height);
            this.rightSprite.startWithFlags(1, 0, this.owner.layout.anchor.x + this.rightOffset.x,
                    this.owner.layout.anchor.y + this.rightOffset.y, (byte) 8);
        }
        frameBounds = null;
    }

    public boolean checkHit(Rect rect) {
        this.hit = Game.intersects(this.leftBounds, rect);
        return this.hit;
    }

    /**
     * Reports whether the left sprite's current animation has finished.
     */
    public boolean isLeftVisible() {
        return this.leftSprite.isFinished(this.leftIndex);
    }

    /**
     * Each sprite is advanced by delta, then its position is read, shifted by layout.shift and
     * written back; any state other than 0 does nothing.
     */
    public void applyState(int state, long delta) {
        Point position = null;
        switch (state) {
        case 0:
            this.leftSprite.advance(delta, this.leftIndex);
            this.rightSprite.advance(delta, this.rightIndex);
            position = this.leftSprite.getPosition(this.leftIndex);
            position.add(this.owner.layout.shift);
            this.leftSprite.setPosition(this.leftIndex, position);
            position = this.rightSprite.getPosition(this.rightIndex);
            position.add(this.owner.layout.shift);
            this.rightSprite.setPosition(this.rightIndex, position);
            position = null;
        default:
        }
    }

    public void playAnimation(int state) {
        switch (state) {
        case 0:
            this.leftSprite.play(this.leftIndex);
            this.rightSprite.play(this.rightIndex);
        default:
        }
    }

}
