/*
 * Cell for the O player: a red character, a green background when highlighted and white otherwise,
 * with id PlayerO so getId reports the owner.
 */
package com.ixnefen.tictactoe.Drawables;

import android.graphics.Color;

import com.ixnefen.tictactoe.Enumerations.Players;

public class Round extends Cell {
    public Round(char ch, boolean highlight) {
        super(ch);
        id = Players.PlayerO;
        brush = Color.RED;
        if (highlight)
            background = Color.GREEN;
        else
            background = Color.WHITE;
    }
}
