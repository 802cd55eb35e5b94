/*
 * Exercises the referrer aggregator and the HA app-open report by hand on a Robolectric device,
 * one command per input line. main runs Session through JUnitCore. Session.run echoes each line
 * and hands its words to command, which either changes shared state (the AppLinkingConfig
 * singleton, the clipboard, installed packages, the HA instance) or acts on that state: fetch runs
 * ReferrerAggregator.fetchReferrer and open runs HaEventReporter.reportAppOpen. Settings stay in
 * effect for all later commands because the config and the aggregator live as long as the session.
 */
package com.huawei.agconnect.applinking.referrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.agconnect.applinking.AppLinkingConfig;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.internal.model.CampaignInfoData;
import com.huawei.agconnect.applinking.internal.model.LaunchState;
import com.huawei.agconnect.applinking.internal.model.LinkData;
import com.huawei.agconnect.applinking.internal.model.LinkInfoData;
import com.huawei.agconnect.applinking.report.HaEventReporter;
import com.huawei.agconnect.common.api.HaConnector;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.TreeMap;

/**
 * Tries the app-linking referrer fragment on a Robolectric device with commands read from
 * standard input, one per line; a line starting with '#' is a comment.
 */
public class ReferrerExample {
    /**
     * This text is printed after any malformed or unknown command.
     */
    private static final String HELP = """
            commands:
              clipboard [text]             put text on the clipboard (no text: clear it)
              clipboard-check on|off       AppLinkingConfig clipboard check
              market-check on|off          AppLinkingConfig market check
              retries <times> <millis>     clipboard retry times and delay
              market <key> <referrer>      add a market provider answering <referrer>
              appgallery <version> <hex>   install com.huawei.appmarket, signing certificate bytes in hex
              fetch                        fetchReferrer: click id or error code, and the referrer source
              ha on|off                    whether an HA instance is present
              open first|again unified|plain <url> <source> <medium> <name>   report an app open ('-' = empty)""";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only if the session test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The session runs with plain android.app.Application as its application class.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * This is a singleton, so each setting stays in effect for the rest of the run.
         */
        private final AppLinkingConfig config = AppLinkingConfig.getInstance();
        private final ReferrerAggregator aggregator = new ReferrerAggregator();

        @Test
        public void run() throws Exception {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // A null from readLine marks the end of input and ends the session.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    // w holds the whitespace-separated words and rest holds the line after the
                    // first word: market k a b gives w = [market, k, a, b] and rest = k a b.
                    command(line.split("\\s+"), line.substring(line.split("\\s+")[0].length()).trim());
                } catch (RuntimeException e) {
                    System.out.println("bad command: " + e + "\n" + HELP);
                }
            }
        }

        private void command(String[] w, String rest) throws InterruptedException {
            switch (w[0]) {
                case "clipboard" -> clip(rest);
                case "clipboard-check" -> config.setClipboardCheck(on(w[1]));
                case "market-check" -> config.setMarketCheck(on(w[1]));
                case "retries" -> {
                    config.setClipboardRetryTimes(Integer.parseInt(w[1]));
                    config.setClipboardRetryDelayMillis(Long.parseLong(w[2]));
                }
                // The referrer is the rest of the line after the key, so it may contain spaces.
                case "market" -> config.getMarketsProvider().put(w[1], context -> answer(rest.substring(w[1].length()).trim()));
                case "appgallery" -> installAppGallery(Long.parseLong(w[1]), w[2]);
                case "fetch" -> fetch();
                case "ha" -> HaConnector.getInstance().setHaInstance(on(w[1]));
                case "open" -> open(w);
                default -> System.out.println("unknown command\n" + HELP);
            }
        }

        /**
         * Only the exact words on and off are accepted; anything else throws, and run reports the
         * error with the help.
         */
        private static boolean on(String word) {
            if (!word.equals("on") && !word.equals("off")) {
                throw new IllegalArgumentException("on or off expected: " + word);
            }
            return word.equals("on");
        }

        /**
         * Returns a task that is already complete with the referrer, so a market provider answers
         * at once.
         */
        private static Task<String> answer(String referrer) {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            source.setResult(referrer);
            return source.getTask();
        }

        private void clip(String text) {
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            if (text.isEmpty()) {
                // An empty argument clears the clipboard instead of placing empty text on it.
                clipboard.clearPrimaryClip();
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("referrer", text));
            }
        }

        private void installAppGallery(long versionCode, String certHex) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.huawei.appmarket";
            info.setLongVersionCode(versionCode);
            // Signature parses the hex argument into the certificate bytes.
            info.signatures = new Signature[] {new Signature(certHex)};
            shadowOf(app.getPackageManager()).installPackage(info);
            // Prints PackageHelper's SHA-256 of the installed certificate, or null if it cannot be
            // read.
            System.out.println("appgallery " + versionCode + " installed, certificate SHA-256 "
                    + PackageHelper.getSignature(app, info.packageName));
        }

        private void fetch() throws InterruptedException {
            // The clipboard provider posts its reads to the main looper: idle it until the fetch ends.
            Task<String> task = aggregator.fetchReferrer(app);
            while (!task.isComplete()) {
                // idleFor advances the looper clock by 50 ms on each pass, so delayed clipboard
                // retries fire without waiting that long in real time. The short sleep gives work
                // on other threads time to progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
            // A successful task has a null exception, which selects the click-id branch of the
            // output.
            AppLinkingException e = (AppLinkingException) task.getException();
            System.out.println((e == null ? "click id " + task.getResult() : "error " + e.getCode() + " " + e.getMessage())
                    + ", referrer source " + aggregator.getReferrerSource());
        }

        private void open(String[] w) {
            // Words 4 to 6 are the campaign source, medium and name, where '-' means empty: open
            // first plain u - cpc x gives an empty source, medium cpc and name x.
            CampaignInfoData campaign = new CampaignInfoData(field(w[4]), field(w[5]), field(w[6]));
            LinkInfoData info = new LinkInfoData(campaign);
            // Only the exact word unified selects UnifiedLinking; any other word reports as
            // AppLinking.
            String type = w[2].equals("unified") ? "UnifiedLinking" : "AppLinking";
            // HaConnector.events grows across the session, so the size taken before the report
            // marks where this report's events begin.
            int before = HaConnector.events.size();
            new HaEventReporter().reportAppOpen(new LaunchState(w[1].equals("first")), new LinkData(type, w[3], info, info));
            if (HaConnector.events.size() == before) {
                System.out.println("nothing reached HA");
            }
            for (HaConnector.Event event : HaConnector.events.subList(before, HaConnector.events.size())) {
                Bundle params = event.params();
                TreeMap<String, Object> sorted = new TreeMap<>();
                // Copying into a TreeMap prints the parameters sorted by key, so the output order
                // is stable.
                params.keySet().forEach(key -> sorted.put(key, params.get(key)));
                System.out.println("HA event " + event.name() + " " + sorted);
            }
        }

        private static String field(String word) {
            return word.equals("-") ? "" : word;
        }
    }
}
