/*
 * Holds an array of TreeNode edges whose count and rank depend on a type code, plus a cursor that
 * advance moves over the nodes touching Engine.activeVertex. initType or setType must run before
 * advance, markNode or copying, since they build the nodes array those methods index; reset and
 * clearNodes drop it. byteSize adds four per scalar field, and copyFrom also adds each copied
 * node's byteSize.
 */
package unnamed;

public class TreeState {
    public int type;
    public int childCount;
    public int rank;
    public TreeNode[] nodes;
    public boolean finished;
    public int cursor = 0;
    public int byteSize;

    public TreeState() {
        nodes = null;
        reset();
    }

    public void reset() {
        clearNodes();

        // Five scalar fields at four each leave byteSize at 20; the node array is not counted
        // here.
        byteSize = 0;
        type = -1;
        byteSize +=4;
        childCount = 0;
        byteSize +=4;
        rank = 0;
        byteSize +=4;
        cursor = -1;
        byteSize +=4;
        finished = false;
        byteSize +=4;
    }

    public void copyFrom(TreeState other) {
        byteSize = 0;

        // initType allocates a fresh nodes array for other's type before any node is copied;
        // byteSize is zeroed again because initType's reset leaves it at 20.
        initType(other.type);
        byteSize = 0;

        type = other.type;
        byteSize +=4;
        childCount = other.childCount;
        byteSize +=4;
        rank = other.rank;
        byteSize +=4;
        finished = other.finished;
        byteSize +=4;

        // copy each node
        for(int i = other.childCount - 1; i >= 0; i--) {
            nodes[other.childCount - 1 - i].copyFrom(other.nodes[other.childCount - 1 - i]);
            byteSize += nodes[other.childCount - 1 - i].byteSize;
        }

        cursor = other.cursor;
        byteSize +=4;
    }

    /**
     * Mirrors copyFrom in the other direction, except that byteSize is copied as it stands rather
     * than recounted.
     */
    public void copyTo(TreeState other) {
        other.initType(type);

        other.type = type;
        other.childCount = childCount;
        other.rank = rank;

        for (int i = childCount - 1; i >= 0; i--) {
            other.nodes[childCount - 1 - i].copyFrom(nodes[childCount - 1 - i]);
        }

        other.cursor = cursor;
        other.finished = finished;
        other.byteSize = byteSize;
    }

    /**
     * Besides dropping the array, this rewinds cursor to -1 so the next advance starts at node 0.
     */
    public void clearNodes() {
        cursor = -1;
        finished = false;

        if (nodes != null) {
            for (int i = nodes.length - 1; i >= 0; i--) {
                if (nodes[i] == null) continue;

                nodes[i] = null;
            }

            nodes = null;
        }
    }

    /**
     * Has no effect beyond evaluating rank / curNode, which throws ArithmeticException when
     * curNode is 0.
     */
    public void checkRank(int curNode) {
        if (rank / curNode - 1 == 0) {
            // nothing is done here
        }
    }

    /**
     * Writes newNode into the mark of the node at cursor, not one chosen by from or to, and only
     * when both ends are set and differ.
     */
    public void markNode(int from, int to, int newNode) {
        if (from != -1 && to != -1 && from != to) {
            nodes[cursor].mark = newNode;
        }
    }

    /**
     * Always returns a new node; it copies nodes[cursor] only while cursor is within 0..childCount
     * - 1.
     */
    public TreeNode currentNode() {
        TreeNode ret = new TreeNode(this);
        if (cursor >= 0 && cursor < childCount) {
            ret.copyFrom(nodes[cursor]);
        }

        return ret;
    }

