/*
 * Subclass of AsymDecryptor whose constructor fetches the default service provider and asks it for
 * its net service; the token, secret and finalize overrides pass everything straight to the
 * superclass.
 */
package app.cert.apply;

import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;

public class StringResolver extends AsymDecryptor {
    public StringResolver() {
        ServiceProvider instance = ServiceProviderImpl.getDefaultInstance();
        // The returned net service is not kept in any field.
        instance.getNetService();
    }

    @Override
    public String readToken(String name, String value) {
        return super.readToken(name, value);
    }

    @Override
    public String writeToken(String name, String value) {
        return super.writeToken(name, value);
    }

    @Override
    public String readSecret(String name, String value) {
        return super.readSecret(name, value);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
