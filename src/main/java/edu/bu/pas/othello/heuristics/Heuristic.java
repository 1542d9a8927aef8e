package edu.bu.pas.othello.heuristics;

import edu.bu.pas.othello.utils.BitBoard;

/**
 * Minimax asks for the side to move and negates scores between plies.
 */
public interface Heuristic
{
    
    public int bound(); // representative of the "positive infinity" value for heuristic evaluations

    public int evaluate(final BitBoard b, boolean forWhite); // compute a heuristic score based on the input board "b"

}
