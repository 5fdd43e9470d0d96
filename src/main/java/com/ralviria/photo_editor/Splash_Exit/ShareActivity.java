/*
 * Shows the saved image after an edit and lets the user share it, return home, or go back. Each
 * share button builds an ACTION_SEND intent with a file Uri to the saved image, pinned to one
 * app's package or offered through a chooser. A connectivity receiver is registered in onResume
 * and unregistered in onPause. While the activity is visible, an available network can trigger a
 * one-second-delayed rate prompt, unless the stored SetRateUs preference is true. Ratings of three
 * or less lead to a feedback-by-mail dialog, and higher ratings open the store listing.
 */
package com.ralviria.photo_editor.Splash_Exit;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.Editor.Views.PrefsHelper;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;
import com.ralviria.photo_editor.Splash_Exit.parser.NetworkChangeReceiver;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Copy of the SetRateUs preference, read again at each prompt attempt; true means the user
     * rated or declined, so no more prompts.
     */
    private boolean rateUsSet;
    private ImageView backButton, homeButton, instagramButton, whatsappButton, facebookButton, shareMoreButton, previewImage;
    private String imagePath;
    /**
     * Set true once the dialog is shown and never reset here, so one activity instance shows the
     * prompt at most once.
     */
    private boolean rateDialogShowing = false;
    BroadcastReceiver networkReceiver;

    private void showRateDialog() {
        rateUsSet = PrefsHelper.getBoolean(ShareActivity.this, "SetRateUs", false);
        if (!rateUsSet && !rateDialogShowing) {
            // The dialog appears one second after connectivity is seen. The flags are checked
            // before this delay, not inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Dialog rateDialog = new Dialog(ShareActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.rate_dialog1);
                    rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    rateDialog.setCanceledOnTouchOutside(true);
                    final RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
                    TextView askMeLater = rateDialog.findViewById(R.id.askmelater);
                    TextView noSorry = rateDialog.findViewById(R.id.nosorry);
                    TextView confirm = rateDialog.findViewById(R.id.confirm);
                    askMeLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Keeps SetRateUs false, so a later visit to this screen may prompt
                            // again.
                            PrefsHelper.putBoolean(getApplicationContext(), "SetRateUs", false);
                            rateDialog.cancel();
                        }
                    });
                    noSorry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining stores true, which stops all future prompts.
                            PrefsHelper.putBoolean(getApplicationContext(), "SetRateUs", true);
                            rateDialog.cancel();
                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Low ratings are asked for feedback by e-mail instead of a store review
                            if (ratingBar.getRating() <= 3) {
                                // Example: a rating of 3.0 lands here and opens the feedback
                                // dialog, while 3.5 takes the else branch to the store.
                                rateDialog.dismiss();
                                final Dialog feedbackDialog = new Dialog(ShareActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                feedbackDialog.setContentView(R.layout.rate_dialog2);
                                feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                feedbackDialog.setCanceledOnTouchOutside(true);
                                final TextView emailNo = feedbackDialog.findViewById(R.id.emailNo);
                                TextView emailYes = feedbackDialog.findViewById(R.id.emailYes);
                                emailNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining to send mail still leaves SetRateUs false, so
                                        // the prompt can return on a later visit.
                                        PrefsHelper.putBoolean(getApplicationContext(), "SetRateUs", false);
                                        feedbackDialog.dismiss();
                                    }
                                });
                                emailYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PrefsHelper.putBoolean(getApplicationContext(), "SetRateUs", true);
                                        feedbackDialog.dismiss();
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        // The message/rfc822 type steers the chooser toward
                                        // mail-capable apps.
                                        emailIntent.setType("message/rfc822");
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});

                                        try {
                                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                        } catch (ActivityNotFoundException ex) {
                                            // If no app handles the mail intent, the user sees a
                                            // short toast instead of a crash.
                                            Toast.makeText(ShareActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                feedbackDialog.show();
                            } else {
                                PrefsHelper.putBoolean(getApplicationContext(), "SetRateUs", true);
                                rateDialog.cancel();
                                // Ratings above three store true and send the user to the store
                                // listing for this package.
                                openPlayStore();
                            }
                            rateDialog.cancel();
                        }
                    });
                    rateDialog.show();
                    rateDialogShowing = true;
                }
            }, 1000);
        }
    }

    private void initViews() {
        // The path comes from the editor's static state, so that state must be set before this
        // activity starts.
        imagePath = EditorState.savedImagePath;
        backButton = findViewById(R.id.iv_Back_Save);
        backButton.setOnClickListener(this);
        homeButton = findViewById(R.id.iv_Home);
        homeButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);
        previewImage = findViewById(R.id.iv_Show_Image);
        Glide.with(this)
                .load(imagePath)
                .into(previewImage);
    }

    /**
     * Shows the rate prompt only when AppConfig reports a network; any exception from the check or
     * the prompt is ignored.
     */
    public void onNetworkChanged() {
        try {
            if (AppConfig.isNetworkAvailable(this)) {
                showRateDialog();
            }
        } catch (Exception e) {
        }
    }

    public void openPlayStore() {
        try {
            // The market: scheme opens the store app directly with this app's package id.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // Without a store app the user gets a toast; the outer catch ignores any other
                // failure.
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Built for every click, including home and back, which ignore it.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Reads EditorState.savedImagePath again rather than the imagePath field, so both must
        // point at the same file.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditorState.savedImagePath)));
        switch (v.getId()) {
            case R.id.iv_facebook:
                try {
                    // Pinning the package limits the share to one app; if it is not installed,
                    // startActivity throws and the catch shows a toast.
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_whatsapp:
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_instagram:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_Share_More:
                // Unpinned, so the chooser lists every app that accepts an image stream.
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
            case R.id.iv_Home:
                // RESULT_OK tells the caller to go home, while the back button finishes without
                // setting a result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_Back_Save:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registration in onResume so the receiver lives only while the activity is in
        // the foreground.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new receiver is created on each resume and bound to this activity so it can act on
            // it.
            networkReceiver = new NetworkChangeReceiver(ShareActivity.this);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
        }
    }
}
