/*
 * Contract for players that pick a move's square index from a board.
 */
package edu.bu.pas.othello.bots;

import edu.bu.pas.othello.utils.BitBoard;

public interface Bot
{

    public int getBestMove(final BitBoard board);

}
