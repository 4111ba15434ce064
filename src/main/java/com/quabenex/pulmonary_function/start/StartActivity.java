/*
 * On creation, shows the stored FVC, summary and plot when the "before" key exists. A click on the
 * measure button stores the chosen sex in a static field and opens PicBeActivity.
 */
package com.quabenex.pulmonary_function.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quabenex.pulmonary_function.pulmonary_v1.R;

/**
 * Chooses the sex that the estimates use and shows the previous measurement kept in "pref".
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Read by Peakdetection, whose estimates differ by sex in the tests; stays null until the
     * first click.
     */
    public static String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        if (pref.contains("before")) { // 이전 측정값
            TextView tv_before = findViewById(R.id.tv_before);
            tv_before.setText("이전 폐활량 : " + pref.getString("before", "") + "(L) " + pref.getString("result_be", ""));
            // Only "before" is checked; the other keys fall back to empty strings.
            byte[] png = Base64.decode(pref.getString("bitmap_be", ""), Base64.DEFAULT);
            ImageView iv_before = findViewById(R.id.iv_before);
            iv_before.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
    }

    public void onClick(View view) {
        RadioButton rb_male = findViewById(R.id.rb_male);
        // Anything but the male button checked, including no choice, gives "여".
        sex = rb_male.isChecked() ? "남" : "여";
        startActivity(new Intent(this, PicBeActivity.class)); // 측정버튼 눌렀을때
    }
}
