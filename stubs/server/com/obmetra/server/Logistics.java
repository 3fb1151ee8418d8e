package com.obmetra.server;

/**
 * Endpoints of the backend stand-in for water logistics between factory, trucks, stations and customers (issue 10).
 */
class Logistics {

    static void register(final BackendServer s) {
    }
}
