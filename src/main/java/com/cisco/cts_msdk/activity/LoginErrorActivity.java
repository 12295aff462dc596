/*
 * Exists only to show one login error in a CustomDialog titled with the app name, using the
 * "LoginMessage" intent extra as text. Closing through the OK button or the back key fires a
 * DialogCompleteEvent through EventSupport and finishes the activity, as does any other dismissal
 * while the dismiss listener is attached. onDestroy detaches that listener before dismissing, so
 * teardown neither fires the event nor finishes again.
 */
package com.cisco.cts_msdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cisco.cia_android.R;
import com.cisco.cts_msdk.events.DialogCompleteEvent;
import com.cisco.cts_msdk.events.EventSupport;

import java.lang.ref.WeakReference;

/**
 * This activity is the interface to a login error dialog.
 */

public class LoginErrorActivity extends Activity {

    Button button = null;

    private RunShowDialog runShowDialog = null;

    /**
     * Show login error
     * @param state saved instance state
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Get Intent Message
        Intent intent = getIntent();
        String strMsg = intent.getStringExtra("LoginMessage");

        runShowDialog =
            new RunShowDialog(LoginErrorActivity.this, getString(R.string.app_name), strMsg);
        // Called directly on the UI thread during onCreate; the Runnable is not posted anywhere.
        runShowDialog.run();

    }

    @Override
    protected void onDestroy() {
        // Clearing the listener first keeps a dismissal during teardown from firing the completion
        // event or calling finish.
        if (runShowDialog != null && runShowDialog.customDialog != null
            && runShowDialog.customDialog.isShowing()) {
            runShowDialog.customDialog.setOnDismissListener(null);
            runShowDialog.customDialog.dismiss();
        }
        super.onDestroy();
    }

    class RunShowDialog implements Runnable {

        private CustomDialog customDialog;
        private String strTitle = "";
        private String strMsg = "";
        private WeakReference<Context> context;

        public RunShowDialog(Context context, String strTitle, String strMsg) {
            this.strTitle = strTitle;
            this.strMsg = strMsg;
            this.context = new WeakReference<Context>(context);
        }

        Context getContext() {
            return this.context.get();
        }

        @Override
        public void run() {
            // Prevents building a second dialog if run is called while one is showing.
            if (customDialog == null || !customDialog.isShowing()) {
                LinearLayout popup =
                    (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(com.cisco.swtg_android.R.layout.empty_popup, null);

                // Below API 21, hide the extra space
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // On versions below API 21 this spacer view is hidden.
                    View postKitKatAddedSpace = popup.findViewById(com.cisco.swtg_android.R.id.postKitKatAddedSpace);
                    postKitKatAddedSpace.setVisibility(View.GONE);
                }

                customDialog =
                    new CustomDialog(context.get(), popup) {
                        // The back key fires the event itself and detaches the dismiss listener
                        // before dismissing, so the event is fired once on this path.
                        @Override
                        public void onBackPressed() {
                            // Post a DialogCompleteEvent
                            DialogCompleteEvent event = new DialogCompleteEvent(context.get());
                            EventSupport.getInstance().fireEvent(event);

                            customDialog.setOnDismissListener(null);
                            customDialog.dismiss();
                            // Close the activity when the back key is pressed. This is needed to
                            // ensure the
                            // parent activities
                            // will then come to the foreground.
                            LoginErrorActivity.this.finish();
                        }
                    };

                TextView tvTitle = (TextView) popup.findViewById(com.cisco.swtg_android.R.id.tvTitle);
                TextView tvText = (TextView) popup.findViewById(com.cisco.swtg_android.R.id.tvText);

                Button cancelBut = (Button) popup.findViewById(com.cisco.swtg_android.R.id.btnCancel);
                // Only the OK button is offered.
                cancelBut.setVisibility(View.GONE);

                tvTitle.setText(strTitle);
                tvText.setText(strMsg);

                Button btnOk = (Button) popup.findViewById(com.cisco.swtg_android.R.id.btnOk);

                // Post a DialogCompleteEvent
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        DialogCompleteEvent event = new DialogCompleteEvent(context.get());
                        EventSupport.getInstance().fireEvent(event);

                        // Close the activity for this class. This is needed to ensure the parent
                        // activities
                        // will then come to the foreground.
                        LoginErrorActivity.this.finish();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dismiss triggers the listener above, which fires the event and
                        // finishes; the finish call below repeats that.
                        customDialog.dismiss();

                        // Close the activity for this class. This is needed to ensure the parent
                        // activities
                        // will then come to the foreground.
                        LoginErrorActivity.this.finish();
                    }
                });

                if (!customDialog.isShowing()) {
                    customDialog.show();
                }
            }
        }

    }
}
