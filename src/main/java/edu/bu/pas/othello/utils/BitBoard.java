package edu.bu.pas.othello.utils;

/**
 * Bitboard representation of an Othello game state.
 * This class provides a compact and fast representation for Othello using 64-bit longs,
 * where each bit represents a square on the 8x8 board.
 * 
 * (row, col) with (0,0) top-left maps to bit index row*8 + col.
 */
public class BitBoard {

    // Bitboard for white pieces (bit set = white piece present)
    private long white;

    // Bitboard for black pieces (bit set = black piece present)
    private long black;

    // Current turn flag (true = white turn, false = black turn)
    private boolean isWhiteTurn;

    // Precomputed masks to prevent files wrapping
    public static final long NOT_A_FILE = 0xfefefefefefefefeL; // All squares except column 0
    /**
     * Masks are applied before a shift, not after. NOT_H_FILE clears column 7 (the high bit of
     * each byte) so a +1, +9 or -7 step cannot carry a piece from column 7 into column 0 of
     * another row. NOT_A_FILE does the same for column 0 on -1, +7 and -9. Row steps of 8 and -8
     * need no mask because bits shifted past either end drop out.
     */
    public static final long NOT_H_FILE = 0x7f7f7f7f7f7f7f7fL; // All squares except column 7

    /**
     * Constructor for a new bitboard with the standard Othello starting position.
     */
    public BitBoard() {
        // White on bits 27 and 36, black on bits 28 and 35; black moves first
        this((1L << 27) | (1L << 36), (1L << 28) | (1L << 35), false);
    }

    /**
     * Constructor for creating a bitboard from given state.
     * 
     * @param white Bitboard representing white pieces
     * @param black Bitboard representing black pieces
     * @param isWhiteTurn Current turn (true for white, false for black)
     */
    public BitBoard(long white, long black, boolean isWhiteTurn) {
        // The masks are stored as given; toString and Adapter.equals read a square set in both as
        // white.
        this.white = white;
        this.black = black;
        this.isWhiteTurn = isWhiteTurn;
    }

    /**
     * @return White pieces bitboard
     */
    public long getWhite() {
        return this.white;
    }
    
    /**
     * @param white New white pieces bitboard
     */
    public void setWhite(long white) {
        this.white = white;
    }

    /**
     * @return Black pieces bitboard
     */
    public long getBlack() { 
        return this.black; 
    }

    /**
     * @param black New black pieces bitboard
     */
    public void setBlack(long black) { 
        this.black = black; 
    }

    /**
     * @return Current turn (true for white, false for black)
     */
    public boolean isWhiteTurn() {
        return this.isWhiteTurn;
    }

    /**
     * @param isWhiteTurn New turn (true for white, false for black)
     */
    public void setWhiteTurn(boolean isWhiteTurn) {
        this.isWhiteTurn = isWhiteTurn;
    }

    /**
     * Check if there is a white piece at the given row and column.
     * @param row Row index (0-7)
     * @param col Column index (0-7)
     * @return true if white piece present, false otherwise
     */
    public boolean hasWhite(int row, int col) {
        // Top-left = (0,0) mapped to bit index = row*8 + col
        return (white & (1L << (row * 8 + col))) != 0;
    }

    /**
     * Check if there is a black piece at the given row and column.
     * @param row Row index (0-7)
     * @param col Column index (0-7)
     * @return true if black piece present, false otherwise
     */
    public boolean hasBlack(int row, int col) {
        // Row and col must be 0-7. The shift count is taken mod 64, so an out-of-range pair
        // aliases another square: (0, 64) reads bit 0.
        return (black & (1L << (row * 8 + col))) != 0;
    }

    /**
     * Makes a move by placing a piece and flipping opponent pieces.
     * Handles flipping in all eight directions and 
     * switching the turn to the opponent.
     * 
     * @param move Single bit position to place the piece (must be legal)
     */
    public void makeMove(long move) {
        // get current turns pieces and enemy pieces
        long currentPieces = isWhiteTurn ? white : black;
        // Move is expected to be one set bit on an empty square. Each direction contributes only
        // opponent pieces, so flipped never overlaps the mover's own pieces.
        long opponentPieces = isWhiteTurn ? black : white;

        // Calculate all pieces that should be flipped in all directions
        long flipped = 0L;

        // +8: next row
        flipped |= getFlipped(move, currentPieces, opponentPieces, 8, 0xffffffffffffffffL);
        // -8: previous row
        flipped |= getFlipped(move, currentPieces, opponentPieces, -8, 0xffffffffffffffffL);
        // +1: next column
        flipped |= getFlipped(move, currentPieces, opponentPieces, 1, NOT_H_FILE);
        // -1: previous column
        flipped |= getFlipped(move, currentPieces, opponentPieces, -1, NOT_A_FILE);
        // +7: next row, previous column
        flipped |= getFlipped(move, currentPieces, opponentPieces, 7, NOT_A_FILE);
        // +9: next row, next column
        flipped |= getFlipped(move, currentPieces, opponentPieces, 9, NOT_H_FILE);
        // -9: previous row, previous column
        flipped |= getFlipped(move, currentPieces, opponentPieces, -9, NOT_A_FILE);
        // -7: previous row, next column
        flipped |= getFlipped(move, currentPieces, opponentPieces, -7, NOT_H_FILE);

        // Apply the move: add new piece and flip opponent pieces
        if (isWhiteTurn) {
            // Clearing flipped from the opponent is enough because flipped holds only opponent
            // squares, and the move square was empty.
            white |= move | flipped;  // Add white piece and flipped pieces
            black &= ~flipped;        // Remove flipped pieces from black
        } else {
            black |= move | flipped;  // Add black piece and flipped pieces
            white &= ~flipped;        // Remove flipped pieces from white
        }
        
        // Switch turns
        isWhiteTurn = !isWhiteTurn;
    }
    
