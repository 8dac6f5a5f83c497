// Stand-in for the hidden library's class whose d(Context) UADictApplication calls in
// attachBaseContext: it does nothing, so that the app starts.
package b.o;

import android.content.Context;

public class a_2 {

    public static void d(Context context) {
    }
}
