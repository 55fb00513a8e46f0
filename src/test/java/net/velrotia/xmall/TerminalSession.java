package net.velrotia.xmall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.velrotia.xmall.testutil.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (its name matches no Surefire pattern): started by {@link TerminalMain}. Runs the
 * program from its launcher under Robolectric and reads one command a line:
 * tap ID|TEXT, type ID TEXT, pick N [LIST-ID], back, show, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSession {
    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.launch();
        System.out.print(app.screen());
        System.out.println("commands: tap ID|TEXT, type ID TEXT, pick N [LIST-ID], back, show, quit");
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (w[0].equals("quit")) {
                    break;
                } else if (w[0].equals("tap") && w.length > 1) {
                    app.tap(line.trim().substring(4).trim());
                } else if (w[0].equals("type") && w.length > 2) {
                    app.type(w[1], w[2]);
                } else if (w[0].equals("pick") && w.length > 1) {
                    app.pick(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null);
                } else if (w[0].equals("back")) {
                    app.back();
                } else if (!w[0].equals("show")) {
                    System.out.println("? tap ID|TEXT, type ID TEXT, pick N [LIST-ID], back, show, quit");
                    continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print(app.screen());
            System.out.flush();
        }
        System.out.println("bye");
    }
}
