package sdk.core.mkey.sof.cipher;

/**
 * One-way symmetric cipher (encrypt or decrypt) under a container's session key. Made by SofOperator for a prepared container; the app calls none of its operations.
 */
public interface SymmetricCryptor {
}
