/*
 * Outcome of a versus round. reverse gives the opponent's view: it swaps WIN and LOSE, keeps DRAW,
 * and returns null for null.
 */
package com.lanrilix.bubble.ocean;

public enum VsResult {

    WIN, LOSE, DRAW;

    public static VsResult reverse(VsResult result) {
        if (WIN == result) {
            return LOSE;
        } else if (LOSE == result) {
            return WIN;
        } else if ((DRAW == result)) {
            return DRAW;
        }
        return null;
    }
}