    /**
     * Helper method to find pieces that should be flipped in a specific direction.
     * Collects the run of opponent pieces next to the move in the given direction;
     * if the run ends on one of the player's pieces, the run is flipped.
     * 
     * @param move The move bitboard
     * @param ourPieces Current pieces bitboard
     * @param theirPieces Opponent pieces bitboard
     * @param direction Direction to shift
     * @param fileMask Mask to prevent wrapping
     * @return Bitboard of pieces that should be flipped
     */
    private static long getFlipped(long move, long ourPieces, long theirPieces, int direction, long fileMask) {
        // At most six opponent pieces fit between two squares on an 8-square line, so one first
        // step plus five extensions covers the longest run.
        long piecesToFlip = 0L;
        
        // First step from the move in this direction
        long shift1 = direction > 0 ? (move & fileMask) << direction : (move & fileMask) >>> (-direction);
        // From the start, with black playing bit 19 in direction +8: shift1 is bit 27 (white). The
        // extensions add nothing because bit 35 is black, and the last step lands on bit 35, so
        // bit 27 is flipped.
        long currentPiece = shift1 & theirPieces;
        
        if (currentPiece != 0) {
            // Continue extending in this direction
            long nextShift = direction > 0 ? (currentPiece & fileMask) << direction : (currentPiece & fileMask) >>> (-direction);
            // The run is contiguous from the move, so shifting the whole run only adds the square
            // just past its far end.
            currentPiece |= nextShift & theirPieces;
            
            nextShift = direction > 0 ? (currentPiece & fileMask) << direction : (currentPiece & fileMask) >>> (-direction);
            currentPiece |= nextShift & theirPieces;
            
            nextShift = direction > 0 ? (currentPiece & fileMask) << direction : (currentPiece & fileMask) >>> (-direction);
            currentPiece |= nextShift & theirPieces;
            
            nextShift = direction > 0 ? (currentPiece & fileMask) << direction : (currentPiece & fileMask) >>> (-direction);
            currentPiece |= nextShift & theirPieces;
            
            nextShift = direction > 0 ? (currentPiece & fileMask) << direction : (currentPiece & fileMask) >>> (-direction);
            currentPiece |= nextShift & theirPieces;
            
            // A run that meets the board edge or an empty square leaves no own piece here, so
            // nothing is flipped in this direction.
            nextShift = direction > 0 ? (currentPiece & fileMask) << direction : (currentPiece & fileMask) >>> (-direction);
            // If we end on a player piece, these are flippable
            if ((nextShift & ourPieces) != 0)
                piecesToFlip = currentPiece;
        }

        return piecesToFlip;
    }
    
    /**
     * Generates all legal moves for the current player.
     * 
     * @return A bitboard with 1s at all legal move positions
     */
    public long generateMoves() {
        // Same side selection as makeMove. The static overload lets callers test the opponent's
        // moves by swapping the arguments.
        long currentPieces = isWhiteTurn ? white : black;
        long opponentPieces = isWhiteTurn ? black : white;
        
        return generateMoves(currentPieces, opponentPieces);
    }
    
    /**
     * Generates all legal moves for given piece positions.
     * Legal moves flood fill in all 8 directions.
     * 
     * @param currentPieces Current player's pieces
     * @param opponentPieces Opponent's pieces
     * @return Bitboard with all legal move positions
     */
    public static long generateMoves(long currentPieces, long opponentPieces) {
        // calculate empty squares
        long empty = ~(currentPieces | opponentPieces);
        
        // Generate moves in all 8 directions
        long moves = 0L;

        // +8: next row
        moves |= floodShift(currentPieces, opponentPieces, empty, 8, 0xffffffffffffffffL);
        // -8: previous row
        moves |= floodShift(currentPieces, opponentPieces, empty, -8, 0xffffffffffffffffL);
        // +1: next column
        moves |= floodShift(currentPieces, opponentPieces, empty, 1, NOT_H_FILE);
        // -1: previous column
        moves |= floodShift(currentPieces, opponentPieces, empty, -1, NOT_A_FILE);
        // +7: next row, previous column
        moves |= floodShift(currentPieces, opponentPieces, empty, 7, NOT_A_FILE);
        // +9: next row, next column
        moves |= floodShift(currentPieces, opponentPieces, empty, 9, NOT_H_FILE);
        // -9: previous row, previous column
        moves |= floodShift(currentPieces, opponentPieces, empty, -9, NOT_A_FILE);
        // -7: previous row, next column
        moves |= floodShift(currentPieces, opponentPieces, empty, -7, NOT_H_FILE);
        
        // From the starting position with black to move, this is bits 19, 26, 37 and 44.
        return moves;
    }
    
