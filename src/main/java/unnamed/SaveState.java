/*
 * Holds a flat snapshot of a Skeleton board, eleven registers and a block of int, byte and boolean
 * fields that mirror a TimingGauge and several Game statics, and keeps a running byte count of
 * that data in size. reset puts every field back to its start value and rebuilds the tables. load,
 * store, write and read then move the same fields in four directions: in from the live board,
 * gauge and Game statics, back out to them, into the GameHost save stream, and back from it. write
 * and read must keep exactly the same field order, since the stream carries no tags.
 */
package unnamed;

public class SaveState {
    // Byte count of the stored fields: 4 per int, 1 per byte or boolean.
    int size;
    public Skeleton board;
    /**
     * Eleven entries, created by the constructor before reset runs; every loop over it goes from
     * index 10 down to 0.
     */
    public int[] registers;
    public int indexA;
    public int indexB;
    public int indexC;
    public int indexD;
    public int indexE;
    public int indexF;
    public int indexG;
    public int indexH;
    public int indexI;
    public int indexJ;
    public int indexK;
    public int indexL;
    public int indexM;
    public int countA;
    public int countB;
    public int countC;
    public int countD;
    public int countE;
    public int countF;
    public int countG;
    public int countH;
    public int countI;
    public int positionA;
    public int positionB;
    public int flagsA;
    public int flagsB;
    public int flagsC;
    public int flagsD;
    public int flagsE;
    public int flagsF;
    public int flagsG;
    public int flagsH;
    public int flagsI;
    /**
     * tableA and tableB each hold Tuning.tableSize >> 1 entries and presence holds
     * Tuning.tableSize; computeSize replaces all three arrays on every reset, so a reference held
     * across a reset points at the old array.
     */
    public int[] tableA;
    public int[] tableB;
    public boolean[] presence;
    public byte modeByte;
    public boolean flagJ;
    public boolean flagK;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public boolean flagP;
    public boolean flagQ;
    /**
     * Bone and slot counts that reset passes to board.allocate; the constructor sets 11 bones and
     * 9 slots.
     */
    int initialSlotCount;
    int initialBoneCount;
    final SaveManager owner;

    /**
     * Returns the count last built by reset and adjusted by read; it does not recount on its own.
     */
    public int getSize() {
        return this.size;
    }

    /**
     * Rebuilds the two half-size tables filled with -1 and the full-size presence table filled
     * with false, and returns their bytes: 8 for each pair of table entries and 1 for each
     * presence entry. With a tableSize of 8, for example, 4 pairs give 32 bytes and 8 presence
     * entries give 8, so it returns 40. An odd tableSize is floored by the shift, so 7 gives 3
     * entries per table but 7 presence entries.
     */
    int computeSize() {
        int accum;
        int slotIdx;
        accum = 0;
        if (tableB != null) {
            tableA = null;
            tableB = null;
        }
        // flagsI is cleared here as well, so calling computeSize alone also sets that field back
        // to 0.
        flagsI = 0;
        tableA = new int[Tuning.tableSize >> 1];
        tableB = new int[Tuning.tableSize >> 1];
        slotIdx = 0;
        while (slotIdx < Tuning.tableSize >> 1) {
            tableA[slotIdx] = -1;
            accum += 4;
            tableB[slotIdx] = -1;
            accum += 4;
            slotIdx++;
        }
        if (presence != null) {
            presence = null;
        }
        presence = new boolean[Tuning.tableSize];
        slotIdx = 0;
        while (slotIdx < Tuning.tableSize) {
            presence[slotIdx] = false;
            accum++;
            slotIdx++;
        }
        return accum;
    }

