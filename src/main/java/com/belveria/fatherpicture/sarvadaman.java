package com.belveria.fatherpicture;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by dancers.applyConfig instead of its ad rules when the config has safe 1.
 */
public class sarvadaman extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TextView(this));
    }
}
