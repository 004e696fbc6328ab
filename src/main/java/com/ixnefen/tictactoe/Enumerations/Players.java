/*
 * Owner ids of opposite sign, -1 for X and 1 for O; CellFactory uses 0 for an empty cell.
 */
package com.ixnefen.tictactoe.Enumerations;

public class Players {
    public static final int PlayerX = -1;
    public static final int PlayerO = 1;
}
