/*
 * Shows the static help page: onCreate only inflates activity_help, which the help test expects to
 * be a TextView holding help_text.
 */
package com.quabenex.pulmonary_function.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quabenex.pulmonary_function.pulmonary_v1.R;

/**
 * Help screen. It shows how to measure.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
