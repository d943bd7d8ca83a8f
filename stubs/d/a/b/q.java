// Stand-in for the Branch SDK's install-referrer receiver (attribution is not rebuilt): does nothing.
package d.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class q extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
