package com.jyface.so.struct;

/**
 * Stand-in for the face-liveness engine's output holder (com.jyface.so.struct.jyDataParam), an
 * SDK that no reachable registry serves: JYManager.getPicDataArray fills DataBuf with the
 * pictures captured during a session.
 */
public class jyDataParam {
    public byte[] DataBuf;
}
