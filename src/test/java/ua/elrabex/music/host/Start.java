package ua.elrabex.music.host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import ua.elrabex.music.presentation.ui.home.HomeActivity;

/**
 * The start: boots the program in Robolectric with its application class, starts the stand-in server, launches the
 * launcher activity and prints the screen; each argument (click, type, scroll, back, wait, shot, weblogin) is a user
 * action followed by a new print. Run through ./start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.actions", String.join("\u0001", args));
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.launch(HomeActivity.class);
        host.waitFor(1500);
        System.out.println(host.screen());
        String joined = System.getProperty("start.actions", "");
        List<String> args = joined.isEmpty() ? List.of() : Arrays.asList(joined.split("\u0001"));
        for (int i = 0; i < args.size(); i++) {
            String action = args.get(i);
            int arity = action.equals("back") ? 0 : action.equals("type") || action.equals("scroll") ? 2 : 1;
            System.out.println("> " + String.join(" ", args.subList(i, Math.min(args.size(), i + 1 + arity))));
            switch (action) {
                case "click": host.click(args.get(++i)); break;
                case "type": host.type(args.get(++i), args.get(++i)); break;
                case "scroll": host.scroll(args.get(++i), Integer.parseInt(args.get(++i))); break;
                case "back": host.back(); break;
                case "wait": host.waitFor(Long.parseLong(args.get(++i))); break;
                case "shot": host.shot(args.get(++i)); break;
                case "weblogin": WebLogin.submit(host, args.get(++i)); break;
                default: throw new IllegalArgumentException("unknown action " + action);
            }
            host.waitFor(500);
            System.out.println(host.screen());
        }
    }
}
