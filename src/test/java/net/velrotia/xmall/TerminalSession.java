/*
 * Launches the app and turns each line of standard input into one driver call, printing the screen
 * after each command that runs. A failing command is reported and the loop goes on. End of input
 * or quit ends the loop.
 */
package net.velrotia.xmall;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.velrotia.xmall.testutil.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (its name matches no Surefire pattern): started by {@link TerminalMain}. Runs the
 * program from its launcher under Robolectric and reads one command a line:
 * tap, type, pick, scroll, hold, drag, answer, back, show, quit (the README tells what each does).
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSession {
    /**
     * Printed once at start, and again after any line that matches no command.
     */
    private static final String COMMANDS = "tap ID|TEXT|ID N (ID#K: the K-th shown), type ID [TEXT], pick N [LIST-ID], scroll [ID], hold ID|TEXT|ID N, drag ID X1 Y1 X2 Y2, answer FILE, back, show, quit";

    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.launch();
        System.out.print(app.screen());
        System.out.println("commands: " + COMMANDS);
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Splitting into at most three words lets type keep the spaces in its text. tap and
            // hold take the whole rest of the line instead.
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (w[0].equals("quit")) {
                    break;
                } else if (w[0].equals("tap") && w.length > 1) {
                    // substring(4) drops the word tap, so an id with an index, such as an id
                    // followed by 1, arrives as one argument.
                    app.tap(line.trim().substring(4).trim());
                } else if (w[0].equals("type") && w.length > 1) {
                    // type with no text passes an empty string.
                    app.type(w[1], w.length > 2 ? w[2] : "");
                } else if (w[0].equals("pick") && w.length > 1) {
                    app.pick(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null);
                } else if (w[0].equals("scroll")) {
                    app.scroll(w.length > 1 ? w[1] : null);
                } else if (w[0].equals("hold") && w.length > 1) {
                    app.hold(line.trim().substring(5).trim());
                } else if (w[0].equals("drag") && (w = line.trim().split("\\s+")).length == 6) {
                    app.drag(w[1], Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5]));
                } else if (w[0].equals("answer") && w.length > 1) {
                    // FILE is resolved in the xmall.data folder, or in example when that property
                    // is unset.
                    app.answer(new File(System.getProperty("xmall.data", "example"), w[1]));
                } else if (w[0].equals("back")) {
                    app.back();
                } else if (!w[0].equals("show")) {
                    System.out.println("? " + COMMANDS);
                    continue;
                }
            } catch (RuntimeException e) {
                // A bad number or a failing driver call is printed after a '!', and the screen is
                // still printed.
                System.out.println("! " + e);
            }
            System.out.print(app.screen());
            System.out.flush();
        }
        System.out.println("bye");
    }
}
