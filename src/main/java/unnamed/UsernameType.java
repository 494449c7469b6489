/*
 * The three display kinds of a user name, with no fields or behaviour.
 */
package unnamed;

/**
 * How a user name is shown: an e-mail address, a phone number (digits only), or as it is.
 */
public enum UsernameType {
    EMAIL, PURENUMBER, NULL
}
