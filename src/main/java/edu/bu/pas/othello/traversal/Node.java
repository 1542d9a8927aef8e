package edu.bu.pas.othello.traversal;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;

import java.util.List;

/**
 * A node of a game-tree search: a view of the game at some depth below the root, seen from the
 * maximizing player.
 */
public abstract class Node
{

    private final PlayerType    maxPlayerType;
    private final Game.GameView gameView;
    private final int           depth;
    private Coordinate          lastMove;
    private double              utilityValue;

    public Node(PlayerType maxPlayerType, Game.GameView gameView, int depth)
    {
        this.maxPlayerType = maxPlayerType;
        this.gameView = gameView;
        this.depth = depth;
        this.lastMove = null;
        this.utilityValue = 0.0;
    }

    public final PlayerType getMaxPlayerType()
    {
        return this.maxPlayerType;
    }

    public final Game.GameView getGameView()
    {
        return this.gameView;
    }

    public final int getDepth()
    {
        return this.depth;
    }

    public final PlayerType getCurrentPlayerType()
    {
        return this.getGameView().getCurrentPlayerType();
    }

    public final PlayerType getOtherPlayerType()
    {
        return this.getCurrentPlayerType() == PlayerType.BLACK ? PlayerType.WHITE : PlayerType.BLACK;
    }

    /**
     * The move that led from the parent to this node, or null for the root and for a pass.
     */
    public final Coordinate getLastMove()
    {
        return this.lastMove;
    }

    public void setLastMove(Coordinate lastMove)
    {
        this.lastMove = lastMove;
    }

    public boolean isTerminal()
    {
        return this.getGameView().isGameOver();
    }

    /**
     * A terminal node's utility is its terminal utility; any other node's is the value last set.
     */
    public double getUtilityValue()
    {
        if (this.isTerminal()) {
            return this.getTerminalUtility();
        }
        return this.utilityValue;
    }

    public void setUtilityValue(double utilityValue)
    {
        this.utilityValue = utilityValue;
    }

    public abstract double getTerminalUtility();

    public abstract List<Node> getChildren();

}
