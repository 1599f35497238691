/*
 * Runs two ShotSimulator instances, buffer and shadow, from one Trajectory that updateStyle
 * derives from the stored columns and rows, the owner's bowler type and the tracker's distance and
 * point. configure must run first: it copies origin, size, style and limit, sizes each simulator's
 * table and launches both through render. While dirty, refresh relaunches buffer and steps and
 * draws it until its shadowBounds.y is at or below limit. It then steps and draws shadow, and
 * relaunches shadow when its shadowBounds.y is below limit.
 */
package unnamed;

public class Grid {

    GameView owner;
    ShotSimulator buffer;
    ShotSimulator shadow;
    Trajectory style;
    Point origin;
    Point size;
    int scroll;
    int spacing;
    int limit;
    int columns;
    int rows;
    boolean dirty;

    public Grid(GameView manager ) {
        this.owner = manager;
        this.buffer = new ShotSimulator();
        this.shadow = new ShotSimulator();
        this.style = new Trajectory();
        this.origin = new Point();
        this.size = new Point();
        this.reset();
    }

    public void reset() {
        this.buffer.reset();
        this.shadow.reset();
        this.scroll = 0;
        this.spacing = 0;
        this.dirty = true;
    }

    public void updateStyle() {
        this.style.startY = Trajectory.offsetFor( this.columns, this.owner.bowler.getType() );
        this.style.endY = Trajectory.powerFor( this.rows, this.owner.bowler.getType() );
        this.style.endX = Trajectory.heightFor( this.owner.tracker.getDistance(), this.owner.tracker.getCurrentPoint().y, this.owner.bowler.getType() );
        // startX is computed from endX, so endX has to be set first.
        this.style.startX = Trajectory.speedFor( this.style.endX );
        this.style.setEnabled( true );
    }

    public void render(ShotSimulator sim ) {
        this.updateStyle();
        // size is replaced by the tracker's current point on every launch, so the size passed to
        // configure is overwritten by the first render.
        this.size.assign( this.owner.tracker.getCurrentPoint() );
        sim.aimAndLaunchWithPower( this.origin, this.size, this.scroll, 0, this.style );
        sim.setDistance( this.spacing );
        sim.setExtraSteps( true );
        sim.setPowerEnabled( true );
    }

    public void setGrid(int columns, int rows ) {
        this.columns = columns;
        this.rows = rows;
    }

    public void configure(Point origin, Point size, Trajectory style, Level level, int limit ) {
        this.origin.assign( origin );
        this.size.assign( size );
        this.limit = limit;
        this.style.copyFrom( style );
        this.buffer.setTableSize(2, 2, 1, 1 );
        this.scroll = level.settings.scroll;
        this.spacing = level.spacing;
        this.render( this.buffer );
        this.shadow.setTableSize(3, 3, 1, 1 );
        this.render( this.shadow );
        this.shadow.setColors(-16776961, -11056054, -256 );
    }

    public void refresh(int colors, int columns, int rows, boolean paint ) {
        this.columns = columns;
        this.rows = rows;
        this.updateStyle();
        if ( this.dirty ) {
            this.render( this.buffer );
            while ( this.buffer.shadowBounds.y > this.limit ) {
                this.buffer.step(410 );
                this.buffer.draw(Engine.renderer );
            }
        }
        this.shadow.setGravity( this.style.endY );
        // When paint is true, shadow is redrawn in place without stepping.
        if ( !paint ) {
            this.shadow.step(410 );
        }
        this.shadow.draw(Engine.renderer );
        if ( this.shadow.shadowBounds.y < this.limit ) {
            this.render( this.shadow );
        }
    }

}
