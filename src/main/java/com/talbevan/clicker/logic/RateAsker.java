/*
 * Asks for a store rating through a HintListener and can open the store page. The asked flag, set
 * by openStore or setRateDisabled, stops further asks.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.Gdx;

public class RateAsker {
        static final String STORE_URI = "market://details?id=com.talbevan.clicker.school";
        private HintListener listener;
        private boolean asked = false;

        public void onLevelReached(int currentLevel) {
                if ( !asked) {
                        if (canAsk()) {
                                // Levels 11, 16, 21 and so on qualify: above 10, with the level
                                // minus one a multiple of 5, and canAsk must also return true.
                                if (currentLevel > 10 && (currentLevel - 1) % 5 == 0) {
                                        askForRating();
                                }
                        }
                }
        }

        public void setListener(HintListener listener) {
                this.listener = listener;
        }

        public void setAsked(boolean asked) {
                this.asked = asked;
        }

        public boolean canAsk() {
        return false;
        }

        public void reset() {
        }


        /**
         * setListener must come first, since the call goes straight to the listener.
         */
        public void askForRating() {
                listener.onHint(HintType.ASK_RATE);
        }

    public boolean getAsked() {
        return asked;
    }

    /**
     * Opens the game's store page and asks no more.
     */
    public void openStore() {
        asked = true;
        Gdx.net.openURI(STORE_URI);
    }

    public void setRateDisabled(boolean disabled) {
        setAsked(disabled);
    }

}
