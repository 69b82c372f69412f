// Stand-in for the support library's android.support.v7.app.AppCompatActivity (appcompat-v7 is not
// served by any registry reachable here): the plain Activity API is all the project calls of it.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
