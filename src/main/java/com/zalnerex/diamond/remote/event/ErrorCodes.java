/*
 * Holds numeric error codes and builds a readable message for a code.
 */
package com.zalnerex.diamond.remote.event;

public class ErrorCodes {
    public static int ERROR_INVALID_TOKEN        = 0x01;
    public static final int ERROR_INVALID_ACTION = 0x02;
    public static final int ERROR_OPPONENT_NOT_FOUND = 0x03;

    public static String codeToMessage(int code) {
        // Every message starts with the code, and only ERROR_OPPONENT_NOT_FOUND adds text: 3 gives
        // "Code: 3.Can not match any player.", while other codes get only the prefix.
        String message = "Code: " + code + ".";
        switch (code) {
            case ERROR_OPPONENT_NOT_FOUND:
                message += "Can not match any player.";
                break;
        }

        return message;
    }
}
