/*
 * Builds the tutorial and prompt bubbles that the hint manager asks for through onHint, one hint
 * type per call, and adds them to a screen's stage. Setters wire in the screens, target actors and
 * hint manager before any hint arrives. Each bubble swallows touches and checks whether a touch
 * lands on a target actor or a fixed rectangle. On a hit it acts on the game logic or screen
 * manager, and it usually resumes the hint manager with setSuspended(false). The hero-buying steps
 * chain straight into the next hint by calling onHint themselves. All live bubbles sit in a shared
 * set so that clearTutorials and relayout can reach them.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.BubbleDialog;
import com.talbevan.clicker.ui.MonsterActor;
import com.talbevan.clicker.ui.RateDialog;
import com.talbevan.clicker.ui.ToggleActor;
import com.talbevan.clicker.ui.UpdateDialog;
import com.talbevan.clicker.ui.YesNoDialog;
import com.talbevan.clicker.ui2.BaseScreen;

import java.util.HashSet;
import java.util.Set;

public class TutorialController implements HintListener {

    /**
     * A touch must land on this actor to close the START and BOSS bubbles; setStartTarget only
     * accepts a MonsterActor.
     */
    Actor startTarget;
    /**
     * This screen's stage receives the START, BOSS, MAGIC, SECOND_LEVEL, BOSS_FAIL and ASK_RATE
     * bubbles, the hero-button bubbles and the plain click hints.
     */
    BaseScreen mainScreen;
    /**
     * This screen's stage receives the purchase bubbles of FIRST_HERO, SECOND_HERO and UPGRADE and
     * the congratulation bubbles of DPS_TABLE and DPS_TABLE2.
     */
    BaseScreen secondaryScreen;
    /**
     * Purchase target for the FIRST_HERO and UPGRADE bubbles on the secondary screen.
     */
    Actor upgradeTarget;
    /**
     * Purchase target for the SECOND_HERO bubble on the secondary screen.
     */
    Actor secondHeroTarget;
    /**
     * The main screen bubbles of FIRST_HERO, SECOND_HERO and UPGRADE wait for a touch on this
     * button; the two hero hints also deselect it on a hit.
     */
    ToggleActor heroButton;
    /**
     * Hint manager that most bubbles resume with setSuspended(false) when they close; MAGIC also
     * calls its reset.
     */
    HintManager tutorialState;
    /**
     * Stage size passed to each new bubble's constructor; onHint refreshes it from the map or
     * current stage, and relayout stores the size it is given.
     */
    float stageWidth;
    float stageHeight;


    /**
     * Bubbles added by onHint and not yet closed. A closing bubble removes itself from both its
     * stage and this set, or clearTutorials removes them all at once.
     */
    Set<BubbleDialog> tutorialActors = new HashSet<BubbleDialog>();

    /**
     * Converts the point into anchorActor's local space and tests it against the box from (0,0) to
     * (width,height), edges included, so the test follows the actor's position, scale and
     * rotation. Example: for an unrotated actor at (100, 50) sized 80x80, the point (150, 90)
     * becomes local (50, 40) and hits. Callers pass the x and y that their bubble's touchDown
     * receives.
     */
    private boolean hitsActor(float stageX, float stageY, Actor anchorActor) {
        Vector2 touchPoint = anchorActor.stageToLocalCoordinates(new Vector2(stageX, stageY));
        Rectangle touchZone = new Rectangle(0, 0, anchorActor.getWidth(), anchorActor.getHeight());
        return touchZone.contains(touchPoint.x, touchPoint.y);
    }



    /**
     * Removes each bubble from its stage while looping, then empties the set afterwards, so the
     * set is never changed during the loop.
     */
    public void clearTutorials() {
        for (BubbleDialog tutor : tutorialActors) {
            tutor.remove();
        }
        tutorialActors.clear();
    }

    /**
     * Stores the new size, then asks every tracked bubble to rerun its layoutContent so that glow
     * and anchor positions follow the resize.
     */
    public void relayout(float width, float height) {
        this.stageWidth = width;
        this.stageHeight = height;
        for (BubbleDialog tutor : tutorialActors) {
            tutor.layoutContent();
        }
    }

    /**
     * onHint reads the fields set by these setters without null checks, so each one must be set
     * before any hint that uses it arrives.
     */
    public void setUpgradeTarget(Actor upgradeTarget) {
        this.upgradeTarget = upgradeTarget;
    }

    public void setHeroButton(ToggleActor heroButton) {
        this.heroButton = heroButton;
    }

    public void setStartTarget(MonsterActor startTarget) {
        this.startTarget = startTarget;
    }

    public void setMainScreen(BaseScreen mainScreen) {
        this.mainScreen = mainScreen;
    }

    public void setTutorialState(HintManager tutorialState) {
        this.tutorialState = tutorialState;
    }

    /**
     * Each case builds its bubble, wires its touch handling and sets dialog and targetStage for
     * the shared add at the end. Cases that show two bubbles add the first one directly. Hint
     * types without a case return early and show nothing.
     */
    @Override
    public void onHint(HintType type) {
        Stage targetStage = null;

        // Size comes from the map screen when it exists, otherwise from the current stage; if both
        // are missing, the last stored size stays in use.
        Stage screenStage = ScreenManager.getMapScreen() != null
                ? ScreenManager.getMapScreen().getStage()
                : ScreenManager.getCurrentStage();

        if (screenStage != null) {
            stageWidth = screenStage.getWidth();
            stageHeight = screenStage.getHeight();
        }

        BubbleDialog dialog = null;

        switch (type) {
            // Points at the monster. Touches anywhere else on the bubble are swallowed, so only a
            // hit on startTarget closes the bubble and resumes the hint manager.
            case START:
                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(stageWidth / 2 + 15, stageHeight * .58f);
                        setAnchor(-40, stageHeight - 220);
                    }
                };
                dialog.setText(TextKey.TUTOR_START.toString());

                // capturing click and only on the monster will continue game
                final BubbleDialog bubble = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (hitsActor(x, y, startTarget)) {
                            // close and removing
                            bubble.remove();
                            tutorialActors.remove(bubble);

                            // continue logic
                            tutorialState.setSuspended(false);
                        }
                        // stop() ends the touch's propagation, so actors behind the bubble never
                        // see it. Returning false asks for no further events for this touch, on
                        // hits and misses alike.
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();
                break;
            // Two bubbles. The main screen one waits for the hero button and switches to the game
            // screen. The secondary screen one waits for upgradeTarget, buys hero 1 and chains
            // into DPS_TABLE.
            case FIRST_HERO:
                BubbleDialog heroHint = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(200 + 40, 0 + 40);
                        setAnchor(-40, 300 - 70);
                    }
                };
                heroHint.setText(TextKey.TUTOR_FIRST_HERO.toString());
                heroHint.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // On a hit the handler closes the bubble and deselects the button. It then
                        // fires SHOP_SET_HERO_TAB to every listener subscribed on the bus before
                        // showing the game screen.
                        if (hitsActor(x, y, heroButton)) {
                            heroHint.remove();
                            tutorialActors.remove(heroHint);
                            heroButton.setSelected(false);
                            GameEventBus.fire(GameEvent.SHOP_SET_HERO_TAB);
                            ScreenManager.showGame();
                            // didn't resume tutorial here. the game is not over!
                        }
                        event.stop();
                        return false;
                    }
                });

                // Added directly here, because dialog and targetStage are reused for the second
                // bubble that the shared tail adds.
                mainScreen.getStage().addActor(heroHint);
                tutorialActors.add(heroHint);

                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(300 + 40, stageHeight - 155 - 70);
                        setAnchor(-40, stageHeight - 495 - 98);
                    }
                };
                dialog.setText(TextKey.TUTOR_FIRST_HERO.toString());
                final BubbleDialog heroBuyHint = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (hitsActor(x, y, upgradeTarget)) {
                            heroBuyHint.remove();
                            tutorialActors.remove(heroBuyHint);
                            // The result of buyHeroOnce only decides whether the upgrade sound
                            // plays; the chain into DPS_TABLE runs either way.
                            if (ClickerGame.instance.logic.buyHeroOnce(1)) {
                                SoundEffect.UPGRADE.play();
                            }
                            // didn't resume tutorial here. the game is not over!
                            onHint(HintType.DPS_TABLE);
                        }
                        event.stop();
                        return false;
                    }
                });
                // The purchase bubble goes on the secondary screen, while the hero-button bubble
                // above is on the main screen.
                targetStage = secondaryScreen.getStage();
                break;
            // Also entered from the FIRST_HERO purchase handler. It puts a congratulation bubble
            // on the secondary screen and a click hint on the main screen.
            case DPS_TABLE:
                BubbleDialog dialogCongrats = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(380 + 64, stageHeight - 34);
                        setAnchor(-40, stageHeight - 430 - 65);
                    }
                };
                dialogCongrats.setText(TextKey.TUTOR_CONGRATULATIONS.toString());

                // capturing click and only on the icon will continue game
                dialogCongrats.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // The target here is a fixed rectangle, not an actor: x from 414 to 479
                        // and y from stageHeight - 47 to stageHeight + 18. With stageHeight 800, a
                        // touch at (440, 770) hits and switches to the map before the bubble
                        // closes.
                        if (new Rectangle(414, stageHeight - 47, 65, 65).contains(x, y)) {
                            // close and removing
                            ScreenManager.showMap();
                            dialogCongrats.remove();
                            tutorialActors.remove(dialogCongrats);
                            // didn't resume tutorial here. the game is not over!
                        }
                        event.stop();
                        return false;
                    }
                });

                secondaryScreen.getStage().addActor(dialogCongrats);
                tutorialActors.add(dialogCongrats);

                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(380 + 50, 0 + 60);
                        setAnchor(-40, stageHeight - 430 - 65);
                    }
                };
                dialog.setText(TextKey.TUTOR_CLICK.toString());
                final BubbleDialog clickHint = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // There is no hit test here: any touch on this bubble closes it and
                        // resumes the hint manager.
                        clickHint.remove();
                        tutorialActors.remove(clickHint);
                        tutorialState.setSuspended(false);
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();

                break;
            // Same two-bubble flow as FIRST_HERO, but the purchase targets secondHeroTarget, buys
            // hero 2 and chains into DPS_TABLE2.
            case SECOND_HERO:
                BubbleDialog secondHeroHint = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(200 + 40, 0 + 40);
                        setAnchor(-40, 300 - 70);
                    }
                };
                secondHeroHint.setText(TextKey.TUTOR_SECOND_HERO.toString());
                secondHeroHint.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (hitsActor(x, y, heroButton)) {
                            secondHeroHint.remove();
                            tutorialActors.remove(secondHeroHint);
                            heroButton.setSelected(false);
                            GameEventBus.fire(GameEvent.SHOP_SET_HERO_TAB);
                            ScreenManager.showGame();
                            // didn't resume tutorial here. the game is not over!
                        }
                        event.stop();
                        return false;
                    }
                });

                mainScreen.getStage().addActor(secondHeroHint);
                tutorialActors.add(secondHeroHint);

                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(300 + 40, stageHeight - 325 - 70);
                        setAnchor(-40, stageHeight - 300);
                    }
                };
                dialog.setText(TextKey.TUTOR_SECOND_HERO.toString());
                final BubbleDialog secondHeroBuyHint = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (hitsActor(x, y, secondHeroTarget)) {
                            secondHeroBuyHint.remove();
                            tutorialActors.remove(secondHeroBuyHint);
                            if (ClickerGame.instance.logic.buyHeroOnce(2)) {
                                SoundEffect.UPGRADE.play();
                            }
                            // didn't resume tutorial here. the game is not over!
                            onHint(HintType.DPS_TABLE2);
                        }
                        event.stop();
                        return false;
                    }
                });
                targetStage = secondaryScreen.getStage();
                break;
            // Mirrors DPS_TABLE with other texts and a smaller target square.
            case DPS_TABLE2:
                BubbleDialog dpsCongrats = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(380 + 64, stageHeight - 34);
                        setAnchor(-40, stageHeight - 430 - 65);
                    }
                };
                dpsCongrats.setText(TextKey.TUTOR_DPS.toString());

                // capturing click and only on the icon will continue game
                dpsCongrats.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A 45-unit square spanning x 424 to 469 and y stageHeight - 57 to
                        // stageHeight - 12; with stageHeight 800 that is y 743 to 788.
                        if (new Rectangle(380 + 44, stageHeight - 47 - 10, 45, 45).contains(x, y)) {
                            // close and removing
                            ScreenManager.showMap();
                            dpsCongrats.remove();
                            tutorialActors.remove(dpsCongrats);
                            // didn't resume tutorial here. the game is not over!
                        }
                        event.stop();
                        return false;
                    }
                });

                secondaryScreen.getStage().addActor(dpsCongrats);
                tutorialActors.add(dpsCongrats);

                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(380 + 50, 0 + 60);
                        setAnchor(-40, stageHeight - 430 - 65);
                    }
                };
                dialog.setText(TextKey.TUTOR_NEW_HEROES.toString());
                final BubbleDialog newHeroesHint = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Closes on any touch and resumes the hint manager, like the click hint of
                        // DPS_TABLE.
                        newHeroesHint.remove();
                        tutorialActors.remove(newHeroesHint);
                        tutorialState.setSuspended(false);
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();

                break;
            // The boss timer is frozen while this bubble shows. A hit on startTarget unfreezes it,
            // starts the boss and then resumes the hint manager, in that order.
            case BOSS:
                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(stageWidth / 2 + 15, stageHeight * .58f);
                        setAnchor(-40, stageHeight - 220);
                    }
                };
                dialog.setText(TextKey.TUTOR_BOSS.toString());

                // capturing click and only on the monster will continue game
                ClickerGame.instance.logic.setBossTimeFrozen(true);
                final BubbleDialog bossHint = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (hitsActor(x, y, startTarget)) {
                            // close and removing
                            bossHint.remove();
                            tutorialActors.remove(bossHint);
                            ClickerGame.instance.logic.setBossTimeFrozen(false);
                            ClickerGame.instance.logic.startBoss();
                            // continue logic
                            tutorialState.setSuspended(false);
                        }
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();
                break;
            // The main screen bubble waits for the hero button and shows the game screen. The
            // secondary screen bubble buys an upgrade when upgradeTarget is hit.
            case UPGRADE:
                BubbleDialog upgradeHint = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(200 + 40, 0 + 40);
                        setAnchor(-40, 300 - 70);
                    }
                };
                upgradeHint.setText(TextKey.TUTOR_UPGRADE.toString());
                upgradeHint.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Unlike the hero hints, this handler neither deselects the hero button
                        // nor fires SHOP_SET_HERO_TAB.
                        if (hitsActor(x, y, heroButton)) {
                            upgradeHint.remove();
                            tutorialActors.remove(upgradeHint);
                            ScreenManager.showGame();
                            // didn't resume tutorial here. the game is not over!
                        }
                        event.stop();
                        return false;
                    }
                });

                mainScreen.getStage().addActor(upgradeHint);
                tutorialActors.add(upgradeHint);

                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(21 + 20, stageHeight - 233 - 85);
                        setAnchor(-40, stageHeight - 530 + 37 - 135);
                    }
                };
                dialog.setText(TextKey.TUTOR_UPGRADE.toString());
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (hitsActor(x, y, upgradeTarget)) {
                            // Picks skill index 0 of hero 1. The handler resumes and clears
                            // without checking any purchase result; this bubble is never removed
                            // on its own, because clearTutorials removes it together with all the
                            // others.
                            Skill item = ClickerGame.instance.logic.getHeroState(1).getSkills().get(0);
                            ClickerGame.instance.logic.buyUpgrade(item);
                            tutorialState.setSuspended(false);
                            clearTutorials();
                        }
                        event.stop();
                        return false;
                    }
                });
                // Subscribers of SHOP_SCROLL_TOP get the event while this hint is still being
                // built, before either bubble of this case is on a stage.
                GameEventBus.fire(GameEvent.SHOP_SCROLL_TOP);
                targetStage = secondaryScreen.getStage();
                break;
            // A single bubble whose hit starts a magic effect, resumes the hint manager, removes
            // every bubble and then resets the hint manager.
            case MAGIC:
                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(21 + 20, stageHeight - 135);
                        setAnchor(-40, stageHeight - 450);
                    }
                };
                dialog.setText(TextKey.TUTOR_MAGIC.toString());

                // capturing click and only on the icon will continue game
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Hit area is x 0 to 69 and y stageHeight - 173 to stageHeight - 111; with
                        // stageHeight 800 that is y 627 to 689.
                        if (new Rectangle(0, stageHeight - 173, 69, 62).contains(x, y)) {
                            // Index 1 is the second entry of the magic list; the effect starts at
                            // the game clock's current time.
                            Effect effect = ClickerGame.instance.logic.getMagics().get(1);
                            effect.start(ClickerGame.clock.now());
                            // finish tutorial here
                            // continue logic
                            tutorialState.setSuspended(false);
                            clearTutorials();
                            tutorialState.reset();
                        }
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();
                break;
            // A hit on the level icon moves to level 2, resumes the hint manager and clears every
            // bubble.
            case SECOND_LEVEL:
                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(272, stageHeight - 103);
                        setAnchor(-40, stageHeight - 520);
                    }
                };
                dialog.setText(TextKey.TUTOR_LEVEL.toString());

                // capturing click and only on the icon will continue game
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // A 78-unit square spanning x 203 to 281 and y stageHeight - 138 to
                        // stageHeight - 60; with stageHeight 800 that is y 662 to 740.
                        if (new Rectangle(200 + 3, stageHeight - 140 + 2, 78, 78).contains(x, y)) {
                            ClickerGame.instance.logic.changeLevel(2);
                            // continue logic
                            tutorialState.setSuspended(false);
                            clearTutorials();
                        }
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();
                break;
            // The boss timer is frozen as soon as this hint is built and stays frozen until the
            // target rectangle is hit.
            case BOSS_FAIL:
                dialog = new BubbleDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setGlowPosition(272, stageHeight - 100);
                        setAnchor(-40, stageHeight - 520);
                    }
                };
                dialog.setText(TextKey.TUTOR_BOSS_FAIL.toString());

                ClickerGame.instance.logic.setBossTimeFrozen(true);
                final BubbleDialog bubbleBossFail = dialog;
                dialog.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Wide target: x 113 to 430 and y stageHeight - 134 to stageHeight - 72,
                        // which is 666 to 728 when stageHeight is 800.
                        if (new Rectangle(85 + 28, stageHeight - 134, 317, 62).contains(x, y)) {
                            // close and removing
                            bubbleBossFail.remove();
                            tutorialActors.remove(bubbleBossFail);
                            // Steps back one level from the current one, for example level 5
                            // becomes 4; at level 1 this passes 0 to changeLevel.
                            ClickerGame.instance.logic.changeLevel(ClickerGame.instance.logic.getCurrentLevel() - 1);
                            ClickerGame.instance.logic.setBossTimeFrozen(false);
                            // continue logic
                            tutorialState.setSuspended(false);
                        }
                        event.stop();
                        return false;
                    }
                });
                targetStage = mainScreen.getStage();
                break;
            // Prompt whose only added handler closes it on release and resumes the hint manager.
            case ASK_RATE:
                final RateDialog dialogRate = new RateDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setAnchor(270, stageHeight - 222);
                    }
                };
                dialog = dialogRate;
                dialog.setText(TextKey.TUTOR_ASK_RATE.toString());
                // Works on touchUp, so the dialog closes when a press on it is released rather
                // than when it starts.
                dialogRate.addListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        tutorialActors.remove(dialogRate);
                        dialogRate.remove();
                        tutorialState.setSuspended(false);
                        event.stop();
                    }
                });
                targetStage = mainScreen.getStage();
                break;
            // Added to whichever stage is current rather than the main screen's stage. It never
            // resumes the hint manager.
            case VERSION_UPDATE:
                final UpdateDialog dialogUpd = new UpdateDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setAnchor(270, stageHeight - 300);
                    }
                };
                dialog = dialogUpd;
                dialog.setText(TextKey.TUTOR_UPDATE.toString());
                // Removes every listener already on the dialog, so the exit handler added next is
                // its only reaction to touches.
                dialogUpd.clearListeners();

                dialogUpd.addListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // exit the game here
                        Gdx.app.exit();
                        event.stop();
                    }
                });

                targetStage = ScreenManager.getCurrentStage();
                break;
            // Same dialog and listener reset as VERSION_UPDATE, but a release closes the dialog
            // and resumes the hint manager instead of exiting.
            case VERSION_UPDATE_CLOUD:
                final UpdateDialog dialogUpdCloud = new UpdateDialog(stageWidth, stageHeight) {
                    @Override
                    public void layoutContent() {
                        setAnchor(270, stageHeight - 300);
                    }
                };
                dialog = dialogUpdCloud;
                dialog.setText(TextKey.TUTOR_UPDATE.toString());
                dialogUpdCloud.clearListeners();

                dialogUpdCloud.addListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        tutorialActors.remove(dialogUpdCloud);
                        dialogUpdCloud.remove();
                        tutorialState.setSuspended(false);
                        event.stop();
                    }
                });

                targetStage = ScreenManager.getCurrentStage();
                break;
            case ASK_ALARM:
                // A plain YesNoDialog with no layout override, shown on whichever stage is
                // current.
                final YesNoDialog dialogAlert = new YesNoDialog(stageWidth, stageHeight);
                dialog = dialogAlert;
                dialog.setText(TextKey.TUTOR_ASK_ALARM.toString());

                // The yes action stores the choice and schedules a notification; its touch goes on
                // to the dialog-wide no action below, which closes the dialog and resumes.
                dialogAlert.setYesAction(TextKey.NOTIFY.toString(), new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Records the answer in GameState.state before the platform event listener
                        // schedules the notification.
                        GameState.state.setAskAlert(true);

                        ClickerGame.instance.getEventListener().scheduleNotification();
                        return true;
                    }
                });
                dialogAlert.setNoAction(TextKey.NO_THANKS.toString(), new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // resume the game here
                        tutorialActors.remove(dialogAlert);
                        dialogAlert.remove();
                        tutorialState.setSuspended(false);
                        event.stop();
                        return false;
                    }
                });

                targetStage = ScreenManager.getCurrentStage();
                break;
            // Unhandled hint types return before the shared tail, so targetStage stays null and is
            // never used.
            default:
                return;
        }

        // The shared tail adds the case's main bubble and tracks it. In two-bubble cases, both
        // bubbles are in tutorialActors after this line.
        targetStage.addActor(dialog);
        tutorialActors.add(dialog);
    }

    public void setSecondHeroTarget(Actor secondHeroTarget) {
        this.secondHeroTarget = secondHeroTarget;
    }

    /**
     * Must be set before FIRST_HERO, SECOND_HERO, DPS_TABLE, DPS_TABLE2 or UPGRADE arrive, since
     * those hints add bubbles to this screen's stage.
     */
    public void setSecondaryScreen(BaseScreen secondaryScreen) {
        this.secondaryScreen = secondaryScreen;
    }
}
