package edu.bu.pas.othello.utils;

import edu.bu.pas.othello.game.Board;
import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;

/**
 * Utility class for converting between Wood-style Board/Game objects and BitBoard.
 * 
 * This adapter bridges the gap between:
 * - Wood's Game/Board objects
 * - BitBoard representation
 * 
 * Usage pattern:
 * <pre>
 * BitBoard bitBoard = Adapter.fromWood(game);
 * </pre>
 */
public final class Adapter {

    /**
     * Convert a Wood Game object to BitBoard representation.
     * 
     * This extracts the board state from the Game's Board object and converts
     * it to a 64-bit bitboard representation. The current player's turn is also preserved.
     * 
     * @param game The Wood Game object
     * @return BitBoard representation of the current game state
     */
    public static BitBoard fromWood(Game game) {
        long black = 0L;
        long white = 0L;

        // Scan board and build bitboard representation
        for (int index = 0; index < 64; ++index) {
            // Row-major split matching BitBoard's row * 8 + col layout; index 29 gives row 3, col
            // 5.
            int i = index / Board.SIZE;
            int j = index % Board.SIZE;

            PlayerType cell = game.getBoard().getCell(i, j);
            long bit = 1L << index;

            // Any cell value other than WHITE or BLACK leaves both bitboards clear at this bit.
            if (cell == PlayerType.WHITE) {
                white |= bit;
            } else if (cell == PlayerType.BLACK) {
                black |= bit;
            }
            // Empty cells are set in neither bitboard
        }

        // Extract current player's turn from Game
        boolean isWhiteTurn = (game.getCurrentPlayerType() == PlayerType.WHITE);

        // Argument order is white first, then black, matching the BitBoard constructor.
        return new BitBoard(white, black, isWhiteTurn);
    }

    /**
     * Check whether a Wood Board object matches the provided BitBoard.
     * 
     * Compares all 64 cells on the board with the corresponding bits in the BitBoard.
     * 
     * @param board Wood Board object to compare
     * @param bitBoard BitBoard to compare against
     * @return true if all board cells match the bitboard, false otherwise
     */
    public static boolean equals(Board board, BitBoard bitBoard) {
        for (int index = 0; index < 64; ++index) {
            int i = index / Board.SIZE;
            int j = index % Board.SIZE;

            PlayerType boardCell = board.getCell(i, j);

            // Extract what BitBoard says this cell is
            long bit = 1L << index;
            // Stays null when neither bitboard has this bit, so such a square matches only a cell
            // for which getCell returns null. If both bits are set, the square reads as WHITE.
            PlayerType boardFromBit = null;
            if ((bitBoard.getWhite() & bit) != 0L) {
                boardFromBit = PlayerType.WHITE;
            } else if ((bitBoard.getBlack() & bit) != 0L) {
                boardFromBit = PlayerType.BLACK;
            }

            // If they don't match, return false
            if (boardCell != boardFromBit) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check whether a Wood Game (board + current player turn) matches the provided BitBoard.
     * 
     * Verifies that both the board state AND the current player's turn match.
     * 
     * @param game Wood Game object to compare
     * @param bitBoard BitBoard to compare against
     * @return true if both board and turn match, false otherwise
     */
    public static boolean equals(Game game, BitBoard bitBoard) {
        // A false turn flag is compared as BLACK, so a game whose current player is neither colour
        // never matches.
        PlayerType boardTurn = bitBoard.isWhiteTurn() ? PlayerType.WHITE : PlayerType.BLACK;
        
        // First check the board cells
        if (!equals(game.getBoard(), bitBoard)) {
            return false;
        }

        // Then check the turn
        return game.getCurrentPlayerType() == boardTurn;
    }

}
