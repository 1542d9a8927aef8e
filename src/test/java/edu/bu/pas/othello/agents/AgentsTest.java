/*
 * Checks that two agents pick a legal opening move for black, that the easy agent's heuristic
 * tells an even board from one where black leads, and that its parameter loader rejects a
 * malformed file.
 */
package edu.bu.pas.othello.agents;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Coordinate;

import org.junit.jupiter.api.Test;

public class AgentsTest
{

    @Test
    public void hardAgentReturnsALegalMove()
    {
        Game game = new Game();
        Coordinate move = new HardAgent(PlayerType.BLACK, 200).chooseCoordinateToPlaceTile(game.getView());
        // Legal means contained in the frontier the game itself computes for black at the start.
        assertTrue(game.getView().getFrontier(PlayerType.BLACK).contains(move), String.valueOf(move));
    }

    @Test
    public void easyAgentReturnsALegalMove()
    {
        Game game = new Game();
        Coordinate move = new EasyAgent(PlayerType.BLACK, 2000).chooseCoordinateToPlaceTile(game.getView());
        assertTrue(game.getView().getFrontier(PlayerType.BLACK).contains(move), String.valueOf(move));
    }

    @Test
    public void easyAgentScoresDiscCountsApart()
    {
        EasyAgent agent = new EasyAgent(PlayerType.BLACK, 2000);
        Game even = new Game();
        Game ahead = new Game();
        // Black at column 3, row 2 flips one white disc, leaving black 4 discs to white's 1
        // against 2 each on the even board; applyMove keeps black to move.
        ahead.applyMove(new Coordinate(3, 2));
        assertNotEquals(agent.getHeuristicValue(agent.makeRootNode(even.getView())),
                        agent.getHeuristicValue(agent.makeRootNode(ahead.getView())));
    }

    @Test
    public void easyAgentRejectsAModelLineWithoutShape()
    {
        EasyAgent agent = new EasyAgent(PlayerType.BLACK, 2000);
        Exception e = assertThrows(Exception.class,
                                   () -> agent.getModelParams("edu/bu/pas/othello/data/malformed.params"));
        assertTrue(e.getMessage().contains("malformed data"), e.getMessage());
    }

}
