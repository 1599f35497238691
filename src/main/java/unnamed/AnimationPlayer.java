/*
 * Loads an animation resource, advances playback per sequence over time and draws each current
 * frame's parts through Engine.renderer. load reads cell rectangles per image group, then
 * sequences of frames made of positioned parts, and precomputes cumulative end times. When packed,
 * rebuildCells splits each group's image into one drawable per cell, so an image must come from
 * loadImage, setLayout or applyPosition, before or after load. Each sequence has a PlaybackState
 * holding position, current frame and elapsed time: the start methods seed it, advance moves it
 * and shifts the position by frame offsets, and drawFrame renders it. The mirrored and loops flags
 * are player-wide and are recomputed from a sequence's flags by advance, setFlags and the start
 * methods.
 */
package unnamed;

import java.io.DataInputStream;

public class AnimationPlayer extends DataReader {
    
    public Engine engine;
    
    // Array fields
    public Image2[] drawables;
    /**
     * Running cell totals per group, filled only by rebuildCells: entry i counts the drawables of
     * groups 0..i, so group g's cells start at groupEnds[g - 1] in the packed drawables array.
     */
    int[] groupEnds;

    /**
     * Indexed by sequence (0 to frameCount - 1); each entry holds that sequence's origin and its
     * frames, and each frame lists the parts to draw.
     */
    FrameGroup[] frames;

    /**
     * One set of cumulative end times per speedScales entry, built by load; playback reads only
     * index 0.
     */
    FrameTimings[] timings;

    /**
     * Per-sequence playback state (position, current, previous and start frame, elapsed time,
     * flags), recreated with defaults by load and copyFrom.
     */
    PlaybackState[] states;

    /**
     * Per-sequence, per-frame extra time added to a frame's end time in advance, isFinished and
     * the start methods; load, copyFrom, clearOffsets and both start methods set the values to
     * zero, and getOffsets hands out the live array so callers can stretch frames.
     */
    FrameOffsets[] offsets;

    /**
     * Timing multipliers in tenths: each frame duration is multiplied by an entry and divided by
     * 10, so 100 makes a duration of 3 last 30 time units. load sizes timings from this array's
     * length at the time of the call.
     */
    public static int[] speedScales = new int[] {100};

    /**
     * Number of image groups read by load; cells and, when packed, groupEnds have one entry per
     * group.
     */
    public byte groupCount;
    
    /**
     * Number of sequences, not frames; it bounds every sequence index checked by isInvalidSequence
     * and isInvalidFrame.
     */
    public int frameCount;
    
    // Public boolean fields
    public boolean packed;
    
    /**
     * Player-wide, not per sequence: applyFlags sets it from the flags of whichever sequence was
     * last started, advanced or given setFlags, and drawFrame and advance read it for every
     * sequence.
     */
    public boolean mirrored;

    /**
     * Player-wide like mirrored; set only through applyFlags from flag bit 8, it makes advance
     * restart a sequence from its start frame after its last frame ends.
     */
    public boolean loops;
    
    /**
     * When false, advance does nothing and returns false; the start methods and reset set it back
     * to true.
     */
    public boolean enabled;
    
    /**
     * When false, drawFrame draws nothing; reset and the start methods set it true.
     */
    public boolean playing;
    
    // Set by copyFrom: drawables, cells, frames and timings belong to the source player.
    boolean shared;
    
    /**
     * Cell rectangles per image group as read by load; drawFrame takes each part's size from here
     * and, when not packed, its source position within the group image.
     */
    Cell[][] cells;
    
    /**
     * Starts with no images or animation data; packed is forced true after reset, so images are
     * split into one drawable per cell unless setPacked(false) is called before the split happens.
     */
    public AnimationPlayer(Engine engine) {
        this.engine = engine;
        this.drawables = null;
        reset();
        this.packed = true;
    }
    
    /**
     * Replaces all drawables with a single new Image2 built by create(x, y), then splits it into
     * cells if cells from an earlier load exist; with no cells yet, the split waits until load.
     */
    public void applyPosition(int x, int y, boolean flag) {
        this.clearDrawables();
        if (this.drawables == null) {
            this.drawables = new Image2[1];
        }
        if (this.drawables[0] == null) {
            this.drawables[0] = new Image2();
        }
        

        this.drawables[0].create(x, y);
        
        rebuildCells(this.cells);
    }
    
    /**
     * Creates the single image first so that the rebuildCells at the end of load has a drawable to
     * split.
     */
    public void loadWithOffset(int resourceId, int x, int y) {
        this.applyPosition(x, y, false);
        this.load(resourceId);
    }
    
    /**
     * Loads one drawable per image id, in order, so entry i becomes the image of group i when
     * rebuildCells splits them. clearDrawables always leaves drawables null, so a new array sized
     * to the id count is allocated.
     */
    void setLayout(KeySet layout) {
        int num = layout.imageIds.length;
        this.clearDrawables();
        
        if (this.drawables == null) {
            this.drawables = new Image2[num];
        }
        
        for (int i = 0; i < num; i++) {
            this.drawables[i] = new Image2();
            this.drawables[i].load(layout.imageIds[i], null);
        }
        
        this.rebuildCells(this.cells);
    }
    