    public int getType() {
        return type;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Moves cursor to the next node with Engine.activeVertex as an endpoint and returns that
     * node's other endpoint, or -1 when none remains. For example, from cursor -1 with node 0 =
     * (from 3, to 7) and activeVertex 3, it stops at 0 and returns 7.
     */
    public int advance() {
        int ret = -1;
        boolean doSetFinished = false;

        // Type 3 and above hold no nodes, so they return -1 without moving the cursor.
        if (type >= 3) return -1;

        if (cursor < childCount - 1) {
            cursor++;

            // skip nodes that don't touch the active vertex
            while( (nodes[cursor].from != Engine.activeVertex &&
                    nodes[cursor].to != Engine.activeVertex) &&
                    cursor <= childCount - 1 )
            {
                markNode(nodes[cursor].from, nodes[cursor].to, -1);

                cursor++;

                // Running past the end clamps cursor to the last node, which was just skipped, so
                // the checks below leave ret at -1.
                if (cursor > childCount - 1) {
                    cursor = childCount - 1;
                    doSetFinished = true;
                    break;
                }
            }

            if (nodes[cursor].from == Engine.activeVertex)
                ret = nodes[cursor].to;
            else if (nodes[cursor].to == Engine.activeVertex)
                ret = nodes[cursor].from;
            else
                doSetFinished = true;
        } else {
            // end of list
            doSetFinished = true;
        }

        if (doSetFinished) finished = true;

        return ret;
    }

    /**
     * Unlike setType, this resets every field first and leaves the new nodes without init; an
     * unknown type ends with no nodes.
     */
    public void initType(int newType) {
        // initialize defaults
        clearNodes();
        reset();

        switch(newType) {
            case 0: {
                type = 0;
                childCount = 5;
                rank = 2;
                break;
            }
            case 1: {
                type = 1;
                childCount = 7;
                rank = 2;
                break;
            }
            case 2: {
                type = 2;
                childCount = 2;
                rank = 2;
                break;
            }
            case 3: {
                type = 3;
                childCount = 0;
                rank = 0;
                break;
            }
            default: {
                type = -1;
                cursor = -1;
                childCount = 0;
                rank = 0;
                nodes = null;
                break;
            }
        }

        if (childCount > 0) {
            nodes = new TreeNode[childCount];

            for (int i = childCount - 1; i >= 0; i--) {
                nodes[i] = new TreeNode(this);
            }
        }
    }

    /**
     * Set the type of this tree state to newType
     */
    public void setType(int newType) {
        // type is stored before the switch; the default branch overwrites it with -1.
        type = newType;

        switch(type) {
            // Types 0 to 2 each clear the old nodes, rewind cursor and build childCount fresh
            // nodes set up with init(0, 1).
            case 0: {
                clearNodes();
                childCount = 5;
                rank = 2;
                nodes = new TreeNode[childCount];
                for (int i = childCount - 1; i >= 0; i--) {
                    nodes[i] = new TreeNode(this);
                }

                // initialize each node
                for (int i = 0; i < childCount; i++) {
                    nodes[i].init(0, 1); // defaults
                }
                break;
            }
            case 1: {
                clearNodes();
                childCount = 7;
                rank = 2;
                nodes = new TreeNode[childCount];
                for (int i = childCount - 1; i >= 0; i--) {
                    nodes[i] = new TreeNode(this);
                }

                // initialize each node
                for(int i = 0; i < childCount; i++) {
                    nodes[i].init(0, 1); // defaults
                }
                break;
            }
            case 2: {
                clearNodes();
                childCount = 2;
                rank = 2;
                nodes = new TreeNode[childCount];
                for (int i = childCount - 1; i >= 0; i--) {
                    nodes[i] = new TreeNode(this);
                }

                // initialize each node
                for(int i = 0; i < childCount; i++) {
                    nodes[i].init(0, 1); // defaults
                }
                break;
            }
            case 3: {
                // keeps the current nodes
                checkRank(1);
                break;
            }
            default: {
                clearNodes();
                type = -1;
                finished = false;
                childCount = 0;
                rank = 0;
                nodes = null;
                break;
            }
        }
    }
}
