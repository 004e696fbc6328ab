/*
 * Message kinds as distinct int constants 0 through 8, covering acknowledge, two hellos, move,
 * draw, new game, end, back and preference.
 */
package com.ixnefen.tictactoe.Enumerations;

public class CommunicationMessage {
    public static final int Acknowledge = 0;
    public static final int HelloOne = 1;
    public static final int HelloTwo = 2;
    public static final int Move = 3;
    public static final int Draw = 4;
    public static final int NewGame = 5;
    public static final int End = 6;
    public static final int Back = 7;
    public static final int Preference = 8;
}
