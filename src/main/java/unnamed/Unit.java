/*
 * Extends Sprite with a unit whose actions each choose one of eight directional animations from a
 * degree value. activate reads angle and starts at startPos. retreat, fire, guard and retire read
 * heading; retire starts at startPos and the others at the current point. Each action sets
 * direction and anim, restarts playback through moveTo and zeroes elapsed. tick advances an
 * activated unit's animation and restarts it once finished when direction is 0 or 1. sortByOrder
 * sorts an array by order, and isInRange tests angle against heading and spread.
 */
package unnamed;

class Unit extends Sprite {

    public int health;
    public static int maxSpeed = 20;
    public int order;
    public int heading;
    public boolean activated;
    public static int counter;
    public int delay;
    public int elapsed;
    public int angle;
    Point startPos;
    Point endPos;
    public boolean hit;
    public boolean blocked;
    public static int serial;
    public int lap;
    public boolean ready;
    public static boolean debug;
    public static int limit = 20;
    public static int total;
    /**
     * paused, muted and locked are static and so shared by every Unit; set clears paused and muted
     * for all of them.
     */
    public static boolean paused;
    public static boolean muted;
    public static boolean locked;
    public Point target;
    public int spread;
    public boolean hold;
    public Rect bounds;
    public Rect prevBounds;

    public Unit() {
        health = 7;
        order = 0;
        activated = false;
        delay = 0;
        elapsed = 0;
        angle = 0;
        blocked = false;
        lap = 0;
        ready = false;
        target = new Point();
        spread = 90;
        hold = false;
        this.startPos = new Point();
        this.endPos = new Point();
        this.bounds = new Rect();
        this.prevBounds = new Rect();
    }

    public void set(int x, int y ) {
        this.startPos.x = x;
        this.startPos.y = y;
        this.endPos.x = x;
        this.endPos.y = y;
        this.elapsed = 0;
        this.activated = false;
        this.hit = false;
        this.blocked = false;
        this.muted = false;
        this.paused = false;
        // Fresh Rect objects replace bounds and prevBounds on every call, so references taken
        // earlier no longer see updates.
        this.bounds = new Rect();
        this.prevBounds = new Rect();
        this.bounds.x = this.startPos.x;
        this.bounds.y = this.startPos.y;
        this.prevBounds.x = this.bounds.x;
        this.prevBounds.y = this.bounds.y;
    }

    public void tick(int dt, long now ) {
        // Only activated units advance; retreat(true) clears activated and stops this.
        if ( this.activated ) {
            this.animator.advance(now, this.anim );
            if ( this.animator.isFinished(this.anim ) ) {
                // Restarting at the current point makes directions 0 and 1 replay; other
                // directions are not restarted here.
                if ( this.direction == 0 || this.direction == 1 ) {
                    this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
                }
            }
        }
    }

    public void activate() {
        this.activated = true;
        this.direction = 1;
        this.visible = true;
        // Sector widths are 35, 55, 25, 65, 25, 65, 25 and 65 degrees. Example: angle 100 lies in
        // 68–123 and gives anim 12.
        if ( this.angle >= 33 && this.angle < 68 ) {
            this.anim = 9;
        } else if ( this.angle >= 68 && this.angle < 123 ) {
            this.anim = 12;
        } else if ( this.angle >= 123 && this.angle < 148 ) {
            this.anim = 8;
        } else if ( this.angle >= 148 && this.angle < 213 ) {
            this.anim = 14;
        } else if ( this.angle >= 213 && this.angle < 238 ) {
            this.anim = 10;
        } else if ( this.angle >= 238 && this.angle < 303 ) {
            this.anim = 13;
        } else if ( this.angle >= 303 && this.angle < 328 ) {
            this.anim = 11;
        } else if ( this.angle >= 328 || this.angle < 33 ) {
            // This last branch catches anything at or above 328 or below 33, so values outside
            // 0–359 still select an animation: 400 and -5 both give 15.
            this.anim = 15;
        }
        this.moveTo(this.direction, this.anim, this.startPos.x, this.startPos.y );
        this.elapsed = 0;
    }

    public void retreat(boolean returnToStart ) {
        // When true, activated and hold are cleared, so tick stops advancing this unit.
        if ( returnToStart ) {
            this.activated = false;
            this.hold = false;
        }
        this.visible = true;
        this.direction = 0;
        // There are eight sectors: 55 degrees from 23, 35 degrees from 78, then 45 degrees each.
        // Example: heading 100 gives anim 4; fire and retire use the same bounds and give anims 28
        // and 36.
        if ( this.heading >= 23 && this.heading < 78 ) {
            this.anim = 1;
        } else if ( this.heading >= 78 && this.heading < 113 ) {
            this.anim = 4;
        } else if ( this.heading >= 113 && this.heading < 158 ) {
            this.anim = 0;
        } else if ( this.heading >= 158 && this.heading < 203 ) {
            this.anim = 6;
        } else if ( this.heading >= 203 && this.heading < 248 ) {
            this.anim = 2;
        } else if ( this.heading >= 248 && this.heading < 293 ) {
            this.anim = 5;
        } else if ( this.heading >= 293 && this.heading < 338 ) {
            this.anim = 3;
        } else if ( this.heading >= 338 || this.heading < 23 ) {
            this.anim = 7;
        }
        this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
        this.elapsed = 0;
    }

