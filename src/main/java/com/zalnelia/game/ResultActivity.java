/*
 * Shows the finishing time from the "time" extra and returns 203 to restart or 202 to ask about
 * quitting, both handled in MainActivity.onActivityResult.
 */
package com.zalnelia.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ResultActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.result);

        Bundle b = getIntent().getExtras();
        TextView tv = (TextView) findViewById(R.id.completetime);
        // Requires extras; MainActivity.onClickGameover puts its clock label text here.
        tv.setText(b.getString("time"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public void ClickRestart(View v) {
        setResult(203);
        finish();
    }

    public void ClickExit(View v) {
        setResult(202);
        finish();
    }
}
