package com.lorranor.odiavideostatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** Asks whether to leave the app: yes closes every screen of it, no goes back to the main screen. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_Exit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorranor_odiavideostatus_activity_exit);

        findViewById(R.id.exitYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
        findViewById(R.id.exitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
