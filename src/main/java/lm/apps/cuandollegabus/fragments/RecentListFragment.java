/*
 * Lists stored recent searches from RecentRepository. A tap reruns the search and opens
 * ResultActivity with the first result; a long press starts a multi-select delete mode.
 * mMultiSelector tracks the selected rows, and mDeleteMode is the action mode callback bound to
 * it. setData is the one reload path: initViews calls it, the selector calls it when selection
 * mode ends, and deletion calls it. Selection state is saved under TAG in onSaveInstanceState and
 * restored in onActivityCreated, which restarts the action mode if selection was active.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.ResultActivity;
import lm.apps.cuandollegabus.base.BaseFragment;
import lm.apps.cuandollegabus.base.multiselector.ModalMultiSelectorCallback;
import lm.apps.cuandollegabus.base.multiselector.MultiSelector;
import lm.apps.cuandollegabus.base.multiselector.SwappingHolder;
import lm.apps.cuandollegabus.database.repositories.RecentRepository;
import lm.apps.cuandollegabus.database.tables.Recent;
import lm.apps.cuandollegabus.taks.GetDataTask;

public class RecentListFragment extends BaseFragment {

    /**
     * The last list loaded from the repository. Its positions match the adapter rows, which is how
     * delete maps selected positions to records.
     */
    private List<Recent> mAllRecent;
    private RecyclerView mList;
    private Adapter mAdapter;

    /**
     * Leaving selection mode reloads the list so rows drawn in their selected state are rebound.
     */
    private MultiSelector mMultiSelector = new MultiSelector() {

        @Override
        public void setSelectable(boolean isSelectable) {
            super.setSelectable(isSelectable);
            if (!isSelectable) {
                setData();
            }
        }
    };

    /**
     * Inflates the same menu as the context menu and handles only the delete item; any other item
     * returns false.
     */
    private ModalMultiSelectorCallback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            getActivity().getMenuInflater().inflate(R.menu.recent, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            boolean handled = false;
            if(menuItem.getItemId() == R.id.menu_item_delete) {

                // The action mode ends before deletion, but the loop still reads the selections,
                // and they are cleared only afterwards.
                actionMode.finish();
                Recent r;
                // Walks positions from high to low, asks the selector about each one with item id
                // 0, deletes each selected record and reloads after each deletion.
                for (int i = mAllRecent.size(); i >= 0; i--) {
                    if (mMultiSelector.isSelected(i, 0)) {
                        r = mAllRecent.get(i);
                        r.delete();
                        setData();
                    }
                }
                // Drops the remaining selection state so the next action mode starts empty.
                mMultiSelector.clearSelections();

                handled = true;
            }

            return handled;
        }
    };

    @Override
    protected void initViews(View view) {
        setHasOptionsMenu(true);
        mAdapter = new Adapter(new ArrayList<Recent>());
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(mAdapter);

        // Must come after the adapter is created, because setData does nothing while mAdapter is
        // null.
        setData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (mMultiSelector != null) {

            // Restores the selections saved under TAG by onSaveInstanceState.
            if (savedInstanceState != null)
                mMultiSelector.restoreSelectionStates(savedInstanceState.getBundle(TAG));

            if (mMultiSelector.isSelectable() && mDeleteMode != null) {
                // Stops the restored selections from being cleared when the restarted action mode
                // prepares.
                mDeleteMode.setClearOnPrepare(false);
                ((AppCompatActivity) getActivity()).startSupportActionMode(mDeleteMode);
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Reuses the delete-mode menu for the context menu.
        getActivity().getMenuInflater().inflate(R.menu.recent, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under TAG so onActivityCreated can restore the same selections after recreation.
        outState.putBundle(TAG, mMultiSelector.saveSelectionStates());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void findViews(View view) {
        mList = view.findViewById(R.id.list);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_recent_list;
    }

    @Override
    protected void restoreArguments(Bundle arguments) {

    }

    /**
     * Replaces both mAllRecent and the adapter's rows from the repository, keeping positions
     * aligned for deletion.
     */
    public void setData() {
        if (mAdapter != null) {
            mAllRecent = RecentRepository.sInstance.getRecents();
            mAdapter.setItems(mAllRecent);
        }
    }

    public static RecentListFragment newInstance() {
        RecentListFragment f = new RecentListFragment();
        return f;
    }

    // region Get Result

    private void showResult(Recent rec) {
        // Reruns the stored search. Only the first element of the result is used. A null or empty
        // result opens nothing.
        new GetDataTask(getActivity(), rec.city, rec.line, rec.street, rec.intersection)
                .setListenerOnCompleted(result -> {
                    if (result != null && result.size() > 0) {
                        String resultText = result.get(0);
                        showResult(rec, resultText);
                    }
                }).execute();
    }

    /**
     * Passes the result text plus the four search fields, so ResultActivity gets everything it
     * needs in the intent extras.
     */
    private void showResult(Recent rec, String resultText) {
        Intent result = new Intent(getActivity(), ResultActivity.class);
        result.putExtra("result", resultText);
        result.putExtra("city", rec.city);
        result.putExtra("line", rec.line);
        result.putExtra("street", rec.street);
        result.putExtra("intersection", rec.intersection);
        ActivityCompat.startActivity(getActivity(), result, null);
    }

    // endregion

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Owned by the adapter and refilled in place by setItems; starts as the list given to the
         * constructor.
         */
        private final List<Recent> mData;

        public Adapter(List<Recent> data) {
            mData = data;
        }

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recent_item, parent, false);
            return new Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Adapter.ViewHolder holder, int position) {
            // The holder keeps its Recent so a tap can rerun that exact search.
            Recent item = mData.get(position);
            holder.rec = item;
            holder.txtCity.setText(item.city);
            holder.txtLine.setText(item.line);
            holder.txtStreet.setText(item.street);
            holder.txtIntersection.setText(item.intersection);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public void setItems(List<Recent> items) {
            mData.clear();
            mData.addAll(items);
            // A full refresh; every visible row is rebound.
            notifyDataSetChanged();
        }

        /**
         * A SwappingHolder tied to mMultiSelector. Every child view forwards clicks and long
         * clicks to the same two handlers, so pressing anywhere on a row behaves the same.
         */
        public class ViewHolder extends SwappingHolder implements View.OnLongClickListener, View.OnClickListener {
            Recent rec;
            TextView txtCity;
            TextView txtLine;
            TextView txtStreet;
            TextView txtIntersection;
            CardView cv;

            public ViewHolder(View itemView) {
                super(itemView, mMultiSelector);
                txtCity = itemView.findViewById(R.id.txtCity);
                txtLine = itemView.findViewById(R.id.txtLine);
                txtStreet = itemView.findViewById(R.id.txtStreet);
                txtIntersection = itemView.findViewById(R.id.txtIntersection);
                cv = itemView.findViewById(R.id.cv);

                // The TextViews get their own listeners because a child with a click listener
                // takes the touch itself rather than passing it to the row.
                cv.setOnClickListener(this);
                itemView.setOnClickListener(this);
                txtCity.setOnClickListener(this);
                txtLine.setOnClickListener(this);
                txtStreet.setOnClickListener(this);
                txtIntersection.setOnClickListener(this);

                cv.setLongClickable(true);
                cv.setOnLongClickListener(this);
                txtCity.setLongClickable(true);
                txtCity.setOnLongClickListener(this);
                txtLine.setLongClickable(true);
                txtLine.setOnLongClickListener(this);
                txtStreet.setLongClickable(true);
                txtStreet.setOnLongClickListener(this);
                txtIntersection.setLongClickable(true);
                txtIntersection.setOnLongClickListener(this);
                itemView.setLongClickable(true);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public boolean onLongClick(View v) {
                // Start the delete action mode
                ((AppCompatActivity) getActivity()).startSupportActionMode(mDeleteMode);

                // We Will Go To Delete Items Now -- Mark Current Item As Checked
                mMultiSelector.setSelected(this, true);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }

            @Override
            public void onClick(View view) {
                // Have We Started Grouping Items Together? If So Then Mark This Item As Selected ~
                // Otherwise Show The Result For This Recent Search
                if (rec != null && !mMultiSelector.tapSelection(this)) {
                    // The search runs asynchronously; nothing opens until the task finishes with a
                    // non-empty result.
                    showResult(rec);
                }
            }
        }
    }
}
