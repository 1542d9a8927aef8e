package edu.bu.pas.othello.game;

/**
 * The two colours. An empty square holds no PlayerType, so it reads as null.
 */
public enum PlayerType
{
    BLACK,
    WHITE
}
