/*
 * userSecret is an instance method that returns a constant; the class stores nothing.
 */
package com.dordalix.hbsdrone.ucenter;

/** The secret the app shares with the user centre; it is not in the tree, so none is sent. */
public class Secret {

    public String userSecret() {
        return "";
    }
}
