/*
 * Runs one game as a tick-based state machine. The integer mode picks the branch that update runs,
 * setMode does each mode's entry work, and updateActor moves an Actor only once its duration in
 * milliseconds has passed since its last step. A round drops in a target (mode 3), lets the player
 * aim and fire (1), then wobbles and lifts a hit target (15, 2). It then scrolls (4), opens a
 * bonus grid (20), shows a summary (30, 31), finishes (10, 11) or fails (-12, 12). onKeyPressed
 * and tickTimer write the same shared fields, and setResources must run before newGame, which
 * loads images through the renderer.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import entity.Actor;
import entity.Counter;
import core.GameCore;
import javax.microedition.lcdui.Image;

public final class GameEngine {
    /**
     * Supplies the key codes that onKeyPressed compares and receives onFlightEnd when a launched
     * hero leaves the screen, so it must be set before either happens.
     */
    public GameCore canvas;

    /**
     * Set to 1 by newGame and to -1 when the game ends, either on entering mode 12 or on a fire
     * key in mode 11.
     */
    public int state;
    public int score;
    /**
     * Current phase code, read by update, onKeyPressed and tickTimer; usually changed through
     * setMode, but several places assign it directly and so skip setMode's entry work.
     */
    public int mode;
    /**
     * In the intro (mode 9) it orders steps 1 to 6 of the opening sequence; from loading onward it
     * counts cleared levels, starting at 0 and rising each time ten hits end a level, with 15
     * starting the finish run.
     */
    public int stage;
    /**
     * Multiplies the bonus-grid gain (100 times this) and divides 10000 for the level-end bonus.
     */
    public int difficulty = 0;

    /**
     * Reused counter: during the intro it counts ticks within a stage; in play it starts at 1 and
     * rises once per hit, so frame % 11 == 0 marks the tenth hit of a level.
     */
    public int frame;
    
    /**
     * Countdown in ticks: 250 for a normal round, 370 in the bonus grid, where both tickTimer and
     * update lower it.
     */
    public int timeLeft;
    /**
     * Target exits left before the level-end check runs; resetTimers sets 10, and each exit while
     * it is above 1 spends one and brings in a new target.
     */
    public int waitTicks;
    /**
     * Tick counter shared by the loading sequence (mode 8) and the failure pause (mode -12); each
     * resets it to 0 when done.
     */
    private int tick;
    
    /**
     * Held aim input set by onKeyPressed: 1 charges power, 2 raises the angle, 3 lowers it;
     * nothing shown clears it on key release, so adjustAim repeats it every call until another key
     * or the loading reset changes it.
     */
    public int moveDir;
    public int loadingDots;
    /**
     * Set by a hit (mode 2) and cleared on entering mode 1; mode 1 tests the hero against the
     * target only while it is false.
     */
    private boolean shotActive;
    
    /**
     * updateActor branches on kind: the hero (kind 1) is the launched projectile, the helper (kind
     * 2) is the point the hero launches from and the bonus grid follows, the enemy (kind 3) is the
     * target and the guard has kind 10.
     */
    public Actor hero;
    public Actor helper;
    public Actor enemy;
    public Actor guard;
    /**
     * Created afresh at tick 5 of loading; setMode(4) writes its value, so it must exist before
     * the first scroll.
     */
    private Counter counter;
    
    /**
     * Rises by 2 each scroll tick; at 40, after 20 ticks, the scroll ends by loading panel images
     * and entering mode 3.
     */
    private int bgTick;
    
    /**
     * Which of the background steps the scroll is in; steps 0 to 7 each wait for one layer to
     * leave, and at 8 the scroll only moves the helper.
     */
    int bgPhase;
    
    // scrolling background layer offsets
    int bgOffset0, bgOffset1, bgOffset2, bgOffset3;
    /**
     * Score breakdown: totalGain sums level bonuses and bonusSum the time left at each level end,
     * while lastGain and recentGain hold the latest level bonus and time, or the latest grid
     * gains.
     */
    public int totalGain, bonusSum, lastGain, recentGain, extra;
    /**
     * Set when a level ends into the summary and cleared when the panel images return.
     */
    public boolean levelCleared;
    /**
     * Flight physics in hundredths of a pixel per step: gravity adds 150 to velY each step, and
     * windX adds -80 to every horizontal step, drifting the hero left.
     */
    private int gravity = 150, windX = -80, velX, velY;
    /**
     * 1 while the hero flies, 2 once it has left the right or bottom edge, 3 after onFlightEnd is
     * sent, so the canvas hears of each launch only once.
     */
    private int flightState;
    /**
     * Launch inputs built by adjustAim: power from 0 to 100 in steps of 5, and angle in steps of
     * 3, held between 3 and 87 once it has moved; setHeroState(2) consumes both.
     */
    int power, angle;
    /**
     * Bonus grid of 10 by 10 cells: values 0 and 1 are inert (a collected cell ends at 1), and
     * values above 1 are live, cycling through 2 to 13 each tick.
     */
    int[][] grid;
    
    /**
     * randomRange(5) - 1 gives 0 to 4; each bonus round advances it before reading, so map files
     * m1 to m5 are used in turn from a random start.
     */
    private int mapIndex = randomRange(5) - 1;
    /**
     * Set during the failure and summary screens; tickTimer stops the countdown while it holds.
     */
    private boolean transitioning;
    
    
    private GameRenderer res;
    
    public GameEngine() {

    }
    /**
     * Starts a fresh session in the intro, mode 9 and stage 1: new actors, images loaded, the
     * helper near the bottom-left and the guard placed by setGuardState(1), which reads mode and
     * so must follow the mode assignment.
     */
    public final void newGame() {
        this.state = 1;
        this.hero = this.helper = this.enemy = this.guard = null;
        this.hero = new Actor();
        this.helper = new Actor();
        this.enemy = new Actor();
        this.guard = new Actor();
        this.mode = 9;
        this.stage = 1;
        this.frame = 1;
        this.totalGain = 0;
        this.res.loadImages();
        this.helper.setX(30);
        this.helper.setY(GameCore.height - 40);
        this.helper.setKind(2);
        this.guard.setKind(10);
        this.setGuardState(1);
        this.hero.setDuration(100);
        this.hero.setSpeed(3);
        this.hero.setKind(1);
        // Requests collection of the previous session's actors now that the new ones and their
        // images exist.
        System.gc();
        System.out.println("newGameObject...");
        System.out.println("GameObjectInit...");
    }
    
    /**
     * Restores the normal countdown and the ten-exit budget that the level-end check uses.
     */
    private void resetTimers() {
        this.waitTicks = 10;
        this.timeLeft = 250;
    }
    
    /**
     * Sets the guard's state and does that state's entry work; in the intro, states 2 to 5 also
     * advance stage, which is what moves update's mode 9 branch along.
     */
    private void setGuardState(int state) {
        this.guard.setState(state);
        switch(state) {
        case 1:
            this.guard.setSpeed(3);
            this.guard.getTarget().target = 0;
            this.guard.getTarget().flag = 1;
            // In the intro the guard starts centred 100 pixels above the screen; in play it starts
            // 110 above and beside the target.
            if (this.mode == 9) {
                this.guard.setX(GameCore.width / 2);
                this.guard.setY(-100);
                this.guard.setDuration(60);
                return;
            }
            // Puts the guard on the open side of the target: with width 240 the threshold is 120 +
            // 30 = 150, so a target at x 160 gets the guard at 100, and one at x 140 gets it at
            // 205.
            if (this.enemy.getX() > GameCore.width / 2 + GameCore.width / 8) {
                this.guard.setX(this.enemy.getX() - 60);
            } else {
                this.guard.setX(this.enemy.getX() + 65);
            }
            this.guard.setY(-110);
            this.guard.setDuration(20);
            return;
        case 2:
            // Restarts the count that state 2 uses to time its animation.
            this.guard.getTarget().flag = 0;
            this.guard.setCount(0);
            if (this.mode == 9) {
                this.stage = 3;
                return;
            }
            return;
        case 3:
            // Resets the guard to the top centre with target 95, so state 3 drops it until it is
            // within 10 pixels of 95 above the bottom edge.
            this.guard.setDuration(30);
            this.guard.setY(0);
            this.guard.getTarget().target = 95;
            this.guard.setFrame(0);
            this.guard.setX(GameCore.width / 2 - 5);
            this.stage = 4;
            return;
        case 4:
            // State 4 lifts the guard back up until it is within 10 pixels of y -100.
            this.guard.getTarget().target = -100;
            this.guard.setDuration(30);
            this.guard.setFrame(0);
            this.guard.setCount(0);
            this.stage = 5;
            return;
        case 5:
            this.guard.setCount(0);
            this.stage = 6;
            return;
        case 8:
            // After a hit the guard rises in steps of 10 toward -110 and then stays.
            this.guard.getTarget().target = -110;
            this.guard.setDuration(30);
            return;
        }
    }
    
    /**
     * Launching (state 2) turns power and angle into velocities divided by 10 here, and by 100
     * again per step in updateActor. It starts the hero 45 right of and 35 above the helper and
     * zeroes power for the next shot; state 1 parks the hero at the origin.
     */
    public final void setHeroState(int state) {
        this.hero.setState(state);
        if (state == 2) {
            this.velX = this.power * GameCore.cos(this.angle) / 10;
            this.velY = -this.power * GameCore.sin(this.angle) / 10;
            this.power = 0;
            this.hero.setX(this.helper.getX() + 45);
            this.hero.setY(this.helper.getY() - 35);
            this.flightState = 1;
            return;
        }
        if (state == 1) {
            this.hero.setX(0);
            this.hero.setY(0);
        }
    }
    
    /**
     * Helper state 1 sets y 235 with a 150 ms step; state 2 restarts its animation with a 250 ms
     * step, which updateActor plays once before returning to state 1.
     */
    public final void setPaddleState(int state) {
        this.helper.setState(state);
        switch (state) {
            case 1:
                this.helper.setDuration(150);
                this.helper.setSpeed(3);
                this.helper.setFrame(0);
                this.helper.setY(235);
                return;
            case 2:
                this.helper.setDuration(250);
                this.helper.setSpeed(2);
                this.helper.setFrame(0);
                return;
        }
    }

    /**
     * Places a new target at y -55, right of centre by 1 to width/4 pixels, with a stop height of
     * 45 plus 1 to height-190, a frame from 0 to 3, a countdown of 170 and a speed of 1 or 2;
     * randomRange needs height above 190 here.
     */
    private void setupEnemy() {
        this.enemy.setFrame(randomRange(4) - 1);
        this.enemy.setY(-55);
        this.enemy.setX(GameCore.width / 2 + randomRange(GameCore.width / 4));
        this.enemy.getTarget().target = 45 + randomRange(GameCore.height - 190);
        this.enemy.setState(1);
        this.enemy.setCount(170);
        System.out.println("tongcount=" + this.enemy.getCount());
        this.enemy.setSpeed(randomRange(2));
    }
    /**
     * Advances the game one tick; each mode updates only the actors it needs, and unlisted modes
     * do nothing.
     */
    public final void update() {
        switch (this.mode) {
        // Failure pause: after 20 ticks the game-over mode ends the session.
        case -12:
            this.tick++;
            if (this.tick >= 20) {
                this.setMode(12);
                this.tick = 0;
            }
            return;
        // While the target rises away after a hit (2) or drops in (3).
        case 2:
        case 3:
            this.updateActor(this.enemy);
            this.checkBallRelease();
            this.updateActor(this.guard);
            return;
        case 20:
            // Bonus grid: for the first 30 ticks after 370 is set, this branch only counts down.
            // Once the count goes below 0 the summary opens, though that tick's grid pass still
            // runs.
            --this.timeLeft;
            if (this.timeLeft < 340) {
                if (this.timeLeft >= 0) {
                    if (this.hero.getState() == 2) {
                        this.updateActor(this.hero);
                    }
                    this.updateActor(this.helper);
                    this.adjustAim();
                } else {
                    this.setMode(31);
                }
                boolean hit = false;
                // Cells sit on a 21-pixel pitch, 15 pixels square, starting 25 pixels right of the
                // helper (30 - 5) and 35 from the top, so the grid moves with the helper.
                int gridX = this.helper.getX() + 30;
                for (int row = 0; row < this.grid.length; ++row) {
                    for (int col = 0; col < this.grid[row].length; ++col) {
                        if (this.grid[row][col] > 1) {
                            if (rectsOverlap(this.hero.getX(), this.hero.getY(), 18, 18, gridX + col * 21 - 5, 35 + row * 21, 15, 15)) {
                                // A hit sets the cell to 0, and the increment below turns it into
                                // 1, which the > 1 test then skips for good.
                                this.grid[row][col] = 0;
                                this.score += 10;
                                this.recentGain += 10;
                                hit = true;
                            }
                            // Live cells cycle 2, 3 ... 13, 2, twelve values in all.
                            ++this.grid[row][col];
                            if (this.grid[row][col] >= 14) {
                                this.grid[row][col] = 2;
                            }
                        }
                    }
                }
                // Set once per tick with any hit, however many cells that tick took.
                if (hit) {
                    this.lastGain = 100 * this.difficulty;
                }
                return;
            }
            return;
        case 15:
            this.updateActor(this.enemy);
            return;
        // Aiming: the hero moves only while in flight, and the other actors stop once the
        // countdown has run out.
        case 1:
            if (this.hero.getState() == 2) {
                this.updateActor(this.hero);
            }
            if (this.timeLeft > 0) {
                this.updateActor(this.helper);
                this.updateActor(this.enemy);
                this.updateActor(this.guard);
            }
            if (!this.shotActive && this.hero.getState() == 2) {
                // The target box sits lower by 10 * frame / 3, so frame 3 shifts it 10 pixels and
                // frame 0 not at all; the hero box starts 5 pixels left of the hero's x.
                if (rectsOverlap(this.hero.getX() - 5, this.hero.getY(), 8, 8, this.enemy.getX(), this.enemy.getY() + 10 * this.enemy.getFrame() / 3, 15, 10)) {
                    this.setMode(15);
                }
            }
            this.adjustAim();
            return;
        // Finish run: only the helper moves, toward the right edge.
        case 10:
            this.updateActor(this.helper);
            return;
        case 4:
            // Once every step is done, the scroll only moves the helper.
            if (this.bgPhase == 8) {
                this.updateActor(this.helper);
                return;
            }
            // All four layers shift 2 pixels per tick; each step waits until one layer is 80
            // pixels past the left edge, reloads the background images and wraps that layer to the
            // right edge, in order 0 to 3 and then 0 to 3 again.
            this.bgOffset0 -= 2;
            this.bgOffset1 -= 2;
            this.bgOffset2 -= 2;
            this.bgOffset3 -= 2;
            switch (this.bgPhase) {
                case 0:
                    if (this.bgOffset0 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset0 = GameCore.width;
                    }
                    break;
                case 1:
                    if (this.bgOffset1 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset1 = GameCore.width;
                    }
                    break;
                case 2:
                    if (this.bgOffset2 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset2 = GameCore.width;
                    }
                    break;
                case 3:
                    if (this.bgOffset3 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset3 = GameCore.width;
                    }
                    break;
                case 4:
                    if (this.bgOffset0 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset0 = GameCore.width;
                    }
                    break;
                case 5:
                    if (this.bgOffset1 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset1 = GameCore.width;
                    }
                    break;
                case 6:
                    if (this.bgOffset2 <= -80) {
                        ++this.bgPhase;
                        this.res.loadBgImages();
                        this.bgOffset2 = GameCore.width;
                    }
                    break;
                case 7:
                    // The last step waits only until -40 and then starts the next target.
                    if (this.bgOffset3 <= -40) {
                        ++this.bgPhase;
                        System.out.println("bg_step=" + this.bgPhase);
                        this.setMode(3);
                    }
                    break;
            }
            // Apart from the layer steps, each scroll lasts 20 ticks; the offsets and bgPhase
            // persist, so the layer steps carry over from one scroll to the next.
            this.bgTick += 2;
            if (this.bgTick >= 40) {
                this.loadPanelImages();
                this.setMode(3);
                this.bgTick = 0;
            }
            this.updateActor(this.helper);
            return;
        // Intro: stage 1 runs 60 ticks and loads the first start image at tick 4, and stages 2 to
        // 5 only animate the guard, whose state changes set the next stage. Stage 6 loads the
        // second image at its fifth tick and after 80 ticks hands over to loading.
        case 9:
            switch (this.stage) {
                case 1:
                    ++this.frame;
                    if (this.frame == 4) {
                        this.res.loadStartImage(1);
                    }
                    if (this.frame > 60) {
                        this.stage = 2;
                        this.frame = 0;
                    }
                    return;
                case 6:
                    ++this.frame;
                    if (this.frame < 80) {
                        if (this.frame == 5) {
                            this.res.loadStartImage(2);
                        }
                        return;
                    }
                    this.mode = 8;
                    return;
                case 2:
                case 3:
                case 4:
                case 5:
                    this.updateActor(this.guard);
                    return;
                default:
                    return;
            }
        // Loading runs by tick: 5 creates the Counter, 10 loads images, 20 lays out the four
        // layers 80 pixels apart, and 25 resets scores and actors and starts the first target.
        // Mode is assigned directly here, so target and guard setup are called explicitly instead
        // of through setMode.
        case 8:
            ++this.tick;
            switch (this.tick) {
                case 20:
                    this.bgPhase = 0;
                    this.res.loadBgImages();
                    this.bgOffset0 = 0;
                    this.bgOffset1 = 80;
                    this.bgOffset2 = 160;
                    this.bgOffset3 = 240;
                    break;
                case 25:
                    this.score = 0;
                    this.difficulty = 0;
                    this.totalGain = 0;
                    this.bonusSum = 0;
                    this.flightState = 1;
                    this.stage = 0;
                    this.frame = 1;
                    this.tick = 0;
                    this.moveDir = 0;
                    this.setHeroState(1);
                    this.setPaddleState(1);
                    this.enemy.setState(1);
                    this.enemy.setKind(3);
                    this.enemy.setDuration(60);
                    this.setupEnemy();
                    this.setGuardState(1);
                    this.mode = 3;
                    this.resetTimers();
                    this.timeLeft = 250;
                    this.transitioning = false;
                    break;
                case 10:
                    this.res.loadImages();
                    break;
                case 15:
                    break;
                case 5:
                    this.counter = null;
                    this.counter = new Counter();
                    break;
            }
            return;
        default:
            return;
        }
    }
    
    /**
     * Applies the held input once per call: power grows by 5 to at most 100 (20 calls from 0), and
     * the angle moves by 3, where the strict bounds stop it at 87 going up from 0 and at 3 going
     * down.
     */
    private void adjustAim() {
        if (moveDir == 1) {
            if (power < 100) {
                power += 5;
            }
        } else if (moveDir == 2) {
            if (angle + 3 < 90) {
                angle += 3;
            }
        } else if (moveDir == 3 && angle - 3 > 0) {
            angle -= 3;
        }
    }
    
    /**
     * The finish run starts only when stage is 15 while a target is being set up; it is checked
     * both on entering mode 3 and on each mode 3 tick.
     */
    private void checkBallRelease() {
        if (this.stage == 15 && this.mode == 3) {
            this.mode = 10;
            this.helper.setDuration(100);
        }
    }
    /**
     * Steps an actor at most once per call and only when its duration has passed since its last
     * step, so durations set speed apart from the tick rate; the branch depends on the actor's
     * kind and, for several kinds, on the current mode and state.
     */
    private void updateActor(Actor actor) {
        if (System.currentTimeMillis() - actor.getLastTime() >= actor.getDuration()) {
            int index = actor.getFrame();
            switch (actor.getKind()) {
                case 2:
                    // During the scroll the helper closes on its target height by 3 pixels per
                    // step.
                    if (this.mode == 4) {
                        if (this.helper.getY() > this.helper.getTarget().target) {
                            this.helper.setY(this.helper.getY() - 3);
                        } else if (this.helper.getY() < this.helper.getTarget().target) {
                            this.helper.setY(this.helper.getY() + 3);
                        }
                        break;
                    } else if (this.mode == 10) {
                        // In the finish run the helper moves right 3 pixels per step while easing
                        // y into the band from 130 to 138; at width - 88 the win screen (mode 11)
                        // opens.
                        if (this.helper.getX() < GameCore.width - 88) {
                            this.helper.setX(this.helper.getX() + 3);
                            if (this.helper.getY() < 130) {
                                this.helper.setY(this.helper.getY() + 2);
                                break;
                            } else {
                                if (this.helper.getY() > 138) {
                                    this.helper.setY(this.helper.getY() - 2);
                                    break;
                                }
                                break;
                            }
                        } else {
                            this.mode = 11;
                            this.res.loadWinImage();
                            break;
                        }
                    } else {
                        // Otherwise state 2 plays the helper animation once and falls back to
                        // state 1.
                        if (actor.getState() == 2) {
                            if (index + 1 >= actor.getFrameCount()) {
                                actor.setState(1);
                                break;
                            } else {
                                actor.setFrame(index + 1);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                case 1:
                    // The hero animation loops on every step.
                    actor.setFrame((index + 1) % actor.getFrameCount());
                    switch (this.flightState) {
                        case 1:
                            // Leaving the right or bottom edge ends the flight; this step's move
                            // still applies, and the next step notifies the canvas.
                            if (this.hero.getX() > GameCore.width || this.hero.getY() > GameCore.height) {
                                this.flightState = 2;
                            }
                            // The y move is the old velocity plus half of gravity, the exact
                            // constant-acceleration step: velY -1000 moves (-1000 + 75) / 100 = -9
                            // pixels, since division truncates toward zero, and velY becomes -850.
                            int oldVelY = this.velY;
                            this.velY += this.gravity;
                            this.hero.setY(this.hero.getY() + (oldVelY + this.gravity / 2) / 100);
                            // velX never changes in flight; wind is added only to each step's
                            // move.
                            this.hero.setX(this.hero.getX() + (this.velX + this.windX) / 100);
                            break;
                        case 2:
                            this.canvas.onFlightEnd();
                            this.flightState = 3;
                            break;
                    }
                    break;
                case 10:
                    // Entering: the guard moves down 5 pixels per step to y 0, then bobs between
                    // -5 and 0. flag starts at 1 and is tested on each arrival at 0, so the third
                    // arrival (flag 3 > 2) starts state 2.
                    if (this.guard.getState() == 1) {
                        if (this.guard.getY() < 0) {
                            this.guard.setY(this.guard.getY() + 5);
                        } else if (this.guard.getY() >= 0) {
                            this.guard.setY(this.guard.getY() - 5);
                        }
                        if (this.guard.getY() >= 0 && this.guard.getTarget().flag++ > 2) {
                            this.setGuardState(2);
                            break;
                        }
                        break;
                    } else if (this.guard.getState() == 2) {
                        // In the intro the guard loops its animation for 10 steps, then drops
                        // (state 3).
                        if (this.mode == 9) {
                            if (index + 1 >= actor.getFrameCount()) {
                                actor.setFrame(0);
                            } else {
                                actor.setFrame(index + 1);
                            }
                            if (this.guard.getCount() < 10) {
                                this.guard.setCount(this.guard.getCount() + 1);
                                break;
                            } else {
                                this.setGuardState(3);
                                break;
                            }
                        } else if (this.mode == 1) {
                            // While aiming, the count runs from 1 to 41 and wraps to 0, so the
                            // animation plays during counts 1 to 9 and pauses for the rest.
                            this.guard.setCount(this.guard.getCount() + 1);
                            if (this.guard.getCount() < 10) {
                                if (index + 1 >= actor.getFrameCount()) {
                                    actor.setFrame(0);
                                    break;
                                } else {
                                    actor.setFrame(index + 1);
                                    break;
                                }
                            } else if (this.guard.getCount() > 40) {
                                this.guard.setCount(0);
                                break;
                            }
                        }
                        break;
                    } else if (this.guard.getState() == 3) {
                        // The drop stops within 10 pixels of the point target pixels above the
                        // bottom edge; frames 1 and 2 then play at 60 ms before the guard rises
                        // (state 4).
                        if (this.guard.getY() + 10 < GameCore.height - this.guard.getTarget().target) {
                            this.guard.setY(this.guard.getY() + 10);
                            break;
                        } else if (this.guard.getFrame() == 0) {
                            this.guard.setDuration(60);
                            this.guard.setFrame(1);
                            break;
                        } else if (this.guard.getFrame() == 1) {
                            this.guard.setFrame(2);
                            break;
                        } else if (this.guard.getFrame() == 2) {
                            this.setGuardState(4);
                            break;
                        }
                        break;
                    } else if (this.guard.getState() == 4) {
                        // The rise stops when another 10-pixel step would reach the target; state
                        // 5 then moves the intro to stage 6.
                        if (this.guard.getY() - 10 > this.guard.getTarget().target) {
                            this.guard.setY(this.guard.getY() - 10);
                        } else {
                            this.setGuardState(5);
                        }
                        if (this.guard.getFrame() == 0) {
                            this.guard.setFrame(1);
                            break;
                        } else if (this.guard.getFrame() == 1) {
                            this.guard.setFrame(2);
                            break;
                        }
                        break;
                    } else if (this.guard.getState() == 8 && this.guard.getY() - 10 > this.guard.getTarget().target) {
                        this.guard.setY(this.guard.getY() - 10);
                        break;
                    }
                    break;
                case 3:
                    // Dropping in: the target moves 8 pixels per step down past its stop height,
                    // then oscillates around it. The overshoot step sets flag 2, and the checks at
                    // 2 and 3 fail, so aiming (mode 1) begins on the second step after the
                    // overshoot.
                    if (this.enemy.getState() == 1) {
                        if (this.enemy.getY() > this.enemy.getTarget().target) {
                            this.enemy.setY(this.enemy.getY() - 8);
                            if (this.enemy.getTarget().flag <= 0) {
                                this.enemy.getTarget().flag = 2;
                            }
                        } else if (this.enemy.getY() <= this.enemy.getTarget().target) {
                            this.enemy.setY(this.enemy.getY() + 8);
                        }
                        if (this.enemy.getTarget().flag >= 2 && this.enemy.getTarget().flag++ >= 4) {
                            this.setMode(1);
                            break;
                        }
                    } else if (this.enemy.getState() == 2) {
                        // After a hit the target rises 8 pixels per step until it is near -60. It
                        // then either spends one exit from waitTicks and brings in a new target,
                        // or, once the budget is spent, runs the level-end check.
                        if (this.enemy.getY() - 8 > -60) {
                            this.enemy.setY(this.enemy.getY() - 8);
                            break;
                        } else if (this.waitTicks - 1 <= 0) {
                            // The tenth hit of a level (frame 11) ends it: stage rises, frame
                            // resets, the level bonus and remaining time are scored, and the
                            // summary (mode 30) opens.
                            if (this.frame % 11 == 0) {
                                ++this.stage;
                                this.frame = 1;
                                this.score += this.timeLeft + 10000 / this.difficulty;
                                this.bonusSum += this.timeLeft;
                                this.totalGain += 10000 / this.difficulty;
                                this.lastGain = 10000 / this.difficulty;
                                this.recentGain = this.timeLeft;
                                this.mode = 30;
                                this.loadLevelImages();
                                this.levelCleared = true;
                            }
                            // Without a level end, every third stage except 0 and 15 goes to the
                            // bonus grid and all others go to the scroll; this also runs after a
                            // key leaves the summary into mode 2 with frame back at 1.
                            if (this.mode != 30) {
                                if (this.stage % 3 == 0 && this.stage != 0 && this.stage != 15 && this.mode != 20) {
                                    this.setMode(20);
                                } else {
                                    this.setMode(4);
                                }
                                break;
                            }
                        } else {
                            --this.waitTicks;
                            this.setMode(3);
                            break;
                        }
                    } else if (this.enemy.getState() == 3) {
                        // Aiming countdown: count falls by stage / 4 + 1 each 250 ms step. At
                        // stage 0 that is 1, so 170 lasts 169 steps and the 170th fails the round;
                        // at stage 8 it falls by 3.
                        int step = this.stage / 4 + 1;
                        if (this.enemy.getCount() - step > 0) {
                            this.enemy.setCount(this.enemy.getCount() - step);
                            break;
                        } else {
                            this.setMode(-12);
                            break;
                        }
                    } else if (this.enemy.getState() == 15) {
                        // The wobble moves +5, -5, +5, -5 on counts 1 to 4, ending where it
                        // started, and count 5 registers the hit (mode 2).
                        this.enemy.setCount(this.enemy.getCount() + 1);
                        if (this.enemy.getCount() < 5) {
                            int direction = this.enemy.getCount() % 2 == 0 ? -1 : 1;
                            this.enemy.setY(this.enemy.getY() + direction * 5);
                            break;
                        } else {
                            this.setMode(2);
                            break;
                        }
                    }
                    break;
            }
            // Stamped after the step, so the next one waits a full duration.
            actor.setLastTime(System.currentTimeMillis());
        }
    }
    // the second box is tested with a fixed width of 15
    private static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Touching edges count as overlap because the comparisons are inclusive: a box at x 0 of
        // width 8 and one at x 8 overlap.
        return by + bh >= ay && by <= ay + ah && bx + 15 >= ax && bx <= ax + aw;
    }
    private static int randomRange(int bound) {
        // Clearing the sign bit keeps the remainder non-negative, so the result runs from 1 to
        // bound; bound must be positive, and randomRange(4) - 1 gives 0 to 3.
        return 1 + (GameCore.random.nextInt() & Integer.MAX_VALUE) % bound;
    }
    /**
     * Swaps in the level summary images, dropping the old references first so they can be
     * reclaimed before the new ones load.
     */
    private void loadLevelImages() {
        this.res.winImage = this.res.endImage = this.res.timeBarBgImage = null;
        this.res.numberImages = null;
        this.res.numberImages = new Image[10];
        for (int i = 0; i < this.res.numberImages.length; ++i) {
            this.res.numberImages[i] = GameCore.loadImage("/level/" + i);
        }
        this.res.endImage = GameCore.loadImage("/total_Score");
        this.res.winImage = GameCore.loadImage("/mbg");
        this.res.timeBarBgImage = GameCore.loadImage("/level/level");
        System.gc();
    }
    /**
     * Ends a scroll by resetting the countdown and flags and loading the panel digit images; the
     * mode 2 set here is replaced by the setMode(3) that follows in update.
     */
    private void loadPanelImages() {
        this.difficulty = 0;
        this.timeLeft = 250;
        this.mode = 2;
        this.levelCleared = false;
        this.res.endImage = null;
        this.res.winImage = null;
        this.res.numberImages = null;
        this.res.numberImages = new Image[10];
        for (int i = 0; i < this.res.numberImages.length; ++i) {
            this.res.numberImages[i] = GameCore.loadImage("/panel/" + i);
        }
        this.res.timeBarBgImage = GameCore.loadImage("/panel/time_bar0");
        this.transitioning = false;
        System.gc();
    }
    /**
     * In aiming and the bonus grid, up, down and fire set the held aim input. Elsewhere a key
     * matters only in the intro (pause keys skip to loading), the win screen and bonus summary
     * (fire ends or continues), and the level summary, where any key continues.
     */
    public final void onKeyPressed(int keyCode) {
        if (this.mode != 1 && this.mode != 20) {
            if (this.mode == 9) {
                if (keyCode == this.canvas.keyPause1 || keyCode == this.canvas.keyPause2) {
                    this.mode = 8;
                }
            } else if (this.mode == 11) {
                if (keyCode == this.canvas.keyFire1 || keyCode == this.canvas.keyFire2) {
                    this.state = -1;
                }
            } else if (this.mode == 30) {
                this.mode = 2;
            } else if (this.mode == 31) {
                if (keyCode == this.canvas.keyFire1 || keyCode == this.canvas.keyFire2) {
                    this.setMode(4);
                }
            }
        } else if (keyCode == this.canvas.keyLeft1 || keyCode == this.canvas.keyLeft2 || keyCode == this.canvas.keyRight1 || keyCode == this.canvas.keyRight2) {
            // these keys are ignored while aiming
        } else if (keyCode == this.canvas.keyUp1 || keyCode == this.canvas.keyUp2) {
            this.moveDir = 2;
        } else if (keyCode == this.canvas.keyDown1 || keyCode == this.canvas.keyDown2) {
            this.moveDir = 3;
        } else if (keyCode == this.canvas.keyFire1 || keyCode == this.canvas.keyFire2) {
            this.moveDir = 1;
        }
    }
    /**
     * Sets the mode and does its entry work; modes without a case only change the value.
     */
    private void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case -12: // fail
                this.mode = -12;
                this.res.winImage = null;
                this.res.winImage = GameCore.loadImage("/go_lose");
                this.tick = 0;
                this.transitioning = true;
                return;
            case 12: // game over
                this.state = -1;
                this.mode = 12;
                return;
            case 1:
                // Aiming begins: the target turns into a countdown with a 250 ms step.
                this.shotActive = false;
                this.enemy.setState(3);
                this.enemy.setDuration(250);
                return;
            case 2: // target hit
                this.shotActive = true;
                this.enemy.setState(2);
                this.enemy.setDuration(60);
                this.hero.setState(3);
                this.score += 100;
                ++this.frame;
                this.setGuardState(8);
                this.setHeroState(1);
                this.helper.setState(1);
                return;
            case 3: // new target
                this.setupEnemy();
                this.setGuardState(1);
                this.enemy.setDuration(50);
                this.enemy.getTarget().flag = 0;
                this.checkBallRelease();
                return;
            case 15: // target wobbles after a hit
                this.enemy.setState(15);
                this.enemy.setCount(0);
                this.enemy.setDuration(30);
                return;
            case 4:
                // Scroll entry: resets the counter and timers, picks a helper target height of 81
                // to 235 for the scroll to steer toward, and releases the bonus images.
                this.counter.value = 0;
                this.resetTimers();
                this.helper.getTarget().target = 80 + randomRange(155);
                this.helper.setDuration(80);
                this.helper.setFrame(0);
                this.setHeroState(1);
                res.releaseBonusImages();
                return;
            case 31:
            // Both the level summary and a finished bonus grid show the level images and hold the
            // countdown.
            case 30: // level summary
                this.loadLevelImages();
                this.transitioning = true;
                return;
            case 20: // bonus stage
                // 370 leaves 340 ticks of play after update's 30-tick hold.
                this.timeLeft = 370;
                res.loadBonusImages();
                this.grid = null;
                this.grid = new int[10][10];
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    // The map is read whole into memory before parsing.
                    this.mapIndex = (this.mapIndex + 1) % 5;
                    System.out.println("map=" + this.mapIndex);
                    final String path = "/map/m" + (this.mapIndex + 1) + ".txt";
                    InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
                    int read;
                    while ((read = resourceAsStream.read()) != -1) {
                        stream.write(read);
                    }
                    final byte[] bytes = stream.toByteArray();
                    int length = bytes.length;
                    int col = 0;
                    int row = 0;
                    // One byte per cell: commas and newlines are skipped, and any byte below '1'
                    // (a '0', a space, a carriage return) is dropped without taking a slot, so
                    // cells fill left to right, ten per row; "2,0,3" puts 2 in column 0 and 3 in
                    // column 1.
                    for (int i = 0; i < length; ++i) {
                        if ((char) bytes[i] == ',') {
                            continue;
                        }
                        if ((char) bytes[i] == '\n') {
                            continue;
                        }
                        final int cell;
                        if ((cell = (char) bytes[i] - '0') >= 1) {
                            this.grid[row][col] = cell;
                            if (++col % 10 == 0) {
                                ++row;
                                col = 0;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // A missing resource (getResourceAsStream gives null) or more than 100 filled
                    // cells stops parsing here; the cells already filled remain, and the images
                    // below still load.
                    e.printStackTrace();
                }
                this.res.winImage = null;
                this.res.endImage = null;
                this.res.timeBarBgImage = null;
                this.res.winImage = GameCore.loadImage("/level/bonus_round");
                this.res.endImage = GameCore.loadImage("/bonus");
                this.res.timeBarBgImage = GameCore.loadImage("/panel/time_bar0");
                this.lastGain = 0;
                this.recentGain = 0;
                System.out.println("bonus...");
                return;
        }
    }
    public final void setResources(GameRenderer resources) {
        this.res = resources;
    }
    
    /**
     * Lowers the countdown by one when the screen is visible and no transition runs, except in the
     * scroll, summaries and failure pause. Reaching 0 in a normal round fails it, while the bonus
     * grid ends through update instead.
     */
    public final void tickTimer(boolean visible) {
        if (this.timeLeft > 0) {
            if (visible && !this.transitioning) {
                if (this.mode == 30 || this.mode == 31 || this.mode == 4 || this.mode == -12) {
                    return;
                }
                --this.timeLeft;
                if (this.timeLeft == 0) {
                    if (this.mode != 20 && this.mode != 30 && this.mode != 31) {
                        this.setMode(-12);
                        this.transitioning = true;
                    }
                }
            }
        }
    }
}