    /**
     * Sets every field back to its start value and recounts size from scratch: the board's own
     * size, 44 ints for the registers and the 33 index, count, position and flag fields (176
     * bytes), 9 bytes for modeByte and the eight booleans, and whatever computeSize returns for
     * the tables.
     */
    void reset() {
        int slotIdx;
        this.size = 0;
        // The board is resized to the initial counts, not to whatever a previous read or load left
        // in it.
        board.allocate(this.initialBoneCount, this.initialSlotCount);
        this.size += board.size;
        // Registers start as an identity map, so registers[i] holds i, filled from 10 down to 0.
        slotIdx = 10;
        while (slotIdx >= 0) {
            registers[slotIdx] = slotIdx;
            this.size += 4;
            slotIdx--;
        }
        indexA = -1;
        this.size += 4;
        indexB = -1;
        this.size += 4;
        indexC = -1;
        this.size += 4;
        indexD = -1;
        this.size += 4;
        indexE = -1;
        this.size += 4;
        indexF = -1;
        this.size += 4;
        indexG = -1;
        this.size += 4;
        indexH = -1;
        this.size += 4;
        indexI = -1;
        this.size += 4;
        indexJ = -1;
        this.size += 4;
        indexK = -1;
        this.size += 4;
        indexL = -1;
        this.size += 4;
        indexM = -1;
        this.size += 4;
        countA = 0;
        this.size += 4;
        countB = 0;
        this.size += 4;
        countC = 0;
        this.size += 4;
        countD = 0;
        this.size += 4;
        countE = 0;
        this.size += 4;
        countF = 0;
        this.size += 4;
        countG = 0;
        this.size += 4;
        countH = 0;
        this.size += 4;
        countI = 0;
        this.size += 4;
        positionA = -1;
        this.size += 4;
        positionB = -1;
        this.size += 4;
        flagsA = 0;
        this.size += 4;
        flagsB = 0;
        this.size += 4;
        flagsC = 0;
        this.size += 4;
        flagsD = 0;
        this.size += 4;
        flagsE = 0;
        this.size += 4;
        flagsF = 0;
        this.size += 4;
        flagsG = 0;
        this.size += 4;
        flagsH = 0;
        this.size += 4;
        flagsI = 0;
        this.size += 4;
        modeByte = 0;
        this.size += 1;
        flagJ = false;
        this.size += 1;
        flagK = false;
        this.size += 1;
        flagL = false;
        this.size += 1;
        flagM = false;
        this.size += 1;
        flagN = false;
        this.size += 1;
        flagO = false;
        this.size += 1;
        flagP = false;
        this.size += 1;
        flagQ = false;
        this.size += 1;
        // computeSize also reallocates tableA, tableB and presence, which load and read then fill
        // in place.
        this.size += computeSize();
    }

    /**
     * Captures the live state into this snapshot: after reset clears everything and rebuilds the
     * tables, the board is copied from newBoard, the registers and index fields come from Game's
     * saved statics, and the rest comes from newGauge.
     */
    public void load(Skeleton newBoard, TimingGauge newGauge) {
        int idx;
        reset();
        board.copyFrom(newBoard);
        idx = 10;
        while (idx >= 0) {
            registers[idx] = Game.savedRegisters[idx];
            idx--;
        }
        indexA = Game.savedIndexA;
        indexB = Game.savedIndexB;
        indexC = Game.savedIndexC;
        indexD = Game.savedIndexD;
        indexE = Game.savedIndexE;
        indexF = Game.savedIndexF;
        indexG = Game.savedIndexG;
        indexH = Game.savedIndexH;
        indexI = Game.savedIndexI;
        indexJ = Game.savedIndexJ;
        indexK = Game.savedIndexK;
        indexL = Game.savedIndexL;
        indexM = Game.savedIndexM;
        // countA to countC, countH and countI come from the gauge, while countD to countG come
        // from Game's saved statics.
        countA = newGauge.cycleCount;
        countB = newGauge.cyclesSinceMark;
        countC = newGauge.beatCount;
        countD = Game.savedCountD;
        countE = Game.savedCountE;
        countF = Game.savedCountF;
        countG = Game.savedCountG;
        countH = newGauge.totalScore;
        countI = newGauge.hitCount;
        positionA = newGauge.primarySlot;
        positionB = newGauge.secondarySlot;
        flagsA = newGauge.pendingScore;
        flagsB = newGauge.slotKind;
        flagsC = newGauge.slotEven;
        flagsD = newGauge.slotOdd;
        flagsE = newGauge.slotFallback;
        flagsF = newGauge.prevCycles;
        flagsG = newGauge.roundCycles;
        flagsH = newGauge.flags;
        flagsI = newGauge.slotIndex;
        // newGauge.evenScores and oddScores must hold at least tableSize >> 1 entries and
        // slotFilled at least tableSize, or these loops throw ArrayIndexOutOfBoundsException.
        idx = 0;
        while (idx < Tuning.tableSize >> 1) {
            tableA[idx] = newGauge.evenScores[idx];
            tableB[idx] = newGauge.oddScores[idx];
            idx++;
        }
        idx = 0;
        while (idx < Tuning.tableSize) {
            presence[idx] = newGauge.slotFilled[idx];
            idx++;
        }
        modeByte = newGauge.qualityFlags;
        flagJ = newGauge.started;
        flagK = newGauge.stepDone;
        flagL = newGauge.prepared;
        flagM = newGauge.holding;
        flagN = newGauge.armed;
        flagO = newGauge.boosted;
        flagP = newGauge.sticky;
        flagQ = newGauge.ready;
    }

