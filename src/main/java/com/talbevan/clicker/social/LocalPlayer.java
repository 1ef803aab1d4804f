package com.talbevan.clicker.social;

/**
 * The player as the chat knows them: the leaderboard nickname.
 */
public class LocalPlayer {

    /**
     * Chat uses the leaderboard nickname, so renaming there renames here too.
     */
    public static String currentNickname() {
        return Leaderboard.getNickname();
    }
}
