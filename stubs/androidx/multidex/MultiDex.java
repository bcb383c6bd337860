// Stand-in for the multidex support library (androidx.multidex.MultiDex, as MyApplication calls it).
// Here every class loads from one class path, as on Android 5+ where the runtime loads secondary dex
// files itself, so there is nothing to install; the call is logged under the tag "MultiDex".
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public class MultiDex {
    public static void install(Context context) {
        Log.i("MultiDex", "install " + context.getPackageName() + ": classes load from one class path");
    }
}
