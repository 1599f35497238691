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
        this.bounds = new Rect();
        this.prevBounds = new Rect();
        this.bounds.x = this.startPos.x;
        this.bounds.y = this.startPos.y;
        this.prevBounds.x = this.bounds.x;
        this.prevBounds.y = this.bounds.y;
    }

    public void tick(int unitIndex, long dt ) {
        if ( this.activated ) {
            this.animator.advance(dt, this.anim );
            if ( this.animator.isFinished(this.anim ) ) {
                if ( this.direction == (byte)0 || this.direction == (byte)1 ) {
                    this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
                }
            }
        }
    }

    public void activate() {
        this.activated = true;
        this.direction = (byte)1;
        this.visible = true;
        if ( this.angle >= 33 && this.angle < 68 ) {
            this.anim = (byte)9;
        } else if ( this.angle >= 68 && this.angle < 123 ) {
            this.anim = (byte)12;
        } else if ( this.angle >= 123 && this.angle < 148 ) {
            this.anim = (byte)8;
        } else if ( this.angle >= 148 && this.angle < 213 ) {
            this.anim = (byte)14;
        } else if ( this.angle >= 213 && this.angle < 238 ) {
            this.anim = (byte)10;
        } else if ( this.angle >= 238 && this.angle < 303 ) {
            this.anim = (byte)13;
        } else if ( this.angle >= 303 && this.angle < 328 ) {
            this.anim = (byte)11;
        } else if ( this.angle >= 328 || this.angle < 33 ) {
            this.anim = (byte)15;
        }
        this.moveTo(this.direction, this.anim, this.startPos.x, this.startPos.y );
        this.elapsed = 0;
    }

    public void retreat(boolean returnToStart ) {
        if ( returnToStart ) {
            this.activated = false;
            this.hold = false;
        }
        this.visible = true;
        this.direction = (byte)0;
        if ( this.heading >= 23 && this.heading < 78 ) {
            this.anim = (byte)1;
        } else if ( this.heading >= 78 && this.heading < 113 ) {
            this.anim = (byte)4;
        } else if ( this.heading >= 113 && this.heading < 158 ) {
            this.anim = (byte)0;
        } else if ( this.heading >= 158 && this.heading < 203 ) {
            this.anim = (byte)6;
        } else if ( this.heading >= 203 && this.heading < 248 ) {
            this.anim = (byte)2;
        } else if ( this.heading >= 248 && this.heading < 293 ) {
            this.anim = (byte)5;
        } else if ( this.heading >= 293 && this.heading < 338 ) {
            this.anim = (byte)3;
        } else if ( this.heading >= 338 || this.heading < 23 ) {
            this.anim = (byte)7;
        }
        this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
        this.elapsed = 0;
    }

    public void fire() {
        this.visible = true;
        this.direction = (byte)3;
        if ( this.heading >= 23 && this.heading < 78 ) {
            this.anim = (byte)25;
        } else if ( this.heading >= 78 && this.heading < 113 ) {
            this.anim = (byte)28;
        } else if ( this.heading >= 113 && this.heading < 158 ) {
            this.anim = (byte)24;
        } else if ( this.heading >= 158 && this.heading < 203 ) {
            this.anim = (byte)30;
        } else if ( this.heading >= 203 && this.heading < 248 ) {
            this.anim = (byte)26;
        } else if ( this.heading >= 248 && this.heading < 293 ) {
            this.anim = (byte)29;
        } else if ( this.heading >= 293 && this.heading < 338 ) {
            this.anim = (byte)27;
        } else if ( this.heading >= 338 || this.heading < 23 ) {
            this.anim = (byte)31;
        }
        this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
        this.elapsed = 0;
    }

    public void guard() {
        this.direction = (byte)2;
        this.visible = true;
        if ( this.heading >= 33 && this.heading < 68 ) {
            this.anim = (byte)17;
        } else if ( this.heading >= 68 && this.heading < 123 ) {
            this.anim = (byte)20;
        } else if ( this.heading >= 123 && this.heading < 148 ) {
            this.anim = (byte)16;
        } else if ( this.heading >= 148 && this.heading < 213 ) {
            this.anim = (byte)22;
        } else if ( this.heading >= 213 && this.heading < 238 ) {
            this.anim = (byte)18;
        } else if ( this.heading >= 238 && this.heading < 303 ) {
            this.anim = (byte)21;
        } else if ( this.heading >= 303 && this.heading < 328 ) {
            this.anim = (byte)19;
        } else if ( this.heading >= 328 || this.heading < 33 ) {
            this.anim = (byte)23;
        }
        this.moveTo(this.direction, this.anim, this.getCurrentPoint().x, this.getCurrentPoint().y );
        this.elapsed = 0;
    }

    public void retire() {
        this.visible = true;
        this.direction = (byte)2;
        if ( this.heading >= 23 && this.heading < 78 ) {
            this.anim = (byte)33;
        } else if ( this.heading >= 78 && this.heading < 113 ) {
            this.anim = (byte)36;
        } else if ( this.heading >= 113 && this.heading < 158 ) {
            this.anim = (byte)32;
        } else if ( this.heading >= 158 && this.heading < 203 ) {
            this.anim = (byte)38;
        } else if ( this.heading >= 203 && this.heading < 248 ) {
            this.anim = (byte)34;
        } else if ( this.heading >= 248 && this.heading < 293 ) {
            this.anim = (byte)37;
        } else if ( this.heading >= 293 && this.heading < 338 ) {
            this.anim = (byte)35;
        } else if ( this.heading >= 338 || this.heading < 23 ) {
            this.anim = (byte)39;
        }
        this.moveTo(this.direction, this.anim, this.startPos.x, this.startPos.y );
        this.elapsed = 0;
    }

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
        int max = (this.heading + this.spread ) % 360;
        int min = this.heading - this.spread;
        if ( min < 0 ) {
            min += 360;
        }
        if ( max < this.heading ) {
            if ( this.angle >= this.heading || this.angle < max ) {
                return true;
            }
        } else if ( this.angle >= this.heading && this.angle < max ) {
            return true;
        }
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
