package com.obmetra.server;

/**
 * Endpoints of the backend stand-in for the group-buy hub, the promotion mall and the group-buys (issue 7).
 */
class GroupBuy {

    static void register(final BackendServer s) {
    }
}
