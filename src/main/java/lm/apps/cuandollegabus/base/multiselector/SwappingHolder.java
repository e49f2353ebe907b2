/*
 * Holds one RecyclerView row and shows MultiSelector state on it. The selector passes selection
 * mode through setSelectable and the row's selection through setActivated, and each of these calls
 * recomputes the background. Registering in the constructor gives the holder the current state at
 * once. The attach listener refreshes that state again when a recycled row comes back.
 */
package lm.apps.cuandollegabus.base.multiselector;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import lm.apps.cuandollegabus.R;

/**
 * ViewHolder whose item background swaps to the selection colour while it is selected in
 * selection mode.
 */
public class SwappingHolder extends RecyclerView.ViewHolder implements SelectableHolder {

    private final Drawable mDefaultBackground;
    private final Drawable mSelectionBackground;
    private boolean mIsSelectable;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        mDefaultBackground = itemView.getBackground();
        mSelectionBackground = new ColorDrawable(itemView.getResources().getColor(R.color.colorAccent));
        multiSelector.addHolder(this);
        // A recycled row is bound to its new position before it is attached again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                multiSelector.refreshHolder(SwappingHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
        refreshBackground();
    }

    @Override
    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        refreshBackground();
    }

    @Override
    public boolean isSelectable() {
        return mIsSelectable;
    }

    private void refreshBackground() {
        // The accent colour shows only when both flags are true. For example, a row activated
        // outside selection mode keeps the default background, which is whatever the row had when
        // the holder was built.
        itemView.setBackground(mIsSelectable && isActivated() ? mSelectionBackground : mDefaultBackground);
    }
}
