/*
 * Inflates the consent layout through view binding and wires up its two buttons.
 */
package com.c2.mobile.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.c2.mobile.core.kit.C2SplashActivity;
import com.c2.mobile.library.constant.C2MicoConstant;
import com.c2.mobile.library.databinding.ActivityFirstBinding;
import com.c2.mobile.library.utils.SPUtil;

/**
 * First-run consent: agreeing records it (OPEN_FIRST) and goes on to start-up; declining leaves.
 */
public class FirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFirstBinding binding = ActivityFirstBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Declining stores nothing, so the flag stays unset.
        binding.tvCancel.setOnClickListener(v -> finish());
        binding.tvAgree.setOnClickListener(v -> {
            // The flag is saved before the splash screen starts. finish then takes this screen off
            // the back stack, so Back can't return to it.
            SPUtil.put(this, C2MicoConstant.SPConfig.OPEN_FIRST, true);
            startActivity(new Intent(this, C2SplashActivity.class));
            finish();
        });
    }
}
