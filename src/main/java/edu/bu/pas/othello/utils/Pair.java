/*
 * Holds two values, possibly of different types, fixed at construction and read back through the
 * two getters.
 */
package edu.bu.pas.othello.utils;

public class Pair<A, B>
{

    private final A first;
    private final B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }

    public final A getFirst()
    {
        return this.first;
    }

    public final B getSecond()
    {
        return this.second;
    }

}
