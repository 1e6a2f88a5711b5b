/*
 * An empty activity that adds no behavior to the base Activity.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Activity;

public class ForSearch extends Activity{
}
