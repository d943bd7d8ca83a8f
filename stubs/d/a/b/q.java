// Stand-in for an install-referrer receiver (attribution is not rebuilt): keeps only the last intent. Its callers name
// it only by this obfuscated name, which does not show whose SDK it is.
package d.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class q extends BroadcastReceiver {
    /** The last intent handed in, kept only so it can be looked at. */
    public static Intent lastIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
    }
}
