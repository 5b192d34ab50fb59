package com.evrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start example, doing Unity's part: starts the app from its manifest, then passes each line of
 * the file that the system property "calls" names (a function name, then optionally a space and its
 * jsonValue) to NativeBridge.UnityCallNative and prints what comes back, each message sent to Unity
 * and each toast shown. Run it with: mvn -q test -Dtest=StartExample -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A signed install gives the package its certificate; Robolectric leaves it out.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("example signing certificate".getBytes())};
        UnityHost.start();
        int messages = UnityHost.messages().size();
        int toasts = ShadowToast.shownToastCount();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = line.split(" ", 2);
            System.out.println("> " + line);
            System.out.println("  returns: " + UnityHost.call(call[0], call.length > 1 ? call[1] : ""));
            List<String> sent = UnityHost.messages();
            for (String message : sent.subList(messages, sent.size())) {
                System.out.println("  to Unity: " + message);
            }
            messages = sent.size();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                toasts = ShadowToast.shownToastCount();
            }
        }
    }
}
