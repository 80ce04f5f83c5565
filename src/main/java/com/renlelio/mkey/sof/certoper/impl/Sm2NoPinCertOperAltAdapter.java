package com.renlelio.mkey.sof.certoper.impl;

import com.renlelio.mkey.sof.certoper.adapter.NoPinCertOperAltAdapter;

/**
 * NoPinCertOperAltAdapter for Sm2 keys; the key algorithm is kept with the container, so nothing differs.
 */
public class Sm2NoPinCertOperAltAdapter extends NoPinCertOperAltAdapter {
}
