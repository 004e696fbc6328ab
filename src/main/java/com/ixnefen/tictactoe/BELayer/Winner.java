/*
 * Decides a win or a draw by summing cell ids across rows, columns and both diagonals of
 * TicTacToeView's grid. A line wins when its sum equals size times a player's id. setGameSize must
 * precede evaluateGame, and setWinnerRectangles reuses evaluateGame's sums to mark the winning
 * cells.
 */
package com.ixnefen.tictactoe.BELayer;

import com.ixnefen.tictactoe.Activity.TicTacToeView;
import com.ixnefen.tictactoe.DTO.Player;
import com.ixnefen.tictactoe.Drawables.Cell;
import com.ixnefen.tictactoe.Drawables.CellFactory;
import com.ixnefen.tictactoe.Enumerations.Players;

public class Winner {

	private Player playerWinner;
	private Cell[][] rectangles;
	
	private Player playerX;
	private Player playerO;
	
	private PlayerInfo playerInfo;
	
	private int size;
	
	private int sum[][];
	
	private int sumd1;
	private int sumd2;
	
	private boolean draw;
	
	
	public Winner (){
		
		draw = false;
		
		rectangles = null;
		playerWinner = null;
		
		playerInfo = new PlayerInfo();
		
		// Both players are captured once from Preferences when the object is built.
		playerX = playerInfo.getPlayerX();
		playerO = playerInfo.getPlayerO();
	}
	
	public void evaluateGame(){
		
		int sumRow,sumColumn;
		
		// Assumed a draw until an empty cell (id 0) or a winning line clears it, so only a full
		// board with no win stays a draw.
		draw = true;
		
		rectangles = TicTacToeView.getInstance().getRectangles();
		
		// Row 0 holds row sums and row 1 holds column sums, one entry per index.
		sum = new int[2][size];
		
		sumd1 = 0;
		sumd2 = 0;
		
		for(int i=0;i<size;i++){
			
			sumRow = 0;
			sumColumn = 0;
			
			for(int j=0;j<size;j++) {
				sumRow += rectangles[i][j].getId();
				sumColumn += rectangles[j][i].getId();
				
				if(i==j) {
					
					sumd1 += rectangles[i][j].getId();
					
				}
				
				if(((i+j)==(size-1))) {
					
					// When i+j equals size-1, rectangles[i][size-i-1] is the same cell as
					// rectangles[i][j].
					sumd2 += rectangles[i][(size-i)-1].getId();
				
				}
				
				
				if(rectangles[i][j].getId() == 0){
					
					draw = false;
				}
			}
			
			sum[0][i] = sumRow;
			sum[1][i] = sumColumn;
		
		}
		
		// On a 3-wide board, for example, a diagonal wins when its three ids sum to 3 times the
		// player's id.
		if(sumd1 == size * Players.PlayerO || sumd2 == size * Players.PlayerO) {
			
			playerWinner = playerO;
			draw = false;
		}
		else 
			if(sumd1 == size * Players.PlayerX || sumd2 == size * Players.PlayerX){
				
				playerWinner = playerX;
				draw = false;
			}
		
		
		// Rows and columns are checked after the diagonals, and a later match overwrites
		// playerWinner.
		for(int i=0;i<2;i++) {
			
			for(int j=0;j<size;j++) {
				if(size * Players.PlayerX == sum[i][j]) {
					
					playerWinner = playerX;
					draw = false;
				}
				else 
					if(size * Players.PlayerO == sum[i][j]) {
						
						playerWinner = playerO;
						draw = false;
					}
			}
		}
		
		
	}
	
	public Player getWinner() {
		
		return playerWinner;
		
	}
	
	public void reset(){
		
		draw = false;
		playerWinner = null;
	}
	
	public void setGameSize(int size){
		 
		this.size = size; 
		 
		 
	}
	 
	public boolean isGameDraw(){ 
		 
		 return draw;
	 }
	   
	  /**
	   * Marks the winning cells through TicTacToeView.setRectangle with a new cell from
	   * CellFactory. The last argument is 1 for the main diagonal, 2 for the anti-diagonal, 3 for
	   * a row and 4 for a column. It needs a non-null playerWinner.
	   */
	  public void setWinnerRectangles(){ 
		  
	  int i;
	    
	    
	    int row[] = new int[2];
	    int column[] = new int[2];
	   
	    row[0] = row[1] = -1;
		column[0] = column[1] = -1;
	    
	    
	    if(sumd1 == size * Players.PlayerO || sumd1 == size * Players.PlayerX) {
	    	for(i=0;i<size;i++){
	    		
	    		TicTacToeView.setRectangle(i,i,CellFactory.GetInstance(playerWinner.id,playerWinner.move,true),1);
	    		
	    	}
	    }

	    if(sumd2 == size * Players.PlayerO || sumd2 == size * Players.PlayerX) {	
	    	for(i=0;i<size;i++) {

	    		TicTacToeView.setRectangle(i,(size-i)-1,CellFactory.GetInstance(playerWinner.id,playerWinner.move,true),2);
	    		
	    	}	
	    }
	    
	    // row[0] becomes 0 when some row wins and row[1] becomes 1 when some column wins, with
	    // column[] keeping that line's index; a later match overwrites an earlier one.
	    for(i=0;i<2;i++) {
	    	for(int j=0;j<size;j++){
	    		if(sum[i][j] == size * Players.PlayerO || sum[i][j] == size * Players.PlayerX){
	    			row[i] = i;
	    			column[i] = j;
	    		}
	    	}
	    }
	    
	    // Both slots are checked for each i, so a winning row (cells column[0], i) and a winning
	    // column (cells i, column[1]) can be marked together.
	    for(i=0;i<size;i++){
	    	for(int j=0;j<2;j++){
	    		if(row[j] == 0){
	    			
	    			TicTacToeView.setRectangle(column[0],i,CellFactory.GetInstance(playerWinner.id,playerWinner.move,true),3);
	    		}
	    		else if(row[j] == 1){
	    			
	    			TicTacToeView.setRectangle(i,column[1],CellFactory.GetInstance(playerWinner.id,playerWinner.move,true),4);
	    		}
	    	}
	    }
	  }

}
