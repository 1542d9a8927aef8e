/*
 * Chooses a move by iterative-deepening negamax with alpha-beta pruning, a wall-clock time limit
 * and an optional transposition table. getBestMove searches at depths 1 through maxDepth, calling
 * playMove for each legal root move; playMove applies the move, recurses into evaluate with the
 * window negated, then restores the board. evaluate probes and fills the table, handles passes and
 * game end, and falls back to the heuristic at depth zero. A timeout throws InterruptedException
 * out of evaluate and back up to getBestMove, so the answer comes from the last completed depth.
 * Scores are from the view of the side to move.
 */
package edu.bu.pas.othello.bots;

import edu.bu.pas.othello.heuristics.Heuristic;
import edu.bu.pas.othello.utils.BitBoard;
import edu.bu.pas.othello.utils.TranspositionTable;

public class Minimax implements Bot {
    private final Heuristic heuristic;
    private final TranspositionTable transpositionTable;
    private final int maxDepth;
    private final long maxTimeMs;
    /**
     * Set at the start of each getBestMove call; evaluate measures elapsed time against maxTimeMs
     * from this moment.
     */
    private long searchStartTime;
    private boolean debug;

    public Minimax(Heuristic heuristic, TranspositionTable tt, int maxDepth, long maxTimeMs, boolean debug) {
        this.heuristic = heuristic;
        this.transpositionTable = tt;
        this.maxDepth = maxDepth;
        this.maxTimeMs = maxTimeMs;
        this.debug = debug;
    }

    @Override
    public int getBestMove(BitBoard board) {
        searchStartTime = System.currentTimeMillis();

        // Increment generation counter for the new root search
        if (transpositionTable != null) {
            transpositionTable.incrementGeneration();
        }

        long moves = board.generateMoves();



        // No legal move for the side to move: -1 signals a pass and no search runs.
        if (moves == 0L)
            return -1;                // pass move

        // Root hash, used at each depth to fetch the previous iteration's best move for ordering.
        long boardHash = board.hash();

        // Iterative deepening
        int bestMove = -1;


        // Each iteration searches one ply deeper. Only an iteration that runs to its end updates
        // bestMove, so a depth cut short by the timeout is discarded entirely.
        depthLoop:
        for (int depth = 1; depth <= maxDepth; depth++) {
            int bestScoreAtDepth = Integer.MIN_VALUE;
            int bestMoveAtDepth = -1;

            // Move ordering: Start with TT best move (if available)
            int ttMove = -1;
            if (transpositionTable != null) {
                TranspositionTable.TTEntry ttEntry = transpositionTable.get(boardHash);
                // The stored move is used only if its bit is among the current legal moves.
                if (ttEntry != null && ttEntry.bestMove != -1 && (moves & (1L << ttEntry.bestMove)) != 0L) {
                    ttMove = ttEntry.bestMove;
                }
            }

            long remainingMoves = moves;
            // The full window of plus or minus bound is reset at every depth; bound is also the
            // score evaluate gives a won final position.
            int alpha = -heuristic.bound();
            int beta = heuristic.bound();

            // Handle TT move first
            if (ttMove != -1) {
                try {
                    int score = playMove(board, ttMove, depth, alpha, beta);
                    if (score > bestScoreAtDepth) {
                        bestScoreAtDepth = score;
                        bestMoveAtDepth = ttMove;
                        if (score > alpha) {
                            alpha = score;
                        }
                    }
                    // Removed so the loop below does not search the table move a second time.
                    remainingMoves &= ~(1L << ttMove); // Remove ttMove from remainingMoves
                } catch (InterruptedException e) {
                    break depthLoop; // fallback to bestMove
                }
            }

            // Process remaining moves
            while (remainingMoves != 0L) {
                // Takes the highest-indexed remaining square: with bits 19 and 44 set,
                // numberOfLeadingZeros is 19, giving 63 - 19 = 44.
                int move = 63 - Long.numberOfLeadingZeros(remainingMoves);

                try {
                    int score = playMove(board, move, depth, alpha, beta);
                    if (score > bestScoreAtDepth) {
                        bestScoreAtDepth = score;
                        bestMoveAtDepth = move;
                        if (score > alpha) {
                            alpha = score;
                        }
                    }

                    // Stop searching this depth as soon as a winning score is found
                    if (score >= heuristic.bound() || score >= beta) {
                        // At the root beta stays at bound, so both tests fire on a proven win and
                        // the rest of this depth is skipped.
                        break;
                    }

                    remainingMoves &= ~(1L << move);
                } catch (InterruptedException e) {
                    break depthLoop;
                }
            }

            // Complete this depth iteration
            if (bestMoveAtDepth != -1) {
                // The answer is adopted only here, after the whole depth finished without timing
                // out.
                bestMove = bestMoveAtDepth;
                if (debug) System.out.println("Depth " + depth + " complete. Best move: " + bestMoveAtDepth + " (score: " + bestScoreAtDepth + ")");

                // If we found a winning move, stop searching deeper
                if (bestScoreAtDepth >= heuristic.bound()) {
                    if (debug) System.out.println("Found guaranteed win! Exiting search early.");
                    // Deeper search cannot beat a score of bound, so the remaining depths are
                    // skipped.
                    break;
                }
            }
        }

        if (debug) {
            if (transpositionTable != null) {
                System.out.println(transpositionTable.getStatistics());
                // Only in debug mode are statistics printed and the table cleared after each
                // search.
                transpositionTable.clear(true);
            }
        }

        if (bestMove == -1) {
            // Reached when the time limit expires before even depth 1 finishes.
            throw new IllegalStateException("Could not find bestMove in time");
        }

        return bestMove;
    }

