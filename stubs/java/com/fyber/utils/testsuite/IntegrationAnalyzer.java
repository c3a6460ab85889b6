// Stand-in for the Fyber SDK's IntegrationAnalyzer test suite: shows a plain AlertDialog in its
// place, since no ad network is integrated here.
package com.fyber.utils.testsuite;

import android.app.Activity;
import android.app.AlertDialog;

public class IntegrationAnalyzer {
    public static void showTestSuite(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Test Suite")
                .setMessage("No ad network is integrated.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
