package edu.bu.pas.othello.agents;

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
        assertTrue(game.getView().getFrontier(PlayerType.BLACK).contains(move), String.valueOf(move));
    }

}
