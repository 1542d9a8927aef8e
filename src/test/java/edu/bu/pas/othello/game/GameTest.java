/*
 * Checks the opening frontier, that a copy made from a view moves independently of the original,
 * that a pass changes nothing, and both ways a game can end.
 */
package edu.bu.pas.othello.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.pas.othello.utils.Coordinate;

import java.util.Set;

import org.junit.jupiter.api.Test;

public class GameTest
{

    @Test
    public void frontierAndFlipsFollowTheRules()
    {
        Game game = new Game();
        // Coordinates are (x = column, y = row), so these are the four squares next to the centre
        // where black can bracket a white disc.
        assertEquals(Set.of(new Coordinate(3, 2), new Coordinate(2, 3), new Coordinate(5, 4), new Coordinate(4, 5)),
                     game.getView().getFrontier(PlayerType.BLACK));

        // A copy is independent: moving on it leaves the original as it was.
        Game copy = new Game(game.getView());
        copy.applyMove(new Coordinate(3, 2));
        // Board cells are read as (row, col), the reverse of Coordinate, so the move (3, 2) lands
        // at cell (2, 3) and flips the white disc below it at (3, 3).
        assertEquals(PlayerType.BLACK, copy.getBoard().getCell(2, 3));
        assertEquals(PlayerType.BLACK, copy.getBoard().getCell(3, 3));
        assertEquals(PlayerType.WHITE, game.getBoard().getCell(3, 3));
        assertEquals(null, game.getBoard().getCell(2, 3));
        // applyMove does not hand the turn over; Main does that.
        assertEquals(PlayerType.BLACK, copy.getCurrentPlayerType());

        // A pass changes nothing.
        copy.applyMove(null);
        assertEquals(PlayerType.BLACK, copy.getBoard().getCell(3, 3));
        assertEquals(PlayerType.WHITE, copy.getBoard().getCell(4, 4));
    }

    @Test
    public void gameIsOverWhenNoOneCanMove()
    {
        Game game = new Game();
        assertFalse(game.getView().isGameOver());
        // Turning both white centre discs black leaves white with no discs, so neither side can
        // bracket anything.
        game.getBoard().setCell(3, 3, PlayerType.BLACK);
        game.getBoard().setCell(4, 4, PlayerType.BLACK);
        assertTrue(game.getView().getFrontier(PlayerType.BLACK).isEmpty());
        assertTrue(game.getView().isGameOver());
    }

    @Test
    public void gameIsOverWhenAPlayerHasNoTimeoutsLeft()
    {
        Game game = new Game();
        // Runs NUM_TIMEOUTS_BEFORE_AUTO_LOSS - 1 times, 2 with the value 3, leaving white one
        // timeout and the game still going.
        for (int i = 1; i < Game.NUM_TIMEOUTS_BEFORE_AUTO_LOSS; ++i) {
            game.decrementTimeoutsBeforeAutoLoss(PlayerType.WHITE);
        }
        assertFalse(game.getView().isGameOver());
        game.decrementTimeoutsBeforeAutoLoss(PlayerType.WHITE);
        assertEquals(0, new Game(game.getView()).getView().getNumWhitePlayerTimeoutsBeforeAutoLoss());
        assertTrue(game.getView().isGameOver());
    }

}
