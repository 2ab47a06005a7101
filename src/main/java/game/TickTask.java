/*
 * Drives the canvas from a java.util.Timer. Each run repaints, then counts extra down to 0 and
 * ticks the engine timer, passing true unless paused. Reloading extra to 17 makes that tick come
 * every 18th run, about 1080 ms at 60 ms per run.
 */
package game;

import java.util.TimerTask;

final class TickTask extends TimerTask {
	public TickTask(GameCanvas canvas){
		this.canvas = canvas;
	}
    
    private GameCanvas canvas;
   
    
    public final void run() {
        this.canvas.repaint();
        if(this.canvas.gameState.extra <= 0) {
            if(this.canvas.paused) {
                this.canvas.gameState.tickTimer(false);
            } else {
                this.canvas.gameState.tickTimer(true);
            }
            if(this.canvas.gameState.timeLeft > 0) {
               canvas.gameState.extra = 17;
            } else {
                canvas.gameState.extra = 0;
            }
        } else if(!this.canvas.paused) {
            canvas.gameState.extra--;
        }
    }
}
