/*
 * Serializable player record carried inside CommunicationObject, holding a name, an id and a move
 * character.
 */
package com.ixnefen.tictactoe.DTO;

import java.io.Serializable;

public class Player implements Serializable {

    public String name;
    public int id;
    public char move;

    public Player(){

    }
}
