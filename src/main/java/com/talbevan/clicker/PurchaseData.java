/*
 * Carries one in-app purchase from the billing answer to the server check. purchase, openItem and
 * openWorld ask BillingService for a product. A paid answer goes to a record method, which puts a
 * type code in stage and the bought item in level, coins, score or gems, and sets lives to
 * ATTEMPTS. The record method then persists everything through PurchaseState.save, raises
 * saveRequested and starts NetworkSync.syncPurchases. The alias getters at the end expose these
 * fields under the names the check reads, and completePurchase clears the flag, deletes the saved
 * state and sets purchaseDone.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.talbevan.clicker.billing.BillingService;
import com.talbevan.clicker.logic.json.PurchaseState;
import com.talbevan.clicker.net.NetworkSync;

import java.util.concurrent.atomic.AtomicBoolean;

public class PurchaseData {
    String productId = null;
    String orderId = null;
    String payload = null;
    /**
     * Both flags are AtomicBoolean, so a value set on one thread is visible to any thread that
     * reads it.
     */
    AtomicBoolean purchaseDone = new AtomicBoolean(false);
    AtomicBoolean saveRequested = new AtomicBoolean(false);
    /**
     * Type code set by the record methods: 1 in recordBonusPurchase (skills), 2 in
     * recordStagePurchase (magic), 3 to 8 for gem packs, 9 in recordPurchase (heroes).
     */
    int stage;
    int score;
    int coins;
    int gems;
    int level;
    int lives;

    public void setProductId(String id) {
        productId = id;
    }

    public void setLevel(int level1) {
        level = level1;
    }

    /**
     * Puts the magic id in score and the check count in lives; level, coins and gems keep whatever
     * an earlier record left in them.
     */
    public void recordStagePurchase(String productId, String orderId, int purchasedStages, int gottenLevel) {
        setStage(2);
        setProductId(productId);
        setOrderId(orderId);
        setScore(purchasedStages);
        setLives(gottenLevel);
        // Persisting first means the purchase is on disk before the flag is raised and the sync is
        // started.
        savePurchaseState();
        setSaveRequested(true);
        NetworkSync.syncPurchases();
    }

    public void recordPurchase(String productId, String orderId, int gottenLevel, int lives) {
        // Coins, gems and score are zeroed so values from an earlier purchase are not saved with
        // this one; level carries the hero index.
        setStage(9);
        setLevel(gottenLevel);
        setCoins(0);
        setGems(0);
        setScore(0);
        setProductId(productId);
        setOrderId(orderId);
        setLives(lives);
        savePurchaseState();
        setSaveRequested(true);
        NetworkSync.syncPurchases();
    }

    public void setSaveRequested(boolean saveRequested) {
        this.saveRequested.set(saveRequested);
    }

    public void recordBonusPurchase(String productId, String orderId, int gottenLevel, int coins, int lives) {
        // Level holds the hero id and coins the upgrade id; gems and score are not reset here.
        setStage(1);
        setLevel(gottenLevel);
        setCoins(coins);
        setProductId(productId);
        setOrderId(orderId);
        setLives(lives);
        savePurchaseState();
        setSaveRequested(true);
        NetworkSync.syncPurchases();
    }

    public boolean isPurchased() {
        return purchaseDone.get();
    }

    public boolean isSaveRequested() {
        return saveRequested.get();
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }

    public void savePurchaseState() {
        // Passes the device's Android id along with every field except the two flags.
        com.talbevan.clicker.logic.json.PurchaseState.save(ClickerGame.deviceInfo.getAndroidId(), getProductId(), getOrderId(), getLevel(), getCoins(), getLives(), getScore(), getGems(), getPayload());
    }

    public int getLevel() {
        return level;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getScore() {
        return score;
    }


    public void setScore(int streakIncreased) {
        score = streakIncreased;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }


    public int getGems() {
        return gems;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public int getLives() {
        return lives;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public int consumeLife() {
        // Post-decrement returns the count before the decrement: with lives 15 it returns 15 and
        // leaves 14.
        return lives--;
    }

    public boolean isLevelReady() {
        return false;
    }

    public boolean isGemsReady() {
        return false;
    }

    public boolean isCoinsReady() {
        return false;
    }

    public boolean isStageReady() {
        return false;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void recordGemPurchase(String productId, String orderId, int gems, int lives) {
        // Pack index 1..6 maps to type codes 3..8; for example, pack 4 gives stage 6 and gems 4.
        setStage(stageToCode(gems));
        setProductId(productId);
        setOrderId(orderId);
        setGems(gems);
        setLives(lives);
        savePurchaseState();
        setSaveRequested(true);
        NetworkSync.syncPurchases();
    }

    /**
     * Only payload and lives change; stage and the item fields keep the values from the last
     * record.
     */
    public void recordLevel(String payload, int gottenLevel) {
        setPayload(payload);
        // Unlike the other record methods, this one raises the flag before the state is persisted.
        setSaveRequested(true);
        setLives(gottenLevel);
        savePurchaseState();
        NetworkSync.syncPurchases();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseDone(boolean purchaseDone) {
        this.purchaseDone.set(purchaseDone);
    }

    public void clearSaveRequest() {
        if (saveRequested.get()) {
            saveRequested.set(false);
        }
    }

    /**
     * Clears the flag, deletes the saved state and only then sets purchaseDone, so isPurchased
     * turns true after the stored purchase is gone.
     */
    public void resetPurchase() {
        setSaveRequested(false);
        deletePurchaseState();
        setPurchaseDone(true);
    }

    public void deletePurchaseState() {
        PurchaseState.delete();
    }

    /**
     * Any index outside 1..6 returns 0, which purchase reads as not a pack.
     */
    public int stageToCode(int stage) {
        switch (stage) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
        }
        return 0;
    }

    public void onFinished() {

    }

    public void onCoinsChanged(int coins) {
    }

    public void onGemsChanged(int gems) {
    }

    public void onLevelChanged(int level) {
    }

    public void onStageChanged(int oldStage, int stage) {
    }

    /**
     * Server checks a purchase gets before it counts as failed; lives holds the checks left (the
     * count saved in file p) and NetworkSync sends 15 - lives as the attempt number.
     */
    static final int ATTEMPTS = 15;

    /**
     * Buys shop pack 1..6 (a gem pack, see stageToCode) or, for any other index, the hero with that
     * id. The billing service answers; only a paid answer is recorded and sent to the server check.
     */
    public void purchase(final int index) {
        // A nonzero code marks a gem pack and the product id becomes "pack" + index; otherwise it
        // is "hero" + index, so index 7 buys "hero7".
        final boolean pack = stageToCode(index) != 0;
        BillingService.purchase((pack ? "pack" : "hero") + index, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean paid, String token, String orderId) {
                // An unpaid answer records nothing; the billing token is stored as productId.
                if (paid && pack) {
                    recordGemPurchase(token, orderId, index, ATTEMPTS);
                } else if (paid) {
                    recordPurchase(token, orderId, index, ATTEMPTS);
                }
            }
        });
    }

    /**
     * "Open now" for a hero's skill.
     */
    public void openItem(final int heroId, final int upgradeId) {
        BillingService.purchase("skill" + heroId + "_" + upgradeId, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean paid, String token, String orderId) {
                if (paid) {
                    // The hero id lands in level and the upgrade id in coins.
                    recordBonusPurchase(token, orderId, heroId, upgradeId, ATTEMPTS);
                }
            }
        });
    }

    /**
     * "Open now" for a magic skill.
     */
    public void openWorld(final int magicId) {
        BillingService.purchase("magic" + magicId, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean paid, String token, String orderId) {
                if (paid) {
                    // The magic id lands in score.
                    recordStagePurchase(token, orderId, magicId, ATTEMPTS);
                }
            }
        });
    }

    public boolean isReady() {
        return BillingService.isConnected();
    }

    /**
     * isEnabled, isOpenAllowed and isOpenNowAvailable all return isReady, the billing connection
     * state.
     */
    public boolean isEnabled() {
        return isReady();
    }

    public boolean isOpenAllowed() {
        return isReady();
    }

    public boolean isOpenNowAvailable() {
        return isReady();
    }

    /**
     * While a purchase waits for the server check, no "open now" is offered.
     */
    public boolean isOpenNowBlocked() {
        return isSaveRequested();
    }

    /**
     * Also follows saveRequested, so it turns true while a purchase waits for its check.
     */
    public boolean isAdsDisabled() {
        return isSaveRequested();
    }

    public void onVerifyFailed() {
        Gdx.app.log("Clicker", "purchase not verified");
    }

    // Names the server check (NetworkSync) uses for the members above.
    public String getToken() { return getProductId(); }
    public String getOrder() { return getOrderId(); }
    public String getReceipt() { return getPayload(); }
    /**
     * getPurchaseType returns the stage code, while getPurchaseLevel returns coins and
     * getPurchasePrice returns score, where the record methods put the item ids.
     */
    public int getPurchaseType() { return getStage(); }
    public int getPurchaseUpgrade() { return getLevel(); }
    public int getPurchaseLevel() { return getCoins(); }
    public int getPurchasePrice() { return getScore(); }
    public int getPurchaseCurrency() { return getGems(); }
    /**
     * Both names return lives, the checks left; decrementRetries lowers it by one.
     */
    public int getAttemptsLeft() { return getLives(); }
    public int getRemainingRetries() { return getLives(); }
    public void decrementRetries() { consumeLife(); }
    /**
     * setVerifying only sets saveRequested, and completePurchase runs resetPurchase.
     */
    public void setVerifying(boolean verifying) { setSaveRequested(verifying); }
    public void completePurchase() { resetPurchase(); }
}
