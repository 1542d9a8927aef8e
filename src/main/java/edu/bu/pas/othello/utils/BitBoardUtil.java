package edu.bu.pas.othello.utils;

/**
 * Provides utility methods for raw bitboards.
 * Bit i (0-63) corresponds to grid row i/8, col i%8. For example, bit 7 is the top-right 
 * corner (row 0, col 7) and bit 63 is the bottom-right corner (row 7, col 7).
 */
public final class BitBoardUtil {

    /*
     * Method converts a bitboard to a string representation showing a small grid.
     */
    public static String toString(long bitBoard) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            // Output is 8 lines of 8 digits, bit 0 first, so row 0 is at the top and column 0 at
            // the left.
            boolean isSet = (bitBoard & (1L << i)) != 0;
            sb.append(isSet ? "1" : "0");
            if (i % 8 == 7) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
