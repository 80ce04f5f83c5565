package com.quaralia.app.bean;

import java.util.List;

/**
 * One portal group of the portal list ("portal" in the getportal reply) with the child portals
 * (platforms) under it.
 */
public class PortalBean {

    public String portalguid;
    public String portalname;
    public List<PortalChildrenBean> children;
}