    /**
     * Replaces all drawables with the one image loaded from imageId; if cells are already loaded
     * and packed is set, it is split into per-cell drawables at once, otherwise load does it
     * later.
     */
    public void loadImage(int imageId) {
        this.clearDrawables();
        
        if (this.drawables == null) {
            this.drawables = new Image2[1];
        }
        
        if (this.drawables[0] == null) {
            this.drawables[0] = new Image2();
        }
        
        this.drawables[0].load(imageId, null);
        
        rebuildCells(this.cells);
    }
    
    /**
     * Acts only when cells, drawables and packed are all present. It takes the current drawables
     * as one source image per group, replaces them with one drawable per cell in group order, and
     * destroys the sources. Example: groups with 3 and 2 cells give five drawables and groupEnds
     * {3, 5}. Group i's cells are cut from src[i], so src needs at least groupCount entries.
     */
    private void rebuildCells(Cell[][] cells) {
        if (cells == null || this.drawables == null || !packed) {
            return;
        }
        
        // Runs across all groups, so the new drawables are laid out group after group.
        int cellIndex = 0;
        Image2[] src = this.drawables;
        // The field is cleared so a fresh array can take its place while src still holds the group
        // images.
        this.drawables = null;
        
        int totalCells = 0;
        this.groupEnds = new int[this.groupCount];
        
        for (int i = 0; i < this.groupCount; i++) {
            totalCells += this.cells[i].length;
        }
        
        if (this.drawables == null) {
            this.drawables = new Image2[totalCells];
        }
        
        int g = 0;
        for (int i = 0; i < this.groupCount; i++) {
            g += this.cells[i].length;
            // Recorded before the inner loop, so the entry already includes this group's own
            // cells.
            this.groupEnds[i] = g;
            
            for (int j = 0; j < this.cells[i].length; j++) {
                this.createCell(src[i], cellIndex++, this.cells[i][j].x, this.cells[i][j].y, this.cells[i][j].width, this.cells[i][j].height, j == 0);
            }
        }
        
        // Sources are destroyed only after every cell has been copied out of them.
        for (int k = 0; k < src.length; k++) {
            src[k].destroy();
            src[k] = null;
        }
        src = null;
    }
    
    /**
     * Copies the given rectangle of the group image into a new drawable at cellIndex, so drawFrame
     * can draw that cell from offset 0,0.
     */
    private void createCell(Image2 sourceImage, int cellIndex, int x, int y, int width, int height, boolean isFirstCell) {
        this.drawables[cellIndex] = new Image2();
        
        Image2.copyRegion(sourceImage, this.drawables[cellIndex], x, y, width, height, 0);
    }
    
