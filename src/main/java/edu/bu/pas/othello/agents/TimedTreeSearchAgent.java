package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.traversal.Node;

/**
 * A timed agent that chooses its move by searching a tree of nodes from a root.
 */
public abstract class TimedTreeSearchAgent
    extends TimedAgent
{

    public TimedTreeSearchAgent(PlayerType myPlayerType, long moveThinkTimeInMillis)
    {
        super(myPlayerType, moveThinkTimeInMillis);
    }

    public abstract Node makeRootNode(Game.GameView game);

}
