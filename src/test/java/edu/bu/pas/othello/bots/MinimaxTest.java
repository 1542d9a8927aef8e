package edu.bu.pas.othello.bots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.pas.othello.heuristics.FastHeuristic;
import edu.bu.pas.othello.utils.BitBoard;

import org.junit.jupiter.api.Test;

public class MinimaxTest
{

    @Test
    public void passesWithoutMovesAndTakesAWinningMove()
    {
        Minimax bot = new Minimax(new FastHeuristic(), null, 64, 500, false);
        assertEquals(-1, bot.getBestMove(new BitBoard(0L, 1L << 27, false)));

        // Black on (0,2) and (0,4), white on (1,2) and (1,3): black at (2,2) takes both white
        // discs and wins, black at (2,4) takes only one.
        BitBoard board = new BitBoard((1L << 10) | (1L << 11), (1L << 2) | (1L << 4), false);
        assertEquals((1L << 18) | (1L << 20), board.generateMoves());
        assertEquals(18, bot.getBestMove(board));
    }

}
