package game;

import java.util.TimerTask;

final class TickTask extends TimerTask {
	public TickTask(GameCanvas ownerCanvas, GameCanvas canvas){
		this.ownerCanvas= ownerCanvas;
		this.canvas = canvas;
	}
    
    private GameCanvas canvas;
    private final GameCanvas ownerCanvas;
   
    
    public final void run() {
        this.canvas.repaint();
        if(this.canvas.gameState.extra <= 0) {
            if((this.ownerCanvas).paused) {
                (this.canvas).gameState.tickTimer(false);
            } else {
                (this.canvas).gameState.tickTimer(true);
            }
            if(this.ownerCanvas.gameState.timeLeft > 0) {
               canvas.gameState.extra = 17;
            } else {
                canvas.gameState.extra = 0;
            }
        } else if(!(this.ownerCanvas).paused) {
            canvas.gameState.extra--;
        }
    }
}
