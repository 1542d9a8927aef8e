package edu.bu.pas.othello.game;

import edu.bu.pas.othello.utils.Adapter;
import edu.bu.pas.othello.utils.BitBoard;
import edu.bu.pas.othello.utils.Coordinate;

import java.util.HashSet;
import java.util.Set;

/**
 * One game of Othello: the board, the player to move, the turn number and each player's timeouts
 * left. The rules themselves are BitBoard's, reached through Adapter.fromWood.
 */
public class Game
{

    /**
     * Each player starts with this many timeouts; the one who runs out loses.
     */
    public static final int NUM_TIMEOUTS_BEFORE_AUTO_LOSS = 3;

    /**
     * A read-only view of a game. It reads the game live, so it always shows the current state.
     */
    public static class GameView
    {

        private final Game game;

        private GameView(Game game)
        {
            this.game = game;
        }

        public int getMaxXDimension()
        {
            return Board.SIZE;
        }

        public int getMaxYDimension()
        {
            return Board.SIZE;
        }

        public PlayerType getCell(int row, int col)
        {
            return this.game.getBoard().getCell(row, col);
        }

        public PlayerType getCurrentPlayerType()
        {
            return this.game.getCurrentPlayerType();
        }

        /**
         * The squares where the given player may place a disc now.
         */
        public Set<Coordinate> getFrontier(PlayerType playerType)
        {
            BitBoard bitBoard = Adapter.fromWood(this.game);
            bitBoard.setWhiteTurn(playerType == PlayerType.WHITE);
            long moves = bitBoard.generateMoves();

            Set<Coordinate> frontier = new HashSet<Coordinate>();
            for (int index = 0; index < Board.SIZE * Board.SIZE; ++index) {
                if ((moves & (1L << index)) != 0L) {
                    frontier.add(new Coordinate(index % Board.SIZE, index / Board.SIZE));
                }
            }
            return frontier;
        }

        /**
         * The game is over when neither player can move, or when a player has no timeouts left.
         */
        public boolean isGameOver()
        {
            if (this.getNumBlackPlayerTimeoutsBeforeAutoLoss() <= 0
                || this.getNumWhitePlayerTimeoutsBeforeAutoLoss() <= 0) {
                return true;
            }
            return this.getFrontier(PlayerType.BLACK).isEmpty() && this.getFrontier(PlayerType.WHITE).isEmpty();
        }

        public int getNumBlackPlayerTimeoutsBeforeAutoLoss()
        {
            return this.game.numBlackPlayerTimeoutsBeforeAutoLoss;
        }

        public int getNumWhitePlayerTimeoutsBeforeAutoLoss()
        {
            return this.game.numWhitePlayerTimeoutsBeforeAutoLoss;
        }

    }

    private final Board    board;
    private final GameView view;
    private PlayerType     currentPlayerType;
    private int            turnNumber;
    private int            numBlackPlayerTimeoutsBeforeAutoLoss;
    private int            numWhitePlayerTimeoutsBeforeAutoLoss;

    /**
     * The standard start: the four centre discs of a new BitBoard, black to move, turn 0.
     */
    public Game()
    {
        this.board = new Board();
        this.view = new GameView(this);
        this.setBoard(new BitBoard());
        this.currentPlayerType = PlayerType.BLACK;
        this.turnNumber = 0;
        this.numBlackPlayerTimeoutsBeforeAutoLoss = NUM_TIMEOUTS_BEFORE_AUTO_LOSS;
        this.numWhitePlayerTimeoutsBeforeAutoLoss = NUM_TIMEOUTS_BEFORE_AUTO_LOSS;
    }

    /**
     * An independent copy of the viewed game.
     */
    public Game(GameView view)
    {
        this.board = new Board();
        this.view = new GameView(this);
        this.setBoard(Adapter.fromWood(view.game));
        this.currentPlayerType = view.game.currentPlayerType;
        this.turnNumber = view.game.turnNumber;
        this.numBlackPlayerTimeoutsBeforeAutoLoss = view.game.numBlackPlayerTimeoutsBeforeAutoLoss;
        this.numWhitePlayerTimeoutsBeforeAutoLoss = view.game.numWhitePlayerTimeoutsBeforeAutoLoss;
    }

    public GameView getView()
    {
        return this.view;
    }

    public Board getBoard()
    {
        return this.board;
    }

    public PlayerType getCurrentPlayerType()
    {
        return this.currentPlayerType;
    }

    public void setCurrentPlayerType(PlayerType currentPlayerType)
    {
        this.currentPlayerType = currentPlayerType;
    }

    public int getTurnNumber()
    {
        return this.turnNumber;
    }

    public void setTurnNumber(int turnNumber)
    {
        this.turnNumber = turnNumber;
    }

    /**
     * Takes one timeout from the given player.
     */
    public void decrementTimeoutsBeforeAutoLoss(PlayerType playerType)
    {
        if (playerType == PlayerType.BLACK) {
            this.numBlackPlayerTimeoutsBeforeAutoLoss--;
        } else {
            this.numWhitePlayerTimeoutsBeforeAutoLoss--;
        }
    }

    /**
     * Places the current player's disc on the move and flips what it brackets. A null move is a
     * pass and changes nothing. The turn is not handed over here.
     */
    public void applyMove(Coordinate move)
    {
        if (move == null) {
            return;
        }
        BitBoard bitBoard = Adapter.fromWood(this);
        bitBoard.makeMove(1L << (move.getY() * Board.SIZE + move.getX()));
        this.setBoard(bitBoard);
    }

    /**
     * Copies the discs of the bitboard onto this game's board.
     */
    private void setBoard(BitBoard bitBoard)
    {
        for (int row = 0; row < Board.SIZE; ++row) {
            for (int col = 0; col < Board.SIZE; ++col) {
                PlayerType cell = null;
                if (bitBoard.hasWhite(row, col)) {
                    cell = PlayerType.WHITE;
                } else if (bitBoard.hasBlack(row, col)) {
                    cell = PlayerType.BLACK;
                }
                this.board.setCell(row, col, cell);
            }
        }
    }

}
