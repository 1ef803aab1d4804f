/*
 * Names the three monster animation states, each mapped to an image by
 * MonsterAnimations.getAnimation.
 */
package com.talbevan.clicker.ui;

public enum AnimationState {
    STILL, HIT, DEATH;
}
