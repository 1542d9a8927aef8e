/*
 * Checks an edge case of BitBoard move generation and flipping, the replacement order of
 * TranspositionTable entries that share a slot, and Adapter's comparison of a Board with a
 * BitBoard.
 */
package edu.bu.pas.othello.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;

import org.junit.jupiter.api.Test;

public class UtilsTest
{

    @Test
    public void bitBoardFlipsAlongAnEdgeWithoutWrapping()
    {
        // Black on (0,5) and (0,0), white on (0,6), (0,7) and (1,0), black to move.
        long white = (1L << 6) | (1L << 7) | (1L << 8);
        long black = (1L << 5) | 1L;
        // Square (row, col) is bit row * 8 + col, so 1L << 8 is (1,0) and 1L << 16 is (2,0).
        BitBoard board = new BitBoard(white, black, false);
        // (2,0) brackets (1,0) down the edge. (1,1) is no move: the white run along row 0 must not
        // wrap on to (1,0).
        assertEquals(1L << 16, board.generateMoves());

        board.makeMove(1L << 16);
        // Playing (2,0) turns (1,0) black, leaves the row 0 white discs alone and passes the turn
        // to white.
        assertEquals((1L << 6) | (1L << 7), board.getWhite());
        assertEquals(black | (1L << 8) | (1L << 16), board.getBlack());
        assertTrue(board.isWhiteTurn());
    }

    @Test
    public void transpositionTableReplacesByDepthThenGeneration()
    {
        TranspositionTable table = new TranspositionTable(4);
        // Hashes 1 and 5 share a slot.
        table.put(1L, 5, 10, TranspositionTable.BoundType.EXACT, 3);
        // In the same generation this put is not stored, so hash 1's entry keeps the slot.
        table.put(5L, 2, 20, TranspositionTable.BoundType.EXACT, 4);
        assertEquals(10, table.get(1L).value);
        assertNull(table.get(5L));

        table.incrementGeneration();
        // After a new generation the same put replaces the older entry.
        table.put(5L, 2, 20, TranspositionTable.BoundType.EXACT, 4);
        assertEquals(20, table.get(5L).value);
        assertNull(table.get(1L));
    }

    @Test
    public void adapterComparesBoardWithBitBoard()
    {
        Game game = new Game();
        assertTrue(Adapter.equals(game.getBoard(), new BitBoard()));
        assertTrue(Adapter.equals(game, Adapter.fromWood(game)));
        // A disc on a corner that the start position leaves empty makes the two differ.
        game.getBoard().setCell(0, 0, PlayerType.BLACK);
        assertFalse(Adapter.equals(game.getBoard(), new BitBoard()));
    }

}
