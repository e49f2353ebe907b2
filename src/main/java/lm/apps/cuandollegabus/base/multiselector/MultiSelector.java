package lm.apps.cuandollegabus.base.multiselector;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps which adapter positions are selected and whether selection mode is on, and shows both on
 * every holder made with it.
 */
public class MultiSelector {

    private static final String SELECTIONS = "selections";
    private static final String SELECTABLE = "selectable";

    private final SparseBooleanArray mSelections = new SparseBooleanArray();
    private final Set<SelectableHolder> mHolders = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean mIsSelectable;

    /**
     * Called by SwappingHolder, so that the holder follows the selection state.
     */
    void addHolder(SelectableHolder holder) {
        mHolders.add(holder);
        refreshHolder(holder);
    }

    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        refreshAllHolders();
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public void setSelected(SelectableHolder holder, boolean isSelected) {
        setSelected(holder.getAdapterPosition(), holder.getItemId(), isSelected);
    }

    /**
     * Selections are kept by position; the id is not used.
     */
    public void setSelected(int position, long id, boolean isSelected) {
        mSelections.put(position, isSelected);
        refreshAllHolders();
    }

    public boolean isSelected(int position, long id) {
        return mSelections.get(position);
    }

    /**
     * In selection mode a tap toggles the holder and returns true; otherwise it returns false and
     * changes nothing.
     */
    public boolean tapSelection(SelectableHolder holder) {
        if (mIsSelectable) {
            int position = holder.getAdapterPosition();
            setSelected(position, holder.getItemId(), !isSelected(position, holder.getItemId()));
            return true;
        }
        return false;
    }

    public void clearSelections() {
        mSelections.clear();
        refreshAllHolders();
    }

    public Bundle saveSelectionStates() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mSelections.size(); i++) {
            if (mSelections.valueAt(i)) {
                positions.add(mSelections.keyAt(i));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(SELECTIONS, positions);
        bundle.putBoolean(SELECTABLE, mIsSelectable);
        return bundle;
    }

    public void restoreSelectionStates(Bundle savedStates) {
        mSelections.clear();
        for (int position : savedStates.getIntegerArrayList(SELECTIONS)) {
            mSelections.put(position, true);
        }
        setSelectable(savedStates.getBoolean(SELECTABLE));
    }

    private void refreshAllHolders() {
        for (SelectableHolder holder : new ArrayList<>(mHolders)) {
            refreshHolder(holder);
        }
    }

    void refreshHolder(SelectableHolder holder) {
        holder.setSelectable(mIsSelectable);
        holder.setActivated(isSelected(holder.getAdapterPosition(), holder.getItemId()));
    }
}
