package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;

/**
 * A player of one colour that has a think time for each move.
 */
public abstract class TimedAgent
{

    private final PlayerType myPlayerType;
    private final long       moveThinkTimeInMillis;

    public TimedAgent(PlayerType myPlayerType, long moveThinkTimeInMillis)
    {
        this.myPlayerType = myPlayerType;
        this.moveThinkTimeInMillis = moveThinkTimeInMillis;
    }

    public final PlayerType getMyPlayerType()
    {
        return this.myPlayerType;
    }

    public final long getMoveThinkTimeInMillis()
    {
        return this.moveThinkTimeInMillis;
    }

    /**
     * Asked only when this agent has a legal move; returns the square to place a disc on.
     */
    public abstract Coordinate chooseCoordinateToPlaceTile(Game.GameView game);

    public abstract void afterGameEnds(Game.GameView game);

}
