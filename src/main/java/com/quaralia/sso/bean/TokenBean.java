package com.quaralia.sso.bean;

/**
 * The sign-in token as the server returns it in "custom", plus the computed expiry time
 * (epoch milliseconds) that SsoClient adds before storing it.
 */
public class TokenBean {
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public long expires_since1970;
}
