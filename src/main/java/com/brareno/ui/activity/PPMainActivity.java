/*
 * Base for top-level screens: onCreate inflates the subclass layout from getContentId into the
 * content area of activity_main. onResume shows the loading overlay, then calls init until
 * initFinished has marked setup complete; after that, each resume only calls initFinished, which
 * hides the overlay. Back leaves for the game.
 */
package com.brareno.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PPMainActivity extends PPLoadingActivity { 

    AtomicBoolean initComplete = new AtomicBoolean(false);

    abstract void init();

    abstract int getContentId();

    void initFinished() {
        initComplete.set(true);
        stopLoadingSplash();
    }

    @Override
    public void onBackPressed() {
        UIHelper.exitToGame(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout contentView = (LinearLayout) findViewById(R.id.content);
        inflater.inflate(getContentId(), contentView, true);
    }

    @Override
    protected void onResume() {
        showLoadingSplash();

        super.onResume();

        if (!initComplete.get()) {
            init();
        } else {
            initFinished();
        }
    }


}
