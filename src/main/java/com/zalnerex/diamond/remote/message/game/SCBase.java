package com.zalnerex.diamond.remote.message.game;

/**
 * Base of the server's replies: status 0 means OK, anything else comes with a message to show.
 */
public class SCBase {
    public int status;
    public String message;
}
