/*
 * Marked deprecated, this class implements IBridgeImpl but declares no members.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.IBridgeImpl;

@Deprecated
public class CardApi implements IBridgeImpl {
}
