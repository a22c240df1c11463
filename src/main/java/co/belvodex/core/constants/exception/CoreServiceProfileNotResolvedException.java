package co.belvodex.core.constants.exception;

/**
 * Thrown when a server's profile (its token) cannot be turned into a handshake.
 */
public class CoreServiceProfileNotResolvedException extends Exception {
}
