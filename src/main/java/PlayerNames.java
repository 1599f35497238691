/**
 * Holds two fixed lists of fourteen player display names, one for Australia and one for England,
 * as public static arrays. Every entry is upper case and at most ten characters long. Neither
 * field is final, so any class can read, replace or change them.
 */
public final class PlayerNames {

    // AUSTRALIA TEAM NAMES
    public static String[] australiaNames =
            {
                "S. KATICH",
                "S. WATSON",
                "R. PONTIN",
                "M. CLARKE",
                "M. HUSSEY",
                "C. WHITE",
                "B. HADDIN",
                "N. HAURIT",
                "M. JOHNSO",
                "B. HILFEN",
                "D. BOLLIN",
                "C MCKAY",
                "BOLLINGER",
                "S TAIT"

            };
    // ENGLAND TEAM NAMES
    public static String[] englandNames =
            {
                "A. STRAUS",
                "A. COOK",
                "I. BELL",
                "K. PIETER",
                "J. TROTT",
                "P. COLLIN",
                "M. PRIOR",
                "S. BROAD",
                "G. SWANN",
                "J. ANDERS",
                "C. TREMLE",
                "SIDEBOTTOM",
                "L WRIGHT",
                "M YARDY"
            };
}
