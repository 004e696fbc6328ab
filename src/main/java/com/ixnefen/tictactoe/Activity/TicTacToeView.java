/*
 * Draws a square grid of Cell objects and turns touches into moves. The grid, the winning-line
 * markers and the size are static, shared by every instance, and setRectangle can change a cell
 * without an instance. initializeRectangles must run before drawing or touching, since it creates
 * the paint and the arrays. A touch maps to a cell, and on this device's remote turn the move is
 * sent to the peer. evaluate then places the next player's cell and asks Winner for a result. When
 * the game ends it shows a toast, resets after 1.5 s, and restarts TicTacToeActivity from a
 * background thread after 2 s.
 */
package com.ixnefen.tictactoe.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Winner;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;
import com.ixnefen.tictactoe.DTO.Player;
import com.ixnefen.tictactoe.Drawables.Cell;
import com.ixnefen.tictactoe.Drawables.CellFactory;

public class TicTacToeView extends View
{			
	private static int GameSize;
	private Player playerWinner, playerNext;
	private static Cell[][] rectangles = null;
	// The kind of winning line through each cell, as Winner hands it to setRectangle.
	private static int[][] lines;
	private Winner winner;
	
	private PlayerInfo playerInfo = new PlayerInfo();
	private static TicTacToeView instance;
	private int width, height;
	
	public boolean isMaster;
	public Communicator communicator;
	
	/**
	 * Runs on its own thread, so the 2 s sleep does not block drawing. It asks for a redraw,
	 * waits, then starts TicTacToeActivity, whose onResume builds the next game.
	 */
	private Runnable reDraw = new Runnable() {		
		@Override
		public void run() {
			try
			{
				postInvalidate();
				
				Thread.sleep(2000);
				Intent intent = new Intent(getContext(), TicTacToeActivity.class);
	    	    getContext().startActivity(intent);		
			}
			catch(Exception ex)
			{
			}
		}
	};
	
	public TicTacToeView(Context context) {
		super(context);
		playerInfo.setContext(this.getContext());
		playerWinner = new Player();
		winner = new Winner();
		this.communicator = Communicator.getInstance();
	}
	
	private Paint paint;
	/**
	 * Each call builds a new view and replaces the shared instance. getInstance() returns the
	 * latest view, or null before the first call.
	 */
	public static TicTacToeView getInstance(Context context)
	{
		instance = new TicTacToeView(context);
		return instance;
	}
	
	public static TicTacToeView getInstance()
	{
		return instance;
	}
	
