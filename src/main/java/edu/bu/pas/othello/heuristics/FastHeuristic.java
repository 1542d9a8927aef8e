package edu.bu.pas.othello.heuristics;

import edu.bu.pas.othello.utils.BitBoard;

public class FastHeuristic implements Heuristic
{

    @Override
    public int bound()
    {
        return 128; // arbitrary. Since we are just computing difference of min 0 / max 64 disks for each player
    }

    @Override
    public int evaluate(final BitBoard b, boolean forWhite)
    {
        // The range is -64 to 64, so a bound of 128 always exceeds any evaluation.
        int score = Long.bitCount(b.getWhite()) - Long.bitCount(b.getBlack());

        return forWhite ? score : -score;
    }

}
