/*
 * Empty Activity subclass with no fields or overrides of its own.
 */
package com.taltanor.qynlib.game;

import android.app.Activity;

public class LauncherActivityBase extends Activity {
}
