package edu.bu.pas.othello.heuristics;

import edu.bu.pas.othello.utils.BitBoard;

/**
 * Same phase-weighted scheme as AdvancedHeuristic, but with a corner ratio and a position term
 * counting only X_SQUARES.
 */
public class MobilityHeuristic implements Heuristic {
    // Board position masks - core heuristic components
    private static final long CORNERS = 0x8100000000000081L;
    private static final long X_SQUARES = 0x42C300000000C342L;
    private static final long EDGES = 0xFF818181818181FFL;

    // Weight configuration
    private static final double EARLY_MOBILITY_WEIGHT = 15.0;
    private static final double LATE_MOBILITY_WEIGHT = 5.0;

    private static final double EARLY_STABILITY_WEIGHT = 10.0;
    private static final double LATE_STABILITY_WEIGHT = 25.0;

    private static final double EARLY_DISC_PARITY_WEIGHT = 1.0;
    private static final double LATE_DISC_PARITY_WEIGHT = 10.0;

    private static final double CORNER_WEIGHT = 100.0;
    private static final double X_SQUARE_PENALTY = -50.0;

    // Game phase threshold (discs on board)
    private static final int LATE_GAME_THRESHOLD = 40;

    @Override
    public int bound() {
        // The late weights alone reach 500 + 10000 + 2500 + 1000 = 14000, before the X-square term
        // is added.
        return 16000;
    }

    @Override
    public int evaluate(BitBoard board, boolean forWhite) {
        long me = forWhite ? board.getWhite() : board.getBlack();
        long opp = forWhite ? board.getBlack() : board.getWhite();

        // Determine game phase
        boolean isLateGame = (Long.bitCount(me) + Long.bitCount(opp)) >= LATE_GAME_THRESHOLD;

        // Calculate component scores
        double mobilityScore = evaluateMobility(me, opp);
        // For example, 2 corners against 1 gives 33.3, which times 100 is about 3333.
        double cornerScore = evaluateCorners(me, opp);
        double stabilityScore = evaluateStability(me, opp);
        double positionScore = evaluatePositions(me, opp);
        double discParityScore = evaluateDiscParity(me, opp);

        // Apply phase-appropriate weights
        double finalScore = 0;
        finalScore += mobilityScore * (isLateGame ? LATE_MOBILITY_WEIGHT : EARLY_MOBILITY_WEIGHT);
        finalScore += cornerScore * CORNER_WEIGHT; // corners matter equally in all phases
        finalScore += stabilityScore * (isLateGame ? LATE_STABILITY_WEIGHT : EARLY_STABILITY_WEIGHT);
        finalScore += positionScore; // static weight for position
        finalScore += discParityScore * (isLateGame ? LATE_DISC_PARITY_WEIGHT : EARLY_DISC_PARITY_WEIGHT);

        // Rounded to int because the search works only on int scores.
        return (int) Math.round(finalScore);
    }

    private double evaluateMobility(long me, long opp) {
        int myMoves = Long.bitCount(BitBoard.generateMoves(me, opp));
        int oppMoves = Long.bitCount(BitBoard.generateMoves(opp, me));

        if (myMoves + oppMoves == 0) return 0;
        return 100.0 * (myMoves - oppMoves) / (myMoves + oppMoves);
    }

    private double evaluateCorners(long me, long opp) {
        int myCorners = Long.bitCount(me & CORNERS);
        int oppCorners = Long.bitCount(opp & CORNERS);

        // Returns zero when no corner is held, which also avoids dividing by zero.
        if (myCorners + oppCorners == 0) return 0;
        return 100.0 * (myCorners - oppCorners) / (myCorners + oppCorners);
    }

    private double evaluateStability(long me, long opp) {
        // Simplified stability - count stable pieces
        int myStable = countStablePieces(me, opp);
        int oppStable = countStablePieces(opp, me);

        if (myStable + oppStable == 0) return 0;
        return 100.0 * (myStable - oppStable) / (myStable + oppStable);
    }

    /**
     * Seeds from the player's own corners and grows through the player's own edge discs until
     * nothing changes. opponent is not used.
     */
    private int countStablePieces(long player, long opponent) {
        // Simpler stability calculation focusing on corners and edges spreading from them
        long stable = player & CORNERS;
        long prevStable;

        do {
            prevStable = stable;
            // Add pieces that are adjacent to stable pieces and on the edges
            stable |= getAdjacentSquares(stable) & (player & EDGES);
        } while (stable != prevStable);

        return Long.bitCount(stable);
    }

    private long getAdjacentSquares(long squares) {
        // Very basic adjacency function - not perfect but sufficient
        return ((squares >>> 1) & 0x7F7F7F7F7F7F7F7FL) | // East
                ((squares << 1) & 0xFEFEFEFEFEFEFEFEL) | // West
                (squares >>> 8) |                        // North
                (squares << 8) |                         // South
                ((squares >>> 9) & 0x7F7F7F7F7F7F7F7FL) |// Northeast
                ((squares << 9) & 0xFEFEFEFEFEFEFEFEL) | // Southwest
                ((squares >>> 7) & 0xFEFEFEFEFEFEFEFEL) |// Northwest
                ((squares << 7) & 0x7F7F7F7F7F7F7F7FL);  // Southeast
    }

    private double evaluatePositions(long me, long opp) {
        // We want to avoid taking x-squares (especially adjacent to corners)
        double score = 0;

        // Penalize having pieces on X-squares
        score += X_SQUARE_PENALTY * (Long.bitCount(me & X_SQUARES) - Long.bitCount(opp & X_SQUARES));

        return score;
    }

    private double evaluateDiscParity(long me, long opp) {
        int myDiscs = Long.bitCount(me);
        int oppDiscs = Long.bitCount(opp);

        if (myDiscs + oppDiscs == 0) return 0;
        return 100.0 * (myDiscs - oppDiscs) / (myDiscs + oppDiscs);
    }
}
