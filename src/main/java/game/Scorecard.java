package game;

import core.GameCore;
import font.BitmapFont;

/** The Global Scorecard as the server sent it: entries is null when it could not be had. */
final class Scorecard {
    BitmapFont font;
    /**
     * Holds up to ten lines, and slots stay null when the server sent fewer.
     */
    String[] entries;
    int top;
    int scrollOffset;
    boolean loaded;
    GameCore config;
    GameMIDlet midlet;
}
