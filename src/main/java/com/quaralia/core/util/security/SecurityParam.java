package com.quaralia.core.util.security;

import java.util.Arrays;

/**
 * Request-parameter security settings: the security type (0 none, 1 key pair from config key1/key2,
 * 2 SM2 public key) and the keys that go with it.
 */
public class SecurityParam {

    public int type;

    public String[] key;

    public SecurityParam() {
        this(0);
    }

    public SecurityParam(int type) {
        this(type, null);
    }

    public SecurityParam(int type, String[] key) {
        this.type = type;
        this.key = key;
    }

    public boolean isSecurityEnable() {
        return type != 0;
    }

    /**
     * Equal settings give equal strings; HTTP clients are cached under this text.
     */
    @Override
    public String toString() {
        return type + "_" + Arrays.toString(key);
    }
}
