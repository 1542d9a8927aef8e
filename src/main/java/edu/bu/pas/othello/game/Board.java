package edu.bu.pas.othello.game;

/**
 * The 8x8 grid of squares. Each cell holds the colour of its disc, or null when it is empty.
 */
public class Board
{

    public static final int SIZE = 8;

    private final PlayerType[][] cells;

    public Board()
    {
        this.cells = new PlayerType[SIZE][SIZE];
    }

    public PlayerType getCell(int row, int col)
    {
        return this.cells[row][col];
    }

    public void setCell(int row, int col, PlayerType cell)
    {
        this.cells[row][col] = cell;
    }

}
