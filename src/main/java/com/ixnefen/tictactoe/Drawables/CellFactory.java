package com.ixnefen.tictactoe.Drawables;

public class CellFactory {

    static public Cell GetInstance(int id, char ch, boolean highlight) {
        switch(id){
            case 0:
                return new Plain(ch, highlight);
            case 1:
                return new Round(ch, highlight);
            case -1:
                return new Cross(ch, highlight);
            default:
                return null;
        }
    }
}
