/*
 * Holds arrays of Frame2 bones, Sequence slots and a per-slot order index alongside a block of int
 * fields, and tallies a size total. reset counts 4 for each of its twelve int fields and for each
 * order entry, plus each child's own size. allocate discards old children, resets, then builds
 * fresh ones owned by this skeleton. copyFrom and copyTo rebuild the arrays from another
 * skeleton's counts and copy each child through its copyFrom. reset keeps the arrays, resets every
 * child and restores order to 0, 1, 2 and so on.
 */
package unnamed;

public class Skeleton {

    public Frame2[] bones;
    public Sequence[] slots;
    public int[] order;
    public int flags;
    public int x1;
    public int x2;
    public int x3;
    public int x4;
    public int x5;
    public int boneCount;
    public int slotCount;
    public int x6;
    public int x7;
    public int x8;
    public int x9;
    int size;

    public Skeleton() {
        this.bones = null;
        this.slots = null;
        this.order = null;
        this.reset();
    }

    public void reset() {
        int i = 0;
        // Example: with no arrays the total is 12 × 4 = 48. After allocate(2, 3) it is 48 plus the
        // two bone sizes, the three slot sizes and 3 × 4 = 12 for order.
        this.size = 0;
        this.flags = 0;
        this.size += 4;
        this.x1 = 0;
        this.size += 4;
        this.x2 = 0;
        this.size += 4;
        this.x3 = 0;
        this.size += 4;
        this.x4 = 0;
        this.size += 4;
        this.x5 = 0;
        this.size += 4;
        this.boneCount = 0;
        this.size += 4;
        this.slotCount = 0;
        this.size += 4;
        this.x6 = 0;
        this.size += 4;
        this.x7 = 0;
        this.size += 4;
        this.x8 = 0;
        this.size += 4;
        this.x9 = 0;
        this.size += 4;
        if ( this.bones != null ) {
            for ( i = 0; i < this.bones.length; ++i ) {
                // Every element must be non-null here. allocate fills both arrays, and after
                // clearAll the arrays are null, so these loops are skipped.
                this.bones[i].reset();
                this.size += this.bones[i].size;
            }
        }
        if ( this.slots != null ) {
            for ( i = 0; i < this.slots.length; ++i ) {
                this.slots[i].reset();
                this.size += this.slots[i].size;
            }
        }
        if ( this.order != null ) {
            i = this.order.length - 1;
            while ( i >= 0 ) {
                this.order[i] = i;
                this.size += 4;
                --i;
            }
        }
    }

    public void clearAll() {
        int i = 0;
        int len = 0;
        if ( this.bones != null ) {
            len = this.bones.length;
            i = 0;
            while ( i < len ) {
                if ( this.bones[i] != null ) {
                    this.bones[i] = null;
                }
                ++i;
            }
            this.bones = null;
        }
        if ( this.slots != null ) {
            len = this.slots.length;
            i = 0;
            while ( i < len ) {
                if ( this.slots[i] != null ) {
                    this.slots[i] = null;
                }
                ++i;
            }
            this.slots = null;
        }
        if ( this.order != null ) {
            this.order = null;
        }
    }

    public void allocate(int boneCount, int slotCount ) {
        int i = 0;
        // clearAll runs before reset so that reset finds no arrays and counts only the int fields.
        this.clearAll();
        this.reset();
        this.boneCount = boneCount;
        this.slotCount = slotCount;
        this.bones = new Frame2[this.boneCount];
        this.slots = new Sequence[this.slotCount];
        this.order = new int[this.slotCount];
        i = this.boneCount - 1;
        while ( i >= 0 ) {
            this.bones[i] = new Frame2( this );
            this.size += this.bones[i].size;
            --i;
        }
        i = this.slotCount - 1;
        while ( i >= 0 ) {
            this.slots[i] = new Sequence( this );
            this.size += this.slots[i].size;
            this.order[i] = i;
            this.size += 4;
            --i;
        }
    }

    public void copyFrom(Skeleton sk ) {
        int i = 0;
        // Arrays are sized from sk's counts, so sk.bones and sk.slots need at least boneCount and
        // slotCount entries. The previous children here are simply replaced.
        this.bones = new Frame2[sk.boneCount];
        this.slots = new Sequence[sk.slotCount];
        this.order = new int[sk.slotCount];
        i = sk.boneCount - 1;
        while ( i >= 0 ) {
            // New children are owned by this skeleton, not by sk, before their contents are
            // copied.
            this.bones[i] = new Frame2( this );
            this.bones[i].copyFrom( sk.bones[i] );
            --i;
        }
        i = sk.slotCount - 1;
        while ( i >= 0 ) {
            this.slots[i] = new Sequence( this );
            this.slots[i].copyFrom( sk.slots[i] );
            this.order[i] = sk.order[i];
            --i;
        }
        this.flags = sk.flags;
        this.x1 = sk.x1;
        this.x2 = sk.x2;
        this.x3 = sk.x3;
        this.x4 = sk.x4;
        this.x5 = sk.x5;
        this.boneCount = sk.boneCount;
        this.slotCount = sk.slotCount;
        this.x6 = sk.x6;
        this.x7 = sk.x7;
        this.x8 = sk.x8;
        this.x9 = sk.x9;
    }

    public void copyTo(Skeleton sk ) {
        int i = 0;
        // The target's old children are dropped and its fields reset before its arrays are
        // rebuilt.
        sk.clearAll();
        sk.reset();
        sk.bones = new Frame2[this.boneCount];
        sk.slots = new Sequence[this.slotCount];
        sk.order = new int[this.slotCount];
        i = this.boneCount - 1;
        while ( i >= 0 ) {
            // Copies are constructed with sk as owner, so they belong to the target.
            sk.bones[i] = new Frame2( sk );
            sk.bones[i].copyFrom( this.bones[i] );
            --i;
        }
        i = this.slotCount - 1;
        while ( i >= 0 ) {
            sk.slots[i] = new Sequence( sk );
            sk.slots[i].copyFrom( this.slots[i] );
            sk.order[i] = this.order[i];
            --i;
        }
        sk.flags = this.flags;
        sk.x1 = this.x1;
        sk.x2 = this.x2;
        sk.x3 = this.x3;
        sk.x4 = this.x4;
        sk.x5 = this.x5;
        sk.boneCount = this.boneCount;
        sk.slotCount = this.slotCount;
        sk.x6 = this.x6;
        sk.x7 = this.x7;
        sk.x8 = this.x8;
        sk.x9 = this.x9;
    }

}
