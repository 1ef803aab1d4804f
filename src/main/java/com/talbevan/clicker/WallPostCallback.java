package com.talbevan.clicker;

public interface WallPostCallback {
    /**
     * Called once a wall post has gone through, with the post id and key that identify it.
     */
    void onPosted(long userId, String postId, String postKey);
    void onCancel();
    boolean isShareAvailable();
    void onStart();
    void onFailed();
}
