/*
 * Stores the Context passed to attachContext and has no operations; attachContext returns this for
 * chaining after construction.
 */
package sdk.core.mkey.sof.certinfo.impl;

import android.content.Context;

import sdk.core.mkey.sof.certinfo.CertReader;

/**
 * Cert reader of a container (SofOperator.newCertReaderAlt).
 */
public class CertReaderAltImpl implements CertReader {

    public Context context;

    public CertReaderAltImpl attachContext(Context context) {
        this.context = context;
        return this;
    }
}
