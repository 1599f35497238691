/*
 * Fills two ChannelBank blocks from a group of twelve resource strings. The first string gives a
 * block's buffer, and each of the next eleven gives one channel's label and a number, split at
 * '$'. Bits of that number become three level indexes, which are summed into three percentages.
 * resourceStrings is static, so all instances share it, and load empties it again at the end.
 */
package unnamed;

public class SettingsLoader {
    public static String[] resourceStrings;

    public ChannelBank[] blocks;

    public SettingsLoader() {
        resourceStrings = null;
        blocks = new ChannelBank[2];
        // Each bank is built with a back-reference to this loader before reset runs, so reset
        // finds no null entry.
        for (int i = 1; i >= 0; --i) blocks[i] = new ChannelBank(this);
        reset();
    }

    public void reset() {
        for (int i = 1; i >= 0; --i) blocks[i].reset();
    }

    /**
     * Maps questionNum 0 and 1 to the base id passed to loadStrings; any other value gives -1.
     */
    int lookupBase(int questionNum) {
        int idx = -1;

        switch (questionNum) {
            case 0: {
                idx = 10240;
                break;
            }
            case 1: {
                idx = 11264;
                break;
            }
            default: {
                break;
            }
        }

        return idx;
    }

    // Loads the resource strings for questionNum into the given block
    public void load(int channel, int questionNum) {
        // A channel outside 0..1 or a questionNum of -1 leaves every block untouched.
        if (channel < 0 || channel > 1 || questionNum == -1) return;

        int tokenIndex = 0;
        int arrayIndex = 0;
        resourceStrings = Engine.clearStrings(resourceStrings);
        // Index 0 holds the block buffer, and 1 to 11 hold the eleven channels read below.
        resourceStrings = new String[12];
        Application.resources.loadStrings(lookupBase(questionNum), resourceStrings);
        Display.flush();

        // clear the block
        blocks[channel].reset();

        // The first string holds the buffer, terminated by '$'
        byte[] rawBuffer = resourceStrings[tokenIndex++].getBytes();
        blocks[channel].buffer = copyUntilDollar(rawBuffer);
        rawBuffer = null;

        // Indice offset
        blocks[channel].sampleIndex = 0;

        // c counts down from 10 while arrayIndex = 10 - c climbs from 0 to 10, so channel k reads
        // string k + 1.
        for (int c = 10; c >= 0; c--) {
            arrayIndex = 10 - c;

            // The text of each entry comes before the first '$'
            rawBuffer = resourceStrings[tokenIndex].getBytes();
            blocks[channel].channels[arrayIndex].label = copyUntilDollar(rawBuffer);
            rawBuffer = null;

            // Calc indice offset
            blocks[channel].sampleIndex += blocks[channel].channels[arrayIndex].label.length;

            // The same string holds a number after the first '$'
            rawBuffer = resourceStrings[tokenIndex++].getBytes();
            // tokenIndex advances only here, so the label and the number come from the same
            // string; "Abc$42$" gives label Abc and flags 42.
            blocks[channel].channels[arrayIndex].flags = parseNumber(rawBuffer);
            rawBuffer = null;

            // Parse out needed flags
            blocks[channel].channels[arrayIndex].firstFlag = findFlagIndex(blocks[channel].channels[arrayIndex].flags, 0);
            blocks[channel].channels[arrayIndex].secondFlag = findFlagIndex(blocks[channel].channels[arrayIndex].flags, 1);
            blocks[channel].channels[arrayIndex].thirdFlag = findFlagIndex(blocks[channel].channels[arrayIndex].flags, 2);

            // Calc the sizes
            blocks[channel].firstPercent += blocks[channel].channels[arrayIndex].firstFlag;
            blocks[channel].secondPercent += blocks[channel].channels[arrayIndex].secondFlag;
            blocks[channel].thirdPercent += blocks[channel].channels[arrayIndex].thirdFlag;
        }

        // Final calc of percentages
        final int maxSum = 22;
        // With every index found the sum runs from 0 to 22; a sum of 11 gives 100 - 1100 / 22 =
        // 50, and a sum of 0 gives 100.
        blocks[channel].firstPercent = 100 - (blocks[channel].firstPercent * 100) / maxSum;
        blocks[channel].secondPercent = 100 - (blocks[channel].secondPercent * 100) / maxSum;
        blocks[channel].thirdPercent = 100 - (blocks[channel].thirdPercent * 100) / maxSum;

        resourceStrings = Engine.clearStrings(resourceStrings);
    }

    /**
     * Tests three consecutive bits from the start mask and returns the offset of the first one
     * set. For flag 0 and value 0x1000, the 0x800 test fails and 0x1000 matches, so the result is
     * 1. An unknown flagToFind leaves mask 0, which matches at once and returns 0.
     */
    public byte findFlagIndex(int value, int flagToFind) {
        byte foundBy = -1;
        int mask = 0;

        switch (flagToFind) {
            case 0: {
                mask = 0x800;
                break;
            }
            case 1: {
                mask = 0x4000;
                break;
            }
            case 2: {
                mask = 0x20000;
                break;
            }
            default: {
                break;
            }
        }

        for (int i = 0; i < 3; i++) {
            if ((value & mask) == mask) {
                foundBy = (byte)(0 + i);
                break;
            }

            mask <<= 1;
        }

        return foundBy;
    }

    /**
     * Returns the bytes before the first '$', or the whole input when it has none; null or empty
     * input gives null.
     */
    public byte[] copyUntilDollar(byte[] rawBuffer) {
        if (rawBuffer == null || rawBuffer.length == 0) return null;

        byte[] tmpBuffer = null;
        byte[] keepBuf = null;

        int rawSize = rawBuffer.length;

        tmpBuffer = new byte[rawSize];
        int i = 0;

        for (; i < rawSize; i++) {
            if (rawBuffer[i] == '$') {
                tmpBuffer[i] = '$';
                break;
            } else {
                tmpBuffer[i] = rawBuffer[i];
            }
        }

        keepBuf = new byte[i];

        // keepBuf is exactly i long and the copy stops at the '$' stored at index i, so it stays
        // inside keepBuf.
        for (int j = 0; j < tmpBuffer.length; j++) {
            if (tmpBuffer[j] != '$') {
                keepBuf[j] = tmpBuffer[j];
            } else {
                break;
            }
        }

        tmpBuffer = null;

        return keepBuf;
    }

    /**
     * Reads digits between the first and second '$', subtracting '0' from each byte; with no '$'
     * the result is 0.
     */
    public int parseNumber(byte[] rawBuffer) {
        if (rawBuffer == null || rawBuffer.length == 0) return 0;

        int sum = 0;

        int endHit = 0;
        int rawSize = rawBuffer.length;

        int i = 0;

        for (; i < rawSize; i++) {
            if (rawBuffer[i] == '$') {
                if (endHit != 0) {
                    break;
                } else {
                    endHit = 1;
                }
            }

            if (endHit != 0 && rawBuffer[i] != '$') {
                sum = (sum * 10) + (rawBuffer[i] - 48);
            }
        }

        return sum;
    }

    /**
     * Keys 1 and 4 give 1 only for path 0, and key 2 gives 1 only for path 1. Any other path gives
     * 0, and any other key gives -1.
     */
    public static int classifyCode(int iKey, int iPathToFind) {
        int index = -1;
        switch (iKey) {
            case 1:
            case 4: {
                if (iPathToFind == 0) index = 1;
                else index = 0;
                break;
            }
            case 2: {
                if (iPathToFind == 1) index = 1;
                else index = 0;
                break;
            }
            default: {
                break;
            }
        }

        return index;
    }
}
