/*
 * One protocol message: a serializable record carrying a code, a game size, a Player and the cell
 * indices i and j.
 */
package com.ixnefen.tictactoe.DTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CommunicationObject implements Serializable {
    public String gameSize;
    public Player player;
    public int msg;
    public int i;
    public int j;

    public CommunicationObject(){

    }

    /**
     * Builds a standalone object stream, header included, holding this object and its Player.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        return bos.toByteArray();
    }

    /**
     * Fills in a move's player and cell indices; msg and gameSize are left unchanged.
     */
    public void Write(Player player, int i, int j){
        this.player = player;
        this.i = i;
        this.j = j;
    }
}
