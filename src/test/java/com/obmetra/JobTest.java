package com.obmetra;

import com.obmetra.data.UserSession;
import com.obmetra.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * A job's test: the backend stand-in runs with its starting data, nobody is logged in (the session
 * is a static of the app), and the screens opened are closed after.
 */
@RunWith(AppTestRunner.class)
public abstract class JobTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        server.reset();
        UserSession.getInstance().logout();
    }

    @After
    public void closeScreens() throws Exception {
        Screens.closeAll();
    }
}
