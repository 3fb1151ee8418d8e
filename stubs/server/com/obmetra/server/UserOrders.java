package com.obmetra.server;

/**
 * Endpoints of the backend stand-in for the ordinary user's orders and Mine tab: orders, refunds, pickups, evaluations, suggestions, coupons, messages, addresses (issue 6).
 */
class UserOrders {

    static void register(final BackendServer s) {
    }
}
