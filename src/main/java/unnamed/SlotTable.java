package unnamed;

public class SlotTable {
    public static Font[] slots;
    private static short initFlag = 0;

    public void setSlot(int param1, Font param2) {
        if (param2 != null) {
            if (param1 < 0 || param1 >= 3) {
                return;
            }
            if (slots[param1] != null) {
                slots[param1].release();
                slots[param1] = null;
            }
            slots[param1] = param2;
        }
    }

    // Returns the first filled slot, or null when all are empty.
    public static Font getActive() {
        int idx;
        idx = 0;
        while (idx < 3) {
            if (slots[idx] != null) {
                return slots[idx];
            }
            idx++;
        }
        return null;
    }

    public SlotTable() {
        int idx;
        slots = new Font[3];
        idx = 0;
        while (idx < 3) {
            slots[idx] = null;
            idx++;
        }
    }
}
