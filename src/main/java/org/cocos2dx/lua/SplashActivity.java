/*
 * Splash screen that checks the storage read and write permissions once the splash ends. If both
 * are granted it starts the game activity directly; otherwise it first shows a consent dialog that
 * cannot be cancelled. In that dialog, agreeing calls enterGame, which launches GameSdkActivity
 * and finishes this activity, while refusing only finishes this activity.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSdkActivity;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    String[] launchPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onSplashStop() {
        boolean granted = true;

        // Stops at the first permission not granted, since one missing permission is enough to
        // show the dialog.
        for (String permission : launchPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            showReqWindow();
        } else {
            enterGame();
        }
    }

    void showReqWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);

        TextView title = new TextView(this); //指定Builder的抬头
        title.setText("隐私协议");
        title.setPadding(0, 25, 0, 0);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(26);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(Color.WHITE);
        builder.setCustomTitle(title);

        builder.setPositiveButton("同意", (dialog, which) -> {
            enterGame();
        });
        builder.setNegativeButton("拒绝", (dialog, which) -> {
            finish();
        });

        TextView body = new TextView(this);
        body.setTextColor(Color.BLACK);
        body.setTextSize(16);
        body.setLineSpacing(0, 1.5f);
        body.setText(
                Html.fromHtml(
                        "为了保护您的隐私和使用安全，请务必仔细阅读我们的<a href=\"http://game-portal.example/yhxy.html\">用户政策</a>和<a href=\"http://game-portal.example/ystk.html\">隐私协议</a>！在确认充分理解并同意后再开始。")
        );
        // Needed so that taps on the anchor tags in the HTML body open their links instead of
        // being ignored.
        body.setMovementMethod(LinkMovementMethod.getInstance());

        body.setPadding(50, 50, 50, 100);

        builder.setView(body);

        AlertDialog dialog = builder.create();
        // Because the dialog is not cancelable, back or an outside tap cannot dismiss it, so the
        // user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

        dialog.setInverseBackgroundForced(false);

        // The buttons can only be fetched after show(), which is why the styling comes after it.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(0xFF00DDFF);
        positiveButton.setTextColor(Color.WHITE);
        positiveButton.setTextSize(20);
        // The same params object is later given to the negative button, so both buttons share
        // weight 10 and the 50-pixel side margins.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        llp.gravity = Gravity.CENTER;
        llp.weight = 10;
        llp.setMargins(50, 0, 50, 0);
        positiveButton.setLayoutParams(llp);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(Color.GRAY);
        negativeButton.setTextColor(Color.WHITE);
        negativeButton.setTextSize(20);
        negativeButton.setLayoutParams(llp);
    }

    void enterGame() {
        startActivity(new Intent(this, GameSdkActivity.class));
        // Finishing removes the splash, so going back from the game does not return here.
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
