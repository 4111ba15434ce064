/*
 * Shows the activity_main layout, asks for storage, phone-state and camera permissions as soon as
 * it is created, and sends taps on its start and help buttons to their screens. Starting a
 * measurement also wipes three saved keys from the "pref" preferences.
 */
package com.quabenex.pulmonary_function.pulmonary_v1;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quabenex.pulmonary_function.help.HelpActivity;
import com.quabenex.pulmonary_function.start.StartActivity;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        checkPermission();

    }

    /**
     * Picks the action by the tapped view's id; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                Intent intent_start = new Intent(this, StartActivity.class); // 시작버튼 눌렀을때
                startActivity(intent_start);
                // The keys "before", "bitmap_be" and "result_be" are removed after the launch is
                // queued. apply changes the in-memory copy at once and writes to disk in the
                // background, so the new screen, created after this method returns, reads them as
                // absent.
                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("before");
                editor.remove("bitmap_be");
                editor.remove("result_be");

                editor.apply();
                break;

            case R.id.btn_help:
                Intent intent_help = new Intent(this, HelpActivity.class); // 도움말눌렀을때
                startActivity(intent_help);
                break;


        }
    }


    private void checkPermission() {
        // 안드로이드 버전이 KitKat 이상일경우 퍼미션 요청
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat nothing is requested; otherwise every entry goes into one request under
            // request code 1.
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA,
                            Manifest.permission_group.CAMERA,
                            Manifest.permission_group.STORAGE,
                    },
                    1
            );


        }
    }

}
