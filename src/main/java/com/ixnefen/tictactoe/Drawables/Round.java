package com.ixnefen.tictactoe.Drawables;

import android.graphics.Color;

public class Round extends Cell {
    public Round(char ch, boolean highlight) {
        super(ch);
        id = 1;
        brush = Color.RED;
        if (highlight)
            background = Color.GREEN;
        else
            background = Color.WHITE;
    }
}
