/*
 * Shows the options screen where the music and sound-effect flags in HoonProperty are toggled, and
 * reports the choice back through result codes. Each toggle flips a static flag, then
 * invalidateButton repaints both switches from the flags, so the screen mirrors shared state.
 * Continue and the back key return 204, which makes MainActivity resume its clock; Exit returns
 * 202, which MainActivity turns into a quit prompt.
 */
package com.zalnelia.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class OptionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.option);
        Bundle b = getIntent().getExtras();
        // Requires the launching intent to carry extras, as MainActivity.ClickPlay supplies.
        final boolean test = b.getBoolean("test");
        invalidateButton();
    }

    /**
     * Repaints both switches from the static flags, so the screen shows shared values even when
     * first opened.
     */
    public void invalidateButton() {
        ImageView iv = (ImageView) findViewById(R.id.ivMusic);
        TextView tv = (TextView) findViewById(R.id.tvMusic);

        if (HoonProperty.musicOn) {
            iv.setImageResource(R.drawable.option_on);
            tv.setText("ON");
        } else {
            iv.setImageResource(R.drawable.option_off);
            tv.setText("OFF");
        }

        iv = (ImageView) findViewById(R.id.ivEffect);
        tv = (TextView) findViewById(R.id.tvEffect);

        if (HoonProperty.effectOn) {
            iv.setImageResource(R.drawable.option_on);
            tv.setText("ON");
        } else {
            iv.setImageResource(R.drawable.option_off);
            tv.setText("OFF");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public void ClickEffect(View v) {

        if (HoonProperty.effectOn)
            HoonProperty.effectOn = false;
        else
            HoonProperty.effectOn = true;
        invalidateButton();
    }

    public void ClickMusic(View v) {
        if (HoonProperty.musicOn) {
            HoonProperty.musicOn = false;
        } else {
            HoonProperty.musicOn = true;
        }
        invalidateButton();
    }

    public void ClickContinue(View v) {
        setResult(204);
        finish();
    }

    public void ClickExit(View v) {
        setResult(202);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back behaves like Continue, returning 204 so the caller resumes its clock
                // without resetting.
                setResult(204);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
