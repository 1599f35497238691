/*
 * Saves and loads a SaveState, plus a TreeState for any game type other than 0, inside one byte
 * buffer that lives in host slot 2. The buffer is fetched from the slot once and then kept, and
 * save writes the whole buffer back, so the regions of other game types and difficulties survive
 * each save. The offset into the buffer is picked from the game type and Game.difficulty before
 * the GameHost stream calls run.
 */
package unnamed;

public class StateStore {
    int version;
    int size;
    SaveState saveState;
    TreeState extra;
    public byte[] buffer;
    // Start offsets inside the slot buffer: [0] for the base state, [1..3] per difficulty.
    int[] offsets;
    int bufferSize;
    final SaveManager owner;

    void reset() {
        this.size = 0;
        if (saveState != null) {
            saveState.reset();
            this.size += saveState.getSize();
        }
        if (extra != null) {
            extra.reset();
            this.size += extra.size;
        }
    }

    /**
     * Recounts on each call: the SaveState size always, and the TreeState size only while
     * Game.activeMode is neither 0 nor -1.
     */
    public int getSize() {
        this.size = 0;
        this.size += saveState.getSize();
        if (Game.activeMode != 0 && Game.activeMode != -1) {
            this.size += extra.size;
        }
        return this.size;
    }

    /**
     * A buffer is reused once present; only the first call reads slot 2, and an empty slot yields
     * a fresh zero-filled buffer of bufferSize bytes.
     */
    void save(int gameType) {
        GameHost.saveOffset = 0;
        if (buffer == null) {
            buffer = ((GameHost) SaveManager.host).readSlot(2);
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
        }
        // A game type other than 0 or 1, or a difficulty outside 0 to 2, leaves the offset at 0.
        switch (gameType) {
            case 0:
                GameHost.saveOffset = offsets[0];
                break;
            case 1:
                switch (Game.difficulty) {
                    case 0:
                        GameHost.saveOffset = offsets[3];
                        break;
                    case 1:
                        GameHost.saveOffset = offsets[2];
                        break;
                    case 2:
                        GameHost.saveOffset = offsets[1];
                        break;
                }
        }
        GameHost.saveBuffer = buffer;
        saveState.write();
        if (gameType != 0) {
            int slotIdx;
            GameHost.writeInt(extra.type);
            GameHost.writeInt(extra.childCount);
            GameHost.writeInt(extra.rank);
            GameHost.writeInt(extra.cursor);
            // Nodes are written from the last index down to 0, nine ints each, and only when nodes
            // exists and childCount is positive; load reads them in the same descending order.
            if (extra.nodes != null && extra.childCount > 0) {
                slotIdx = extra.nodes.length - 1;
                while (slotIdx >= 0) {
                    GameHost.writeInt(extra.nodes[slotIdx].key);
                    GameHost.writeInt(extra.nodes[slotIdx].value);
                    GameHost.writeInt(extra.nodes[slotIdx].kind);
                    GameHost.writeInt(extra.nodes[slotIdx].left);
                    GameHost.writeInt(extra.nodes[slotIdx].right);
                    GameHost.writeInt(extra.nodes[slotIdx].depth);
                    GameHost.writeInt(extra.nodes[slotIdx].flag);
                    GameHost.writeInt(extra.nodes[slotIdx].weightA);
                    GameHost.writeInt(extra.nodes[slotIdx].weightB);
                    slotIdx--;
                }
            }
        }
        ((GameHost) SaveManager.host).writeSlot(2, GameHost.saveBuffer);
    }

    /**
     * When no buffer is cached and slot 2 holds nothing, loadBuffer stays null and the whole read
     * is skipped, leaving the current state as it is.
     */
    void load(int gameType) {
        GameHost.loadOffset = 0;
        if (buffer == null) {
            buffer = ((GameHost) SaveManager.host).readSlot(2);
        }
        GameHost.loadBuffer = buffer;
        switch (gameType) {
            case 0:
                GameHost.loadOffset = offsets[0];
                break;
            case 1:
                switch (Game.difficulty) {
                    case 0:
                        GameHost.loadOffset = offsets[3];
                        break;
                    case 1:
                        GameHost.loadOffset = offsets[2];
                        break;
                    case 2:
                        GameHost.loadOffset = offsets[1];
                        break;
                }
        }
        if (GameHost.loadBuffer != null) {
            this.size = 0;
            saveState.read();
            if (gameType != 0) {
                // The TreeState is cleared and reset, and its type is applied with initType before
                // the remaining header ints are read; the node block is then read only if nodes is
                // non-null and childCount is positive.
                extra.clearNodes();
                extra.reset();
                extra.type = GameHost.readInt();
                extra.initType(extra.type);
                extra.childCount = GameHost.readInt();
                extra.rank = GameHost.readInt();
                extra.cursor = GameHost.readInt();
                if (extra.nodes != null && extra.childCount > 0) {
                    int slotIdx;
                    slotIdx = extra.nodes.length - 1;
                    while (slotIdx >= 0) {
                        extra.nodes[slotIdx].key = GameHost.readInt();
                        extra.nodes[slotIdx].value = GameHost.readInt();
                        extra.nodes[slotIdx].kind = GameHost.readInt();
                        extra.nodes[slotIdx].left = GameHost.readInt();
                        extra.nodes[slotIdx].right = GameHost.readInt();
                        extra.nodes[slotIdx].depth = GameHost.readInt();
                        extra.nodes[slotIdx].flag = GameHost.readInt();
                        extra.nodes[slotIdx].weightA = GameHost.readInt();
                        extra.nodes[slotIdx].weightB = GameHost.readInt();
                        slotIdx--;
                    }
                }
            }
        }
    }

    public StateStore(SaveManager manager) {
        owner = manager;
        this.version = 2;
        this.buffer = null;
        // Difficulty 0 maps to offsets[3], 1 to offsets[2] and 2 to offsets[1]; the gaps give 868
        // bytes for the base region and 1144 for each difficulty region, inside the 5000-byte
        // buffer.
        this.offsets = new int[]{2, 870, 2014, 3158, 4302};
        this.bufferSize = 5000;
        this.size = 0;
        this.saveState = null;
        this.saveState = new SaveState(manager);
        this.extra = null;
        this.extra = new TreeState();
        // Ends with reset so size holds the combined start sizes of both parts.
        reset();
    }
}
