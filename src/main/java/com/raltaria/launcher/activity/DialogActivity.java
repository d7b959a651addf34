/*
 * Shows a dialog saying an external app must be installed, then starts getting it when the user
 * confirms. onCreate registers a receiver for the downloaded broadcast and reads the packageName
 * extra; only when that is present does setupViews size and fill the views, with the download box
 * hidden. Clicking yes swaps the content box for the download box, builds a JSON description of
 * the app into jsonData and hands off to AppInfoFetcher on a new thread, which may add md5 and
 * download_url to it. Left and right keys move the selected state between the two buttons; no
 * closes the activity.
 */
package com.raltaria.launcher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltaria.shitouui.R;
import com.raltaria.utils.display.ScreenScale;

public class DialogActivity extends Activity implements View.OnClickListener {
    private FrameLayout bgFrame;
    
    private RelativeLayout contentBox;
    private RelativeLayout buttonBox;
    
    private ImageView iconImage;
    private TextView titleText;
    
    private Button yesButton;
    private Button noButton;
    
    /**
     * onKeyUp touches yesButton and noButton only while this is true, so it must be false whenever
     * setupViews has not looked them up.
     */
    private boolean dpadEnabled = true;
    /**
     * JSON text for the app to install: set on the yes click, then read and rewritten by
     * AppInfoFetcher on its worker thread before it is passed to Js2Java.newTask.
     */
    String jsonData;
    /**
     * Package name from the launching intent; compared against the same four known names in
     * setupViews and onClick, and null means no views are set up.
     */
    String packageName;
    /**
     * Set with jsonData on the yes click to the id also embedded in that JSON, e.g. "20" for the
     * first package; nothing in this class reads it.
     */
    String appId;
    private RelativeLayout downloadBox;
    private ImageView downloadIcon;
    private TextView downloadTitle;
    private TextView downloadInfo;
    private ImageView progressImage;
    
    private ScreenScale scaler;
    /**
     * Created with the activity so onCreate can register it; onDestroy unregisters it and sets it
     * to null.
     */
    private BroadcastReceiver downloadReceiver = new AppDownloadedReceiver(this);
    
    /**
     * Picks the icon, prompt and app name for packageName, then sizes every view from fixed design
     * numbers through ScreenScale so they scale to the screen. An unknown package name gets the
     * same icon and text as the first branch. Both the prompt box and the download box are laid
     * out here, so the yes click only has to switch visibility.
     */
    private void setupViews() {
        scaler = ScreenScale.getInstance();
        
        int iconId;
        String message;
        String appName;
        
        if (packageName.equals("moretv.action.applaunch")) { //电视猫
            iconId = R.drawable.maotv;
            message = "需要安装 “电视猫视频”";
            appName = "电视猫视频";
        }
        else if (packageName.equals("hdpfans.com")) { //HDP影音
            iconId = R.drawable.hdp;
            message = "需要安装 “HDP视频”";
            appName = "HDP视频";
        } 
        else if (packageName.equals("org.cocos2dx.ShiTouMediaPlayer")) { //石头高清播放
            iconId = R.drawable.shitouplayer;
            message = "需要安装 “石头高清播放”";
            appName = "石头高清播放";
        } 
        else if (packageName.equals("com.mgyun.root.bdb303")) { //mgyun
        	iconId = R.drawable.iroot;
            message = "需要安装 “iRoot”";
            appName = "iRoot";
        } 
        else {
            iconId = R.drawable.maotv;
            message = "需要安装 “电视猫视频”";
            appName = "电视猫视频";
        }
        
        /** bg frame */
        bgFrame = (FrameLayout) findViewById(R.id.fl_bg01);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                scaler.scaleHeight(1140), scaler.scaleWidth(840));
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgFrame.setLayoutParams(frameParams);
        
