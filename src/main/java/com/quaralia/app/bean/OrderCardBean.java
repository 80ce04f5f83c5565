/*
 * Holds a card's guid, name and image URL, exposing them through ICardBean as id, title and icon
 * URL, any of which may be null.
 */
package com.quaralia.app.bean;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class OrderCardBean implements ICardBean {

    public String portalcardguid;

    public String cardname;

    public String imgurl;

    @Nullable
    @Override
    public String getId() {
        return portalcardguid;
    }

    @Nullable
    @Override
    public String getTitle() {
        return cardname;
    }

    @Nullable
    @Override
    public String getIconurl() {
        return imgurl;
    }

    @Override
    public String toString() {
        return "OrderCardBean{" +
                ", portalcardguid='" + portalcardguid + '\'' +
                ", cardname='" + cardname + '\'' +
                ", imgurl='" + imgurl + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(portalcardguid, cardname, imgurl);
    }

    /**
     * Two cards are equal only when both are exactly this class and all three fields match, with
     * two nulls counting as equal. hashCode hashes the same three fields, so equal cards give
     * equal hashes in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || OrderCardBean.class != obj.getClass()) {
            return false;
        }

        OrderCardBean orderCardBean = (OrderCardBean) obj;
        if (Objects.equals(portalcardguid, orderCardBean.portalcardguid)
                && Objects.equals(cardname, orderCardBean.cardname) && Objects.equals(imgurl, orderCardBean.imgurl)) {
            return true;
        }
        return false;
    }
}
