/*
 * Holds one on-screen thing's position, kind, state and animation values behind plain accessors.
 * getFrameCount ties the number of animation frames to the kind, and each actor owns one Target of
 * its own.
 */
package entity;

/** A thing on the screen: banana (kind 1), Ana (2), barrel (3) or monkey (10). */
public class Actor {
    private int x, y, kind, state, speed, duration, count, frame, holdState;
    private long lastTime;
    /**
     * Final and created with the actor, so every caller of getTarget gets this same object.
     */
    private final Target target = new Target();

    /**
     * Kinds 1 and 10 have three frames, kind 2 has two and kind 3 has four; any other kind falls
     * back to one frame.
     */
    public int getFrameCount() {
        switch (kind) {
        case 1:
            return 3;
        case 2:
            return 2;
        case 3:
            return 4;
        case 10:
            return 3;
        default:
            return 1;
        }
    }

    public Target getTarget() {
        return target;
    }

    public int getHoldState() {
        return holdState;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