    /**
     * Pushes the snapshot back out, the opposite direction to load, without calling reset: board
     * into newBoard, registers, index fields and countD to countG into Game's saved statics, and
     * the rest into newGauge. countD is also written to newGauge.countD, while countE, countF and
     * countG go only to Game.
     */
    public void store(Skeleton newBoard, TimingGauge newGauge) {
        int idx;
        board.copyTo(newBoard);
        idx = 10;
        while (idx >= 0) {
            Game.savedRegisters[idx] = registers[idx];
            idx--;
        }
        Game.savedIndexA = indexA;
        Game.savedIndexB = indexB;
        Game.savedIndexC = indexC;
        Game.savedIndexD = indexD;
        Game.savedIndexE = indexE;
        Game.savedIndexF = indexF;
        Game.savedIndexG = indexG;
        Game.savedIndexH = indexH;
        Game.savedIndexI = indexI;
        Game.savedIndexJ = indexJ;
        Game.savedIndexK = indexK;
        Game.savedIndexL = indexL;
        Game.savedIndexM = indexM;
        Game.savedCountD = countD;
        Game.savedCountE = countE;
        Game.savedCountF = countF;
        Game.savedCountG = countG;
        newGauge.cycleCount = countA;
        newGauge.cyclesSinceMark = countB;
        newGauge.beatCount = countC;
        newGauge.countD = countD;
        newGauge.totalScore = countH;
        newGauge.hitCount = countI;
        newGauge.primarySlot = positionA;
        newGauge.secondarySlot = positionB;
        newGauge.pendingScore = flagsA;
        newGauge.slotKind = flagsB;
        newGauge.slotEven = flagsC;
        newGauge.slotOdd = flagsD;
        newGauge.slotFallback = flagsE;
        newGauge.prevCycles = flagsF;
        newGauge.roundCycles = flagsG;
        newGauge.flags = flagsH;
        newGauge.slotIndex = flagsI;
        idx = 0;
        while (idx < Tuning.tableSize >> 1) {
            newGauge.evenScores[idx] = tableA[idx];
            newGauge.oddScores[idx] = tableB[idx];
            idx++;
        }
        idx = 0;
        while (idx < Tuning.tableSize) {
            newGauge.slotFilled[idx] = presence[idx];
            idx++;
        }
        newGauge.qualityFlags = modeByte;
        newGauge.started = flagJ;
        newGauge.stepDone = flagK;
        newGauge.prepared = flagL;
        newGauge.holding = flagM;
        newGauge.armed = flagN;
        newGauge.boosted = flagO;
        newGauge.sticky = flagP;
        newGauge.ready = flagQ;
    }

