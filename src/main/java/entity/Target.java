package entity;

/** Where an actor heads for, and a step counter its moves keep. */
public class Target {
    public int target;
    /**
     * flag holds the step counter; it is an int, not a yes-or-no.
     */
    public int flag;
}
