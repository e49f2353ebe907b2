package lm.apps.cuandollegabus.base.multiselector;

import android.support.v7.view.ActionMode;
import android.view.Menu;

/**
 * Action mode that turns the MultiSelector's selection mode on while it is shown. Finishing the
 * mode leaves the selections in place, so they can still be read after finish().
 */
public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {

    private final MultiSelector mMultiSelector;
    private boolean mClearOnPrepare = true;

    public ModalMultiSelectorCallback(MultiSelector multiSelector) {
        mMultiSelector = multiSelector;
    }

    /**
     * False keeps the current selections when the mode is prepared, as after a restore.
     */
    public void setClearOnPrepare(boolean clearOnPrepare) {
        mClearOnPrepare = clearOnPrepare;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        mMultiSelector.setSelectable(true);
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (mClearOnPrepare) {
            mMultiSelector.clearSelections();
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        mMultiSelector.setSelectable(false);
    }
}
