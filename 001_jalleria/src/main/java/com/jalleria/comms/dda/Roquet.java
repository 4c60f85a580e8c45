package com.jalleria.comms.dda;

/*
 * Encrypts the password part of a login, so that the connect message never carries it in clear.
 */

public class Roquet {

    /**
     * Encrypts a password with a key byte. Each character is mixed with the key and its position,
     * and the result is written as two letters from 'A' to 'P', so that no byte of it is a
     * delimiter (0xFC to 0xFF) of the connect message.
     * 
     * @return the encrypted password, twice as long as the password
     */
    public static String Encrypt(byte key, String password) {
        StringBuffer sb = new StringBuffer(password.length() * 2);
        for (int i = 0; i < password.length(); i++) {
            int b = (password.charAt(i) ^ (key + i * 31)) & 0xff;
            sb.append((char) ('A' + (b >> 4)));
            sb.append((char) ('A' + (b & 0xf)));
        }
        return sb.toString();
    }

}
