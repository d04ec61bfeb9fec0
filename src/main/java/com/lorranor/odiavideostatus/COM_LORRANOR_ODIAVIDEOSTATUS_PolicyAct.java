/*
 * Shows the privacy policy layout and adds no handlers, so the default back press finishes it and
 * returns to the screen below.
 */
package com.lorranor.odiavideostatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Shows the app's privacy policy; back leaves it. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_PolicyAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorranor_odiavideostatus_activity_policy);
    }
}
