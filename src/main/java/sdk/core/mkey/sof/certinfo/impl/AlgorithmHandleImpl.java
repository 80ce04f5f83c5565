/*
 * Keeps the Context given to attachContext and adds no operations; attachContext returns this, so
 * it chains after construction.
 */
package sdk.core.mkey.sof.certinfo.impl;

import android.content.Context;

import sdk.core.mkey.sof.certinfo.AlgorithmHandle;

/**
 * Digest handle of a container (SofOperator.newAlgorithmHandle).
 */
public class AlgorithmHandleImpl implements AlgorithmHandle {

    public Context context;

    public AlgorithmHandleImpl attachContext(Context context) {
        this.context = context;
        return this;
    }
}
