/*
 * String names for stored settings, covering game size, both players' names and symbols, whose
 * turn, and the Bluetooth and master flags.
 */
package com.ixnefen.tictactoe.Enumerations;

public class Prefs {
    public static String savePrefs = "SavePrefs";
    public static String GameSize = "GameSize";
    public static String Player1Name = "Player1Name";
    public static String Player1Symbol = "Player1Symbol";
    public static String Player2Name = "Player2Name";
    public static String Player2Symbol = "Player2Symbol";
    public static String Player1 = "Player1";
    public static String Player2 = "Player2";
    public static String isBluetooth = "isBluetooth";
    public static String myName = "MyName";
    public static String mySymbol = "MySymbol";
    public static String otherName = "OtherName";
    public static String otherSymbol = "OtherSymbol";
    public static String me = "Me";
    public static String isMaster = "isMaster";
    /**
     * Unlike the other entries, this holds display-style text with the digit in parentheses rather
     * than a key name.
     */
    public static String Three = "Three (3)";
}