    /**
     * Scores a move from the mover's view by negating the opponent's evaluation with the window
     * flipped to (-beta, -alpha) and one ply less depth. The saved white, black and turn fields
     * are put back both on normal return and on timeout, so callers always get the board back
     * unchanged.
     */
    private int playMove(BitBoard board, int move, int depth, int alpha, int beta) throws InterruptedException {
        // Save board state
        long w = board.getWhite();
        long b = board.getBlack();
        boolean turn = board.isWhiteTurn();

        // Make move
        board.makeMove(1L << move);

        int score;
        try {
            score = -evaluate(board, depth - 1, -beta, -alpha, false);
        } catch (InterruptedException e) {
            // Restore board state on timeout
            board.setWhite(w);
            board.setBlack(b);
            board.setWhiteTurn(turn);
            throw e;
        }

        // Restore board state
        board.setWhite(w);
        board.setBlack(b);
        board.setWhiteTurn(turn);

        return score;
    }

    /**
     * Negamax value of board for the side to move within the window alpha..beta. depth counts the
     * remaining plies; justPassed means the previous ply was a forced pass.
     */
    public int evaluate(BitBoard board, int depth, int alpha, int beta, boolean justPassed)
            throws InterruptedException {

        // Check for timeout
        if (System.currentTimeMillis() - searchStartTime >= maxTimeMs) {
            // Checked on entry to every node; playMove catches this to restore the board and
            // rethrows it up to getBestMove.
            throw new InterruptedException();
        }

        // Kept to classify the stored result: a best score at or below the window's original lower
        // edge is only an upper bound.
        final int originalAlpha = alpha;

        long boardHash = board.hash();
        int ttBestMove = -1;

        // Probe transposition table
        if (transpositionTable != null) {
            TranspositionTable.TTEntry ttEntry = transpositionTable.get(boardHash);

            if (ttEntry != null) {
                ttBestMove = ttEntry.bestMove;

                if (ttEntry.canCauseCutoff(alpha, beta, depth)) {
                    return ttEntry.value;
                }

                // A stored lower or upper bound narrows the window; if the window closes, the
                // stored value settles the node.
                if (ttEntry.isValidForDepth(depth)) {
                    if (ttEntry.boundType == TranspositionTable.BoundType.LOWER) alpha = Math.max(alpha, ttEntry.value);
                    else if (ttEntry.boundType == TranspositionTable.BoundType.UPPER) beta = Math.min(beta, ttEntry.value);
                    if (alpha >= beta) return ttEntry.value;
                }
            }
        }

        // Generate moves
        long moves = board.generateMoves();

        // Handle terminal states
        // if we see both players pass in a row, the game should be terminal

        if(justPassed && moves == 0L)
        {
            // Both sides passed in a row, so the game is over and the disc count decides it.
            // Example: white 40 and black 24 with white to move gives discDiff 16 and returns
            // bound; with black to move it returns -bound.
            int whiteScore = Long.bitCount(board.getWhite());
            int blackScore = Long.bitCount(board.getBlack());
            int discDiff = whiteScore - blackScore;

            if (discDiff == 0) {
                return 0;
            }
            return (discDiff > 0) == board.isWhiteTurn() ? heuristic.bound() : -heuristic.bound();
        }


        if (moves == 0L) {

            // Passes by flipping the turn and searching the same depth, because a pass does not
            // use up a ply. The opponent's result is negated and the turn restored.
            boolean previousTurn = board.isWhiteTurn();
            board.setWhiteTurn(!board.isWhiteTurn());

            int passScore = -evaluate(board, depth, -beta, -alpha, true);

            // Restore turn
            board.setWhiteTurn(previousTurn);

            return passScore;
        }


        // Check depth once for all operations
        if (depth <= 0) {
            // Leaf value comes straight from the heuristic. Leaf, pass and game-end results return
            // before the table store below, so only nodes that searched moves are stored.
            return heuristic.evaluate(board, board.isWhiteTurn());
        }

        // Search moves
        int bestScore = Integer.MIN_VALUE;
        int bestMove = -1;
        // cutOff marks a fail-high: once a score reaches beta, the remaining moves cannot change
        // the result at the parent.
        boolean cutOff = false;

        // Try TT best move first
        if (ttBestMove != -1 && (moves & (1L << ttBestMove)) != 0L) {
            // The table's move is searched first so it can raise alpha early and produce more
            // cutoffs in the loop.
            int score = playMove(board, ttBestMove, depth, alpha, beta);
            bestScore = score;
            bestMove = ttBestMove;

            if (score > alpha) alpha = score;
            if (score >= beta) cutOff = true;

            // Remove TT move from moves to avoid searching it twice
            moves &= ~(1L << ttBestMove);
        }

        // Search remaining moves
        while (!cutOff && moves != 0L) {
            // Uses the same highest-bit-first order as the root.
            int move = 63 - Long.numberOfLeadingZeros(moves);
            int score = playMove(board, move, depth, alpha, beta);

            if (score > bestScore) {
                bestScore = score;
                bestMove = move;
                if (score > alpha) alpha = score;
            }
            if (score >= beta) {
                cutOff = true;
                break;
            }
            moves &= ~(1L << move);
        }

        // Store in transposition table
        if (transpositionTable != null) {
            // A fail-high stores a lower bound with the refuting move; a fail-low stores an upper
            // bound with no move; anything else is stored as exact.
            if (cutOff)
                transpositionTable.put(boardHash, depth, bestScore, TranspositionTable.BoundType.LOWER, bestMove);
            else if (bestScore <= originalAlpha)
                transpositionTable.put(boardHash, depth, bestScore, TranspositionTable.BoundType.UPPER, -1);
            else
                transpositionTable.put(boardHash, depth, bestScore, TranspositionTable.BoundType.EXACT, bestMove);
        }

        return bestScore;
    }
}
