package unnamed;

/**
 * Simple fixed-point math helpers for the engine. Changing `precisionBits`
 * lets you change the fixed point representation.
 */
public abstract class FixedMath {

    public static int precisionBits = 12;

    public static int one;
    public static int half;
    private static int guardShift;
    private static int fracMask;
    public static int piFixed;
    private static int radToDeg;
    private static int decimalDigits;
    private static int decimalScale;

    // Initializes all the above

    static { setPrecision(precisionBits); }

    // Changes the precision bits for the lib. The bigger the more precision, but higher chance of overflow

    private static void setPrecision(int precisionBits) {
        if (precisionBits > 16 || precisionBits < 0) return;

        FixedMath.precisionBits = precisionBits;
        one               = 1 << precisionBits;
        half              = one >> 1;
        guardShift        = 16 - precisionBits;
        fracMask          = one - 1;
        piFixed = 205887 >> guardShift;
        radToDeg = 3754936 >> guardShift;

        decimalDigits = 0;
        decimalScale = 1;
        int fracTmp = one;
        while (fracTmp != 0) {
            fracTmp /= 10;
            decimalDigits++;
            decimalScale *= 10;
        }
    }

    /**
     * Converts an integer to a fixed point number
     */
    public static int intToFixed(int x) {
        return x << precisionBits;
    }

    /**
     * Convert a string to a fixed point value
     */
    public static int parseFixed(String str) {
        int startPos = 0;

        if (str.charAt(0) == '-') startPos = 1;

        int endPos = str.indexOf('.');

        String fractionalPart = "-1";
        if (endPos >= 0) {
            fractionalPart = str.substring(endPos + 1, str.length());
            while (fractionalPart.length() < decimalDigits)
                fractionalPart += "0";

            if (fractionalPart.length() > decimalDigits) fractionalPart = fractionalPart.substring(0, decimalDigits);
        } else {
            endPos = str.length();
        }

        long whole = 0;
        if (startPos != endPos) {
            whole = Long.parseLong(str.substring(startPos, endPos));
        }

        long frac = Long.parseLong(fractionalPart);
        frac++;

        long final_as_long = (whole << precisionBits) + ((frac << precisionBits) / decimalScale);

        if (startPos == 1) {
            final_as_long = -final_as_long;
        }

        return (int)final_as_long;
    }

    /**
     * Converts fixed to int.
     */
    public static int fixedToInt(int x) {
        return (x + half) >> precisionBits;
    }

    /**
     * Multiplies two fixed point numbers together. i.e., fixedFractionA*fixedFractionB. Result is fixed point num
     */
    public static int multiply(int fixed1, int fixed2) {
        return ((fixed1 * fixed2 + half) >> precisionBits);
    }

    /**
     * Divides two fixed point numbers together
     */
    public static int divide(long fixed1, long fixed2) {
        return (int)(((fixed1 << precisionBits) + half) / fixed2);
    }

    /**
     * Square root of a fixed point number, found with 16 Newton iterations.
     */
    public static int sqrt(long data) {
        if(data < 0) throw new ArithmeticException("Bad Input");
        if(data == 0) return 0;

        // Pre-shifting keeps the result in fixed point
        long shifted = (data << precisionBits) + half;

        // initial guess
        long guess = (data + one) >> 1;

        for(int i = 0; i < 16; i++) {
            guess = (guess + shifted / guess) >> 1;
        }

        // a negative result means the calculation overflowed
        if (guess < 0) throw new ArithmeticException("Overflow");

        return (int)guess;
    }

    /**
     * Takes in a degree fixed point and returns its sine as a fixed point number.
     */
    public static int sinFromDegrees(int a) {
        // normalize into the range 0 <= a < 360
        int posVal = a % (360 << precisionBits);
        if(posVal < 0) posVal += (360 << precisionBits);

        // first adjust sign, then extract the fixed point fraction from the number,
        // then it is safe (fast) to work with smaller range numbers.
        if (posVal <= 90 << precisionBits)  {
            // nothing
        } else if (posVal <= 270 << precisionBits)  {
            posVal = (180 << precisionBits) - posVal;
        } else {
            posVal -= (360 << precisionBits);
        }

        // get the fraction part of a. This is now in the range -1 <= a <= 1.
        int fixedFraction = posVal / 90;

        // aSquare is fixedFraction squared
        int aSquare = (fixedFraction * fixedFraction + half) >> precisionBits;

        // Odd polynomial in fixedFraction approximating sin(fixedFraction * 90 degrees)
        final int constantTerm = 102944 >> guardShift;
        final int expXTerm     = -(42331 >> guardShift);
        final int expXQuart    =  5209  >> guardShift;
        final int expXsqrd     =  -286  >> guardShift;

        int A3 =   (expXsqrd * aSquare            + half )  >> precisionBits;
        int A2 =   ((A3 + expXQuart) * aSquare    + half ) >> precisionBits;
        int A1 =   ((A2 + expXTerm) * aSquare     + half ) >> precisionBits;
        return     (((A1 + constantTerm) * fixedFraction + half ) >> precisionBits);
    }

    /**
     * Returns the sine of the angle shifted by 90 degrees, i.e. its cosine.
     */
    public static int sin(int fixed) {
        return sinFromDegrees(fixed + (90<<precisionBits));
    }

    /**
     * A polynomial approximation of arcSin of a fixed point number between -1 and 1.
     * Returns radians.
     */
    private static int arcSin(long x) {

        boolean isNegative = false;

        if(x < 0) {
            isNegative = true;
            x = -x;
        }

        if (x > one) {
            throw new ArithmeticException("Bad Input");
        }

        long tmp = ((567  >> guardShift) * x + half) >> precisionBits;
        tmp = (tmp - (2343 >> guardShift)) * x + half >> precisionBits;
        tmp = (tmp + (5549 >> guardShift)) * x + half >> precisionBits;
        tmp = (tmp - (14033 >> guardShift)) * x + half >> precisionBits;
        tmp = tmp + (102943 >> guardShift);

        long sqrtTerm = sqrt(one - x);

        long fixed_result = (piFixed >> 1) - ((tmp * sqrtTerm + half) >> precisionBits);

        return (int)(isNegative ? -fixed_result : fixed_result);
    }

    /**
     * Arctangent of a fixed point number, returned in degrees.
     */
    public static int arcTan(long x) {
        long a = ((x * x + half) >> precisionBits);
        a = sqrt(a + one);

        int b = (int)(((x << precisionBits) + half) / a);

        return (((arcSin(b) * radToDeg + half)) >> precisionBits);
    }
}
