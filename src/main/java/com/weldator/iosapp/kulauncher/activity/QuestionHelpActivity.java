package com.weldator.iosapp.kulauncher.activity;

import android.os.Bundle;

import com.weldator.common.click.BaseActivity;
import com.weldator.iosapp.kulauncher.R;

/**
 * Answers to common questions, from the settings screen's help button.
 */
public class QuestionHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_help);
        titleBar.setTitleText(R.string.help);
    }
}
