package com.talbevan.clicker.social;

/**
 * One chat message as the game server sends it: its id, text and the sender's nick.
 */
public class ChatMessage {

    public static class Owner {
        private String nick;

        public String getNick() {
            return nick;
        }
    }

    /**
     * Filled by libGDX Json through reflection, so the field names must match the server's keys.
     */
    private long id;
    private String message;
    private Owner owner;

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Owner getOwner() {
        return owner;
    }
}
