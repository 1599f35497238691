package unnamed;

public class SaveState {
    // Byte count of the stored fields: 4 per int, 1 per byte or boolean.
    int size;
    public Skeleton coder;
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
    int bitsA;
    int bitsB;
    final SaveManager owner;

    public int getSize() {
        return this.size;
    }

    int computeSize() {
        int accum;
        int slotIdx;
        accum = 0;
        if (tableB != null) {
            tableA = null;
            tableB = null;
        }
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

    void reset() {
        int slotIdx;
        this.size = 0;
        coder.allocate(this.bitsB, this.bitsA);
        this.size += coder.size;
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
        this.size += computeSize();
    }

    public void load(Skeleton param1, TimingGauge param2) {
        int idx;
        reset();
        coder.copyFrom(param1);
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
        countA = param2.cycleCount;
        countB = param2.cyclesSinceMark;
        countC = param2.beatCount;
        countD = Game.savedCountD;
        countE = Game.savedCountE;
        countF = Game.savedCountF;
        countG = Game.savedCountG;
        countH = param2.totalScore;
        countI = param2.hitCount;
        positionA = param2.primarySlot;
        positionB = param2.secondarySlot;
        flagsA = param2.pendingScore;
        flagsB = param2.slotKind;
        flagsC = param2.slotEven;
        flagsD = param2.slotOdd;
        flagsE = param2.slotFallback;
        flagsF = param2.prevCycles;
        flagsG = param2.roundCycles;
        flagsH = param2.flags;
        flagsI = param2.slotIndex;
        idx = 0;
        while (idx < Tuning.tableSize >> 1) {
            tableA[idx] = param2.evenScores[idx];
            tableB[idx] = param2.oddScores[idx];
            idx++;
        }
        idx = 0;
        while (idx < Tuning.tableSize) {
            presence[idx] = param2.slotFilled[idx];
            idx++;
        }
        modeByte = param2.qualityFlags;
        flagJ = param2.started;
        flagK = param2.stepDone;
        flagL = param2.prepared;
        flagM = param2.holding;
        flagN = param2.armed;
        flagO = param2.boosted;
        flagP = param2.sticky;
        flagQ = param2.ready;
    }

    public void store(Skeleton param1, TimingGauge param2) {
        int idx;
        coder.copyTo(param1);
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
        param2.cycleCount = countA;
        param2.cyclesSinceMark = countB;
        param2.beatCount = countC;
        param2.countD = countD;
        param2.totalScore = countH;
        param2.hitCount = countI;
        param2.primarySlot = positionA;
        param2.secondarySlot = positionB;
        param2.pendingScore = flagsA;
        param2.slotKind = flagsB;
        param2.slotEven = flagsC;
        param2.slotOdd = flagsD;
        param2.slotFallback = flagsE;
        param2.prevCycles = flagsF;
        param2.roundCycles = flagsG;
        param2.flags = flagsH;
        param2.slotIndex = flagsI;
        idx = 0;
        while (idx < Tuning.tableSize >> 1) {
            param2.evenScores[idx] = tableA[idx];
            param2.oddScores[idx] = tableB[idx];
            idx++;
        }
        idx = 0;
        while (idx < Tuning.tableSize) {
            param2.slotFilled[idx] = presence[idx];
            idx++;
        }
        param2.qualityFlags = modeByte;
        param2.started = flagJ;
        param2.stepDone = flagK;
        param2.prepared = flagL;
        param2.holding = flagM;
        param2.armed = flagN;
        param2.boosted = flagO;
        param2.sticky = flagP;
        param2.ready = flagQ;
    }

    void write() {
        int idx;
        GameHost.writeInt(coder.boneCount);
        GameHost.writeInt(coder.slotCount);
        if (coder.bones != null) {
            idx = coder.boneCount - 1;
            while (idx >= 0) {
                int consumed;
                consumed = coder.boneCount - 1 - idx;
                GameHost.writeInt(coder.bones[consumed].parent);
                GameHost.writeInt(coder.bones[consumed].length);
                GameHost.writeInt(coder.bones[consumed].angle);
                GameHost.writeInt(coder.bones[consumed].minAngle);
                GameHost.writeInt(coder.bones[consumed].maxAngle);
                GameHost.writeInt(coder.bones[consumed].weight);
                idx--;
            }
        }
        if (coder.slots != null) {
            idx = coder.slotCount - 1;
            while (idx >= 0) {
                int consumed;
                consumed = coder.slotCount - 1 - idx;
                GameHost.writeInt(coder.slots[consumed].boneRef);
                GameHost.writeInt(coder.slots[consumed].kind);
                GameHost.writeInt(coder.slots[consumed].startValue);
                GameHost.writeInt(coder.slots[consumed].scale);
                GameHost.writeInt(coder.slots[consumed].attrA);
                GameHost.writeInt(coder.slots[consumed].attrB);
                GameHost.writeInt(coder.slots[consumed].attrC);
                GameHost.writeInt(coder.slots[consumed].attrD);
                idx--;
            }
        }
        idx = coder.slotCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = coder.slotCount - 1 - idx;
            GameHost.writeInt(coder.order[consumed]);
            idx--;
        }
        GameHost.writeInt(coder.flags);
        GameHost.writeInt(coder.x1);
        GameHost.writeInt(coder.x2);
        GameHost.writeInt(coder.x3);
        GameHost.writeInt(coder.x4);
        GameHost.writeInt(coder.x5);
        GameHost.writeInt(coder.x6);
        GameHost.writeInt(coder.x7);
        GameHost.writeInt(coder.x8);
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

    void read() {
        int idx;
        this.size -= coder.size;
        coder.boneCount = GameHost.readInt();
        coder.slotCount = GameHost.readInt();
        coder.allocate(coder.boneCount, coder.slotCount);
        this.size += coder.size;
        idx = coder.boneCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = coder.boneCount - 1 - idx;
            coder.bones[consumed].parent = GameHost.readInt();
            coder.bones[consumed].length = GameHost.readInt();
            coder.bones[consumed].angle = GameHost.readInt();
            coder.bones[consumed].minAngle = GameHost.readInt();
            coder.bones[consumed].maxAngle = GameHost.readInt();
            coder.bones[consumed].weight = GameHost.readInt();
            idx--;
        }
        idx = coder.slotCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = coder.slotCount - 1 - idx;
            coder.slots[consumed].boneRef = GameHost.readInt();
            coder.slots[consumed].kind = GameHost.readInt();
            coder.slots[consumed].startValue = GameHost.readInt();
            coder.slots[consumed].scale = GameHost.readInt();
            coder.slots[consumed].attrA = GameHost.readInt();
            coder.slots[consumed].attrB = GameHost.readInt();
            coder.slots[consumed].attrC = GameHost.readInt();
            coder.slots[consumed].attrD = GameHost.readInt();
            idx--;
        }
        idx = coder.slotCount - 1;
        while (idx >= 0) {
            int consumed;
            consumed = coder.slotCount - 1 - idx;
            coder.order[consumed] = GameHost.readInt();
            idx--;
        }
        coder.flags = GameHost.readInt();
        coder.x1 = GameHost.readInt();
        coder.x2 = GameHost.readInt();
        coder.x3 = GameHost.readInt();
        coder.x4 = GameHost.readInt();
        coder.x5 = GameHost.readInt();
        coder.x6 = GameHost.readInt();
        coder.x7 = GameHost.readInt();
        coder.x8 = GameHost.readInt();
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

    public SaveState(SaveManager param1) {
        owner = param1;
        bitsA = 9;
        bitsB = 11;
        size = 0;
        registers = null;
        registers = new int[11];
        coder = null;
        coder = new Skeleton();
        reset();
    }
}