    public void fire() {
        this.visible = true;
        this.direction = 3;
        // Uses the same sector bounds as retreat, with anims 24 to 31.
        if ( this.heading >= 23 && this.heading < 78 ) {
            this.anim = 25;
        } else if ( this.heading >= 78 && this.heading < 113 ) {
            this.anim = 28;
        } else if ( this.heading >= 113 && this.heading < 158 ) {
            this.anim = 24;
        } else if ( this.heading >= 158 && this.heading < 203 ) {
            this.anim = 30;
        } else if ( this.heading >= 203 && this.heading < 248 ) {
            this.anim = 26;
        } else if ( this.heading >= 248 && this.heading < 293 ) {
            this.anim = 29;
        } else if ( this.heading >= 293 && this.heading < 338 ) {
            this.anim = 27;
        } else if ( this.heading >= 338 || this.heading < 23 ) {
            this.anim = 31;
        }
        this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
        this.elapsed = 0;
    }

    public void guard() {
        this.direction = 2;
        this.visible = true;
        // Uses the sector bounds of activate, applied to heading rather than angle; heading 100
        // gives anim 20.
        if ( this.heading >= 33 && this.heading < 68 ) {
            this.anim = 17;
        } else if ( this.heading >= 68 && this.heading < 123 ) {
            this.anim = 20;
        } else if ( this.heading >= 123 && this.heading < 148 ) {
            this.anim = 16;
        } else if ( this.heading >= 148 && this.heading < 213 ) {
            this.anim = 22;
        } else if ( this.heading >= 213 && this.heading < 238 ) {
            this.anim = 18;
        } else if ( this.heading >= 238 && this.heading < 303 ) {
            this.anim = 21;
        } else if ( this.heading >= 303 && this.heading < 328 ) {
            this.anim = 19;
        } else if ( this.heading >= 328 || this.heading < 33 ) {
            this.anim = 23;
        }
        this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
        this.elapsed = 0;
    }

    public void retire() {
        this.visible = true;
        this.direction = 2;
        // Uses retreat's bounds with anims 32 to 39, but playback restarts at startPos rather than
        // the current point.
        if ( this.heading >= 23 && this.heading < 78 ) {
            this.anim = 33;
        } else if ( this.heading >= 78 && this.heading < 113 ) {
            this.anim = 36;
        } else if ( this.heading >= 113 && this.heading < 158 ) {
            this.anim = 32;
        } else if ( this.heading >= 158 && this.heading < 203 ) {
            this.anim = 38;
        } else if ( this.heading >= 203 && this.heading < 248 ) {
            this.anim = 34;
        } else if ( this.heading >= 248 && this.heading < 293 ) {
            this.anim = 37;
        } else if ( this.heading >= 293 && this.heading < 338 ) {
            this.anim = 35;
        } else if ( this.heading >= 338 || this.heading < 23 ) {
            this.anim = 39;
        }
        this.moveTo(this.direction, this.anim, this.startPos.x, this.startPos.y );
        this.elapsed = 0;
    }

    /**
     * Exchange sort: for each i, any later unit with a smaller order is swapped into slot i,
     * giving ascending order. Example: [3, 1, 2] becomes [1, 3, 2] at i = 0, then [1, 2, 3] at i =
     * 1. Every element must be non-null.
     */
    public static void sortByOrder(Unit[] units ) {
        Unit initSlice = null;
        Unit temp = null;
        int i = 0;
        int j = 0;
        i = 0;
        while ( i < units.length ) {
            initSlice = new Unit();
            j = i;
            while ( j < units.length ) {
                if ( units[i].order > units[j].order ) {
                    temp = units[i];
                    units[i] = units[j];
                    units[j] = temp;
                }
                ++j;
            }
            ++i;
        }
    }

    // True when angle lies strictly within spread degrees on either side of heading.
    public boolean isInRange() {
        // Example: heading 350 and spread 90 give max 80 and min 260. Angle 10 passes the first
        // test and angle 300 the second, while angle 100 fails both.
        int max = (this.heading + this.spread ) % 360;
        int min = this.heading - this.spread;
        if ( min < 0 ) {
            min += 360;
        }
        // max below heading means the upper side wrapped past 360, so that side is tested as two
        // pieces.
        if ( max < this.heading ) {
            if ( this.angle >= this.heading || this.angle < max ) {
                return true;
            }
        } else if ( this.angle >= this.heading && this.angle < max ) {
            return true;
        }
        // When min is below heading, the lower side is one piece. Otherwise it wrapped past 0 when
        // 360 was added, and either piece counts.
        if ( min < this.heading ) {
            if ( this.angle < this.heading && this.angle > min ) {
                return true;
            }
        } else if ( this.angle < this.heading || this.angle > min ) {
            return true;
        }
        return false;
    }

}