    /**
     * Serialises the snapshot through GameHost's write calls, which the caller points at a buffer
     * and offset first. The layout is: bone and slot counts, six ints per bone, eight ints per
     * slot, one order int per slot, board.flags and x1 to x8, the registers from index 10 down,
     * then the remaining fields in declaration order with the two tables interleaved. With the
     * start counts of 11 bones and 9 slots, the board part alone is 2 + 66 + 72 + 9 + 9 = 158
     * ints.
     */
    void write() {
        int idx;
        GameHost.writeInt(board.boneCount);
        GameHost.writeInt(board.slotCount);
        // The bone block is written only when bones is non-null; the count above is written either
        // way.
        if (board.bones != null) {
            idx = board.boneCount - 1;
            while (idx >= 0) {
                int consumed;
                // idx counts down but consumed counts up, so bones go out in ascending index
                // order: with boneCount 3, idx 2, 1, 0 gives consumed 0, 1, 2.
                consumed = board.boneCount - 1 - idx;
                GameHost.writeInt(board.bones[consumed].parent);
                GameHost.writeInt(board.bones[consumed].length);
                GameHost.writeInt(board.bones[consumed].angle);
                GameHost.writeInt(board.bones[consumed].minAngle);
                GameHost.writeInt(board.bones[consumed].maxAngle);
                GameHost.writeInt(board.bones[consumed].weight);
                idx--;
            }
        }
        if (board.slots != null) {
            idx = board.slotCount - 1;
            while (idx >= 0) {
                int consumed;
                consumed = board.slotCount - 1 - idx;
                GameHost.writeInt(board.slots[consumed].boneRef);
                GameHost.writeInt(board.slots[consumed].kind);
                GameHost.writeInt(board.slots[consumed].startValue);
                GameHost.writeInt(board.slots[consumed].scale);
                GameHost.writeInt(board.slots[consumed].attrA);
                GameHost.writeInt(board.slots[consumed].attrB);
                GameHost.writeInt(board.slots[consumed].attrC);
                GameHost.writeInt(board.slots[consumed].attrD);
                idx--;
            }
        }
        // The order array is written for every slot without a null check, so board.order must hold
        // at least slotCount entries.
        idx = board.slotCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = board.slotCount - 1 - idx;
            GameHost.writeInt(board.order[consumed]);
            idx--;
        }
        GameHost.writeInt(board.flags);
        GameHost.writeInt(board.x1);
        GameHost.writeInt(board.x2);
        GameHost.writeInt(board.x3);
        GameHost.writeInt(board.x4);
        GameHost.writeInt(board.x5);
        GameHost.writeInt(board.x6);
        GameHost.writeInt(board.x7);
        GameHost.writeInt(board.x8);
        idx = 10;
        while (idx >= 0) {
            GameHost.writeInt(registers[idx]);
            idx--;
        }
        GameHost.writeInt(indexA);
        GameHost.writeInt(indexB);
        GameHost.writeInt(indexC);
        GameHost.writeInt(indexD);
        GameHost.writeInt(indexE);
        GameHost.writeInt(indexF);
        GameHost.writeInt(indexG);
        GameHost.writeInt(indexH);
        GameHost.writeInt(indexI);
        GameHost.writeInt(indexJ);
        GameHost.writeInt(indexK);
        GameHost.writeInt(indexL);
        GameHost.writeInt(indexM);
        GameHost.writeInt(countA);
        GameHost.writeInt(countB);
        GameHost.writeInt(countC);
        GameHost.writeInt(countD);
        GameHost.writeInt(countE);
        GameHost.writeInt(countF);
        GameHost.writeInt(countG);
        GameHost.writeInt(countH);
        GameHost.writeInt(countI);
        GameHost.writeInt(positionA);
        GameHost.writeInt(positionB);
        GameHost.writeInt(flagsA);
        GameHost.writeInt(flagsB);
        GameHost.writeInt(flagsC);
        GameHost.writeInt(flagsD);
        GameHost.writeInt(flagsE);
        GameHost.writeInt(flagsF);
        GameHost.writeInt(flagsG);
        GameHost.writeInt(flagsH);
        GameHost.writeInt(flagsI);
        // Each step writes tableA[i] then tableB[i], so the stream interleaves the two tables
        // rather than storing one after the other.
        idx = 0;
        while (idx < Tuning.tableSize >> 1) {
            GameHost.writeInt(tableA[idx]);
            GameHost.writeInt(tableB[idx]);
            idx++;
        }
        idx = 0;
        while (idx < Tuning.tableSize) {
            GameHost.writeBoolean(presence[idx]);
            idx++;
        }
        GameHost.writeByte(modeByte);
        GameHost.writeBoolean(flagJ);
        GameHost.writeBoolean(flagK);
        GameHost.writeBoolean(flagL);
        GameHost.writeBoolean(flagM);
        GameHost.writeBoolean(flagN);
        GameHost.writeBoolean(flagO);
        GameHost.writeBoolean(flagP);
        GameHost.writeBoolean(flagQ);
    }

    /**
     * Fills the snapshot from GameHost's read calls in exactly the order write uses, so any field
     * added to one must be added to the other at the same place. The tables are not reallocated
     * here, so Tuning.tableSize must match the value used when the data was written.
     */
    void read() {
        int idx;
        // Removes the old board's share of size before reallocating and adds the new share after,
        // so size tracks the board dimensions read from the stream.
        this.size -= board.size;
        board.boneCount = GameHost.readInt();
        board.slotCount = GameHost.readInt();
        // The counts come straight from the stream and size the board allocation, so the stream
        // must be positioned on a record produced by write.
        board.allocate(board.boneCount, board.slotCount);
        this.size += board.size;
        idx = board.boneCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = board.boneCount - 1 - idx;
            board.bones[consumed].parent = GameHost.readInt();
            board.bones[consumed].length = GameHost.readInt();
            board.bones[consumed].angle = GameHost.readInt();
            board.bones[consumed].minAngle = GameHost.readInt();
            board.bones[consumed].maxAngle = GameHost.readInt();
            board.bones[consumed].weight = GameHost.readInt();
            idx--;
        }
        idx = board.slotCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = board.slotCount - 1 - idx;
            board.slots[consumed].boneRef = GameHost.readInt();
            board.slots[consumed].kind = GameHost.readInt();
            board.slots[consumed].startValue = GameHost.readInt();
            board.slots[consumed].scale = GameHost.readInt();
            board.slots[consumed].attrA = GameHost.readInt();
            board.slots[consumed].attrB = GameHost.readInt();
            board.slots[consumed].attrC = GameHost.readInt();
            board.slots[consumed].attrD = GameHost.readInt();
            idx--;
        }
        idx = board.slotCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = board.slotCount - 1 - idx;
            board.order[consumed] = GameHost.readInt();
            idx--;
        }
        board.flags = GameHost.readInt();
        board.x1 = GameHost.readInt();
        board.x2 = GameHost.readInt();
        board.x3 = GameHost.readInt();
        board.x4 = GameHost.readInt();
        board.x5 = GameHost.readInt();
        board.x6 = GameHost.readInt();
        board.x7 = GameHost.readInt();
        board.x8 = GameHost.readInt();
        idx = 10;
        while (idx >= 0) {
            registers[idx] = GameHost.readInt();
            idx--;
        }
        indexA = GameHost.readInt();
        indexB = GameHost.readInt();
        indexC = GameHost.readInt();
        indexD = GameHost.readInt();
        indexE = GameHost.readInt();
        // indexE is also copied into Game.savedIndexE as soon as it is read, unlike the other
        // index fields, which reach Game only through store.
        Game.savedIndexE = indexE;
        indexF = GameHost.readInt();
        indexG = GameHost.readInt();
        indexH = GameHost.readInt();
        indexI = GameHost.readInt();
        indexJ = GameHost.readInt();
        indexK = GameHost.readInt();
        indexL = GameHost.readInt();
        indexM = GameHost.readInt();
        countA = GameHost.readInt();
        countB = GameHost.readInt();
        countC = GameHost.readInt();
        countD = GameHost.readInt();
        countE = GameHost.readInt();
        countF = GameHost.readInt();
        countG = GameHost.readInt();
        countH = GameHost.readInt();
        countI = GameHost.readInt();
        positionA = GameHost.readInt();
        positionB = GameHost.readInt();
        flagsA = GameHost.readInt();
        flagsB = GameHost.readInt();
        flagsC = GameHost.readInt();
        flagsD = GameHost.readInt();
        flagsE = GameHost.readInt();
        flagsF = GameHost.readInt();
        flagsG = GameHost.readInt();
        flagsH = GameHost.readInt();
        flagsI = GameHost.readInt();
        idx = 0;
        while (idx < Tuning.tableSize >> 1) {
            tableA[idx] = GameHost.readInt();
            tableB[idx] = GameHost.readInt();
            idx++;
        }
        idx = 0;
        while (idx < Tuning.tableSize) {
            presence[idx] = GameHost.readBoolean();
            idx++;
        }
        modeByte = GameHost.readByte();
        flagJ = GameHost.readBoolean();
        flagK = GameHost.readBoolean();
        flagL = GameHost.readBoolean();
        flagM = GameHost.readBoolean();
        flagN = GameHost.readBoolean();
        flagO = GameHost.readBoolean();
        flagP = GameHost.readBoolean();
        flagQ = GameHost.readBoolean();
    }

    /**
     * registers and board are created before reset because reset writes into registers and calls
     * board.allocate; the initial counts must be set before reset for the same reason.
     */
    public SaveState(SaveManager manager) {
        owner = manager;
        initialSlotCount = 9;
        initialBoneCount = 11;
        size = 0;
        registers = null;
        registers = new int[11];
        board = null;
        board = new Skeleton();
        reset();
    }
}
