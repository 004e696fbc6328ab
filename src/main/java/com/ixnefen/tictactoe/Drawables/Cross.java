package com.ixnefen.tictactoe.Drawables;

import android.graphics.Color;

public class Cross extends Cell {
    public Cross(char ch, boolean highlight) {
        super(ch);
        id = -1;
        brush = Color.BLUE;
        if (highlight)
            background = Color.GREEN;
        else
            background = Color.WHITE;
    }
}