	/**
	 * Also passes the size to Winner and creates the paint, and both arrays are replaced on every
	 * call.
	 */
	public void initializeRectangles(int gameSize)
	{
		GameSize = gameSize;
		winner.setGameSize(gameSize);
		paint = new Paint();
		
		rectangles = new Cell[GameSize][GameSize];
		lines = new int[GameSize][GameSize];
		
		for(int i = 0;i < GameSize;i++)
		{
			for(int j = 0;j < GameSize;j++)
				rectangles[i][j] = new Cell();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// Cells use integer division while the grid lines use (size * i) / GameSize. For
			// example, a width of 1000 with GameSize 3 gives cells 333 wide and lines at 0, 333,
			// 666 and 1000.
			width = getWidth();
			height = getHeight();	
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(3);
			int i,j;
			
			for(i = 0;i < GameSize;i++)
			{
				for(j = 0;j < GameSize;j++)
				{
					rectangles[i][j].drawRectangle(canvas,i,j,width/GameSize,height/GameSize);
					rectangles[i][j].drawWinner(canvas,i,j,width/GameSize,height/GameSize,lines[i][j]);
				}
			}	
			
			// The <= draws GameSize + 1 lines in each direction, including both outer borders.
			for(i = 0;i <= GameSize;i++)
			{
				canvas.drawLine(0, (height * i)/GameSize, width, (height * i)/GameSize, paint);
				canvas.drawLine((width * i)/GameSize, 0, (width * i)/GameSize, height, paint);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		try
		{
			// Divides by the integer cell size, so remainder pixels can give an index one past the
			// last cell. For example, a width of 1000 with GameSize 3 gives cells of 333, so x =
			// 999 maps to 3, which the clamp below turns into 2.
			int x = (int)event.getX()/(this.getWidth()/GameSize);
			int y = (int)event.getY()/(this.getHeight()/GameSize);
			
			x = x > (GameSize - 1) ? (GameSize-1) : x; 
			y = y > (GameSize - 1) ? (GameSize-1) : y;
					
			// When it is this device's turn and the move is playable, it is sent to the peer before
			// it is evaluated locally.
			if(playerInfo.isMyTurnRemote() && isPlayable(x,y))
				BluetoothWrapper.getInstance().send(this.communicator.getObjectMove(x,y));
			
			// Local touches always call evaluate with isMyTurn false, which evaluate stores in
			// PlayerInfo.isMyTurn.
			evaluate(x,y,false);
			return super.onTouchEvent(event);
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	/**
	 * A move is placed only if the cell is playable and the game is local or it is this device's
	 * remote turn. In Bluetooth mode, when it is not this device's turn, a one-second toast names
	 * the other player instead.
	 */
	public void evaluate(int x, int y, boolean isMyTurn)
	{
		try
		{	
			if(isPlayable(x,y) &&
			   (playerInfo.isMyTurnRemote() || !PlayerInfo.isBluetooth))
			{
				String winnerText = null;
		    	PlayerInfo.isMyTurn = isMyTurn;
				playerNext = playerInfo.getNextPlayer();
				// Places a new cell for the next player's id and move, with -1 as the line kind
				// for an ordinary move.
				setRectangle(x, y, CellFactory.GetInstance(playerNext.id, playerNext.move,false),-1);		
				winner.evaluateGame();	
				playerWinner = winner.getWinner();
				
				if (playerWinner != null || winner.isGameDraw())
				{			
					if(playerWinner != null)
					{
						winnerText = "The Winner is " + playerWinner.name;
						winner.setWinnerRectangles();
					}
					else if(winner.isGameDraw())
						winnerText = "Game draw";
					// The restart thread starts before the toast. The reset fires after 1500 ms,
					// before the new activity is started at about 2000 ms.
					new Thread(null, reDraw, "ReDraw").start();
					final Toast toast = Toast.makeText(this.getContext(), winnerText, Toast.LENGTH_SHORT);
					toast.show();
					new Handler().postDelayed(new Runnable() {
					       public void run() {
					    	   playerInfo.reset();
					    	   winner.reset();
					    	   toast.cancel();
					       }
					    }, 1500);
				}
				else
					invalidate();
			}
			else if(!playerInfo.isMyTurnRemote() && PlayerInfo.isBluetooth)
			{
				final Toast toast = Toast.makeText(this.getContext(), playerInfo.getOtherPlayer().name + "'s turn", Toast.LENGTH_SHORT);
				toast.show();
				new Handler().postDelayed(new Runnable() {
				       public void run() {
				    	   toast.cancel();
				       }
				    }, 1000);
			}			
		}
		catch(Exception ex)
		{
			
		}
	}
	
	// Only an empty cell (id 0) of a game not yet won or drawn can be played
	private boolean isPlayable(int x, int y)
	{
		return winner.getWinner() == null && getRectangleId(x,y) == 0 && !winner.isGameDraw();
	}
	
	public Cell[][] getRectangles()
	{
		return rectangles;
	}
	
	/**
	 * The first index is the horizontal cell and the second the vertical, matching x and y in
	 * onTouchEvent.
	 */
	public int getRectangleId(int x, int y)
	{
		return rectangles[x][y].getId();
	}
		
	public int getSize()
	{
		return GameSize;
	}

	public void setGameSize(int gameSize)
	{
		GameSize = gameSize;
	}
	
	/**
	 * Replaces the cell object and its line kind together. An index outside 0 to GameSize - 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void setRectangle(int x,int y,Cell cell,int line)
	{
		rectangles[x][y] = cell;
		lines[x][y] = line;
	}
}
