/*
 * A clickable frame holding a caption, an icon and a ripple layout, configured from the
 * ConfirmButton XML attributes. The constructor inflates either the layout named by cbLayout or
 * the default one, binds the child views, and then applies cbIcon and cbCaption. Clicks are routed
 * to the ripple layout.
 */
package com.bradaza.appsecurity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bradaza.appsecurity.R;

public class ConfirmButton extends FrameLayout {

    @Bind(R.id.text)
    protected TextView textView;
    @Bind(R.id.icon)
    protected ImageView icon;

    @Bind(R.id.ripple)
    protected MaterialRippleLayout rippleLayout;

    private String text;
    private TypedValue layout;
    /**
     * Wraps icon so image resources go through AppCompat's image handling; setDrawable relies on
     * it.
     */
    private AppCompatImageHelper imageHelper;

    public void setDrawable(int resid) {
        imageHelper.setImageResource(resid);
    }

    /**
     * Inflates the default layout through the attrs constructor, with no attributes.
     */
    public ConfirmButton(Context context) {
        this(context, null);
    }

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        layout = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfirmButton, 0, 0);
        // styleable indices: 0 text, 1 icon, 2 custom layout
        a.getValue(R.styleable.ConfirmButton_cbLayout, layout);

        // A cbLayout that is absent or not a resource reference leaves resourceId at 0, which
        // selects the default layout.
        if(layout != null && layout.resourceId != 0)
            inflate(getContext(), layout.resourceId, this);
        else
            inflate(getContext(), R.layout.view_confirm_button, this);

        setClickable(true);
        // Binding must follow inflation, because the bound fields come from the inflated views.
        ButterKnife.bind(this);

        int resid = a.getResourceId(R.styleable.ConfirmButton_cbIcon, 0);

        imageHelper = new AppCompatImageHelper(icon);
        imageHelper.setImageResource(resid);

        text = a.getString(R.styleable.ConfirmButton_cbCaption);
        textView.setText(text);

        a.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners go to the ripple layout instead of this frame, so taps on the ripple layout
        // reach them.
        rippleLayout.setOnClickListener(l);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }
}
