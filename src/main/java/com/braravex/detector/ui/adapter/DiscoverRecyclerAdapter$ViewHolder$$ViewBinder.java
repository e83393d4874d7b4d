/*
 * ButterKnife binder for DiscoverRecyclerAdapter.ViewHolder: bind looks up both image views by id
 * in the item view and casts them into the holder's fields, and unbind sets them back to null.
 */
package com.braravex.detector.ui.adapter;

import butterknife.ButterKnife;

import com.braravex.detector.R;

public class DiscoverRecyclerAdapter$ViewHolder$$ViewBinder<T extends DiscoverRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is missing from the layout.
        target.drDiscoverImage = finder.castView(finder.findRequiredView(source, R.id.dr_discover_image, "field 'drDiscoverImage'"), R.id.dr_discover_image, "field 'drDiscoverImage'");
        target.drCorner = finder.castView(finder.findRequiredView(source, R.id.dr_discover_corner, "field 'drCorner'"), R.id.dr_discover_corner, "field 'drCorner'");
    }

    @Override
    public void unbind(T target) {
        target.drDiscoverImage = null;
        target.drCorner = null;
    }
}