    /**
     * Reads a resource from ImageCache in one fixed order of signed bytes and shorts: image groups
     * with their cell rectangles, then sequences of frames of parts. It then builds scaled
     * cumulative end times, zeroed offsets and fresh playback states, and splits any loaded images
     * into cells. freeData is not called first; earlier arrays are simply replaced.
     */
    public void load(int resourceId) {
        DataInputStream dis = ImageCache.openStream(resourceId);
        
        this.groupCount = this.readSignedByte(dis);
        this.cells = new Cell[this.groupCount][];
        
        for (int i = 0; i < this.groupCount; i++) {
            // The stored value is a byte length; each cell takes four shorts, eight bytes, so
            // shifting right by 3 gives the count. Example: 40 means five cells.
            int cellCount = this.readShort(dis) >> 3;
            this.cells[i] = new Cell[cellCount];
            
            short[] cellData = new short[4];
            for (int j = 0; j < cellCount; j++) {
                for (int k = 0; k < 4; k++) {
                    cellData[k] = this.readShort(dis);
                }
                // The four shorts are passed to Cell in file order.
                this.cells[i][j] = new Cell(cellData[0], cellData[1], cellData[2], cellData[3]);
            }
        }
        
        // Number of sequences; states, frames and offsets each get one entry per sequence.
        short frameCount = this.readShort(dis);
        this.frameCount = frameCount;
        this.states = new PlaybackState[frameCount];
        
        for (int i = 0; i < frameCount; i++) {
            this.states[i] = new PlaybackState();
        }
        
        this.frames = new FrameGroup[frameCount];
        
        for (int i = 0; i < frameCount; i++) {
            // Per sequence: frame count, then origin x and y, followed by each frame's record.
            short entryCount = this.readShort(dis);
            short originX = this.readShort(dis);
            short originY = this.readShort(dis);
            
            this.frames[i] = new FrameGroup();
            this.frames[i].frameCount = entryCount;
            this.frames[i].originX = originX;
            this.frames[i].originY = originY;
            this.frames[i].frameData = new FrameData[entryCount];
            
            for (int j = 0; j < entryCount; j++) {
                // Each frame record holds part count, width, height, duration and offset x and y,
                // then its parts.
                short partCount = this.readShort(dis);
                short width = this.readShort(dis);
                short height = this.readShort(dis);
                short duration = this.readShort(dis);
                short offsetX = this.readShort(dis);
                short offsetY = this.readShort(dis);
                
                this.frames[i].frameData[j] = new FrameData();
                this.frames[i].frameData[j].partCount = partCount;
                this.frames[i].frameData[j].width = width;
                this.frames[i].frameData[j].height = height;
                this.frames[i].frameData[j].duration = duration;
                this.frames[i].frameData[j].offsetX = offsetX;
                this.frames[i].frameData[j].offsetY = offsetY;
                this.frames[i].frameData[j].parts = new Keyframe[partCount];
                
                // Each part holds x, y and cell index as shorts, then a mirror byte and a group
                // byte.
                for (int k = 0; k < partCount; k++) {
                    this.frames[i].frameData[j].parts[k] = new Keyframe();
                    this.frames[i].frameData[j].parts[k].x = this.readShort(dis);
                    this.frames[i].frameData[j].parts[k].y = this.readShort(dis);
                    this.frames[i].frameData[j].parts[k].cellIndex = this.readShort(dis);
                    
                    byte mirrorByte = this.readSignedByte(dis);
                    // Only values 2 and 4 mark a part whose transform is the opposite of the
                    // player's mirroring; any other value leaves it unflipped.
                    if (mirrorByte == 2 || mirrorByte == 4) {
                        this.frames[i].frameData[j].parts[k].flipped = true;
                    } else {
                        this.frames[i].frameData[j].parts[k].flipped = false;
                    }
                    
                    this.frames[i].frameData[j].parts[k].group = this.readSignedByte(dis);
                }
            }
        }
        
        // End times are cumulative: entry j is the sum of durations 0..j, each scaled by
        // speedScales[s] / 10. Example with scale 100 and durations 3, 5, 4: {30, 80, 120}. Frame
        // j therefore runs from endTimes[j - 1], or 0, up to endTimes[j].
        this.timings = new FrameTimings[speedScales.length];
        
        for (int speedIndex = 0; speedIndex < this.timings.length; speedIndex++) {
            this.timings[speedIndex] = new FrameTimings();
            this.timings[speedIndex].endTimes = new short[this.frameCount][];
            
            for (int i = 0; i < this.frameCount; i++) {
                short entryCount = this.frames[i].frameCount;
                this.timings[speedIndex].endTimes[i] = new short[entryCount];
                
                for (int j = 0; j < entryCount; j++) {
                    if (j == 0) {
                        this.timings[speedIndex].endTimes[i][j] = (short)(this.frames[i].frameData[j].duration * speedScales[speedIndex] / 10);
                    } else {
                        this.timings[speedIndex].endTimes[i][j] = (short)(this.timings[speedIndex].endTimes[i][j - 1] + this.frames[i].frameData[j].duration * speedScales[speedIndex] / 10);
                    }
                }
            }
        }
        
        // Offsets start at zero, so loaded timing equals the scaled durations until a caller edits
        // the getOffsets array.
        this.offsets = new FrameOffsets[this.frameCount];
        
        for (int i = 0; i < this.frameCount; i++) {
            this.offsets[i] = new FrameOffsets();
            short offsetArraySize = this.frames[i].frameCount;
            this.offsets[i].values = new short[offsetArraySize];
            
            for (int j = 0; j < offsetArraySize; j++) {
                this.offsets[i].values[j] = 0;
            }
        }
        
        // Splits images loaded before this call; if none are loaded yet, the next image-loading
        // call does the split.
        this.rebuildCells(this.cells);
    }
    
    /**
     * Loads the image first so the rebuildCells at the end of load can split it into cells.
     */
    public void loadWithImage(int resourceId, int imageId) {
        this.loadImage(imageId);
        this.load(resourceId);
    }
    
    /**
     * True only when both images and animation data are present.
     */
    public boolean isLoaded() {
        if (this.drawables == null || this.frames == null) {
            return false;
        }
        return true;
    }

