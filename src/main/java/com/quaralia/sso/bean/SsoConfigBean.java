package com.quaralia.sso.bean;

/**
 * OAuth client settings used when asking for or refreshing a token.
 */
public class SsoConfigBean {
    public String oauthclientid;
    public String oauthscope;
    public String oauthclientsecret;
}
