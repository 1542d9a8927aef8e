/*
 * Picks Othello moves by depth-limited alpha-beta minimax over game states that are copied from
 * the current view. Leaves at the depth limit are scored by a small neural network whose layer
 * matrices are read from a classpath resource in the constructor. The nested node type expands
 * each state into successor states and scores finished games. chooseCoordinateToPlaceTile builds a
 * root node, runs treeSearch, takes the move stored on the best child, and checks it against the
 * legal moves.
 */
package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.traversal.Node;
import edu.bu.pas.othello.utils.Coordinate;
import edu.bu.pas.othello.utils.Pair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Easy agent: depth-limited alpha-beta search with a model-based heuristic.
 */
public class EasyAgent
    extends TimedTreeSearchAgent
{

    /**
     * Terminal scores and the heuristic share this ±1000 scale, so a heuristic estimate never
     * ranks above a proven win or below a proven loss.
     */
    private static final double WE_WIN_UTILITY_VALUE = 1000.0;
    private static final double WE_LOSE_UTILITY_VALUE = -1000.0;

    /**
     * Nodes at this depth or deeper are scored by getHeuristicValue instead of being expanded.
     */
    private static final int DEFAULT_MAX_DEPTH = 7;

    private final int                      maxDepth;

    /**
     * Matrices alternate weights then bias, one pair per network layer, in file line order.
     */
    private final List<Double[][]>         heuristicModelParams;

    /**
     * Search node that also carries the alpha-beta window it was expanded under.
     */
    private static class OthelloNode
        extends Node
    {

        private double alpha;
        private double beta;

        /**
         * Starts with the unbounded window (-inf, +inf); the caller narrows it afterwards.
         */
        public OthelloNode(PlayerType maxPlayerType, Game.GameView g, int depth)
        {
            super(maxPlayerType, g, depth);
            this.alpha = Double.NEGATIVE_INFINITY;
            this.beta = Double.POSITIVE_INFINITY;
        }

        public final double getAlpha()
        {
            return this.alpha;
        }

        public final double getBeta()
        {
            return this.beta;
        }

        public void setAlpha(double alpha)
        {
            this.alpha = alpha;
        }

        public void setBeta(double beta)
        {
            this.beta = beta;
        }

        /**
         * Counts the tiles on the board as a pair (black count, white count).
         */
        public Pair<Integer, Integer> getCounts()
        {
            // Every cell is scanned; cells holding neither colour (empty) are not counted.
            int blackCount = 0;
            int whiteCount = 0;
            Game.GameView gameView = this.getGameView();
            for (int row = 0; row < gameView.getMaxYDimension(); ++row) {
                for (int col = 0; col < gameView.getMaxXDimension(); ++col) {
                    PlayerType cellType = gameView.getCell(row, col);
    
                    if(cellType == PlayerType.WHITE){
                        whiteCount++;
                    } else if(cellType == PlayerType.BLACK){
                        blackCount++;
                    }
                }
            }

            return new Pair<>(blackCount, whiteCount);
        }

        /**
         * Terminal utility value for this OthelloNode from the maximizing player's perspective.
         */
        public double getTerminalUtility()
        {
            double utility = 0.0;
            Game.GameView gameView = this.getGameView();
            if (gameView.isGameOver()) {
                PlayerType winner = null;
                // A player with zero or fewer timeouts left loses outright, whatever the tile
                // counts are.
                boolean blackOutOfTimeouts = gameView.getNumBlackPlayerTimeoutsBeforeAutoLoss() <= 0;
                boolean whiteOutOfTimeouts = gameView.getNumWhitePlayerTimeoutsBeforeAutoLoss() <= 0;

                // Black's timeouts are checked first, so if both sides are out, white is treated
                // as the winner.
                if (blackOutOfTimeouts) {
                    winner = PlayerType.WHITE;
                } else if (whiteOutOfTimeouts) {
                    winner = PlayerType.BLACK;
                } else {
                    Pair<Integer, Integer> counts = this.getCounts();
                    int blackCount = counts.getFirst();
                    int whiteCount = counts.getSecond();
                    if (blackCount > whiteCount) {
                        winner = PlayerType.BLACK;
                    } else if (blackCount < whiteCount) {
                        winner = PlayerType.WHITE;
                    }
                }

                // A tie leaves winner null and the utility at 0, which is also what a game that is
                // not over returns.
                if (winner == this.getMaxPlayerType()) {
                    utility = WE_WIN_UTILITY_VALUE;
                } else if (winner == null) {
    
                } else {
                    utility = WE_LOSE_UTILITY_VALUE;
                }
                
            }
            return utility;
        }

        /**
         * Return the children of this OthelloNode: one per move in the current player's
         * frontier, or a single pass child when the frontier is empty.
         */
        @Override
        public List<Node> getChildren()
        {
            List<Node> children = null;
            Set<Coordinate> frontier = this.getGameView().getFrontier(this.getCurrentPlayerType());
            // With no legal move, the only child is a pass: a null move is applied and its
            // lastMove is null.
            if(frontier.size() == 0){
                children = new ArrayList<Node>(1);
                // Each child works on its own Game copy, so applying a move never changes this
                // node's state.
                Game g = new Game(this.getGameView());
                g.applyMove(null);
                g.setCurrentPlayerType(this.getOtherPlayerType());

                // The turn number goes up only after white moves, so one turn covers a black move
                // and the white reply.
                if(this.getCurrentPlayerType() == PlayerType.WHITE){
                    g.setTurnNumber(g.getTurnNumber() + 1);
                }
                OthelloNode child = new OthelloNode(this.getMaxPlayerType(), g.getView(), this.getDepth() + 1);
                // Children inherit the parent's current window; treeSearch overwrites it again
                // before it recurses.
                child.setAlpha(this.getAlpha());
                child.setBeta(this.getBeta());
                child.setLastMove(null);
                children.add(child);
            } else{
                children = new ArrayList<Node>(frontier.size());
                for (Coordinate frontierOption: frontier){
                    Game g = new Game(this.getGameView());
                    g.applyMove(frontierOption);
                    g.setCurrentPlayerType(this.getOtherPlayerType());

                    if(this.getCurrentPlayerType() == PlayerType.WHITE){
                        g.setTurnNumber(g.getTurnNumber() + 1);
                    }

                    OthelloNode child = new OthelloNode(this.getMaxPlayerType(), g.getView(), this.getDepth() + 1);
                    child.setAlpha(this.getAlpha());
                    child.setBeta(this.getBeta());
                    child.setLastMove(frontierOption);
                    children.add(child);
                }
            }
            return children;
        }

    }

    /**
     * If the parameter file cannot be loaded, the process exits rather than building an agent
     * without a heuristic.
     */
    public EasyAgent(PlayerType myPlayerType, long moveThinkTimeInMillis)
    {
        super(myPlayerType, moveThinkTimeInMillis);
        List<Double[][]> modelParams = null;
        try {
            modelParams = this.getModelParams("edu/bu/pas/othello/data/easy.params");
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        this.maxDepth = DEFAULT_MAX_DEPTH;
        this.heuristicModelParams = modelParams;
    }

    public final int getMaxDepth()
    {
        return this.maxDepth;
    }

    public final List<Double[][]> getHeuristicModelParams()
    {
        return this.heuristicModelParams;
    }

    /**
     * Each line has the form "rows,cols;v1,v2,..." with values in row-major order. For example,
     * "2,3;a,b,c,d,e,f" gives rows {a,b,c} and {d,e,f}.
     */
    public List<Double[][]> getModelParams(final String filename) throws Exception
    {
        List<String> lines = null;
        BufferedReader br = null;
        try {
            lines = new LinkedList<String>();
            // read the file as a resource relative to the classpath
            br = new BufferedReader(new InputStreamReader(ClassLoader.getSystemResource(filename).openStream()));
            String line = null;
            // All lines are buffered first, so parsing starts only once the whole resource has
            // been read.
            while((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
        } catch(Exception e) {
            br.close();

            e.printStackTrace();
            System.exit(1);
        }

        List<Double[][]> modelParams = new ArrayList<Double[][]>(lines.size());
        int lineIdx = 0;
        for(String l : lines) {
            // shape data is to the left of ";". the actual data is to the right.
            String[] data = l.split(";");
            // A missing ";" or an extra one throws, and the constructor turns that into a process
            // exit.
            if(data.length != 2) {
                throw new Exception("[ERROR] PTLHAgent.getModelParams: malformed data at line [" + lineIdx + "]");
            }
            String shapeData = data[0];
            String layerData = data[1];

            // first num is num rows, second is num columns
            String[] shapeRawData = shapeData.split(",");
            if(shapeRawData.length != 2) {
                throw new Exception("[ERROR] PTLHAgent.getModelParams: malformed shape at line [" + lineIdx + "]");
            }
            int numRows = Integer.parseInt(shapeRawData[0]);
            int numCols = Integer.parseInt(shapeRawData[1]);

            String[] rawLayerData = layerData.split(",");
            // A wrong value count ends the process here instead of throwing, so the caller's
            // handler is not reached.
            if(rawLayerData.length != (numRows * numCols)) {
                System.err.println("[ERROR] PTLHAgent.getModelParams: malformed values at line [" + lineIdx + "]");
                System.exit(1);
            }
            // The index advances column by column inside each row, which matches the row-major
            // order of the file.
            Double[][] layer = new Double[numRows][numCols];
            int idx = 0;
            for(int row = 0; row < numRows; ++row) {
                for(int col = 0; col < numCols; ++col) {
                    layer[row][col] = Double.parseDouble(rawLayerData[idx]);
                    idx += 1;
                }
            }

            // An empty file yields an empty list; lines are not checked to form weight/bias pairs.
            modelParams.add(layer);
            lineIdx += 1;
        }
        return modelParams;
    }

    /**
     * Builds the search root for the given view with an unbounded alpha-beta window.
     */
    @Override
    public OthelloNode makeRootNode(Game.GameView game)
    {
        OthelloNode root = new OthelloNode(this.getMyPlayerType(),
                                           game,
                                           0);
        root.setAlpha(Double.NEGATIVE_INFINITY);
        root.setBeta(Double.POSITIVE_INFINITY);
        return root;
    }

    /**
     * Estimates the utility of a non-terminal node by running the board through the model layers.
     */
    public double getHeuristicValue(Node node)
    {
        Game.GameView gameView = node.getGameView();
        // Board cells are encoded from this agent's side: +1 for its own tile, -1 for the
        // opponent's, 0 for empty.
        double[] input = new double[gameView.getMaxXDimension() * gameView.getMaxYDimension()];
        int idx = 0;
        // The column is the outer loop, so the vector is column-major: cell (row, col) lands at
        // index col * maxY + row.
        for (int col = 0; col < gameView.getMaxXDimension(); ++col) {
            for (int row = 0; row < gameView.getMaxYDimension(); ++row) {
                // set each elem
                PlayerType cellType = gameView.getCell(row, col);
                int cellValue = 0;
                if (cellType == this.getMyPlayerType()) {
                    cellValue = 1;
                } else if (cellType != null) {
                    cellValue = -1;
                }

                input[idx] = cellValue;
                idx += 1;
            }
        }
        List<Double[][]> modelParams = this.getHeuristicModelParams();
        // Integer division pairs weights with the bias that follows; an odd trailing matrix is
        // never used.
        int numLayers = modelParams.size() / 2;
        for (int layerIdx = 0; layerIdx < numLayers; ++layerIdx) {
            Double[][] layer_weights = modelParams.get(layerIdx * 2);
            Double[][] layer_bias = modelParams.get((layerIdx * 2) + 1);

            double[] output = new double[layer_weights.length];

            for (int o_idx = 0; o_idx < layer_weights.length; o_idx++) {
                // The bias matrix is read as a column vector (one row per output), and each weight
                // row has one entry per input.
                double affine_output_for_o_idx  = layer_bias[o_idx][0];

                for (int w_idx = 0; w_idx < layer_weights[o_idx].length; w_idx++) {
                    affine_output_for_o_idx += layer_weights[o_idx][w_idx] * input[w_idx];
                }
                output[o_idx] = affine_output_for_o_idx;
            }

            // if layerIdx < numLayers - 1 (ie: not the last layer): do ReLu activation
            if (layerIdx < (numLayers - 1)) {
                for(int i = 0; i < output.length; ++i) {
                    if(output[i] < 0) {
                        output[i] = 0;
                    }
                }

            } else {
                // else do softmax
                double denominator = 0.0;
                // The denominator sums exp over all outputs, so the final layer's outputs add up
                // to 1.
                for (double d : output) {
                    denominator += Math.exp(d);
                }

                for (int i = 0; i < output.length; ++i) {
                    double numerator = Math.exp(output[i]);
                    output[i] = numerator / denominator;
                }
            }

            input = output;
        }

        // The network's output must have at least three entries; index 0 is not used in the score.
        double u_win = input[1]; // win probability for black
        double u_lose = input[2]; // win probability for white

        // Calculate the weighted sum of win and lose probabilities
        double heuristicVal = 0.0;
        // Example: outputs p1=0.6 and p2=0.3 give black 600 - 300 = 300 and white -300; the range
        // stays within ±1000.
        if (this.getMyPlayerType() == PlayerType.BLACK) {
            heuristicVal += (u_win * WE_WIN_UTILITY_VALUE + u_lose * WE_LOSE_UTILITY_VALUE);
        } else {
            heuristicVal += (u_win * WE_LOSE_UTILITY_VALUE + u_lose * WE_WIN_UTILITY_VALUE);
        }

        return heuristicVal;
    }


    /**
     * Alpha-beta minimax: maximizes on our turn, minimizes on the opponent's turn,
     * and falls back to the heuristic at the depth limit.
     */
    public Node treeSearch(Node rootNode)
    {
        // The window comes from the node itself, and the node's parent sets it before recursing.
        double alpha = ((OthelloNode) rootNode).getAlpha();
        double beta = ((OthelloNode) rootNode).getBeta();

        Node bestNode = null;

        // Terminal nodes are returned as they are, so their utility must already be set when
        // isTerminal is true.
        if (rootNode.isTerminal()) {
            bestNode = rootNode;
        } else if (rootNode.getDepth() >= this.getMaxDepth()) {
            double heuristicValue = this.getHeuristicValue(rootNode);
            rootNode.setUtilityValue(heuristicValue);
            bestNode = rootNode;
        } else {
            // getChildren always returns at least one node (a pass if no move exists), so bestNode
            // ends up non-null.
            List<Node> children = rootNode.getChildren();
            // Levels where this agent is to move maximize and the opponent's levels minimize; a
            // pass can make two levels in a row belong to one side.
            if (rootNode.getCurrentPlayerType() == this.getMyPlayerType()) {
                double maxEval = Double.NEGATIVE_INFINITY;
                for (Node child : children) {
                    ((OthelloNode) child).setAlpha(alpha);
                    ((OthelloNode) child).setBeta(beta);

                    Node subtree = treeSearch(child);
                    // The value from the subtree is copied onto the direct child, so the node
                    // returned to the root is a child of the root, and its lastMove is the move to
                    // play.
                    child.setUtilityValue(subtree.getUtilityValue());
                    if (child.getUtilityValue() > maxEval) {
                        maxEval = child.getUtilityValue();
                        bestNode = child;
                    }
                    // Beta cutoff: the minimizing ancestor already has a result no higher than
                    // beta, so further siblings cannot change the choice.
                    if (maxEval >= beta) {
                        return bestNode;
                    }
                    // Alpha is raised only after the cutoff test, so later siblings search with
                    // the tighter lower bound.
                    alpha = Math.max(alpha, maxEval);
                }
            } else {
                double minEval = Double.POSITIVE_INFINITY;
                for (Node child : children) {
                    ((OthelloNode) child).setAlpha(alpha);
                    ((OthelloNode) child).setBeta(beta);

                    Node subtree = treeSearch(child);
                    child.setUtilityValue(subtree.getUtilityValue());
                    if (child.getUtilityValue() < minEval) {
                        minEval = child.getUtilityValue();
                        bestNode = child;
                    }
                    // Alpha cutoff, the mirror of the maximizing case: the maximizer above already
                    // has a result of at least alpha.
                    if (minEval <= alpha) {
                        return bestNode;
                    }
                    beta = Math.min(beta, minEval);
                }
            }
        }
        return bestNode;
    }

    /**
     * Called after the game ends; nothing to clean up here.
     */
    @Override
    public void afterGameEnds(Game.GameView game)
    {

    }

    @Override
    public Coordinate chooseCoordinateToPlaceTile(Game.GameView game) 
    {
        // Each call starts a fresh search; no tree or window is reused between moves.
        OthelloNode rootNode = this.makeRootNode(game);
        Coordinate toReturn = this.treeSearch(rootNode).getLastMove();
        Set<Coordinate> moveSet = game.getFrontier(this.getMyPlayerType());
        // A move picked when none is legal is replaced by null (pass); the other two mismatches
        // are only logged, and the chosen value is still returned.
        if (moveSet.size() == 0 && toReturn != null) {
            System.err.println("[ERROR] PTLHAgent.chooseCoordinateToPlaceTile: No moves available but chose " + toReturn);
            toReturn = null;
        } else if(moveSet.size() > 0 && toReturn == null) {
            System.err.println("[ERROR] PTLHAgent.chooseCoordinateToPlaceTile: Moves available but did not choose one?");
        } else if(moveSet.size() > 0 && !moveSet.contains(toReturn)) {
            System.err.println("[ERROR] PTLHAgent.chooseCoordinateToPlaceTile: Did not choose a legal move."
                               + " move=" + toReturn
                               + "  Legal Moves=" + moveSet
                              );
        }
        return toReturn;
    }

    

}
