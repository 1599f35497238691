/*
 * Draws a framed caption box and scrolls byte text leftward through it, one step per 200 ms of
 * time fed to update. setText stores the text and measures the step, layoutText parks the text box
 * past the right edge of bounds, and restart re-parks it and arms the scroll. update then moves
 * the box left until it has fully passed the left edge, and stops or, when looping, restarts.
 * Widths use the current fontIndex, so setStyle belongs before setText.
 */
package unnamed;

public class Caption {

    public Rect bounds;
    Rect textBox;
    byte[] text;
    long scrollTimer;
    int scrollStep;
    int frame;
    int colorIndex;
    byte fontIndex;
    boolean scrolling;
    boolean visible;
    boolean running;
    boolean loop;

    public Caption() {
        this.bounds = new Rect();
        this.textBox = new Rect();
        this.reset();
        this.fontIndex = 0;
        this.frame = 0;
        this.colorIndex = -1;
    }

    public void reset() {
        if ( this.text != null ) {
            this.text = null;
        }
        this.scrollTimer = 0L;
        this.scrollStep = 0;
        this.running = false;
        this.loop = false;
        this.scrolling = true;
        this.visible = true;
    }

    public int getHeight() {
        if ( this.visible ) {
            return this.bounds.height;
        }
        return 0;
    }

    public void layoutText() {
        if ( this.text != null ) {
            // Starting x is the right edge of bounds, and the width is padded by one step.
            // Example: bounds x 10 and width 100, text 60 wide and step 8 give x 110 and width 68.
            // x reaches 10 - 68 = -58 after 21 steps, and the following tick ends the scroll.
            this.textBox.x = this.bounds.x + this.bounds.width;
            this.textBox.y = this.bounds.y;
            this.textBox.width = Engine.textRenderer.getTextWidth(this.text, this.fontIndex );
            this.textBox.width += this.scrollStep;
            this.textBox.height = this.bounds.height;
        }
    }

    public void restart() {
        this.layoutText();
        this.scrollTimer = 0L;
        this.running = true;
        this.scrolling = true;
        this.visible = true;
    }

    public void setBounds(int x, int y, int w, int h ) {
        this.bounds.setBounds( x, y, w, h );
        this.textBox.y = this.bounds.y;
        this.textBox.height = this.bounds.height;
    }

    public void setFrame(int frameId ) {
        this.frame = frameId;
    }

    public void setStyle(byte styleId, int colorId ) {
        this.fontIndex = styleId;
        this.colorIndex = colorId;
    }

    public void setText(byte[] newText, boolean repeat ) {
        byte[] sample = null;
        // Null text is ignored, and new text is refused while a scroll armed by restart is
        // running, so the old text stays.
        if ( newText != null && !this.running ) {
            if ( this.text != null ) {
                this.text = null;
            }
            this.text = newText;
            this.loop = repeat;
            // The scroll step is the width of one 'W'.
            sample = new byte[]{87};
            this.scrollStep = Engine.textRenderer.getTextWidth(sample, this.fontIndex );
            this.layoutText();
        }
    }

    public void setVisible(boolean value ) {
        this.visible = value;
    }

    public void update(long dt ) {
        if ( this.visible ) {
            Engine.renderer.drawFrame(this.bounds, this.frame, true );
            if ( this.text != null ) {
                if ( this.scrolling ) {
                    this.scrollTimer += dt;
                    // The timer restarts at zero instead of keeping the overshoot past 200, so a
                    // large dt still gives only one step per call.
                    if ( this.scrollTimer >= 200L ) {
                        this.scrollTimer = 0L;
                        if ( this.textBox.x > this.bounds.x - this.textBox.width ) {
                            this.textBox.x -= this.scrollStep;
                        } else {
                            this.running = false;
                            this.scrolling = false;
                            if ( this.loop ) {
                                this.restart();
                            }
                        }
                    }
                }
                if ( this.visible ) {
                    Engine.applyStyle(Engine.textRenderer, this.fontIndex, this.colorIndex );
                    Engine.applyClip(Engine.textRenderer, this.textBox );
                    // With GameScreen.autoPlay set, scrolling still advances but the text itself
                    // is not drawn.
                    if ( !GameScreen.autoPlay ) {
                        Engine.textRenderer.drawText(Engine.graphics, 0, 0, this.text, 0, 10 );
                    }
                }
            }
        }
    }

}