        /** box for content */
        contentBox = (RelativeLayout) findViewById(R.id.ll_bg02);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                scaler.scaleHeight(1100), scaler.scaleWidth(800));
        contentParams.setMargins(scaler.scaleHeight(20), scaler.scaleWidth(20),
                0, 0);
        contentBox.setLayoutParams(contentParams);
        
        /** app icon */
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                scaler.scaleHeight(160), scaler.scaleWidth(160));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconParams.setMargins(0, scaler.scaleWidth(230), 0, 0);
        iconImage.setLayoutParams(iconParams);
        
        // The same iconId is reused for the download icon below, so both boxes show the same app.
        iconImage.setImageResource(iconId); 
        
        /** title */
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTextSize(scaler.scaleDimension(42));
        titleText.setAlpha(0.9f);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, scaler.scaleWidth(120), 0, 0);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setLayoutParams(titleParams);
        titleText.setText(message);
        
        /** box for button */
        buttonBox = (RelativeLayout) findViewById(R.id.rl_buttonbox);
        RelativeLayout.LayoutParams buttonBoxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, scaler.scaleWidth(300));
        buttonBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBox.setLayoutParams(buttonBoxParams);
        
        /** yes button */
        yesButton = (Button) findViewById(R.id.bt_yes);
        RelativeLayout.LayoutParams yesButtonParams = new RelativeLayout.LayoutParams(
                scaler.scaleHeight(340), scaler.scaleWidth(140));
        yesButtonParams.setMargins(scaler.scaleHeight(120), 0, 0, 0);
        yesButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        yesButton.setLayoutParams(yesButtonParams);
        // Yes starts selected; onKeyUp then moves the selection to whichever button the last left
        // or right key pointed at.
        yesButton.setSelected(true);
        yesButton.setTextSize(scaler.scaleDimension(32));
        yesButton.setOnClickListener(this);
        
        /** no button */
        noButton = (Button) findViewById(R.id.bt_no);
        RelativeLayout.LayoutParams noButtonParams = new RelativeLayout.LayoutParams(
                scaler.scaleHeight(340), scaler.scaleWidth(140));
        noButtonParams.setMargins(0, 0, scaler.scaleHeight(120), 0);
        noButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        noButton.setLayoutParams(noButtonParams);
        noButton.setTextSize(scaler.scaleDimension(32));
        noButton.setOnClickListener(this);
        

        /** box for download */
        downloadBox = (RelativeLayout) findViewById(R.id.ll_bg03);
        // Same size and 20-unit offset as contentBox, so swapping their visibility keeps the
        // dialog content in place.
        FrameLayout.LayoutParams downloadBoxParams = new FrameLayout.LayoutParams(
                scaler.scaleHeight(1100), scaler.scaleWidth(800));
        downloadBoxParams.setMargins(scaler.scaleHeight(20),
                scaler.scaleWidth(20), 0, 0);
        downloadBox.setLayoutParams(downloadBoxParams);
        
        /** download icon */
        downloadIcon = (ImageView) findViewById(R.id.iv_icon_download);
        RelativeLayout.LayoutParams downloadIconParams = new RelativeLayout.LayoutParams(scaler.scaleHeight(96), scaler.scaleWidth(96));
        downloadIconParams.setMargins(scaler.scaleHeight(120), scaler.scaleWidth(92), 0, 0);
        downloadIcon.setLayoutParams(downloadIconParams);
        downloadIcon.setImageResource(iconId);

        /** progress */
        progressImage = (ImageView) findViewById(R.id.iv_progress_download);
        RelativeLayout.LayoutParams progressImageParams = new RelativeLayout.LayoutParams(scaler.scaleHeight(880), scaler.scaleWidth(16));
        progressImageParams.setMargins(scaler.scaleHeight(120), scaler.scaleWidth(320), 0, 0);
        progressImage.setLayoutParams(progressImageParams);
        
        /** download title */
        downloadTitle = (TextView) findViewById(R.id.tv_title_download);
        downloadTitle.setTextSize(scaler.scaleDimension(42));
        downloadTitle.setAlpha(0.9f);
        RelativeLayout.LayoutParams downloadTitleParams = new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadTitleParams.setMargins(scaler.scaleHeight(230), scaler.scaleWidth(110), 0, 0);
        downloadTitle.setLayoutParams(downloadTitleParams);
        downloadTitle.setText(appName);
        
        /** download textview */
        downloadInfo = (TextView) findViewById(R.id.tv_info_download);
        downloadInfo.setTextSize(scaler.scaleDimension(42));
        downloadInfo.setAlpha(0.7f);
        RelativeLayout.LayoutParams downloadInfoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadInfoParams.setMargins(scaler.scaleHeight(120), scaler.scaleWidth(250), 0, 0);
        downloadInfo.setLayoutParams(downloadInfoParams);
        downloadInfo.setText("正在下载...");
        
        
        // Stays hidden until the yes click shows it and hides contentBox.
        downloadBox.setVisibility(View.GONE);
    }
    
    /**
     * Runs AppInfoFetcher off the UI thread because it blocks on network I/O; each call starts a
     * fresh thread, so every qualifying yes click starts one.
     */
    private void startDownload() {
        new Thread(new AppInfoFetcher(this)).start();
    }
    
    /**
     * Only the yes and no ids are handled; clicks from any other view fall through the switch with
     * no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_yes: //点高亮按钮时
            
          
            contentBox.setVisibility(View.GONE);
            downloadBox.setVisibility(View.VISIBLE);
            // onWindowFocusChanged casts this drawable to AnimationDrawable and starts it, which
            // is what makes the progress bar move.
            progressImage.setImageResource(R.anim.progress01);
            // Starts empty so that an unknown packageName leaves jsonData empty and the length
            // check below skips the download. Each known entry has an empty md5 for AppInfoFetcher
            // to fill.
            String appJson = "";
            if (packageName.equals("moretv.action.applaunch")) { //电视猫
                appJson = "{\"id\":20,\"download_url\":\"http://download.tvstore.example/application/apk/moretv256.apk\",\"md5\":\"\",\"icon\":\"http://download.tvstore.example/application/image/moretv.png\",\"gname\":\"电视猫视频\",\"packagename\":\"com.moretv.android\"}"; //电视猫
                appId = "20";
            
            } else if (packageName.equals("hdpfans.com")) {
                appJson = "{\"id\":21,\"download_url\":\"http://download.tvstore.example/application/apk/hdptv193.apk\",\"md5\":\"\",\"icon\":\"http://download.tvstore.example/application/image/hdp.png\",\"gname\":\"HDP直播\",\"packagename\":\"hdpfans.com\"}"; //HDP
                appId = "21";
            
            } else if (packageName.equals("org.cocos2dx.ShiTouMediaPlayer")) { //石头高清播放
                appJson = "{\"id\":212,\"download_url\":\"http://download.tvstore.example/application/player/136.apk\",\"md5\":\"\",\"icon\":\"\",\"gname\":\"高清播放\",\"packagename\":\"org.cocos2dx.ShiTouMediaPlayer\"}"; //石头高清播放
                appId = "212";
            
            } else if (packageName.equals("com.mgyun.root.bdb303")) { //iRoot
                appJson = "{\"id\":218,\"download_url\":\"http://download.tvstore.example/application/apk/root.apk\",\"md5\":\"\",\"icon\":\"\",\"gname\":\"iroot\",\"packagename\":\"com.mgyun.root.bdb303\"}";
                appId = "218";
            
            }
            jsonData = appJson;
            
            if (jsonData.length() > 0) {
                startDownload();
            }
            
           break;
        case R.id.bt_no: //点取消按钮时
        	Toast.makeText(this, "取消", 2000).show();
            // Closing the activity leads to onDestroy, which unregisters the download receiver.
            finish();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setupViews calls findViewById.
        setContentView(R.layout.dialog01);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raltaria.launcher.activity.DialogActivity.onAppDownloaded");
        // Registered before the packageName check, so it exists even when no views are set up;
        // onDestroy unregisters it in both cases.
        registerReceiver(downloadReceiver, filter);
        
        packageName = getIntent().getStringExtra("packageName"); //启动时传入的外部包名

        if(packageName != null) {
            setupViews();
        } else {
            dpadEnabled = false; // 没有包名时按钮未初始化，不处理左右键
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Acts on key release: left selects yes and right selects no, each only if not already
     * selected, keeping the other deselected. Every key, arrows included, is still passed to the
     * superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
          
        boolean flag;
        if (!dpadEnabled) {
            flag = super.onKeyUp(keyCode, event);
        } else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: 
                if (!yesButton.isSelected()) {
                    yesButton.setSelected(true);
                    noButton.setSelected(false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: 
                if (!noButton.isSelected()) {
                    noButton.setSelected(true);
                    yesButton.setSelected(false);
                }
                break;
            }
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            // registered only once in onCreate, so never unregister it twice
            downloadReceiver = null;
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // progressImage is non-null only after setupViews has run, which means a packageName was
        // given.
        if (progressImage != null) {
            // The animation is started again on every focus change, whether focus is gained or
            // lost.
            AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getDrawable();
            animationDrawable.start();
        }
    }
}
