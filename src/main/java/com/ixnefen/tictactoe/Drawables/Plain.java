/*
 * Empty cell with id 0 and a white background whatever highlight says; brush is left at 0.
 */
package com.ixnefen.tictactoe.Drawables;

import android.graphics.Color;

public class Plain extends Cell {
    public Plain(char ch, boolean highlight){
        super(ch);
        id = 0;
        background = Color.WHITE;
    }
}
