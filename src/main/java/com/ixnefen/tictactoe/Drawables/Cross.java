/*
 * Cell for the X player: a blue character, a green background when highlighted and white
 * otherwise, with id PlayerX so getId reports the owner.
 */
package com.ixnefen.tictactoe.Drawables;

import android.graphics.Color;

import com.ixnefen.tictactoe.Enumerations.Players;

public class Cross extends Cell {
    public Cross(char ch, boolean highlight) {
        super(ch);
        id = Players.PlayerX;
        brush = Color.BLUE;
        if (highlight)
            background = Color.GREEN;
        else
            background = Color.WHITE;
    }
}
