/*
 * Keeps up to three Font references in a static array shared by every instance, replaces and
 * releases them by index, and reports the first one filled.
 */
package unnamed;

public class SlotTable {
    public static Font[] slots;
    private static short initFlag = 0;

    /**
     * Null fonts and indexes outside 0 to 2 are ignored; an existing font is released before the
     * new one takes its place.
     */
    public void setSlot(int index, Font font) {
        if (font != null) {
            if (index < 0 || index >= 3) {
                return;
            }
            if (slots[index] != null) {
                slots[index].release();
                slots[index] = null;
            }
            slots[index] = font;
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
