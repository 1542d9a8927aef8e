/*
 * Scores an Othello position for one colour as a weighted sum of mobility, stability, square-class
 * control and disc parity. evaluate chooses the early or late weight for mobility, stability and
 * parity from the disc count. The positional term applies its own fixed weights per square mask.
 * Mobility, stability and parity are each normalised to -100..100 as a share of both sides'
 * combined total, so their scale does not depend on how many discs or moves exist. Weights come
 * either from preset values or from a 12-element array.
 */
package edu.bu.pas.othello.heuristics;

import edu.bu.pas.othello.utils.BitBoard;

public class AdvancedHeuristic implements Heuristic {

    /**
     * Square-class masks with one bit per board square; a disc is counted under every mask that
     * contains its square.
     */
    private static final long CORNERS = 0x8100000000000081L;
    private static final long X_SQUARES = 0x4281000000008142L;
    private static final long TRAPS = 0x0042000000004200L;
    private static final long SAFE_EDGES = 0x3C0081818181003CL;
    private static final long EDGE_TRAPS = 0x003C424242423C00L;
    private static final long CENTER = 0x00003C3C3C3C0000L;
    private static final long EDGES = 0xFF818181818181FFL;


    /**
     * For each pair, the EARLY value applies below LATE_GAME_THRESHOLD discs on the board and the
     * LATE value applies at or above it.
     */
    private final double EARLY_MOBILITY_WEIGHT;
    private final double LATE_MOBILITY_WEIGHT;

    private final double EARLY_STABILITY_WEIGHT;
    private final double LATE_STABILITY_WEIGHT;

    private final double EARLY_DISC_PARITY_WEIGHT;
    private final double LATE_DISC_PARITY_WEIGHT;

    private final double CORNER_WEIGHT;
    private final double X_SQUARE_WEIGHT;
    private final double TRAPS_WEIGHT;
    private final double SAFE_EDGES_WEIGHT;
    private final double EDGE_TRAPS_WEIGHT;
    private final double CENTER_WEIGHT;

    // Game phase threshold (discs on board)
    private static final int LATE_GAME_THRESHOLD = 40;

    // Default constructor with preset weights
    public AdvancedHeuristic() {
        EARLY_MOBILITY_WEIGHT = 15.0;
        LATE_MOBILITY_WEIGHT = 5.0;
        EARLY_STABILITY_WEIGHT = 10.0;
        LATE_STABILITY_WEIGHT = 25.0;
        EARLY_DISC_PARITY_WEIGHT = 1.0;
        LATE_DISC_PARITY_WEIGHT = 10.0;
        CORNER_WEIGHT = 100.0;
        X_SQUARE_WEIGHT = -50.0;
        TRAPS_WEIGHT = -20.0;
        SAFE_EDGES_WEIGHT = 5.0;
        EDGE_TRAPS_WEIGHT = -2.0;
        CENTER_WEIGHT = 1.0;
    }

    /**
     * Array order: early and late mobility, early and late stability, early and late parity, then
     * corner, X-square, traps, safe edges, edge traps and centre; any other length is rejected.
     */
    public AdvancedHeuristic(double[] weights) {
        if(weights.length != 12)
        {
            throw new IllegalArgumentException("bruh");
        }

        EARLY_MOBILITY_WEIGHT = weights[0];
        LATE_MOBILITY_WEIGHT = weights[1];
        EARLY_STABILITY_WEIGHT = weights[2];
        LATE_STABILITY_WEIGHT = weights[3];
        EARLY_DISC_PARITY_WEIGHT = weights[4];
        LATE_DISC_PARITY_WEIGHT = weights[5];
        CORNER_WEIGHT = weights[6];
        X_SQUARE_WEIGHT = weights[7];
        TRAPS_WEIGHT = weights[8];
        SAFE_EDGES_WEIGHT = weights[9];
        EDGE_TRAPS_WEIGHT = weights[10];
        CENTER_WEIGHT = weights[11];
    }

    @Override
    public int bound() {
        // Minimax uses this as infinity and as the score of a won game, so heuristic scores need
        // to stay below it in magnitude.
        return 1_000_000;
    }

    @Override
    public int evaluate(BitBoard board, boolean forWhite) {
        // me and opp orient every sub-score toward forWhite, whoever's turn it is.
        long me = forWhite ? board.getWhite() : board.getBlack();
        long opp = forWhite ? board.getBlack() : board.getWhite();

        // Determine game phase
        boolean isLateGame = (Long.bitCount(me) + Long.bitCount(opp)) >= LATE_GAME_THRESHOLD;

        // Get individual component scores
        double mobilityScore = evaluateMobility(me, opp);
        double stabilityScore = evaluateStability(me, opp);
        double positionScore = evaluatePositions(me, opp);
        double discParityScore = evaluateDiscParity(me, opp);

        // Apply weights based on game phase
        double finalScore = 0;
        // Example: in the early game, 6 moves against 2 gives mobility 100*4/8 = 50, which
        // contributes 50*15 = 750 with the preset weights.
        finalScore += mobilityScore * (isLateGame ? LATE_MOBILITY_WEIGHT : EARLY_MOBILITY_WEIGHT);
        finalScore += stabilityScore * (isLateGame ? LATE_STABILITY_WEIGHT : EARLY_STABILITY_WEIGHT);
        finalScore += positionScore;
        finalScore += discParityScore * (isLateGame ? LATE_DISC_PARITY_WEIGHT : EARLY_DISC_PARITY_WEIGHT);

        return (int) Math.round(finalScore);
    }

