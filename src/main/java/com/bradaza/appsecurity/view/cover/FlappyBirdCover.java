/*
 * Hosts a game view inflated from a separate package and turns its win and fail replies into cover
 * unlock results. The constructor loads that package's view_cover layout only when the package is
 * signed with this app's certificate, and records the outcome for isInitSuccessful. All later
 * exchange uses Message objects: requests go to the game view's Handler with replyTo set to this
 * view's Messenger, and replies arrive in the main-looper handler below. setCover must run before
 * show, which reads the score and level options from the cover. show also needs the game view to
 * be attached, since it uses the view's Handler without a check.
 */
package com.bradaza.appsecurity.view.cover;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

public class FlappyBirdCover extends FrameLayout implements CoverController, ICoverView {
    public static final String OPTION_MAX_SCORE="option_max_score";
    public static final String OPTION_LEVEL="option_level";

    public static final int REQUEST_SHOW_SETUP_SCORE = 444;
    public static final int REQUEST_START_GAME = 4441;
    public static final int REPLY_SCORE_SETUP_COMPLETE = 4442;

    public static final int REQUEST_SHOW_SETUP_LEVEL = 4443;
    public static final int REPLY_LEVEL_SETUP_COMPLETE = 4444;

    /**
     * Reply codes the callback maps to unlock success and unlock failure.
     */
    private static final int REPLY_WIN = 7777;
    private static final int REPLY_FAIL = 9999;

    private CoverListener listener = null;
    private boolean initSuccessful = false;
    private Cover cover;

    /**
     * Runs on the main looper, so replies from the game reach the listener on the UI thread. The
     * score reply stores the value the game sent as the max-score option and starts the game at
     * once through show.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message pMessage) {
            if (pMessage.what == REPLY_SCORE_SETUP_COMPLETE){
                cover.addOption(OPTION_MAX_SCORE, pMessage.obj);
                show();
                return true;
            }else if (pMessage.what == REPLY_WIN && listener != null){
                listener.onCoverUnlockSuccess();
            }else if (pMessage.what == REPLY_FAIL && listener != null){
                listener.onCoverUnlockFailure();
            }
            // Win and fail replies return false, so Handler's own handleMessage is also called;
            // when no listener is set, those replies are dropped.
            return false;
        }
    });
    /**
     * Sent as replyTo with every request, so the game's replies come back to the handler above.
     */
    private Messenger messenger = new Messenger(handler);

    private View gameView;

    public FlappyBirdCover(Context context) {
        this(context, null);
    }

    public FlappyBirdCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlappyBirdCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            String packageName = "com.bradaza.appsecurity.cover.flappybird";
            // A missing package also fails this check, and both cases become a
            // NameNotFoundException so that one catch handles them.
            if (context.getPackageManager().checkSignatures(context.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
                throw new PackageManager.NameNotFoundException(packageName);
            }
            // CONTEXT_INCLUDE_CODE lets the inflater load the game's own view classes from that
            // package.
            Context friendlyContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
            int layoutId = friendlyContext.getResources().getIdentifier("view_cover", "layout", packageName);
            gameView = LayoutInflater.from(friendlyContext).inflate(layoutId, null);
            FrameLayout.LayoutParams childParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(gameView, childParams);
            gameView.requestFocus();
            initSuccessful = true;
        } catch (PackageManager.NameNotFoundException ignore) {
            gameView = null;
            ignore.printStackTrace();
            initSuccessful = false;
        }
    }

    public boolean isInitSuccessful(){
        return initSuccessful;
    }

    @Override
    public void setListener(CoverListener pListener) {
        listener = pListener;
    }

    private void setupLevel() {
        Message message = gameView.getHandler().obtainMessage(REQUEST_SHOW_SETUP_LEVEL);
        message.replyTo = messenger;
        gameView.getHandler().sendMessage(message);
    }

    @Override
    public void show(){
        Object[] options = new Object[2];
        options[0] = cover.getOption(OPTION_MAX_SCORE);
        options[1] = cover.getOption(OPTION_LEVEL);
        Message message = gameView.getHandler().obtainMessage(REQUEST_START_GAME, options);
        message.replyTo = messenger;
        gameView.getHandler().sendMessage(message);
    }

    @Override
    public void setCover(Cover pCover) {
        cover = pCover;
    }

    @Override
    public boolean isMenuWhite() {
        return true;
    }

    @Override
    public void showHint() {
        // Unlike show, this is guarded: before a successful init, or while the game view is
        // detached and has no Handler, the request is skipped.
        if (gameView != null) {
            Handler handler = gameView.getHandler();
            if (handler != null) {
                Message message = handler.obtainMessage(REQUEST_SHOW_SETUP_SCORE);
                message.replyTo = messenger;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void hideHint() {

    }

    @Override
    public void setAppId(String pAppId) {
        //Not used
    }

    @Override
    public void permissionGranted(int pPermissions) {
        //No need here
    }
}
