/*
 * Runs one Othello game between two agents whose classes are named on the command line, then
 * prints the final board, disc counts and result. Each pass of the loop asks the player to move
 * for a square only when that player has a legal one, and times the call. It then applies the move
 * and charges a timeout if the call ran over the agent's think time, before handing the turn over.
 * The loop stops once the live view reports the game over, and the winner is decided by timeouts
 * first and disc counts second.
 */
package edu.bu.pas.othello;

import edu.bu.pas.othello.agents.TimedAgent;
import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.utils.Adapter;
import edu.bu.pas.othello.utils.BitBoard;
import edu.bu.pas.othello.utils.Coordinate;

/**
 * Plays one game between two agents and prints each move, the final board and the result.
 */
public class Main
{

    private static final long DEFAULT_MOVE_THINK_TIME_IN_MILLIS = 2000;

    public static void main(String[] args) throws Exception
    {
        if (args.length < 2) {
            System.err.println("usage: Main <black agent> <white agent> [think time in ms]"
                               + " (agents: EasyAgent, MediumAgent, HardAgent, InsaneAgent)");
            System.exit(1);
        }
        // A third argument that is not a number makes Long.parseLong throw, ending the run before
        // any game starts.
        long moveThinkTimeInMillis = args.length > 2 ? Long.parseLong(args[2]) : DEFAULT_MOVE_THINK_TIME_IN_MILLIS;
        TimedAgent blackAgent = makeAgent(args[0], PlayerType.BLACK, moveThinkTimeInMillis);
        TimedAgent whiteAgent = makeAgent(args[1], PlayerType.WHITE, moveThinkTimeInMillis);

        Game game = new Game();
        Game.GameView view = game.getView();
        while (!view.isGameOver()) {
            PlayerType player = game.getCurrentPlayerType();
            TimedAgent agent = (player == PlayerType.BLACK) ? blackAgent : whiteAgent;

            // A player with no legal move passes without being asked.
            Coordinate move = null;
            long tookInMillis = 0;
            // With no legal move, move stays null and tookInMillis stays 0, so a pass is applied
            // as a no-op and can never cost a timeout.
            if (!view.getFrontier(player).isEmpty()) {
                long start = System.currentTimeMillis();
                move = agent.chooseCoordinateToPlaceTile(view);
                tookInMillis = System.currentTimeMillis() - start;
            }
            game.applyMove(move);
            // The turn number is read before it is advanced below, so a black move and the white
            // reply print the same number, and the first line is Turn 0.
            System.out.println("Turn " + game.getTurnNumber() + ": " + player
                               + ((move == null) ? " passes" : " plays " + move));

            // Only strictly longer calls count, and the late move has already been applied: with
            // 2000 ms allowed, 2001 ms costs a timeout and 2000 ms does not.
            if (tookInMillis > agent.getMoveThinkTimeInMillis()) {
                game.decrementTimeoutsBeforeAutoLoss(player);
                int timeoutsLeft = (player == PlayerType.BLACK)
                    ? view.getNumBlackPlayerTimeoutsBeforeAutoLoss()
                    : view.getNumWhitePlayerTimeoutsBeforeAutoLoss();
                System.out.println("  " + player + " took " + tookInMillis + " ms, over the think time of "
                                   + agent.getMoveThinkTimeInMillis() + " ms: " + timeoutsLeft + " timeouts left");
            }

            // The turn number goes up after white's move, so a black and a white move make a turn.
            game.setCurrentPlayerType((player == PlayerType.BLACK) ? PlayerType.WHITE : PlayerType.BLACK);
            if (player == PlayerType.WHITE) {
                game.setTurnNumber(game.getTurnNumber() + 1);
            }
        }

        BitBoard bitBoard = Adapter.fromWood(game);
        int blackCount = Long.bitCount(bitBoard.getBlack());
        int whiteCount = Long.bitCount(bitBoard.getWhite());
        System.out.print(bitBoard);
        System.out.println("BLACK: " + blackCount + " discs, WHITE: " + whiteCount + " discs");

        String result = null;
        // Running out of timeouts is checked before discs are counted, so it outweighs any disc
        // lead.
        if (view.getNumBlackPlayerTimeoutsBeforeAutoLoss() <= 0) {
            result = "WHITE wins: BLACK has no timeouts left";
        } else if (view.getNumWhitePlayerTimeoutsBeforeAutoLoss() <= 0) {
            result = "BLACK wins: WHITE has no timeouts left";
        } else if (blackCount > whiteCount) {
            result = "BLACK wins";
        } else if (blackCount < whiteCount) {
            result = "WHITE wins";
        } else {
            result = "draw";
        }
        System.out.println("Result: " + result);

        blackAgent.afterGameEnds(view);
        whiteAgent.afterGameEnds(view);
    }

    /**
     * Makes the agent named by its class in the agents package, through its (PlayerType, long)
     * constructor.
     */
    private static TimedAgent makeAgent(String name, PlayerType playerType, long moveThinkTimeInMillis)
        throws Exception
    {
        // The name must be a simple class name in the agents package that extends TimedAgent and
        // has a public (PlayerType, long) constructor; otherwise reflection throws and main ends
        // with that exception.
        return Class.forName("edu.bu.pas.othello.agents." + name)
            .asSubclass(TimedAgent.class)
            .getConstructor(PlayerType.class, long.class)
            .newInstance(playerType, moveThinkTimeInMillis);
    }

}
