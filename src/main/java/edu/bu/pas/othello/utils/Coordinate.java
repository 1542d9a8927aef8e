package edu.bu.pas.othello.utils;

/**
 * A square of the board: x is the column and y is the row, both counted from 0 at the top left.
 */
public class Coordinate
{

    private final int x;
    private final int y;

    public Coordinate(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final int getX()
    {
        return this.x;
    }

    public final int getY()
    {
        return this.y;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate other = (Coordinate) o;
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public int hashCode()
    {
        return 31 * this.x + this.y;
    }

    @Override
    public String toString()
    {
        return "(x=" + this.x + ", y=" + this.y + ")";
    }

}
