package com.renlelio.mkey.sof.certoper.impl;

import com.renlelio.mkey.sof.certoper.adapter.PinCertOperAdapter;

/**
 * PinCertOperAdapter for Rsa keys; the key algorithm is kept with the container, so nothing differs.
 */
public class RsaPinCertOperAdapter extends PinCertOperAdapter {
}