    /**
     * Draws every part of the sequence's current frame at the state position on the given layer;
     * index is the sequence. Nothing is drawn while playing is false, without images or data, or
     * when the current frame is out of range.
     */
    public void drawFrame(int index, int layer) {
        if (!this.playing || this.drawables == null || this.frames == null) {
            return;
        } else {
            if (this.isInvalidFrame(index, this.states[index].currentFrame)) {
                return;
            } else {
                int drawY = 0;
                int sequenceY = 0;
                int drawX = 0;
                int sequence = index;
                byte currentFrame = this.states[index].currentFrame;

                int cellX = 0;

                int localX;
                int localY;
                int frameWidth;
                int cellWidth;
                int cellHeight;
                int cellY;
                int cellIndex;
                int imageIndex;
                boolean transform;

                short cellCount = this.frames[sequence].frameData[currentFrame].partCount;

                for (int i = 0; i < cellCount; i++) {

                    localX = this.frames[sequence].frameData[currentFrame].parts[i].x;
                    localY = this.frames[sequence].frameData[currentFrame].parts[i].y;

                    cellIndex = this.frames[sequence].frameData[currentFrame].parts[i].cellIndex;
                    // group selects the image group and cellIndex the cell within it.
                    imageIndex = this.frames[sequence].frameData[currentFrame].parts[i].group;

                    frameWidth = this.frames[sequence].frameData[currentFrame].width;

                    cellWidth = this.cells[imageIndex][cellIndex].width;
                    cellHeight = this.cells[imageIndex][cellIndex].height;
                    cellY = this.cells[imageIndex][cellIndex].y;

                    drawY = localY + this.states[sequence].y;

                    // Mirrored placement reflects the part inside the frame width: frame width 40,
                    // part x 5 and cell width 10 give 25 plus the state x instead of 5.
                    drawX = !this.mirrored ? (localX + this.states[sequence].x) : (frameWidth - localX - cellWidth + this.states[sequence].x);

                    cellX = this.cells[imageIndex][cellIndex].x;

                    // The part's flip byte inverts the player's mirroring, so a flipped part in a
                    // mirrored player is drawn untransformed.
                    transform = this.mirrored;

                    if (this.frames[sequence].frameData[currentFrame].parts[i].flipped) {
                        transform = !this.mirrored;
                    }

                    // localX is reused here as the index of the group's first drawable in the
                    // packed array.
                    localX = 0;

                    if (this.packed && imageIndex > 0) {
                        localX = this.groupEnds[imageIndex - 1];
                    }


                    // Packed drawables hold one cell each, so the source rectangle starts at 0,0
                    // and the drawable index is the group start plus cellIndex. Example with
                    // groupEnds {3, 5}: group 1, cell 1 uses drawable 4. Unpacked drawing uses the
                    // whole group image drawables[group] and cuts the cell rectangle from it.
                    if (this.packed) {
                        cellX = 0;
                        cellY = 0;
                        imageIndex = cellIndex + localX;
                    }

                    if (!transform) {
                        Engine.renderer.drawRegion(this.drawables[imageIndex], drawX, drawY, cellX, cellY, cellWidth, cellHeight, 0, layer);
                    } else {
                        Engine.renderer.drawRegion(this.drawables[imageIndex], drawX, drawY, cellX, cellY, cellWidth, cellHeight, 2, layer);
                    }
                }

                return;
            }
        }
    }
    
    /**
     * Draws the sequence on layer 1.
     */
    public void play(int index) {
        this.drawFrame(index, 1);
    }
    
    /**
     * Recovers one frame's scaled duration from the cumulative end times at speed index 0,
     * ignoring offsets: with end times {30, 80, 120}, frame 1 gives 80 - 30 = 50 and frame 0 gives
     * 30. Returns 0 for an invalid sequence or frame.
     */
    public int getFrameDuration(int sequence, int frame) {
        if (this.isInvalidFrame(sequence, frame)) {
            return 0;
        }
        
        int duration = this.timings[0].endTimes[sequence][frame];
        if (frame > 0) {
            duration -= this.timings[0].endTimes[sequence][frame - 1];
        }
        
        return duration;
    }
    
    public int getOriginX(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.frames[sequence].originX;
    }
    
    public int getOriginY(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.frames[sequence].originY;
    }
    
    public byte getCurrentFrame(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.states[sequence].currentFrame;
    }
    
    /**
     * The frame passed to the last start call; a looping advance returns to it.
     */
    public int getDefaultFrame(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.states[sequence].startFrame;
    }
    
    public void setCurrentFrame(int sequence, int frame) {
        if (this.isInvalidFrame(sequence, frame)) {
            return;
        }
        this.states[sequence].currentFrame = (byte) frame;
    }
    
    /**
     * The frame that was current when the last advance began, or the last frame when it looped;
     * right after a start call it is frame - 1, at least 0.
     */
    public int getPreviousFrame(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.states[sequence].previousFrame;
    }
    
    /**
     * Returns the height of sequence2's current frame minus that of sequence1's. Unlike the other
     * getters it indexes frames directly, so both sequences must be valid.
     */
    public int getFrameDelta(int sequence1, int sequence2) {
        byte frameIndex1 = this.getCurrentFrame(sequence1);
        byte frameIndex2 = this.getCurrentFrame(sequence2);
        
        short vDelta1 = this.frames[sequence1].frameData[frameIndex1].height;
        short vDelta2 = this.frames[sequence2].frameData[frameIndex2].height;
        
        return vDelta2 - vDelta1;
    }
    
    /**
     * Returns -1 for a sequence that has no frames.
     */
    public int getLastFrameIndex(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.frames[sequence].frameCount - 1;
    }
    
