/*
 * Plays the game's sound effects, each from one file or from a numbered set picked at random.
 * loadAll queues every file with Assets.manager, loadSounds fetches them once loading is done, and
 * play needs loadSounds to have run. disposeAll releases the sounds and clears the references, so
 * they can be loaded again. Nothing plays while soundEnabled is false.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper for accessing sounds concealing their assets implementation.
 *
 */
public enum SoundEffect {

    HIT("hit_monster_2.mp3", 0),
    /**
     * A variant count makes the name a prefix: DEATH loads Uchitel_1.mp3 through Uchitel_9.mp3.
     */
    DEATH("Uchitel_", 2, 9), DEATH_2("Uchilka_", 2, 4), COIN("Coin_down.mp3", 0),
    GOLD("Coin_down.mp3", 0), NEW_LEVEL("new_level.mp3", 2), UPGRADE("upgrade_hero.mp3", 2, true), CLICK("click_1.mp3", 0);

    private Sound sound;
    private List<Sound> sounds;
    private int priority = 1;
    private boolean stopBeforePlay = false;
    private int variantCount = 1;
    public static boolean soundEnabled;
    private String fileName;

    SoundEffect(String path, int priority) {
        this.fileName = path;
        this.priority = priority;
    }

    SoundEffect(String path, int priority, int variants) {
        this.fileName = path;
        this.priority = priority;
        this.variantCount = variants;
    }

    SoundEffect(String path, int priority, boolean stopBeforePlay) {
        this.fileName = path;
        this.priority = priority;
        this.stopBeforePlay = stopBeforePlay;
    }

    /**
     * Monster ids in this set get DEATH, and any other id gets DEATH_2.
     */
    static Set<Integer> deathSoundIds = new HashSet<Integer>(Arrays.asList(1, 4, 7, 8, 10, 11, 13, 16, 17, 18, 19, 21, 24,
            25, 28, 30, 33, 35, 39, 41, 43, 45, 46, 47, 48));

    public static SoundEffect forMonster(int id) {
        if (deathSoundIds.contains(id)) {
            return DEATH;
        }
        return DEATH_2;
    }

    public static void disposeAll() {
        for (SoundEffect s : SoundEffect.values()) {
            if (s.sounds != null) {
                for (Sound sound : s.sounds) {
                    sound.dispose();
                }
                s.sounds = null;
            }
            if (s.sound != null) {
                s.sound.dispose();
                s.sound = null;
            }
        }
    }

    public static void loadAll() {
        for (SoundEffect s : SoundEffect.values()) {
            // Single-file entries use fileName as given, and variant entries append the number and
            // .mp3, the same paths loadSounds reads.
            if (s.variantCount == 1) {
                Assets.manager.load("sounds/" + s.fileName, Sound.class);
            }
            else {
                for (int i = 1; i <= s.variantCount; i++) {
                    Assets.manager.load("sounds/" + s.fileName + i + ".mp3", Sound.class);
                }
            }
        }
    }

    public static void loadSounds() {
        for (SoundEffect s : SoundEffect.values()) {
            if (s.variantCount == 1) {
                s.sound = Assets.manager.get("sounds/" + s.fileName, Sound.class);
            }
            else {
                s.sounds = new ArrayList<Sound>();
                for (int i = 1; i <= s.variantCount; i++) {
                    s.sounds.add(Assets.manager.get("sounds/" + s.fileName + (i) + ".mp3", Sound.class));
                }
            }
        }
    }

    public void play() {
        if (soundEnabled) {
            if (variantCount > 1) {
                // Math.random() is in [0, 1), so the index runs from 0 to variantCount - 1, for
                // example 0 to 3 for DEATH_2. The pick is stored in sound for the stop and play
                // below.
                sound = sounds.get((int) (Math.random() * variantCount));
            }
            if (stopBeforePlay) {
                // libGDX Sound.stop stops every playing instance of this sound, so UPGRADE never
                // overlaps itself.
                sound.stop();
            }
            sound.play();
        }

    }
}
