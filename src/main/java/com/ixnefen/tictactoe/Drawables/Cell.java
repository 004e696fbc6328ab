/*
 * Base drawable for one board square. It is a RectF that records its own bounds each time it is
 * drawn, and it also holds the character shown in it plus the id and colors that subclasses set.
 * drawRectangle paints the background and the character at a grid position, and drawWinner strokes
 * a gray line across the square to mark a winning run.
 */
package com.ixnefen.tictactoe.Drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class Cell extends RectF {
    char text;
    Paint paint;
    int id;
    int background;
    int brush;

    public Cell(char ch){
        text = ch;
    }

    public Cell(){}

    public int getId(){
        return id;
    }

    public void setChar(char text){
        this.text = text;
    }

    public char getChar(){
        return text;
    }

    public void drawRectangle(Canvas canvas, int startX, int startY, int width, int height){
        // Grid position times cell size gives pixel bounds; for example, startX 1, startY 2 and a
        // 100x100 cell give left 100, right 200, top 200 and bottom 300.
        top = startY * height;
        bottom = top + height;
        left =  startX * width;
        right = left + width;
        paint = new Paint();
        paint.setColor(background);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(brush);
        // Text is sized to the cell height; a 100-pixel cell gives 100/1.4, about 71.4, and the
        // baseline sits a quarter cell in from the left and up from the bottom (125, 275 in the
        // example).
        paint.setTextSize((float) (height/1.4));
        paint.setTypeface(Typeface.MONOSPACE);
        canvas.drawText(String.valueOf(text), left + (width/4), bottom -(height/4), paint);
    }

    public void drawWinner(Canvas canvas, int startX, int startY, int width, int height, int type){
        paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setColor(Color.GRAY);
        // Type 1 draws the top-left to bottom-right diagonal, 2 the other diagonal, 3 a vertical
        // centre line and 4 a horizontal centre line; any other value draws nothing.
        switch (type){
            case 1:
                canvas.drawLine((startX * width), (startY * height), (startX * width) + width, (startY * height) + height, paint);
                break;
            case 2:
                canvas.drawLine(((startX * width) + width), (startY * height), ((startX * width)), (startY * height) + height, paint);
                break;
            case 3:
                canvas.drawLine((startX * width) + (width/2), (startY * height), (startX * width) + (width/2), (startY * height) + height, paint);
                break;
            case 4:
                canvas.drawLine(startX * width, ((startY * height) + (height/2)), (startX * width) + width, ((startY * height) + (height/2)), paint);
                break;
        }
    }
}
