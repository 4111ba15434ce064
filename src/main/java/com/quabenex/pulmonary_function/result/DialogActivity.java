/*
 * Shows a measurement summary as an alert dialog over the activity_start layout. It reads the
 * static pef_r, fvc_r and result fields of PicBeActivity, so those must be set before this
 * activity is created. The confirm button returns to MainActivity and zeroes the numeric statics.
 * The remeasure button returns to StartActivity and clears only result. Back closes this screen.
 */
package com.quabenex.pulmonary_function.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quabenex.pulmonary_function.pulmonary_v1.MainActivity;
import com.quabenex.pulmonary_function.pulmonary_v1.R;
import com.quabenex.pulmonary_function.start.PicBeActivity;
import com.quabenex.pulmonary_function.start.StartActivity;

public class DialogActivity extends Activity {
    String fvc_r = "";
    String pef_r = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Rounds to two decimals before adding the unit: 412.3456 becomes 41234.56, Math.round
        // gives 41235, and dividing by 100.0 gives "412.35(L/min)". A whole number prints as
        // "412.0".
        pef_r = Math.round(PicBeActivity.pef_r * 100.0) / 100.0 + "(L/min)";
        fvc_r = Math.round(PicBeActivity.fvc_r * 100.0) / 100.0 + "(L)";

        AlertDialog.Builder ad = new AlertDialog.Builder(this);

        ad.setMessage("폐활량 : " + fvc_r + " " + PicBeActivity.result + "\n최대호기유속 : " + pef_r);
        ad.setPositiveButton("확인",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DialogActivity.this, MainActivity.class);
                pef_r = "";
                fvc_r = "";

                // The result text is left as it is here, unlike on the remeasure path.
                PicBeActivity.pef_r = 0.0;
                PicBeActivity.fvc_r = 0.0;
                PicBeActivity.fev_r_1 = 0.0;
                PicBeActivity.fev_r_2 = 0.0;
                PicBeActivity.fev_r_3 = 0.0;

                startActivity(intent);
                dialog.cancel();
            }
        });
        ad.setNegativeButton("재측정",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DialogActivity.this, StartActivity.class);
                // Only the text is cleared; the numeric statics keep their values.
                PicBeActivity.result = "";

                pef_r = "";
                fvc_r = "";
                startActivity(intent);
                // Neither button calls finish, so this activity stays under the one it starts.
                dialog.cancel();
            }
        });

        /* Back 키에 대한 작업 */
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                /* Back 키에 대한 작업 */
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes Back so the dialog's own cancel handling does not
                    // run; other keys fall through.
                    finish();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        AlertDialog al = ad.create();
        al.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        al.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        // Only outside taps are blocked; Back is handled by the key listener above.
        al.setCanceledOnTouchOutside(false);
        al.setIcon(R.drawable.icon);
        al.setTitle("폐기능 측정");
        al.show();

        // getButton only returns the buttons after show, so these lines must follow it.
        al.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        al.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);

    }
}
