package com.obmetra.server;

/**
 * Endpoints of the backend stand-in for the manager roles: receiving meals, handing them out, water for the site, group-buy pickups (issue 11).
 */
class Manager {

    static void register(final BackendServer s) {
    }
}
