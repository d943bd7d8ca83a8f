/*
 * ButterKnife binder for SelectAreaHolder. bind finds the preview image, the square holder and
 * nine grid squares in source, and sends every square's click to onSquareClick. It also collects
 * the eight divider views into mDivs. unbind clears the three field references but leaves the
 * click listeners attached. findRequiredView throws when an id is absent, so the inflated layout
 * must contain every id named here.
 */
package com.bradaza.appsecurity.covers.wallpaper;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class SelectAreaHolder$$ViewBinder<T extends SelectAreaHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_preview, "field 'mImageView'");
        // castView converts the found view to the ImageView type that the mImageView field
        // declares.
        target.mImageView = finder.castView(view, R.id.image_preview, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.square_holder, "field 'mSquareHolder'");
        target.mSquareHolder = view;
        view = finder.findRequiredView(source, R.id.square_1_1, "method 'onSquareClick'");
        // The debouncing listener can drop a tap that arrives before an earlier click is
        // re-enabled. Very fast taps may therefore add fewer counts toward the three-tap threshold
        // in onSquareClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        // All nine squares share one handler, which tells them apart by view id and by tag.
        view = finder.findRequiredView(source, R.id.square_1_2, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_1_3, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_2_1, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_2_2, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_2_3, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_3_1, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_3_2, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.square_3_3, "method 'onSquareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSquareClick(p0);
            }
        });
        // The list is built in div_1 to div_8 order and replaces the empty LinkedList that the
        // field starts with.
        target.mDivs = ButterKnife.Finder.listOf(
            finder.findRequiredView(source, R.id.div_1, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_2, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_3, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_4, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_5, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_6, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_7, "field 'mDivs'"), 
            finder.findRequiredView(source, R.id.div_8, "field 'mDivs'"));
    }

    /**
     * Listeners set in bind stay on the squares; only the field references are released.
     */
    @Override public void unbind(T target) {
        target.mImageView = null;
        target.mSquareHolder = null;
        target.mDivs = null;
    }
}
