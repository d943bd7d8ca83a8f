// Stand-in for the Branch SDK's application base class (attribution is not rebuilt): a plain Application.
package io.branch.referral;

import android.app.Application;

public class BranchApp extends Application {
}