    public int getFrameCount(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return 0;
        }
        return this.frames[sequence].frameCount;
    }
    
    /**
     * Returns the live offsets array of the sequence, not a copy; a value written at index j
     * delays frame j's end in advance and isFinished until a start call or clearOffsets zeroes it.
     * null for an invalid sequence.
     */
    public short[] getOffsets(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return null;
        }
        return this.offsets[sequence].values;
    }
    
    /**
     * Recomputes the player-wide mirrored and loops from a flag byte: bit 2 or 4 mirrors unless
     * bit 0x10 is set, and bit 8 enables looping; bit 1 adds nothing beyond the clearing at the
     * top. Example: 0x0A mirrors and loops, 0x1A only loops.
     */
    public void applyFlags(byte flags) {
        this.mirrored = false;
        this.loops = false;
        
        if ((flags & 1) == 1) {
            this.mirrored = false;
            this.loops = false;
        }
        
        if ((flags & 0x10) == 0x10) {
        } else {
            if ((flags & 2) == 2) {
                this.mirrored = true;
            }
            
            if ((flags & 4) == 4) {
                this.mirrored = true;
            }
        }
        
        if ((flags & 8) == 8) {
            this.loops = true;
        }
    }
    
    /**
     * Restarts a sequence at frame with position x, y and flags 1, which clear mirroring and
     * looping. elapsed is set to the frame's start time, the end time of frame - 1, so the next
     * advance measures from the frame's beginning: with end times {30, 80, 120}, frame 2 starts at
     * 80. Offsets were just cleared, so their term is zero. An invalid frame leaves everything
     * untouched.
     */
    public void startAt(int sequence, int frame, int x, int y) {
        if (this.isInvalidFrame(sequence, frame)) {
            return;
        }
        
        this.states[sequence].reset();
        
        byte prevFrame = (byte)(frame - 1);
        if (prevFrame < 0) {
            prevFrame = 0;
        }
        
        this.enabled = true;
        this.playing = true;
        this.clearOffsets(sequence);
        this.states[sequence].x = x;
        this.states[sequence].y = y;
        this.states[sequence].previousFrame = prevFrame;
        this.states[sequence].currentFrame = (byte)frame;
        this.states[sequence].startFrame = (byte)frame;
        this.states[sequence].flags = 1;
        this.applyFlags(this.states[sequence].flags);
        
        // Equal only when frame is 0, which starts at time 0.
        if (prevFrame == frame) {
            this.states[sequence].elapsed = 0L;
        } else {
            this.states[sequence].elapsed = this.timings[0].endTimes[sequence][prevFrame] + this.offsets[sequence].values[prevFrame];
        }
    }
    
    /**
     * Same as startAt, but stores the caller's flags and applies them, so mirroring and looping
     * follow those bits.
     */
    public void startWithFlags(int sequence, int frame, int x, int y, byte flags) {
        if (this.isInvalidFrame(sequence, frame)) {
            return;
        }
        
        this.states[sequence].reset();
        
        byte prevFrame = (byte)(frame - 1);
        if (prevFrame < 0) {
            prevFrame = 0;
        }
        
        this.enabled = true;
        this.playing = true;
        this.clearOffsets(sequence);
        this.states[sequence].x = x;
        this.states[sequence].y = y;
        this.states[sequence].previousFrame = prevFrame;
        this.states[sequence].currentFrame = (byte)frame;
        this.states[sequence].startFrame = (byte)frame;
        this.states[sequence].flags = flags;
        this.applyFlags(this.states[sequence].flags);
        
        if (prevFrame == frame) {
            this.states[sequence].elapsed = 0L;
        } else {
            this.states[sequence].elapsed = this.timings[0].endTimes[sequence][prevFrame] + this.offsets[sequence].values[prevFrame];
        }
    }
    
    /**
     * Returns a new Point on each call, so changing it does not move the sequence; for an invalid
     * sequence it comes back as constructed.
     */
    public Point getPosition(int sequence) {
        Point position = new Point();
        if (this.isInvalidSequence(sequence)) {
            return position;
        }

        position.x = this.states[sequence].x;
        position.y = this.states[sequence].y;
        return position;
    }

    /**
     * Copies the point's coordinates into the state; later changes to the point have no effect.
     */
    public void setPosition(int sequence, Point position) {
        if (this.isInvalidSequence(sequence)) {
            return;
        }

        this.states[sequence].x = position.x;
        this.states[sequence].y = position.y;
    }

    public void moveTo(int sequence, int x, int y) {
        if (this.isInvalidSequence(sequence)) {
            return;
        }
        
        this.states[sequence].x = x;
        this.states[sequence].y = y;
    }
    
    /**
     * Adds deltaTime to the sequence's elapsed time and moves to the first later frame whose end
     * time plus offset reaches it, skipping frames a large step passes over. Past the last frame
     * it stops there with elapsed reset to that frame's start. With loops set, a finished last
     * frame jumps back to the start frame. A frame change shifts the position by the frames'
     * offset difference. Returns true when the frame changed or looped; false when disabled or
     * invalid.
     */
    public boolean advance(long deltaTime, int sequence) {
        boolean frameChanged = false;
        
        if (this.enabled && !this.isInvalidSequence(sequence)) {
            byte oldFrame;
            byte newFrame;
            newFrame = oldFrame = this.states[sequence].currentFrame;
            short frameCount = this.frames[sequence].frameCount;
            long timeAccumulator = 0L;
            long carryOver = 0L;
            
            // Refreshes the player-wide mirroring and looping from this sequence's flags before
            // they are read below.
            this.applyFlags(this.states[sequence].flags);
            this.states[sequence].elapsed += deltaTime;
            timeAccumulator = this.states[sequence].elapsed;
            
            // Later frames are checked only once the current frame's end time has been reached.
            if (timeAccumulator >= this.timings[0].endTimes[sequence][oldFrame] + this.offsets[sequence].values[oldFrame]) {
                byte i = (byte)(oldFrame + 1);
                
                while (i < frameCount) {
                    // Example with end times {30, 80, 120}: at frame 0 with elapsed 20, a step of
                    // 15 gives 35, and frame 1 is the first to end at or after it.
                    if (this.timings[0].endTimes[sequence][i] + this.offsets[sequence].values[i] >= timeAccumulator) {
                        newFrame = i;
                        this.states[sequence].currentFrame = i;
                        frameChanged = true;
                        break;
                    }
                    
                    // Reached only when even the last frame ends before elapsed: with the same
                    // times, a step of 150 from 20 gives 170, so frame 2 is taken and elapsed
                    // drops to 80, its start, letting the last frame play in full. The loop starts
                    // at frame 1 or later, so currentFrame - 1 is never negative.
                    if (i == frameCount - 1) {
                        newFrame = i;
                        this.states[sequence].currentFrame = i;
                        frameChanged = true;
                        this.states[sequence].elapsed = this.timings[0].endTimes[sequence][this.states[sequence].currentFrame - 1] + this.offsets[sequence].values[this.states[sequence].currentFrame - 1];
                        timeAccumulator = this.states[sequence].elapsed;
                    }
                    
                    i++;
                }
            }
            
            // Looping fires only after the last frame's own end time has passed, not on the step
            // that enters it; elapsed becomes the start frame's start time, and oldFrame is set to
            // the last frame so the position shift below runs from the last frame to the start
            // frame.
            if (this.loops && this.states[sequence].currentFrame >= this.frames[sequence].frameCount - 1 && 
                timeAccumulator >= this.timings[0].endTimes[sequence][this.states[sequence].currentFrame] + this.offsets[sequence].values[this.states[sequence].currentFrame]) {
                frameChanged = true;
                newFrame = this.states[sequence].currentFrame = this.states[sequence].startFrame;
                oldFrame = (byte)(frameCount - 1);
                
                if (this.states[sequence].startFrame == 0) {
                    this.states[sequence].elapsed = 0L;
                } else {
                    this.states[sequence].elapsed = this.timings[0].endTimes[sequence][this.states[sequence].startFrame - 1] + this.offsets[sequence].values[this.states[sequence].startFrame - 1];
                }
            }
            
            this.states[sequence].previousFrame = oldFrame;
            
            // x and y move by the offset difference between the frames, so offset x 2 to 6 adds 4.
            // Mirrored, the x shift is reversed and corrected by the width change: offsets 2 to 6
            // with widths 20 to 24 subtract 4 + 4 = 8. No shift happens when a loop returns to the
            // same frame.
            if (newFrame != oldFrame) {
                int deltaX = this.frames[sequence].frameData[newFrame].offsetX - this.frames[sequence].frameData[oldFrame].offsetX;
                int deltaY = this.frames[sequence].frameData[newFrame].offsetY - this.frames[sequence].frameData[oldFrame].offsetY;
                
                if (this.mirrored) {
                    int deltaWidth = this.frames[sequence].frameData[newFrame].width - this.frames[sequence].frameData[oldFrame].width;
                    this.states[sequence].x = this.states[sequence].x - deltaX - deltaWidth;
                } else {
                    this.states[sequence].x += deltaX;
                }
                
                this.states[sequence].y += deltaY;
            }
            
            return frameChanged;
        }
        
        return false;
    }
    
    /**
     * True once the current frame is the last one and elapsed has reached its end time plus
     * offset; enabled and loops are not consulted, and an invalid sequence gives false.
     */
    public boolean isFinished(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return false;
        }
        
        if (this.states[sequence].currentFrame >= this.frames[sequence].frameCount - 1) {
            if (this.states[sequence].elapsed >= this.timings[0].endTimes[sequence][this.states[sequence].currentFrame] + this.offsets[sequence].values[this.states[sequence].currentFrame]) {
                return true;
            }
            return false;
        }
        
        return false;
    }
    
    /**
     * Returns frameCur minus framePrev for offset x, y, width and height, the same differences
     * advance applies on a frame change. Either frame invalid, or both equal, leaves the new Rect
     * as constructed.
     */
    public Rect getFrameOffsetDelta(int sequence, int frameCur, int framePrev) {
        Rect result = new Rect();
        
        if (this.isInvalidFrame(sequence, frameCur) || this.isInvalidFrame(sequence, framePrev)) {
            return result;
        } else {
            if (frameCur != framePrev) {
                result.x = this.frames[sequence].frameData[frameCur].offsetX - this.frames[sequence].frameData[framePrev].offsetX;
                result.y = this.frames[sequence].frameData[frameCur].offsetY - this.frames[sequence].frameData[framePrev].offsetY;
                result.width = this.frames[sequence].frameData[frameCur].width - this.frames[sequence].frameData[framePrev].width;
                result.height = this.frames[sequence].frameData[frameCur].height - this.frames[sequence].frameData[framePrev].height;
            }
            
            return result;
        }
    }
    
    /**
     * Returns the frame's offset and size as read by load in a new Rect; invalid input leaves it
     * as constructed.
     */
    public Rect getFrameOffset(int sequence, int frame) {
        Rect result = new Rect();
        
        if (this.isInvalidFrame(sequence, frame)) {
            return result;
        }
        
        result.x = this.frames[sequence].frameData[frame].offsetX;
        result.y = this.frames[sequence].frameData[frame].offsetY;
        result.width = this.frames[sequence].frameData[frame].width;
        result.height = this.frames[sequence].frameData[frame].height;
        
        return result;
    }
    
    /**
     * Destroys every non-null drawable before dropping the array. The images themselves are
     * destroyed, so any other player holding the same array through copyFrom or copyDrawables is
     * left with destroyed images.
     */
    public void clearDrawables() {
        if (this.drawables == null) {
            return;
        }
        
        int length = this.drawables.length;
        
        for (int i = length - 1; i >= 0; i--) {
            if (this.drawables[i] != null) {
                this.drawables[i].destroy();
            }
        }
        
        for (int i = length - 1; i >= 0; i--) {
            if (this.drawables[i] != null) {
                this.drawables[i] = null;
            }
        }
        
        this.drawables = null;
    }
    
    /**
     * For a copy made by copyFrom, first drops the references to the source's drawables, cells,
     * frames and timings, so only this player's own states and offsets are cleared and the shared
     * groupEnds reference is dropped; a player with its own data destroys its images and clears
     * everything.
     */
    public void release() {
        if (this.shared) {
            this.drawables = null;
            this.cells = null;
            this.frames = null;
            this.timings = null;
            this.shared = false;
        }
        this.clearDrawables();
        this.freeData();
    }
    
    /**
     * Drops all loaded animation data and sets frameCount to 0, leaving drawables and groupCount
     * alone. Frame entries and timing arrays are cleared in place, so any player sharing them
     * through copyFrom loses that data too.
     */
    public void freeData() {
        int frameCount = this.frameCount;
        
        if (this.frames != null) {
            for (int i = frameCount - 1; i >= 0; i--) {
                if (this.frames[i] != null) {
                    for (int j = this.frames[i].frameCount - 1; j >= 0; j--) {
                        if (this.frames[i].frameData[j] != null && this.frames[i].frameData[j].parts != null) {
                            this.frames[i].frameData[j].parts = null;
                        }
                    }
                    
                    this.frames[i].frameCount = 0;
                    
                    if (this.frames[i].frameData != null) {
                        this.frames[i].frameData = null;
                    }
                }
            }
            this.frames = null;
        }
        
        if (this.states != null) {
            for (int i = this.states.length - 1; i >= 0; i--) {
                if (this.states[i] != null) {
                    this.states[i] = null;
                }
            }
            this.states = null;
        }
        
        if (this.timings != null) {
            int scaleCount = speedScales.length;
            
            for (int scale = scaleCount - 1; scale >= 0; scale--) {
                if (this.timings[scale] != null) {
                    for (int j = frameCount - 1; j >= 0; j--) {
                        if (this.timings[scale].endTimes[j] != null) {
                            this.timings[scale].endTimes[j] = null;
                        }
                    }
                }
            }
            
            for (int scale = scaleCount - 1; scale >= 0; scale--) {
                if (this.timings[scale] != null && this.timings[scale].endTimes != null) {
                    this.timings[scale].endTimes = null;
                }
            }
            
            for (int scale = scaleCount - 1; scale >= 0; scale--) {
                if (this.timings[scale] != null) {
                    this.timings[scale] = null;
                }
            }
            
            this.timings = null;
        }
        
        if (this.offsets != null) {
            for (int i = frameCount - 1; i >= 0; i--) {
                if (this.offsets[i] != null && this.offsets[i].values != null) {
                    this.offsets[i].values = null;
                }
            }
            this.offsets = null;
        }
        
        if (this.cells != null) {
            for (int i = this.cells.length - 1; i >= 0; i--) {
                if (this.cells[i] != null) {
                    this.cells[i] = null;
                }
            }
            this.cells = null;
        }
        
        if (this.groupEnds != null) {
            this.groupEnds = null;
        }
        
        this.frameCount = 0;
    }
    
    /**
     * Forgets all animation data references without clearing them and re-enables playback;
     * drawables, packed, loops and shared keep their values. release and freeData are the methods
     * that clear data in place.
     */
    public void reset() {
        this.groupCount = 0;
        this.frameCount = 0;
        this.cells = null;
        this.groupEnds = null;
        this.frames = null;
        this.offsets = null;
        this.timings = null;
        this.states = null;
        this.mirrored = false;
        this.enabled = true;
        this.playing = true;
    }
    
    /**
     * Merges flag bits into the sequence's stored flags and reapplies them: bit 1 sets 1 and
     * removes looping bit 8, otherwise bit 8 adds looping; bit 0x10 removes mirroring bits 2 and 4
     * and sets 0x10, otherwise 2 and 4 are added. Bits 1 and 0x10 are never removed here, so once
     * 0x10 is stored mirroring stays off until a start call replaces the flags. Example: stored 1
     * then setFlags(8) gives 9, which loops.
     */
    public void setFlags(int sequence, int flags) {
        if (this.isInvalidSequence(sequence)) {
            return;
        }
        
        if ((flags & 1) == 1) {
            this.states[sequence].flags |= 1;
            this.states[sequence].flags &= ~8;
        } else if ((flags & 8) == 8) {
            this.states[sequence].flags |= 8;
        }
        
        if ((flags & 0x10) == 0x10) {
            this.states[sequence].flags &= ~6;
            this.states[sequence].flags |= 0x10;
        } else {
            if ((flags & 2) == 2) {
                this.states[sequence].flags |= 2;
            }
            
            if ((flags & 4) == 4) {
                this.states[sequence].flags |= 4;
            }
        }
        
        this.applyFlags(this.states[sequence].flags);
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setPacked(boolean packed) {
        this.packed = packed;
    }
    
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Points this player at the source's drawables after destroying its own; the array is shared,
     * not copied, and shared is not set, so clearDrawables or release here destroys the source's
     * images as well.
     */
    public void copyDrawables(AnimationPlayer source) {
        this.clearDrawables();
        this.drawables = source.drawables;
    }
    
    /**
     * Makes this player share the source's cells, group ends, drawables, frames and timings, with
     * packed copied, while it gets its own playback states and zeroed offsets, so both play the
     * same sequences independently. Its own earlier data is released first. The source must have
     * frame data loaded, since frames is read for every sequence.
     */
    public void copyFrom(AnimationPlayer source) {
        this.release();
        this.reset();
        
        this.groupCount = source.groupCount;
        this.frameCount = source.frameCount;
        this.cells = source.cells;
        this.groupEnds = source.groupEnds;
        this.packed = source.packed;
        this.drawables = source.drawables;
        this.frames = source.frames;
        this.timings = source.timings;
        this.shared = true;
        
        this.states = new PlaybackState[this.frameCount];
        for (int i = 0; i < this.frameCount; i++) {
            this.states[i] = new PlaybackState();
        }
        
        this.offsets = new FrameOffsets[this.frameCount];
        for (int i = 0; i < this.frameCount; i++) {
            this.offsets[i] = new FrameOffsets();
            short offsetCount = this.frames[i].frameCount;
            this.offsets[i].values = new short[offsetCount];
            
            for (int j = 0; j < offsetCount; j++) {
                this.offsets[i].values[j] = 0;
            }
        }
    }
    
    /**
     * True when nothing is loaded, sequence is outside 0..frameCount - 1, or frame is outside 0 to
     * that sequence's frame count minus 1.
     */
    public boolean isInvalidFrame(int sequence, int frame) {
        if ((this.drawables != null || this.frames != null) && sequence >= 0 && sequence < this.frameCount) {
            if (frame < 0 || frame >= this.frames[sequence].frameCount) {
                return true;
            }
            return false;
        }
        return true;
    }
    
    /**
     * True when neither images nor data are loaded or sequence is outside 0..frameCount - 1;
     * images alone count as loaded, so the frameCount bound does the real check.
     */
    public boolean isInvalidSequence(int sequence) {
        if (this.drawables == null && this.frames == null) {
            return true;
        }
        if (sequence < 0 || sequence >= this.frameCount) {
            return true;
        }
        return false;
    }
    
    /**
     * Zeroes all extra frame time of one sequence, restoring the loaded timing.
     */
    public void clearOffsets(int sequence) {
        if (this.isInvalidSequence(sequence)) {
            return;
        }
        
        for (int i = this.frames[sequence].frameCount - 1; i >= 0; i--) {
            this.offsets[sequence].values[i] = 0;
        }
    }
}
