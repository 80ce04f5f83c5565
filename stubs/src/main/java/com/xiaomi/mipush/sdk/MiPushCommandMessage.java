package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the MiPush SDK's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage), an
 * SDK that no reachable registry serves; only passed through.
 */
public class MiPushCommandMessage implements Serializable {
}
