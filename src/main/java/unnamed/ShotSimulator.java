package unnamed;

public class ShotSimulator
{
    public Rect ballBounds;
    public Rect shadowBounds;
    private boolean landed;
    private boolean extraSteps;
    private boolean trailEnabled;
    private boolean active;
    private boolean visible;
    private int bounceCount;
    private Point trail[];
    private int trailIndex;
    private int trailCountdown;
    private int ballColor;
    private int shadowColor;
    private int trailColor;
    private int totalDistance;
    private int energy;
    private int tableWidth;
    private int tableHeight;
    private int minBoundHeight;
    private int minBoundWidth;
    private int scaleFactor;
    private int sizeReduction;
    private static int referenceScale;
    private int speed;
    private int radialSpeed;
    private int heightScale;
    private int rangeX;
    private int rangeY;
    private int azimuth;
    private int elevation;
    private int distance;
    private int maxDistance;
    private int halfDistance;
    private int dragCoefficient;
    private int decay;
    private int velocityScale;
    private int finalDistance;
    private int displayDistance;
    private Trajectory powerState;
    private Point ballPosition = new Point();
    private Point restPosition = new Point();
    private Point originPoint = new Point();
    private Point velocity = new Point();
    private Point endPosition = new Point();
    private Vector3 ballState = new Vector3();
    private Vector3 landingState = new Vector3();
    private Vector3 originState = new Vector3();
    private Vector3 deltaState = new Vector3();
    private Vector3 stepState = new Vector3();

    /**
     * Set up a shot with default values for all fields.
     */
    public ShotSimulator()
    {
        this.powerState = new Trajectory();
        this.ballBounds = new Rect();
        this.shadowBounds = new Rect();
        this.trail = new Point[3];
        for (int col = 0; col < 3; col = col + 1)
        {
            this.trail[col] = new Point();
        }
        this.reset();
    }

    public int getBounceCount()
    {
        return this.bounceCount;
    }

    public int getDisplayDistance()
    {
        return this.displayDistance;
    }

    public int getVelocityScale()
    {
        return this.velocityScale;
    }

    public int getMaxDistance()
    {
        return this.maxDistance;
    }

    public int getDistance()
    {
        return this.distance;
    }

    public int getHeight()
    {
        return this.ballState.z;
    }

    public int getFinalDistance()
    {
        return this.finalDistance;
    }

