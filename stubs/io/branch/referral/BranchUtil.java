// Stand-in for the Branch SDK's mode switches: off unless the host sets them.
package io.branch.referral;

public class BranchUtil {
    public static boolean testMode, debug;

    public static boolean isTestModeEnabled() {
        return testMode;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }
}
