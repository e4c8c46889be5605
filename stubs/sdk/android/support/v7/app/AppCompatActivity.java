/*
 * Stand-in for the support library's AppCompatActivity, which no served package has:
 * a plain Activity covers all that the app calls.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
