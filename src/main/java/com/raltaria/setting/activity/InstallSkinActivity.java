/*
 * Installs a skin package opened through an ACTION_VIEW intent, then lets the user apply it as the
 * desktop theme. onCreate registers a ReceiveBroadCast for broadcastAction, lays out the dialog
 * scaled by ScreenScale and starts an InstallSkinTask thread. That thread unpacks and validates
 * the package, stores the unpacked folder in skinPath and broadcasts the result back.
 * ReceiveBroadCast then shows either the yes/no buttons or an error box. Choosing yes shows a
 * full-screen loading layer, and three seconds later applyTheme writes the theme id and skin path
 * to the provider, broadcasts the change and returns to AppActivity.
 */
package com.raltaria.setting.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.launcher.download.FileUtils;
import com.raltaria.setting.provider.CursorResolver;
import com.raltaria.setting.provider.ProviderUris;
import com.raltaria.shitouui.R;
import com.raltaria.utils.display.ScreenScale;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallSkinActivity extends Activity implements View.OnClickListener{
    /**
     * Set only in initViews, which runs on the ACTION_VIEW-with-data path; onClick depends on it.
     */
    private ScreenScale scale;
    
    private FrameLayout bgFrame;
    private RelativeLayout bgPanel;
    
    /**
     * Package-private so ReceiveBroadCast can switch the dialog from the progress state to the
     * yes/no or error state.
     */
    TextView titleText;
    ImageView progressBar;
    
    RelativeLayout buttonBox;
    Button yesButton;
    private Button noButton;
    
    private TextView messageText;
    RelativeLayout messageBox;
    TextView messageInfo;
    Button okButton;
    
    private RelativeLayout loadingBox;
    private ImageView loadingImage;
    private TextView loadingText;
    
    /**
     * Started by the Runnables posted in initViews; ReceiveBroadCast stops progressAnim when a
     * result arrives.
     */
    AnimationDrawable loadingAnim;
    AnimationDrawable progressAnim;
    
    /**
     * Written by InstallSkinTask's thread as the unpacked folder path ending in a slash;
     * applyTheme reads it after the result broadcast and appends Configure.json.
     */
    String skinPath;
    ReceiveBroadCast receiver;
    /**
     * Action shared by InstallSkinTask's result broadcast and the receiver registered in onCreate.
     */
    public String broadcastAction = "InstallSkinBroadcast";
    
    /**
     * Cleared once yes is pressed, so onKeyUp stops moving the selection between yes and no while
     * the loading layer is shown.
     */
    private boolean interactive = true;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_installskin);
        Intent intent = getIntent();
        System.out.println(intent);
        // Only this branch installs, using the data URI's path as the package file; any other
        // action goes straight to AppActivity and closes this screen.
        if (Intent.ACTION_VIEW == intent.getAction()) {
            if(intent.getData()!=null){
                String currentPath = intent.getData().getPath();
                
                // The receiver is registered before the task starts, so the task's result
                // broadcast cannot arrive before anything listens for it.
                receiver = new ReceiveBroadCast(this);
                
                IntentFilter filter = new IntentFilter();
                filter.addAction(broadcastAction);
                registerReceiver(receiver, filter);
                
                // initViews must come before installSkin because the result handler touches the
                // views it looks up.
                initViews();
                installSkin(currentPath);
            }
        }
        else{
            startActivity(new Intent(this, AppActivity.class));
            finish();
        }
    }
	
    @Override
    protected void onDestroy() {
        // receiver stays null when nothing was registered, and then unregistering is skipped.
        if(receiver != null)unregisterReceiver(receiver);
        super.onDestroy();
    }
	
	private void initViews(){
        scale = ScreenScale.getInstance();
        
        bgFrame = (FrameLayout)findViewById(R.id.fl_bg01);
        // In every layout here, widths go through scaleHeight and heights through scaleWidth; keep
        // that pairing for new views so they scale alike.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scale.scaleHeight(1140), scale.scaleWidth(840));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgFrame.setLayoutParams(lp);
        
        bgPanel = (RelativeLayout)findViewById(R.id.ll_bg02);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(scale.scaleHeight(1100), scale.scaleWidth(800));
        // The 20-unit left and top margins centre the 1100 by 800 panel in the 1140 by 840 frame:
        // (1140 - 1100) / 2 = 20.
        lp1.setMargins(scale.scaleHeight(20), scale.scaleWidth(20), 0, 0);
        bgPanel.setLayoutParams(lp1);
        
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setTextSize(scale.scaleDimension(42));
        titleText.setAlpha(0.9f);
        titleText.setTextColor(getResources().getColor(R.color.tv_title_color));
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.setMargins(scale.scaleHeight(90), scale.scaleWidth(132), 0, 0);
        titleText.setLayoutParams(tlp);
        // Initial installing title; ReceiveBroadCast replaces it on success.
        titleText.setText("正在安装新主题");
        
        progressBar = (ImageView)findViewById(R.id.iv_progressBar);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(scale.scaleHeight(900), scale.scaleWidth(17));
        plp.setMargins(scale.scaleHeight(90), scale.scaleWidth(236), scale.scaleHeight(90), 0);
        progressBar.setLayoutParams(plp);
        // The cast requires the view's background to be an AnimationDrawable. Starting it is
        // posted rather than done here because an AnimationDrawable started during onCreate does
        // not animate.
        progressAnim = (AnimationDrawable)progressBar.getBackground();
        progressBar.post(new ProgressStartRunnable(this));

        buttonBox = (RelativeLayout)findViewById(R.id.rl_buttonbox);
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scale.scaleWidth(300));
        blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBox.setLayoutParams(blp);
        // Yes/no buttons stay hidden until a successful result arrives.
        buttonBox.setVisibility(View.GONE);
        
        yesButton = (Button)findViewById(R.id.bt_yes);
        RelativeLayout.LayoutParams ylp = new RelativeLayout.LayoutParams(scale.scaleHeight(340), scale.scaleWidth(110));
        ylp.setMargins(scale.scaleHeight(120), 0, 0, 0);
        ylp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        yesButton.setLayoutParams(ylp);
        yesButton.setOnClickListener(this);
        
        noButton = (Button)findViewById(R.id.bt_no);
        RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(scale.scaleHeight(340), scale.scaleWidth(110));
        nlp.setMargins(0, 0, scale.scaleHeight(120), 0);
        nlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        noButton.setLayoutParams(nlp);
        noButton.setOnClickListener(this);
        
        messageText = (TextView)findViewById(R.id.tv_messagetxt);
        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mlp.setMargins(scale.scaleHeight(90), 0, 0, scale.scaleWidth(24));
        mlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageText.setAlpha(0.5f);
        messageText.setTextSize(scale.scaleDimension(16));
        messageText.setTextColor(getResources().getColor(R.color.tv_title_color));
        messageText.setLayoutParams(mlp);
        
        messageBox = (RelativeLayout)findViewById(R.id.rl_messagebox);
        RelativeLayout.LayoutParams mBlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scale.scaleWidth(400));
        mBlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageBox.setLayoutParams(mBlp);
        // The error box stays hidden until a failed result arrives.
        messageBox.setVisibility(View.GONE);
        
        messageInfo = (TextView)findViewById(R.id.tv_messageInfo);
        RelativeLayout.LayoutParams mITlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mITlp.setMargins(scale.scaleHeight(90), 0, 0, 0);
        messageInfo.setLayoutParams(mITlp);
        messageInfo.setTextSize(scale.scaleDimension(24));
        messageInfo.setAlpha(0.9f);
        
        okButton = (Button)findViewById(R.id.bt_ok);
        RelativeLayout.LayoutParams olp = new RelativeLayout.LayoutParams(scale.scaleHeight(340), scale.scaleWidth(110));
        olp.addRule(RelativeLayout.CENTER_IN_PARENT);
        okButton.setLayoutParams(olp);
        okButton.setOnClickListener(this);
        
        loadingBox = (RelativeLayout)findViewById(R.id.rl_loadingbox);
        // Black layer sized to the full 1920 by 1080 canvas; it is hidden below and shown only
        // when yes is pressed.
        android.widget.FrameLayout.LayoutParams lBlp = new android.widget.FrameLayout.LayoutParams(scale.scaleHeight(1920), scale.scaleWidth(1080));
        loadingBox.setBackgroundColor(Color.BLACK);
        loadingBox.setLayoutParams(lBlp);
        
        loadingImage = (ImageView)findViewById(R.id.iv_loading);
        RelativeLayout.LayoutParams lilp = new RelativeLayout.LayoutParams(scale.scaleHeight(126), scale.scaleWidth(126));
        lilp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingAnim = (AnimationDrawable)loadingImage.getBackground();
        // Posted for the same reason as the progress animation, so it is already running when the
        // layer becomes visible.
        loadingImage.post(new LoadingStartRunnable(this));
        loadingBox.setVisibility(View.GONE);
        
        loadingText = (TextView)findViewById(R.id.tv_loading_message);
        loadingText.setTextSize(scale.scaleDimension(32));
        loadingText.setAlpha(0.9f);
    }
	
	private void installSkin(final String currentPath){
	    // Runs on its own thread, keeping the unzip and file checks off the main thread.
	    new InstallSkinTask(this,currentPath).start();
	}
	
	/**
	 * Children are deleted first because File.delete removes only empty directories. It stops at
	 * the first failure and returns false; for example, a file that cannot be deleted deep inside
	 * leaves all its parent folders in place.
	 */
	static boolean deleteRecursive(File f){
        if(f.isDirectory()){
            for (String fstr : f.list()){
                if(!deleteRecursive(new File(f, fstr)))
                return false;
            }
        }
        return f.delete();
    }
	
	@Override
	public void onClick(View v) {
	    // Yes disables key navigation, stretches the frame to the full canvas, reveals the loading
	    // layer and defers applyTheme by 3000 ms. No and ok just close the activity without
	    // applying anything.
	    switch (v.getId()) {
        case R.id.bt_yes:
            interactive = false;
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(scale.scaleHeight(1920), scale.scaleWidth(1080));
            llp.addRule(RelativeLayout.CENTER_IN_PARENT);
            bgFrame.setLayoutParams(llp);
            loadingBox.setVisibility(View.VISIBLE);
            
            new Handler().postDelayed(new ApplyThemeRunnable(this), 3000);
            break;
        case R.id.bt_no:
        case R.id.bt_ok:
            finish();
            break;

        default:
            break;
        }
	}
	
	final void applyTheme() {
        // update is static here, so obtaining the instance only ensures CursorResolver's
        // ContentResolver is initialised.
        CursorResolver resolver = CursorResolver.getInstance(this);
        // 1 stays for an unrecognised theme_name or a missing key, because the JSONException is
        // swallowed; four recognised names map to 2 through 5.
        int desktop_theme = 1;
        ContentValues values = new ContentValues();
        
        JSONObject mJsonObj = FileUtils.readJsonFile(skinPath + "Configure.json");
        try {
            String theme_name = mJsonObj.getString("theme_name");
            if(theme_name.equals("MacOS")){
                desktop_theme = 2;
            }else if(theme_name.equals("Win8 OS")){
                desktop_theme = 3;
            }else if(theme_name.equals("Agedness OS")){
                desktop_theme = 4;
            }else if(theme_name.equals("IPadOS")){
                desktop_theme = 5;
            }
        } catch (JSONException e) {
        }
        values.put("desktop_theme", desktop_theme);
        // Each key goes in its own update call, with the key name passed as the where argument.
        resolver.update(ProviderUris.educatUri, values, "desktop_theme");
        
        
        // getInstance returns the same singleton here, since it was created above.
        resolver = CursorResolver.getInstance(this);
        values = new ContentValues();
        // A null skinPath is stored as an empty string.
        values.put("skinpath", skinPath == null ? "" : skinPath);
        resolver.update(ProviderUris.educatUri, values, "skinpath");
        
        // themeId carries the same number just written to desktop_theme.
        Intent intent = new Intent("com.raltaria.rom.systemUi.WHEN_DESKTOPTHEME_CHANGED");
        intent.putExtra("themeId", desktop_theme);
        sendBroadcast(intent);
        startActivity(new Intent(this, AppActivity.class));
        
        finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is swallowed unless ok is selected, which happens only while the error box is
	    // showing; centre presses fall through to default handling.
	    switch(keyCode){  
	    case KeyEvent.KEYCODE_DPAD_CENTER:
	        break;
	    case KeyEvent.KEYCODE_BACK:
	        if(!okButton.isSelected())return true;
	        break;
	    default:
	        break;
	    }   
	    
	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        System.out.println();
        return super.onKeyLongPress(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After yes is pressed, left and right no longer change the selection.
        if(!interactive)return super.onKeyUp(keyCode, event);
        
        switch(keyCode){  
        // Left selects yes and clears no, and right does the reverse, so one button is always
        // marked selected.
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if(!yesButton.isSelected()){
                yesButton.setSelected(true);
                noButton.setSelected(false);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(!noButton.isSelected()){
                noButton.setSelected(true);
                yesButton.setSelected(false);
            }
            break;
        default:
            break;
        }
        
        return super.onKeyUp(keyCode, event);
    }
}
