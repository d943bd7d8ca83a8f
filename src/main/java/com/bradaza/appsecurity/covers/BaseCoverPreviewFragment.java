/*
 * Abstract fragment that previews one cover for one app before the user applies it. onCreate reads
 * the cover JSON, app name and package from the arguments Bundle; onCreateView inflates the shared
 * preview layout, adds the subclass's cover view into the container and binds the cancel and apply
 * buttons. Subclasses drive a tutorial overlay and a confirm panel through the protected helpers.
 * The cancel and apply outcomes go to an optional BaseCoverPreviewListener. Arguments must be set
 * before onCreate, as CoverPreviewFactory does.
 */
package com.bradaza.appsecurity.covers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;
import com.bradaza.appsecurity.view.CoverTutorialView;

public abstract class BaseCoverPreviewFragment extends Fragment {

    /**
     * Rebuilt from the "cover" argument; fillCover returns it unchanged unless a subclass
     * overrides it.
     */
    protected Cover mCover;
    protected String mAppName;
    protected String mAppPackage;
    /**
     * Optional: every callback checks it for null, so without a listener title, cancel and apply
     * events are silently dropped.
     */
    protected BaseCoverPreviewListener mPreviewListener;
    protected FrameLayout coverContainer;
    protected View confirmCoverView;
    protected CoverTutorialView tutorialView;
    /**
     * Cover view supplied by the subclass and placed in coverContainer; null when
     * getPreviewSubView returns null, so subclasses that cast it must return a view.
     */
    protected View mSubView;

    /**
     * Host callbacks for title changes and for the user's cancel or apply choice.
     */
    public interface BaseCoverPreviewListener {
        void onChangeTitle(String title);
        void onCancelCover();
        void onApplyCover(Cover cover);
    }

    public void setPreviewListener(BaseCoverPreviewListener pPreviewListener){
        this.mPreviewListener = pPreviewListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so a fragment created without the Bundle that
        // CoverPreviewFactory builds fails at this line.
        mCover = Cover.fromJson(getArguments().getString("cover"));
        mAppName = getArguments().getString("app_name");
        mAppPackage = getArguments().getString("app_package");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // framework attaches the returned view itself.
        View content = inflater.inflate(R.layout.fragment_cover_preview, null);
        coverContainer = (FrameLayout) content.findViewById(R.id.cover_container);
        confirmCoverView = content.findViewById(R.id.got_the_cover_layout);
        tutorialView = (CoverTutorialView) content.findViewById(R.id.tutorial_view);
        // The container and overlay views are already looked up, but mSubView is assigned only
        // after the subclass returns, so getPreviewSubView must not read mSubView.
        mSubView = getPreviewSubView(inflater);
        if(mSubView != null){
            coverContainer.addView(mSubView);
        }

        // Runs after inflation so the generated binder can find cancel_button and apply_button in
        // this content view.
        ButterKnife.bind(this, content);
        return content;
    }

    protected abstract View getPreviewSubView(LayoutInflater inflater);

    /**
     * Default hooks: no action bar and no title; subclasses override them to change either.
     */
    public boolean showActionBar(){
        return false;
    }

    public String getTitle(Context pContext){
        return null;
    }

    protected void updateTitle(String pString) {
        if(mPreviewListener != null){
            mPreviewListener.onChangeTitle(pString);
        }
    }

    /**
     * These helpers use views looked up in onCreateView, so they may only be called once it has
     * run.
     */
    protected void showHelp(int pIconRes, int pTextRes){
        tutorialView.show(pIconRes, pTextRes);
    }

    protected void hideHelp(){
        tutorialView.dismiss();
    }

    protected void showConfirm(){
        confirmCoverView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.cancel_button)
    public void onCancel(){
        if(mPreviewListener != null){
            mPreviewListener.onCancelCover();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Announces itself to a hosting FragmentAttacher; the instanceof check skips contexts that
        // do not implement it.
        super.onAttach(context);
        try {
            if(context instanceof FragmentAttacher){
                ((FragmentAttacher) context).onFragmentAttached(this);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Listener");
        }
    }

    @OnClick(R.id.apply_button)
    public void onApply(){
        if(mPreviewListener != null){
            mPreviewListener.onApplyCover(fillCover());
        }
    }

    /**
     * Hook for subclasses to return a cover that carries the user's edits; the base returns the
     * cover read in onCreate.
     */
    protected Cover fillCover() {
        return mCover;
    }

    protected void hideConfirm(){
        confirmCoverView.setVisibility(View.GONE);
    }
}