    /**
     * Helper method to generate moves in a specific direction.
     * 
     * Starting from the player's pieces, follows runs of opponent pieces in the
     * given direction; an empty square right after such a run is a legal move.
     * 
     * @param currentPieces Current player's pieces
     * @param opponentPieces Opponent's pieces
     * @param empty Empty squares on the board
     * @param shift Direction to shift (8, -8, 1, -1, 7, 9, -9, -7)
     * @param mask Mask to prevent wrap-around (NOT_A_FILE or NOT_H_FILE)
     * @return Bitboard with moves in this direction
     */
    private static long floodShift(long currentPieces, long opponentPieces, long empty, int shift, long mask) {
        // The mask is applied before every shift, including the first, so a run never wraps across
        // a row edge. The six steps cover the longest possible opponent run, as in getFlipped.
        long testPiece = currentPieces & mask;
        
        // Start with one step in the direction
        testPiece = shift(testPiece, shift) & opponentPieces;
        
        // Continue tracking pieces in this direction
        testPiece |= shift(testPiece & mask, shift) & opponentPieces;
        testPiece |= shift(testPiece & mask, shift) & opponentPieces;
        testPiece |= shift(testPiece & mask, shift) & opponentPieces;
        testPiece |= shift(testPiece & mask, shift) & opponentPieces;
        testPiece |= shift(testPiece & mask, shift) & opponentPieces;

        testPiece = shift(testPiece & mask, shift);
        // A valid move must have at least one opponent piece in the line
        // and the move must be to an empty square
        return testPiece & empty;
    }
    
    /**
     * Helper method to shift bits in a direction.
     * 
     * @param bb Bitboard to shift
     * @param shift Number of bits to shift (positive=left, negative=right)
     * @return Shifted bitboard
     */
    private static long shift(long bb, int shift) {
        // Unsigned >>> is required: an arithmetic >> would copy bit 63 into the top bits whenever
        // square (7, 7) is set, adding pieces that are not there.
        return shift > 0 ? (bb << shift) : (bb >>> (-shift));
    }

    /**
     * Equals method - compares two bitboards by turn and board occupancy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        BitBoard bitBoard = (BitBoard) o;
        // Compares exactly the fields hash() reads, so equal boards always have equal hashCode.
        return isWhiteTurn == bitBoard.isWhiteTurn &&
                white == bitBoard.white &&
                black == bitBoard.black; 
    }

    /**
     * Hash code method - returns a hash code for this bitboard,
     * folded down from the 64-bit hash().
     */
    @Override
    public int hashCode() {
        // Long.hashCode folds by xor of the upper and lower 32 bits.
        return Long.hashCode(hash());
    }
    
    /**
     * Get a 64-bit hash for this bitboard.
     * 
     * Uses the board occupancy (white and rotated black) mixed with a
     * multiply-xor-shift step; the result is complemented when it is
     * white's turn.
     */
    public long hash() {
        // Equal occupancy with different turns always hashes differently, because ~x never equals
        // x.
        long w = this.white;
        long b = this.black;

        // Combine white and black in an asymmetric way so swapping colors
        // doesn't produce the same hash.
        long base = w ^ Long.rotateLeft(b, 32);

        // Multiply-xor-shift to scatter bits across the full 64-bit space
        long x = base * 0x9E3779B97F4A7C15L;
        // The multiply moves mixing toward the high bits. Folding them down matters because a
        // power-of-two table mask keeps only the low bits.
        x ^= (x >>> 32);

        // Distinguish the side to move
        return this.isWhiteTurn ? ~x : x;
    }

    
    /**
     * Prints board for debugging, one row of 8 bits per line starting at bit 0.
     * 
     * @return String representation of the board
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            // Bit 0 is printed first, so row 0 is the top line and column 0 is leftmost. A square
            // set in both boards prints as W.
            if ((white & (1L << i)) != 0)
                sb.append("W");
            else if ((black & (1L << i)) != 0)
                sb.append("B");
            else
                sb.append("\u2022");

            if (i % 8 == 7)
                sb.append("\n");
        }
        return sb.toString();
    }
}
