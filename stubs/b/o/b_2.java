// Stand-in for the hidden library's Application base class that UADictApplication extends:
// a plain Application, so that the app starts.
package b.o;

import android.app.Application;

public class b_2 extends Application {
}
