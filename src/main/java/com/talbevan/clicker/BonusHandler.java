/*
 * Holds a one-time gold reward. share sends a request with the device id and marks the reward
 * pending. claimReward later shows a dialog, and accepting it adds getBonus to the score.
 */
package com.talbevan.clicker;

import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.Callback;
import com.talbevan.clicker.ui.MessageDialog;

public class BonusHandler {

    private BigNumber bonus = new BigNumber();
    boolean rewardPending = false;
    boolean shared = false;

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isAvailable() {
        return false;
    }

    public void enableSonic() {
        GameEventBus.fire(GameEvent.SONIC_ENABLE);
    }

    public void onShow(){
    }

    public void share() {
        rewardPending = true;
        ClickerGame.skipNextSave = true;
        NetworkSync.sendSupersonic(ClickerGame.deviceInfo.getAndroidId());
    }

    public boolean isRewardPending() {
        return rewardPending;
    }
    public void claimReward() {
        // The flag is cleared before the dialog is shown, so a second call shows nothing; the
        // bonus paid on accept is computed at that moment, from the level current then.
        if (isRewardPending()) {
            rewardPending = false;
            MessageDialog.show(TextKey.CONGRATULATION.toString(), TextKey.SUPERSONIC.toString(), getBonus().format(), new Callback() {
                @Override
                public void onAccept() {
                    ClickerGame.instance.logic.gainScore(getBonus());
                    SoundEffect.GOLD.play();
                }
            });
        }
        onUpdate();
    }

    public void onUpdate() {
    }

    /**
     * Reuses one BigNumber, so each call overwrites the last result. A level divisible by 5 uses
     * the level before it: level 10 gives ten times goldForLevel(9), and level 7 gives ten times
     * goldForLevel(7).
     */
    public BigNumber getBonus() {
        bonus.set(BigNumber.goldForLevel(ClickerGame.instance.logic.getCurrentLevel() % 5 == 0 ? ClickerGame.instance.logic.getCurrentLevel() - 1 : ClickerGame.instance.logic.getCurrentLevel()));
        bonus.multiply(10d);
        return bonus;
    }
}
