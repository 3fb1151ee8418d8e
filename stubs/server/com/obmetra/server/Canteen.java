package com.obmetra.server;

/**
 * Endpoints of the backend stand-in for the canteen: home page, meals by date, scanning the canteen code, optional-meal orders and paying them (issue 5).
 */
class Canteen {

    static void register(final BackendServer s) {
    }
}
