/*
 * Carries one integer score, readable through the public field or getScore.
 */
package com.dramedex.jnzx;

public class ScoreEvent {
    public int score;
    public ScoreEvent(int score) {
        this.score = score;
    }
    public int getScore() {
        return score;
    }
}
