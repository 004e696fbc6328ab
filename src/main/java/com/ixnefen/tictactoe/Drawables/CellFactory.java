/*
 * Maps a cell owner id to its drawable: 0 gives an empty Plain cell, PlayerO a Round and PlayerX a
 * Cross.
 */
package com.ixnefen.tictactoe.Drawables;

import com.ixnefen.tictactoe.Enumerations.Players;

public class CellFactory {

    static public Cell GetInstance(int id, char ch, boolean highlight) {
        switch(id){
            case 0:
                return new Plain(ch, highlight);
            case Players.PlayerO:
                return new Round(ch, highlight);
            case Players.PlayerX:
                return new Cross(ch, highlight);
            // Any other id returns null, so callers must pass 0 or a Players constant.
            default:
                return null;
        }
    }
}
