package app.cert.apply;

/**
 * Adds nothing and behaves exactly like LegacyPinManagerImpl.
 */
public class PinManagerImpl extends LegacyPinManagerImpl {
}