    private double evaluateMobility(long me, long opp) {
        // The static generator with the arguments swapped measures the opponent's mobility as if
        // it were to move.
        int myMoves = Long.bitCount(BitBoard.generateMoves(me, opp));
        int oppMoves = Long.bitCount(BitBoard.generateMoves(opp, me));

        if (myMoves + oppMoves == 0) return 0;
        return 100.0 * (myMoves - oppMoves) / (myMoves + oppMoves);
    }

    private double evaluateStability(long me, long opp) {
        int myStable = countStablePieces(me, opp);
        int oppStable = countStablePieces(opp, me);

        if (myStable + oppStable == 0) return 0;
        return 100.0 * (myStable - oppStable) / (myStable + oppStable);
    }

    /**
     * Approximates stable discs. It starts from the player's corner discs and repeatedly adds the
     * player's edge discs that touch an already marked disc in any of eight directions. It stops
     * when a pass adds nothing; the set only grows within 64 bits, so the loop ends.
     */
    private int countStablePieces(long player, long opponent) {
        // Start with corners - they're always stable
        long stable = player & CORNERS;
        long prevStable;

        // Propagate stability - a piece is stable if it cannot be flipped
        do {
            prevStable = stable;
            stable |= getAdjacentSquares(stable) & (player & EDGES);  // Adjacent edge pieces
        } while (stable != prevStable);

        return Long.bitCount(stable);
    }

    /**
     * Union of all eight one-square shifts. Horizontal and diagonal shifts are masked to drop bits
     * that wrapped from one row end into the next row. Vertical shifts need no mask because bits
     * pushed past either end of the long are discarded.
     */
    private long getAdjacentSquares(long squares) {
        return ((squares >>> 1) & 0x7F7F7F7F7F7F7F7FL) |  // East (avoid wrap)
                ((squares << 1) & 0xFEFEFEFEFEFEFEFEL) |  // West (avoid wrap)
                (squares >>> 8) |                         // North
                (squares << 8) |                          // South
                ((squares >>> 9) & 0x7F7F7F7F7F7F7F7FL) | // Northeast (avoid wrap)
                ((squares << 9) & 0xFEFEFEFEFEFEFEFEL) |  // Southwest (avoid wrap)
                ((squares >>> 7) & 0xFEFEFEFEFEFEFEFEL) | // Northwest (avoid wrap)
                ((squares << 7) & 0x7F7F7F7F7F7F7F7FL);   // Southeast (avoid wrap)
    }

    /**
     * Already-weighted and not normalised: for each mask, the weight times (my discs in the mask
     * minus the opponent's). Example with preset weights: holding 2 corners against 1 adds
     * 100*(2-1) = 100.
     */
    private double evaluatePositions(long me, long opp) {
        double score = 0;

        // Corner control is most valuable
        score += CORNER_WEIGHT * (Long.bitCount(me & CORNERS) - Long.bitCount(opp & CORNERS));

        // Penalty for taking X-squares
        score += X_SQUARE_WEIGHT * (Long.bitCount(me & X_SQUARES) - Long.bitCount(opp & X_SQUARES));

        // Penalty for trap positions
        score += TRAPS_WEIGHT * (Long.bitCount(me & TRAPS) - Long.bitCount(opp & TRAPS));

        // Small bonus for safe edge positions
        score += SAFE_EDGES_WEIGHT * (Long.bitCount(me & SAFE_EDGES) - Long.bitCount(opp & SAFE_EDGES));

        // Slight penalty for squares just inside the edges
        score += EDGE_TRAPS_WEIGHT * (Long.bitCount(me & EDGE_TRAPS) - Long.bitCount(opp & EDGE_TRAPS));

        // Small bonus for center control
        score += CENTER_WEIGHT * (Long.bitCount(me & CENTER) - Long.bitCount(opp & CENTER));

        return score;
    }

    /**
     * Example: 30 discs against 20 gives 100*10/50 = 20, which the late-game weight of 10 turns
     * into 200.
     */
    private double evaluateDiscParity(long me, long opp) {
        int myDiscs = Long.bitCount(me);
        int oppDiscs = Long.bitCount(opp);

        if (myDiscs + oppDiscs == 0) return 0;
        return 100.0 * (myDiscs - oppDiscs) / (myDiscs + oppDiscs);
    }
}
