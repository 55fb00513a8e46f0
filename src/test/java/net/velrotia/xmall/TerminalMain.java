package net.velrotia.xmall;

import java.io.File;

import net.velrotia.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program in a terminal: starts the server stand-in on the data folder given as the first
 * argument, points the app at it (and the terminal's `answer FILE` at its files) and runs {@link TerminalSession} (the app under Robolectric,
 * from its launcher, driven from standard input).
 */
public final class TerminalMain {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? new File(args[0]) : null);
        server.start();
        System.setProperty("xmall.server", server.url());
        if (args.length > 0) System.setProperty("xmall.data", args[0]);
        Result result = new JUnitCore().run(TerminalSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