    public boolean isLanded()
    {
        return this.landed;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Set origin at screen coordinates (x, y).
     *
     * @param x Screen X coordinate.
     * @param y Screen Y coordinate.
     */
    public void setOriginXY(int x, int y)
    {
        this.originPoint.x = x;
        this.originPoint.y = y;
        this.originState = ShotSimulator.toIsometric(this.originPoint);
    }

    /**
     * Set origin from a Point.
     *
     * @param point Origin screen position.
     */
    public void setOrigin(Point point)
    {
        this.originPoint.assign(point);
        this.originState = ShotSimulator.toIsometric(this.originPoint);
    }

    public Point getBallPosition()
    {

        Point copy = new Point();
        copy.assign(this.ballPosition);

        return copy;
    }

    public Point getOriginPosition()
    {

        Point copy = new Point();
        copy.assign(this.originPoint);

        return copy;
    }

    public Point getRestPosition()
    {

        Point copy = new Point();
        copy.assign(this.restPosition);

        return copy;
    }

    /**
     * Set initial speed; recomputes all displacement and range fields.
     * Fields changed: speed, radialSpeed, heightScale, rangeX, rangeY.
     *
     * @param speed New speed value (used as both horizontal and vertical magnitude).
     */
    public void setSpeed(int speed)
    {

        int elevationFixed = FixedMath.intToFixed(this.elevation);
        int azimuthFixed = FixedMath.intToFixed(this.azimuth);
        this.speed = speed;
        this.radialSpeed = this.speed * FixedMath.sin(elevationFixed);
        this.heightScale = this.speed * FixedMath.cos(elevationFixed);
        this.rangeX = FixedMath.multiply(this.radialSpeed, FixedMath.sin(azimuthFixed));
        this.rangeY = FixedMath.multiply(this.radialSpeed, FixedMath.cos(azimuthFixed));
    }

    /**
     * Set flight angles.
     * Fields changed: elevation, azimuth.
     *
     * @param elevation Flight angle from horizontal; clamped to [0, 70].
     * @param azimuth   Bearing angle; reduced by 360 when above 360.
     */
    public void setAngles(int elevation, int azimuth)
    {

        if (elevation < 0)
        {
            elevation = 0;
        }
        else if (elevation > 70)
        {
            elevation = 70;
        }
        if (azimuth > 360)
        {
            azimuth = azimuth - 360;
        }
        this.elevation = elevation;
        this.azimuth = azimuth;
    }

    /**
     * Reset the simulator to default values.
     * Clears trajectory state, positions, velocity, energy, and applies defaults
     * for decay, drag, gravity, trail, and colors.
     */
    public void reset()
    {

        this.active = false;
        this.visible = false;
        this.distance = 0;
        this.displayDistance = 0;
        this.maxDistance = 0;
        this.totalDistance = 0;
        this.energy = 0;
        this.finalDistance = 0;
        this.bounceCount = 0;
        this.powerState.reset();
        this.ballPosition.reset();
        this.ballState.reset();
        this.restPosition.reset();
        this.landingState.reset();
        this.originPoint.reset();
        this.originState.reset();
        this.velocity.reset();
        this.deltaState.reset();
        this.endPosition.reset();
        this.stepState.reset();
        this.landed = false;
        this.setTrailEnabled(false);
        this.setExtraSteps(false);
        this.setOriginXY(0, 0);
        this.setSpeed(0);
        this.setAngles(0, 0);
        this.setTableSize(4, 4, 1, 1);
        this.initBounds();
        this.setDecay(1638);
        this.setDragCoefficient(3070);
        this.setGravity(8192);
        this.ballBounds.setBounds(0, 0, 4, 4);
        this.clearTrail();
        this.ballColor = -1;
        this.shadowColor = -16777216;
        this.trailColor = -1842205;
    }

    /**
     * Set simulator colors; zero values leave the corresponding color unchanged.
     *
     * @param ballColor   Color for the ball.
     * @param shadowColor Color for the shadow.
     * @param trailColor  Color for the ball trail.
     */
    public void setColors(int ballColor, int shadowColor, int trailColor)
    {

        if (ballColor != 0)
        {
            this.ballColor = ballColor;
        }
        if (shadowColor != 0)
        {
            this.shadowColor = shadowColor;
        }
        if (trailColor != 0)
        {
            this.trailColor = trailColor;
        }
    }

    /**
     * Launch shot with explicit angles.
     *
     * @param speed      Initial speed.
     * @param elevation  Flight angle from horizontal.
     * @param azimuth    Bearing angle.
     * @param distance   Distance already traveled.
     */
    public void launch(int speed, int elevation, int azimuth, int distance)
    {

        this.distance = 0;
        this.maxDistance = 0;
        this.landed = false;
        this.ballPosition.reset();
        this.ballState.reset();
        this.landingState.reset();
        this.restPosition.reset();
        this.velocity.reset();
        this.deltaState.reset();
        if (this.trailEnabled)
        {
            this.clearTrail();
        }
        this.setAngles(elevation, azimuth);
        this.setSpeed(speed);
        this.maxDistance = IntSqrt.abs(FixedMath.multiply(this.heightScale, 819));
        this.halfDistance = this.maxDistance >> 1;
        if (distance >= 205 && distance <= this.maxDistance)
        {
            this.distance = distance;
            this.displayDistance = this.distance;
        }
        this.energy = FixedMath.fixedToInt(FixedMath.multiply(FixedMath.multiply(this.heightScale, this.heightScale), FixedMath.multiply(1024, 819)));
        this.landingState.x = FixedMath.fixedToInt(FixedMath.multiply(this.rangeX, this.maxDistance));
        this.landingState.y = FixedMath.fixedToInt(FixedMath.multiply(this.rangeY, this.maxDistance));
        this.landingState.z = 0;
        this.landingState.add(this.originState);
        this.restPosition = ShotSimulator.toScreen(this.landingState);
        this.ballState = this.stateAt(this.distance);
        this.ballPosition = ShotSimulator.toScreen(this.ballState);
        this.totalDistance = ShotSimulator.computeDistance(this.speed, this.elevation, this.azimuth);
        this.ballBounds.setBounds(0, 0, this.tableWidth, this.tableHeight);
        this.initBounds();
        this.layoutBounds(this.shadowBounds);
        this.ballBounds.x = this.ballPosition.x;
        this.ballBounds.y = this.ballPosition.y;
    }

    /**
     * Launch shot aimed at a target with given elevation and distance.
     *
     * @param from      Origin screen position.
     * @param to        Target screen position.
     * @param elevation Flight angle.
     * @param distance  Distance already traveled.
     */
    public void aimAndLaunch(Point from, Point to, int elevation, int distance)
    {

        this.setOriginXY(from.x, from.y);
        int stateDistance = ShotSimulator.distanceBetweenStates(ShotSimulator.toIsometric(from), ShotSimulator.toIsometric(to));
        int angle = ShotSimulator.angleBetweenStates(ShotSimulator.toIsometric(from), ShotSimulator.toIsometric(to));
        this.fire(ShotSimulator.powerForRange(stateDistance, elevation), elevation, angle, distance);
    }

    /**
     * Fire a shot with the given trajectory.
     *
     * @param speed      Initial speed.
     * @param elevation  Flight angle.
     * @param azimuth    Bearing angle.
     * @param distance   Distance already traveled.
     */
    public void fire(int speed, int elevation, int azimuth, int distance)
    {

        this.displayDistance = 0;
        this.bounceCount = 0;
        this.powerState.reset();
        this.setDragCoefficient(3070);
        this.setDecay(1638);
        this.launch(speed, elevation, azimuth, distance);
        this.finishSimulation();
    }

    /**
     * Launch aimed shot using the given power settings.
     *
     * @param from      Origin screen position.
     * @param to        Target screen position.
     * @param elevation Flight angle.
     * @param distance  Distance already traveled.
     * @param powerType Power configuration.
     */
    public void aimAndLaunchWithPower(Point from, Point to, int elevation, int distance, Trajectory powerType)
    {

        this.setOriginXY(from.x, from.y);
        int stateDistance = ShotSimulator.distanceBetweenStates(ShotSimulator.toIsometric(from), ShotSimulator.toIsometric(to));
        int angle = ShotSimulator.angleBetweenStates(ShotSimulator.toIsometric(from), ShotSimulator.toIsometric(to));
        this.launchWithPower(from, ShotSimulator.powerForRange(stateDistance, elevation), elevation, angle, distance, powerType);
    }

    /**
     * Launch shot with explicit trajectory and power settings.
     *
     * @param origin    Origin screen position.
     * @param speed     Initial speed.
     * @param elevation Flight angle.
     * @param azimuth   Bearing angle.
     * @param distance  Distance already traveled.
     * @param powerType Power configuration.
     */
    public void launchWithPower(Point origin, int speed, int elevation, int azimuth, int distance, Trajectory powerType)
    {

        this.displayDistance = 0;
        this.bounceCount = 0;
        this.powerState.copyFrom(powerType);
        this.setDragCoefficient(3070);
        this.setDecay(1638);
        this.setGravity(this.powerState.gravity);
        this.setOrigin(origin);
        this.launch(speed, elevation, azimuth, distance);
        this.finishSimulation();
    }

    /**
     * Advance the simulation by a number of distance units.
     *
     * @param dt Distance increment.
     */
    public void step(int dt)
    {

        if (!this.active)
        {
            return;
        }
        int delta = FixedMath.multiply(this.velocityScale, dt);
        this.distance = this.distance + delta;
        if (!this.landed)
        {
            this.displayDistance = this.displayDistance + delta;
        }
        if (!this.landed && this.distance >= this.maxDistance)
        {
            this.displayDistance = this.displayDistance - (this.distance - this.maxDistance);
            this.distance = this.maxDistance;
            this.landed = true;
            this.ballState.copyFrom(this.landingState);
            this.ballPosition.assign(this.restPosition);
            this.velocity.reset();
            this.deltaState.reset();
            this.initBounds();
            if (this.trailEnabled)
            {
                this.clearTrail();
            }
            this.ballBounds.x = this.ballPosition.x;
            this.ballBounds.y = this.ballPosition.y;
            this.bounceCount = this.bounceCount + 1;
        }
        if (!this.landed)
        {
            this.velocity.set(this.ballBounds.x, this.ballBounds.y);
            this.deltaState.copyFrom(this.ballState);
            this.ballState.x = FixedMath.fixedToInt(FixedMath.multiply(this.rangeX, this.distance));
            this.ballState.y = FixedMath.fixedToInt(FixedMath.multiply(this.rangeY, this.distance));
            this.ballState.z = FixedMath.fixedToInt(FixedMath.multiply(this.distance, this.heightScale - 5 * this.distance));
            this.ballState.add(this.originState);
            this.ballPosition = ShotSimulator.toScreen(this.ballState);
            this.deltaState.x = this.ballState.x - this.deltaState.x;
            this.deltaState.y = this.ballState.y - this.deltaState.y;
            this.deltaState.z = this.ballState.z - this.deltaState.z;
            this.ballBounds.x = this.ballPosition.x;
            this.ballBounds.y = this.ballPosition.y;
            this.velocity.x = this.ballBounds.x - this.velocity.x;
            this.velocity.y = this.ballBounds.y - this.velocity.y;
            if (this.trailEnabled)
            {
                this.pushTrail(this.ballPosition);
            }
        }
        if (this.extraSteps && this.landed)
        {
            if (this.powerState.isEnabled())
            {
                int turn = FixedMath.fixedToInt(this.powerState.endY * this.elevation * 35);
                this.powerState.endY = this.azimuth + turn;
                this.setAngles(this.powerState.endX, this.powerState.endY);
                if (FixedMath.intToFixed(this.powerState.startX) > 2417)
                {
                    this.setOrigin(this.restPosition);
                    this.speed = this.powerState.startX;
                    this.launch(this.speed, this.elevation, this.azimuth, 0);
                }
                else
                {
                    this.landed = true;
                }
                this.powerState.reset();
            }
            else
            {
                this.bounceOrStop();
            }
        }
        this.layoutBounds(this.shadowBounds);
    }

    /**
     * Draw the shot using the drawing context.
     *
     * @param canvas Drawing context with graphics.
     */
    public void draw(Canvas canvas)
    {

        if (!this.visible)
        {
            return;
        }
        Rect rect = new Rect();
        rect.setBounds(this.shadowBounds.x - (this.shadowBounds.width >> 1), this.shadowBounds.y - (this.shadowBounds.height >> 1), this.shadowBounds.width, this.shadowBounds.height);
        canvas.fillRect(rect, this.shadowColor, true);
        rect.setBounds(this.ballBounds.x - (this.ballBounds.width >> 1), this.ballBounds.y - (this.ballBounds.height >> 1), this.ballBounds.width, this.ballBounds.height);
        canvas.fillRect(rect, this.ballColor, true);
        if (this.trailEnabled)
        {
            this.drawTrail(canvas);
        }
        rect = null;
    }

    /**
     * Draw the trail behind the ball.
     *
     * @param canvas Drawing context with graphics.
     */
    public void drawTrail(Canvas canvas)
    {

        Rect rect = new Rect();
        rect.setBounds(0, 0, this.ballBounds.width, this.ballBounds.height);
        for (int col = 0; col < 3; col = col + 1)
        {
            if (this.trail[col].x >= 0)
            {
                rect.x = this.trail[col].x;
                rect.y = this.trail[col].y;
                canvas.fillRect(rect, this.trailColor, true);
            }
        }
    }

    /**
     * Convert a screen Point to an isometric Vector3.
     *
     * @param point Screen position.
     * @return Isometric state.
     */
    public static Vector3 toIsometric(Point point)
    {

        Vector3 state = new Vector3();
        state.x = point.x + point.y;
        state.y = -FixedMath.fixedToInt(point.y * 5793);
        state.z = 0;

        return state;
    }

    /**
     * Convert isometric state to screen Point.
     *
     * @param state Isometric state.
     * @return Screen Point.
     */
    public static Point toScreen(Vector3 state)
    {

        Point point = new Point();
        int half = FixedMath.fixedToInt(state.y * 2896);
        point.x = state.x + half;
        point.y = -(half + state.z);

        return point;
    }

    /**
     * Euclidean distance between two isometric states.
     *
     * @param initial  First isometric state.
     * @param target   Second isometric state.
     * @return Distance between the two states.
     */
    public static int distanceBetweenStates(Vector3 initial, Vector3 target)
    {

        int dx = target.x - initial.x;
        int dy = target.y - initial.y;

        return IntSqrt.sqrt(dx * dx + dy * dy);
    }

    /**
     * Euclidean distance between two screen points.
     *
     * @param initial   First screen position.
     * @param target    Second screen position.
     * @return Distance between the two screen positions.
     */
    public static int distanceBetween(Point initial, Point target)
    {

        int dx = target.x - initial.x;
        int dy = target.y - initial.y;

        return IntSqrt.sqrt(dx * dx + dy * dy);
    }

    /**
     * Compute euclidean distance for a given speed and angles.
     *
     * @param speed      Shot speed.
     * @param elevation  Flight angle.
     * @param azimuth    Bearing angle.
     * @return Euclidean distance to maximum range.
     */
    public static int computeDistance(int speed, int elevation, int azimuth)
    {

        int elevationFixed = FixedMath.intToFixed(elevation);
        int azimuthFixed = FixedMath.intToFixed(azimuth);
        int planar = speed * FixedMath.sin(elevationFixed);
        int xScaled = FixedMath.multiply(planar, FixedMath.sin(azimuthFixed));
        int yScaled = FixedMath.multiply(planar, FixedMath.cos(azimuthFixed));
        int scale = IntSqrt.abs(FixedMath.multiply(speed * FixedMath.cos(elevationFixed), 819));
        int x = FixedMath.fixedToInt(FixedMath.multiply(xScaled, scale));
        int y = FixedMath.fixedToInt(FixedMath.multiply(yScaled, scale));

        return IntSqrt.sqrt(x * x + y * y);
    }

    /**
     * Angle from one isometric state to another.
     *
     * @param initial   Origin isometric state.
     * @param target   Target isometric state.
     * @return Angle in degrees.
     */
    public static int angleBetweenStates(Vector3 initial, Vector3 target)
    {

        int dx = target.x - initial.x;
        int dy = target.y - initial.y;
        long slope = 0;
        if (dx == 0 && dy == 0)
        {
            return 0;
        }
        if (dx == 0)
        {
            int epsilon = FixedMath.parseFixed("0.005");
            slope = FixedMath.divide(FixedMath.intToFixed(dy), epsilon);
        }
        else if (dy == 0)
        {
            slope = FixedMath.parseFixed("0.005") / dx;
        }
        else
        {
            slope = FixedMath.intToFixed(dy) / dx;
        }
        int angle = FixedMath.arcTan(slope);
        if (target.y > initial.y)
        {
            if (angle <= 205)
            {
                return FixedMath.fixedToInt(737280 + angle);
            }
        }
        else if (target.y < initial.y)
        {
            if (angle >= 205)
            {
                return FixedMath.fixedToInt(737280 + angle);
            }
        }
        if (angle == 0 || dy == 0)
        {
            if (initial.x > target.x)
            {
                return 180;
            }
            return 0;
        }
        else
        {
            return FixedMath.fixedToInt(angle);
        }
    }

    /**
     * Angle between two screen points.
     *
     * @param initial   Origin screen position.
     * @param target    Target screen position.
     * @return Angle in degrees.
     */
    public static int angleBetween(Point initial, Point target)
    {

        int dx = target.x - initial.x;
        int dy = target.y - initial.y;
        long slope = 0;
        if (dx == 0 && dy == 0)
        {
            return 0;
        }
        if (dx == 0)
        {
            int epsilon = FixedMath.parseFixed("0.005");
            slope = FixedMath.divide(FixedMath.intToFixed(dy), epsilon);
        }
        else if (dy == 0)
        {
            slope = FixedMath.parseFixed("0.005") / dx;
        }
        else
        {
            slope = FixedMath.intToFixed(dy) / dx;
        }
        int angle = -FixedMath.arcTan(slope);
        if (target.y > initial.y)
        {
            if (angle <= 205)
            {
                return FixedMath.fixedToInt(1474560 + angle);
            }
            return FixedMath.fixedToInt(737280 + angle);
        }
        else if (target.y < initial.y)
        {
            if (angle <= 205)
            {
                return FixedMath.fixedToInt(737280 + angle);
            }
        }
        if (angle == 0 || dy == 0)
        {
            if (initial.x > target.x)
            {
                return 180;
            }
            return 0;
        }
        else
        {
            return FixedMath.fixedToInt(angle);
        }
    }

    /**
     * Power from distance and elevation.
     *
     * @param distance   Distance to target.
     * @param elevation  Flight angle.
     * @return Calculated power.
     */
    public static int powerForRange(int distance, int elevation)
    {

        return FixedMath.fixedToInt(FixedMath.sqrt(distance * FixedMath.divide(FixedMath.intToFixed(10), FixedMath.cos(FixedMath.intToFixed(elevation << 1)))));
    }

    /**
     * Speed for a given distance and elevation.
     *
     * @param distance   Distance to target.
     * @param elevation  Flight angle.
     * @return Speed needed to reach distance at elevation.
     */
    public static int speedForDistance(int distance, int elevation)
    {

        return FixedMath.fixedToInt(FixedMath.divide(FixedMath.sqrt(distance * FixedMath.intToFixed(5)) << 1, FixedMath.cos(FixedMath.intToFixed(elevation))));
    }

    /**
     * Walk the flight to its rest point, storing the final screen position in endPosition.
     * Also handles extra steps (power shots that continue after landing or stop).
     */
    public void finishSimulation()
    {

        this.endPosition.reset();
        this.stepState.reset();
        this.finalDistance = this.maxDistance;
        this.stepState.copyFrom(this.landingState);
        this.endPosition.assign(this.restPosition);
        if (!this.extraSteps)
        {
            return;
        }
        int azim = this.azimuth;
        int elev = this.elevation;
        int energyNow = this.energy;
        Trajectory powerType = new Trajectory();
        powerType.copyFrom(this.powerState);
        if (powerType.isEnabled())
        {
            powerType.endY = azim + FixedMath.fixedToInt(powerType.endY * elev * 35);
            azim = powerType.endY;
            elev = powerType.endX;
            energyNow = ShotSimulator.computeEnergy(powerType.startX, elev);
        }
        int elevationFixed = FixedMath.intToFixed(elev);
        int azimuthFixed = FixedMath.intToFixed(azim);
        int cosElev = FixedMath.cos(elevationFixed);
        int r = FixedMath.divide(FixedMath.intToFixed(20), FixedMath.multiply(cosElev, cosElev));
        int q = FixedMath.multiply(FixedMath.sin(elevationFixed), FixedMath.sin(azimuthFixed));
        int q1 = FixedMath.multiply(FixedMath.sin(elevationFixed), FixedMath.cos(azimuthFixed));
        int currentSpeed = this.speed;
        while (energyNow > 0)
        {
            int s;
            if (powerType.isEnabled())
            {
                s = powerType.startX;
                powerType.reset();
            }
            else
            {
                energyNow = FixedMath.fixedToInt(energyNow * this.decay);
                s = FixedMath.fixedToInt(FixedMath.sqrt(r * energyNow));
            }
            currentSpeed = currentSpeed + s;
            int c = IntSqrt.abs(s * FixedMath.multiply(819, cosElev));
            this.finalDistance = this.finalDistance + c;
            this.stepState.x = this.stepState.x + FixedMath.fixedToInt(s * FixedMath.multiply(q, c));
            this.stepState.y = this.stepState.y + FixedMath.fixedToInt(s * FixedMath.multiply(q1, c));
            this.stepState.z = 0;
        }
        this.endPosition = ShotSimulator.toScreen(this.stepState);
    }

    /**
     * Fill a caller array with the landing positions after the first flight.
     *
     * @param positionBuffer Output array [x, y, distance] per entry.
     */
    public void fillPath(int[][] positionBuffer)
    {

        int index = 0;
        this.endPosition.reset();
        this.stepState.reset();
        this.finalDistance = this.maxDistance;
        this.stepState.copyFrom(this.landingState);
        this.endPosition.assign(this.restPosition);
        positionBuffer[0][0] = this.endPosition.x;
        positionBuffer[0][1] = this.endPosition.y;
        positionBuffer[0][2] = this.finalDistance;
        index = index + 1;
        if (!this.extraSteps)
        {
            return;
        }
        int azim = this.azimuth;
        int elev = this.elevation;
        int energyNow = this.energy;
        Trajectory powerType = new Trajectory();
        powerType.copyFrom(this.powerState);
        if (powerType.isEnabled())
        {
            powerType.endY = azim + FixedMath.fixedToInt(powerType.endY * elev * 35);
            azim = powerType.endY;
            elev = powerType.endX;
            energyNow = ShotSimulator.computeEnergy(powerType.startX, elev);
        }
        int elevationFixed = FixedMath.intToFixed(elev);
        int azimuthFixed = FixedMath.intToFixed(azim);
        int cosElev = FixedMath.cos(elevationFixed);
        int r = FixedMath.divide(FixedMath.intToFixed(20), FixedMath.multiply(cosElev, cosElev));
        int q = FixedMath.multiply(FixedMath.sin(elevationFixed), FixedMath.sin(azimuthFixed));
        int q1 = FixedMath.multiply(FixedMath.sin(elevationFixed), FixedMath.cos(azimuthFixed));
        int currentSpeed = this.speed;
        while (index < positionBuffer.length && energyNow > 0)
        {
            int s;
            if (powerType.isEnabled())
            {
                s = powerType.startX;
                powerType.reset();
            }
            else
            {
                energyNow = FixedMath.fixedToInt(energyNow * this.decay);
                s = FixedMath.fixedToInt(FixedMath.sqrt(r * energyNow));
            }
            currentSpeed = currentSpeed + s;
            int c = IntSqrt.abs(s * FixedMath.multiply(819, cosElev));
            this.finalDistance = this.finalDistance + c;
            this.stepState.x = this.stepState.x + FixedMath.fixedToInt(s * FixedMath.multiply(q, c));
            this.stepState.y = this.stepState.y + FixedMath.fixedToInt(s * FixedMath.multiply(q1, c));
            this.stepState.z = 0;
            Point point = ShotSimulator.toScreen(this.stepState);
            positionBuffer[index][0] = point.x;
            positionBuffer[index][1] = point.y;
            positionBuffer[index][2] = this.finalDistance;
            index = index + 1;
            point = null;
        }
        this.endPosition = ShotSimulator.toScreen(this.stepState);
    }

    /**
     * Get a copy of the end position Point.
     *
     * @return Copy of the last computed screen position.
     */
    public Point getEndPosition()
    {

        Point copy = new Point();
        copy.assign(this.endPosition);

        return copy;
    }

    /**
     * Compute shot energy from speed and elevation.
     *
     * @param speed      Shot speed.
     * @param elevation  Flight angle.
     * @return Calculated energy value.
     */
    public static int computeEnergy(int speed, int elevation)
    {

        int planar = speed * FixedMath.cos(FixedMath.intToFixed(elevation));

        return FixedMath.fixedToInt(FixedMath.multiply(FixedMath.multiply(planar, planar), FixedMath.multiply(1024, 819)));
    }

    /**
     * Height of the flight at a distance; 0 outside the flight.
     *
     * @param distance   Distance from launch.
     * @param speed      Shot speed.
     * @param elevation  Flight angle.
     * @return Height at the distance.
     */
    public static int heightAtDistance(int distance, int speed, int elevation)
    {

        int height = speed * FixedMath.cos(FixedMath.intToFixed(elevation));
        if (distance < FixedMath.multiply(height, 819) && distance >= 205)
        {
            return FixedMath.fixedToInt(FixedMath.multiply(distance, height - 5 * distance));
        }
        return 0;
    }

    /**
     * Try to bounce; if energy remains, relaunch at a lower arc from rest position.
     * If no energy remains, the shot has landed.
     */
    public void bounceOrStop()
    {

        int bounce = ShotSimulator.speedForDistance(FixedMath.fixedToInt(this.energy * this.decay), this.elevation);
        if (bounce > 0)
        {
            this.setOrigin(this.restPosition);
            this.speed = bounce;
            this.launch(this.speed, this.elevation, this.azimuth, 0);
        }
        else
        {
            this.landed = true;
        }
    }

    /**
     * Enable/disable the power setting of the shot.
     *
     * @param flag New flag value.
     */
    public void setPowerEnabled(boolean flag)
    {

        this.powerState.setEnabled(flag);
    }

    /**
     * Enable/disable extra step computation after landing.
     *
     * @param extraSteps Whether to compute extra steps after landing.
     */
    public void setExtraSteps(boolean extraSteps)
    {

        this.extraSteps = extraSteps;
    }

    /**
     * Enable/disable ball trail rendering.
     *
     * @param trailEnabled Whether the trail should be drawn.
     */
    public void setTrailEnabled(boolean trailEnabled)
    {

        this.trailEnabled = trailEnabled;
    }

    /**
     * Set whether the simulation should update.
     *
     * @param active Whether the simulation is running.
     */
    public void setActive(boolean active)
    {

        this.active = active;
    }

    /**
     * Set whether the simulator should be drawn.
     *
     * @param visible Whether shapes should be rendered.
     */
    public void setVisible(boolean visible)
    {

        this.visible = visible;
    }

    /**
     * Initialize shadow bounds and compute reference scale.
     */
    public void initBounds()
    {

        this.shadowBounds.setBounds(0, 0, this.tableWidth, this.tableHeight);
        ShotSimulator.referenceScale = ShotSimulator.computeEnergy(40, 70);
        this.scaleFactor = 0;
        this.sizeReduction = 0;
    }

    /**
     * Set table/shadow size for bounds computation.
     * Fields changed: tableWidth, tableHeight, minBoundHeight, minBoundWidth.
     *
     * @param tableWidth   Maximum bounds width.
     * @param tableHeight   Bounds height.
     * @param minBoundHeight  Minimum bounds size.
     * @param minBoundWidth  Minimum bounds width.
     */
    public void setTableSize(int tableWidth, int tableHeight, int minBoundHeight, int minBoundWidth)
    {

        this.tableWidth = tableWidth;
        this.tableHeight = tableHeight;
        this.minBoundHeight = minBoundHeight;
        this.minBoundWidth = minBoundWidth;
    }

    /**
     * Compute scale factor for a given height.
     *
     * @param height Current height value.
     * @return Scale factor in fixed-point.
     */
    public static int scaleFor(int height)
    {

        return FixedMath.divide(FixedMath.intToFixed(height), FixedMath.intToFixed(ShotSimulator.referenceScale));
    }

    /**
     * Layout bounds in place using current scale and position.
     * Fields changed: scaleFactor, sizeReduction.
     *
     * @param rect Output bounding rectangle.
     */
    public void layoutBounds(Rect rect)
    {

        this.scaleFactor = ShotSimulator.scaleFor(this.ballState.z);
        this.sizeReduction = FixedMath.fixedToInt(this.tableWidth * this.scaleFactor);
        if (this.distance <= this.halfDistance)
        {
            rect.width = this.tableWidth - this.sizeReduction;
        }
        else
        {
            rect.width = this.tableWidth - this.sizeReduction;
        }
        if (rect.width < this.minBoundHeight)
        {
            rect.width = this.minBoundHeight;
        }
        else if (rect.width > this.tableWidth)
        {
            rect.width = this.tableWidth;
        }
        rect.height = rect.width;
        rect.x = this.ballPosition.x;
        rect.y = this.ballPosition.y + this.ballState.z;
    }

    /**
     * Distance at which the flight reaches a given height, on the rising or falling side.
     *
     * @param height          Height to reach.
     * @param speed           Ball's speed.
     * @param elevation       Ball's elevation in degrees.
     * @param targetRight     True for the later (falling) side, false for the earlier side.
     * @return              Distance at the height (0 if the height is not reachable).
     */
    public static int distanceAtHeight(int height, int speed, int elevation, boolean targetRight)
    {

        int q = speed * FixedMath.cos(FixedMath.intToFixed(elevation));
        int q1 = speed * FixedMath.multiply(FixedMath.cos(FixedMath.intToFixed(elevation)), 819) >> 1;
        int t = FixedMath.fixedToInt(FixedMath.multiply(q1, q - 5 * q1));
        if (FixedMath.intToFixed(height) > FixedMath.multiply(q1, q))
        {
            if (height > t)
            {
                return 0;
            }
        }
        int discriminant = FixedMath.multiply(q1, q1) - height * 819;
        int root;
        if (discriminant < 0)
        {
            root = 0;
        }
        else
        {
            root = FixedMath.sqrt(discriminant);
        }
        int result;
        if (!targetRight)
        {
            result = q1 - root;
        }
        else
        {
            result = q1 + root;
        }

        return result;
    }

    /**
     * Find the distance along the shot at which it passes a target.
     *
     * @param target   Target screen position.
     * @param output  Output array: output[0] = height at intercept.
     * @return Distance along the shot toward target.
     */
    public int findIntercept(Point target, int[] output)
    {

        Point restCopy = new Point();
        Vector3 isoState = new Vector3();
        int distance = this.maxDistance;
        int azim = this.azimuth;
        int elev = this.elevation;
        int energyNow = this.energy;
        int distanceFromStart;
        isoState.copyFrom(this.landingState);
        restCopy.assign(this.restPosition);
        output[0] = 0;
        int distanceToTarget = ShotSimulator.distanceBetween(this.originPoint, target);
        int distanceToEnd = ShotSimulator.distanceBetween(this.originPoint, this.endPosition);
        int distanceToRest = ShotSimulator.distanceBetween(this.originPoint, this.restPosition);
        if (FixedMath.intToFixed(IntSqrt.abs(distanceToEnd - distanceToTarget)) <= 2048)
        {
            output[0] = 0;
            distanceFromStart = this.finalDistance;
            return distanceFromStart;
        }
        if (distanceToTarget <= distanceToRest)
        {
            distanceFromStart = ShotSimulator.flightDistanceFor(ShotSimulator.distanceBetweenStates(this.originState, ShotSimulator.toIsometric(target)), this.speed, this.elevation, this.azimuth);
            output[0] = ShotSimulator.heightAtDistance(distanceFromStart, this.speed, this.elevation);
            return distanceFromStart;
        }
        if (FixedMath.intToFixed(distanceToTarget) > FixedMath.intToFixed(distanceToEnd) + 2048)
        {
            output[0] = 0;
            return 0;
        }
        Trajectory powerType = new Trajectory();
        powerType.copyFrom(this.powerState);
        if (powerType.isEnabled())
        {
            powerType.endY = azim + FixedMath.fixedToInt(powerType.endY * elev * 35);
            azim = powerType.endY;
            elev = powerType.endX;
            energyNow = ShotSimulator.computeEnergy(powerType.startX, elev);
        }
        int elevationFixed = FixedMath.intToFixed(elev);
        int azimuthFixed = FixedMath.intToFixed(azim);
        int cosElev = FixedMath.cos(elevationFixed);
        int r = FixedMath.divide(FixedMath.intToFixed(20), FixedMath.multiply(cosElev, cosElev));
        int q = FixedMath.multiply(FixedMath.sin(elevationFixed), FixedMath.sin(azimuthFixed));
        int q1 = FixedMath.multiply(FixedMath.sin(elevationFixed), FixedMath.cos(azimuthFixed));
        int previousDistance = this.maxDistance;
        Point previous = new Point();
        previous.assign(this.restPosition);
        while (energyNow > 0)
        {
            int s;
            if (powerType.isEnabled())
            {
                s = powerType.startX;
                powerType.reset();
            }
            else
            {
                energyNow = FixedMath.fixedToInt(energyNow * this.decay);
                s = FixedMath.fixedToInt(FixedMath.sqrt(r * energyNow));
            }
            int c = FixedMath.multiply(IntSqrt.abs(s * cosElev), 819);
            distance = distance + c;
            isoState.x = isoState.x + FixedMath.fixedToInt(s * FixedMath.multiply(q, c));
            isoState.y = isoState.y + FixedMath.fixedToInt(s * FixedMath.multiply(q1, c));
            isoState.z = 0;
            Point landing = ShotSimulator.toScreen(isoState);
            if (distanceToTarget <= ShotSimulator.distanceBetween(this.originPoint, landing))
            {
                distanceFromStart = ShotSimulator.flightDistanceFor(ShotSimulator.distanceBetweenStates(ShotSimulator.toIsometric(previous), ShotSimulator.toIsometric(target)), s, elev, azim);
                output[0] = ShotSimulator.heightAtDistance(distanceFromStart, s, elev);
                landing = null;
                previous = null;
                isoState = null;
                restCopy = null;
                return distanceFromStart + previousDistance;
            }
            previous.assign(landing);
            previousDistance = distance;
            landing = null;
        }
        distanceFromStart = this.finalDistance;
        output[0] = 0;
        previous = null;
        isoState = null;
        return distanceFromStart;
    }

    /**
     * Get state at a distance.
     *
     * @param distance Distance from origin.
     * @return State at the distance.
     */
    public Vector3 stateAt(int distance)
    {

        Vector3 state = new Vector3();
        state.reset();
        if (distance < 0 || distance > this.maxDistance)
        {
            return state;
        }
        state.x = FixedMath.fixedToInt(FixedMath.multiply(this.rangeX, distance));
        state.y = FixedMath.fixedToInt(FixedMath.multiply(this.rangeY, distance));
        state.z = FixedMath.fixedToInt(FixedMath.multiply(distance, this.heightScale - 5 * distance));
        if (state.z < 0)
        {
            state.z = 0;
        }
        state.add(this.originState);

        return state;
    }

    /**
     * State at a distance from origin, given trajectory.
     *
     * @param distance   Distance from origin.
     * @param initialState  Initial state.
     * @param speed      Shot speed.
     * @param elevation  Flight angle.
     * @param azimuth   Bearing angle.
     * @return State at the distance.
     */
    public static Vector3 stateAtDistance(int distance, Vector3 initialState, int speed, int elevation, int azimuth)
    {

        Vector3 state = new Vector3();
        state.reset();
        int elevationFixed = FixedMath.intToFixed(elevation);
        int azimuthFixed = FixedMath.intToFixed(azimuth);
        int planar = speed * FixedMath.sin(elevationFixed);
        int height = speed * FixedMath.cos(elevationFixed);
        int q = FixedMath.multiply(planar, FixedMath.sin(azimuthFixed));
        int q1 = FixedMath.multiply(planar, FixedMath.cos(azimuthFixed));
        int c = IntSqrt.abs(FixedMath.multiply(height, 819));
        if (distance < 0 || distance > c)
        {
            return state;
        }
        state.x = FixedMath.fixedToInt(FixedMath.multiply(q, distance));
        state.y = FixedMath.fixedToInt(FixedMath.multiply(q1, distance));
        state.z = FixedMath.fixedToInt(FixedMath.multiply(distance, height - 5 * distance));
        if (state.z < 0)
        {
            state.z = 0;
        }
        state.add(initialState);

        return state;
    }

    /**
     * Ratio of a ground distance to the horizontal speed for the given angles.
     *
     * @param groundDistance Ground distance.
     * @param speed      Shot speed.
     * @param elevation  Flight angle.
     * @param azimuth   Bearing angle.
     * @return Distance along the flight for the ground distance.
     */
    public static int flightDistanceFor(int groundDistance, int speed, int elevation, int azimuth)
    {

        int elevationFixed = FixedMath.intToFixed(elevation);
        int azimuthFixed = FixedMath.intToFixed(azimuth);
        int planar = speed * FixedMath.sin(elevationFixed);
        int q = FixedMath.multiply(planar, FixedMath.sin(azimuthFixed));
        int q1 = FixedMath.multiply(planar, FixedMath.cos(azimuthFixed));
        int sum = FixedMath.multiply(q, q) + FixedMath.multiply(q1, q1);

        return FixedMath.divide(FixedMath.intToFixed(groundDistance), FixedMath.sqrt(sum));
    }

    /**
     * Relaunch the ball from its current state so that it continues at the current height.
     *
     * @param speedHint  Launch speed; replaced by a computed speed when too weak for the height.
     * @param elevation  Flight angle.
     * @param azimuth   Bearing angle.
     * @return Distance already traveled on the new flight.
     */
    public int launchToPosition(int speedHint, int elevation, int azimuth)
    {

        Vector3 state = new Vector3();
        Point position = new Point();
        Vector3 offset = new Vector3();
        state.copyFrom(this.ballState);
        position.assign(this.ballPosition);
        int speed = speedHint;
        if (ShotSimulator.computeEnergy(speedHint, elevation) < FixedMath.fixedToInt(state.z * 6144))
        {
            speed = ShotSimulator.speedForDistance(state.z * 3, elevation);
        }
        if (speed > 0)
        {
            speedHint = speed;
        }
        int world = ShotSimulator.distanceAtHeight(state.z, speedHint, elevation, false);
        offset = ShotSimulator.stateAtDistance(world, state, speedHint, elevation, azimuth);
        offset.subtract(state);
        state.subtract(offset);
        this.setOrigin(ShotSimulator.toScreen(state));
        this.launch(speedHint, elevation, azimuth, world);
        offset = null;
        position = null;
        state = null;

        return world;
    }

    /**
     * Relaunch the ball from its current state toward a distance.
     *
     * @param distance     Distance the speed is computed for.
     * @param elevation    Flight angle.
     * @param azimuth      Bearing angle.
     * @return Distance already traveled on the new flight.
     */
    public int launchToDistance(int distance, int elevation, int azimuth)
    {

        Vector3 state = new Vector3();
        Point position = new Point();
        Vector3 offset = new Vector3();
        state.copyFrom(this.ballState);
        position.assign(this.ballPosition);
        int speed = ShotSimulator.powerForRange(distance, elevation);
        int world = ShotSimulator.distanceAtHeight(state.z, speed, elevation, false);
        offset = ShotSimulator.stateAtDistance(world, state, speed, elevation, azimuth);
        offset.subtract(state);
        state.subtract(offset);
        this.setOrigin(ShotSimulator.toScreen(state));
        this.launch(speed, elevation, azimuth, world);
        offset = null;
        position = null;
        state = null;

        return world;
    }

    /**
     * Set and clamp the drag coefficient.
     * Field changed: dragCoefficient.
     *
     * @param dragCoefficient Drag coefficient in fixed-point.
     */
    public void setDragCoefficient(int dragCoefficient)
    {

        if (dragCoefficient > 4096)
        {
            dragCoefficient = 4096;
        }
        else if (dragCoefficient < 1229)
        {
            dragCoefficient = 1229;
        }
        this.dragCoefficient = dragCoefficient;
    }

    /**
     * Set and clamp the velocity decay factor.
     * Field changed: decay.
     *
     * @param decay Velocity decay in fixed-point.
     */
    public void setDecay(int decay)
    {

        if (decay < 819)
        {
            decay = 819;
        }
        else if (decay > 2867)
        {
            decay = 2867;
        }
        this.decay = decay;
    }

    /**
     * Set and clamp the velocity scale.
     * Field changed: velocityScale.
     *
     * @param velocityScale Velocity scale in fixed-point.
     */
    public void setGravity(int velocityScale)
    {

        if (velocityScale < 8192)
        {
            velocityScale = 8192;
        }
        else if (velocityScale > 24576)
        {
            velocityScale = 24576;
        }
        this.velocityScale = velocityScale;
    }

    /**
     * Set a valid range distance.
     * Fields changed: distance, displayDistance (only if distance in [205, maxDistance]).
     *
     * @param distance Distance value.
     */
    public void setDistance(int distance)
    {

        if (distance >= 205 && distance <= this.maxDistance)
        {
            this.distance = distance;
            this.displayDistance = this.distance;
        }
    }

    /**
     * Get elevation.
     *
     * @return current elevation.
     */
    public int getElevation()
    {

        return this.elevation;
    }

    /**
     * Push a screen point into the trail buffer.
     *
     * @param point Screen position to add to the trail.
     */
    public void pushTrail(Point point)
    {

        if (this.trailCountdown <= 0)
        {
            this.shiftTrail();
            this.trail[0].assign(point);
            this.trailCountdown = 4;
        }
        else
        {
            this.trailCountdown = this.trailCountdown - 1;
        }
    }

    /**
     * Shift trail entries down by one slot; mark entry 0 as invalid.
     */
    public void shiftTrail()
    {

        for (int col = 2; col > 0; col = col - 1)
        {
            this.trail[col].assign(this.trail[col - 1]);
        }
        this.trail[0].set(-1, -1);
    }

    /**
     * Clear all trail positions to invalid (-1, -1).
     */
    public void clearTrail()
    {

        for (int col = 0; col < 3; col = col + 1)
        {
            this.trail[col].set(-1, -1);
        }
        this.trailIndex = -1;
        this.trailCountdown = 4;
    }

}
