package com.obmetra.server;

/**
 * Endpoints of the backend stand-in for bottled water: the user's goods, orders, coupons, and the delivery staff's jobs (issues 8, 9).
 */
class Water {

    static void register(final BackendServer s) {
    }
}
