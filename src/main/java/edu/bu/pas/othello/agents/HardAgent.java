/*
 * Chooses moves by handing a bitboard copy of the game to a Minimax bot that uses a mobility-based
 * heuristic. The view is copied into a Game, converted with Adapter.fromWood, and the bot's square
 * index is turned back into a column and row.
 */
package edu.bu.pas.othello.agents;

import edu.bu.pas.othello.bots.Bot;
import edu.bu.pas.othello.bots.Minimax;
import edu.bu.pas.othello.game.Board;
import edu.bu.pas.othello.game.Game;
import edu.bu.pas.othello.game.PlayerType;
import edu.bu.pas.othello.heuristics.MobilityHeuristic;
import edu.bu.pas.othello.utils.Adapter;
import edu.bu.pas.othello.utils.BitBoard;
import edu.bu.pas.othello.utils.Coordinate;
import edu.bu.pas.othello.utils.TranspositionTable;

import java.util.Random;

public class HardAgent
    extends TimedAgent
{

    private final Random                random;
    private final Bot                   bot;

    public HardAgent(PlayerType myPlayerType, long moveThinkTimeInMillis)
    {
        super(myPlayerType, moveThinkTimeInMillis);
        this.random = new Random();

        TranspositionTable transTable = null;
        MobilityHeuristic mHeuristic = new MobilityHeuristic();
        // The bot gets no transposition table and three quarters of the think time; for example,
        // 1000 ms becomes 750.
        this.bot = new Minimax(mHeuristic, transTable, 64, (long) (0.75*moveThinkTimeInMillis), false);
    }

    public final Random getRandom()
    {
        return this.random;
    }

    @Override
    public void afterGameEnds(Game.GameView game)
    {

    }

    @Override
    public Coordinate chooseCoordinateToPlaceTile(Game.GameView game)
    {
        // The bot works on a converted copy, so the caller's view is not changed.
        BitBoard gameBoard = Adapter.fromWood(new Game(game));
        int move = this.bot.getBestMove(gameBoard);
        // The index is decoded row-major; for example, with Board.SIZE of 8, index 19 maps to
        // column 3, row 2.
        int col = move % Board.SIZE;
        int row = move / Board.SIZE;
        return new Coordinate(col, row);
    }

}
