/*
 * Shows a list of strings, passed in through the fragment arguments, in a RecyclerView, with a
 * search action that narrows the rows to those starting with the typed text regardless of case.
 * initViews reads the list that restoreArguments sets and the RecyclerView that findViews sets, so
 * both must run before it. Tapping a row sends its text and the list type to the hosting activity
 * through OnFragmentInteractionListener. In city lists, a long press also stores the row in shared
 * preferences as the pinned city, highlights that row and selects it.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseFragment;

public class ListFragment extends BaseFragment {

    /**
     * Keys of the result bundle sent to the activity; the arguments bundle built in newInstance
     * uses the separate keys "list" and "type".
     */
    public static final String SELECTEDITEM_ARG = "selecteditem_arg";
    public static final String TYPE_ARG = "type_arg";
    private ArrayList<String> mListString;
    private RecyclerView mList;
    private Adapter mAdapter;
    private MenuItem mMenuSearch;
    public SearchView mSearchView;
    /**
     * List kind taken from the arguments; it decides whether pinning is enabled and is passed back
     * with every selection.
     */
    private int mType;

    @Override
    protected void initViews(final View view) {
        setHasOptionsMenu(true);
        // The adapter keeps this list as its full data set; filtering builds new lists and leaves
        // this one unchanged.
        mAdapter = new Adapter(mListString);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        mMenuSearch = menu.findItem(R.id.search);
        mSearchView = (SearchView) mMenuSearch.getActionView();
        mSearchView.setQueryHint(getActivity().getString(R.string.search));
        changeSearchViewTextColor(mSearchView);
        // Both submitting and each text change filter the list, so the rows update while the user
        // types.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                if (mAdapter != null) {
                    mAdapter.filterData(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                if (mAdapter != null) {
                    mAdapter.filterData(query);
                }
                return true;
            }
        });
    }

    /**
     * Walks the view tree depth first and recolors every TextView it reaches, including the query
     * field nested inside the SearchView's own layout; other leaf views are skipped.
     */
    private void changeSearchViewTextColor(final View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view)
                        .setTextColor(getResources().getColor(R.color.colorSearchViewText));
                ((TextView) view)
                        .setHintTextColor(getResources().getColor(R.color.colorSearchViewTextHint));
            } else if (view instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    protected void findViews(final View view) {
        mList = view.findViewById(R.id.list);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void restoreArguments(final Bundle arguments) {
        // These keys must match the ones written in newInstance.
        mListString = arguments.getStringArrayList("list");
        mType = arguments.getInt("type");
    }

    /**
     * Toggles the search field open or closed; mMenuSearch is only set once onCreateOptionsMenu
     * has run.
     */
    public void expandSearchView() {
        if (!mMenuSearch.isActionViewExpanded()) {
            mMenuSearch.expandActionView();
        } else {
            mMenuSearch.collapseActionView();
        }
    }

    public static ListFragment newInstance(final ArrayList<String> list, final int type) {
        final ListFragment f = new ListFragment();
        final Bundle b = new Bundle();
        b.putStringArrayList("list", list);
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    /**
     * Does nothing when the fragment has no activity or the activity does not implement the
     * listener.
     */
    private void selectedItem(final String text) {
        if (getActivity() != null) {
            OnFragmentInteractionListener listener = null;
            if (getActivity() instanceof OnFragmentInteractionListener) {
                listener = (OnFragmentInteractionListener) getActivity();
            }
            if (listener != null) {
                final Bundle b = new Bundle();
                b.putString(SELECTEDITEM_ARG,
                        text);
                b.putInt(TYPE_ARG, mType);
                listener.onFragmentInteraction(b);
            }
        }
    }

    /**
     * Holds the full list and the currently shown subset; every row position refers to the subset.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private final List<String> mAllData;
        private List<String> mFilterData;

        public Adapter(final List<String> data) {
            mAllData = data;
            // Both fields start as the same list, so every item shows until the first filter.
            mFilterData = mAllData;
        }

        public void filterData(final String filter) {
            final ArrayList<String> filtered = new ArrayList<>();
            for (final String data : mAllData) {
                // Example: the filter "sa" keeps "San Luis" and "SALTA" but drops "Rosario"; an
                // empty filter keeps every item, which restores the full list when the query is
                // cleared.
                if (data.toLowerCase().startsWith(filter.toLowerCase())) {
                    filtered.add(data);
                }
            }
            mFilterData = filtered;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_item,
                            parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The pinned city is read again on every bind, so rows reflect the stored value after
            // notifyDataSetChanged.
            final String pinnedCity =
                    getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                            .getString("pinned_city", "");
            final String item = mFilterData.get(position);
            // The text is kept on the holder so that the click handlers send the row's current
            // text after the holder is recycled and rebound.
            holder.mText = item;
            holder.mTextView.setText(item);

            // Listeners go on the root, the card and the text, so a tap on any of them selects the
            // row.
            holder.itemView.setOnClickListener(v -> selectedItem(holder.mText));
            holder.mTextView.setOnClickListener(v -> selectedItem(holder.mText));
            holder.cv.setOnClickListener(v -> selectedItem(holder.mText));


            // Only city lists support pinning and the pinned highlight; other types leave the
            // row background as inflated.
            if (mType == FormFragment.CITY) {
                holder.itemView.setLongClickable(true);
                holder.mTextView.setLongClickable(true);
                holder.cv.setLongClickable(true);
                holder.itemView.setOnLongClickListener(v -> pinItem(holder.mText));
                holder.mTextView.setOnLongClickListener(v -> pinItem(holder.mText));
                holder.cv.setOnLongClickListener(v -> pinItem(holder.mText));

                // Both branches set a color because holders are reused; without the else branch, a
                // reused holder would keep the highlight of a row it showed earlier.
                if (pinnedCity.equals(item)) {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else {
                    holder.itemView.setBackgroundColor(getResources()
                            .getColor(R.color.colorPrimaryDark_light));
                }
            }
        }

        // Stores the item as the pinned city and selects it, unless it is already pinned
        private boolean pinItem(final String text) {
            // commit writes synchronously, so the rebind triggered next already sees the new
            // pinned city.
            final SharedPreferences prefs =
                    getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            final String pinnedCity = prefs.getString("pinned_city", "");
            if (!pinnedCity.equals(text)) {
                prefs.edit().putString("pinned_city", text).commit();
                notifyDataSetChanged();
                selectedItem(text);
            }
            // Returns true even when nothing changed, so the long press is consumed and no click
            // is fired after it.
            return true;
        }

        @Override
        public int getItemCount() {
            // Counts only the filtered rows, matching the positions used in onBindViewHolder.
            return mFilterData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTextView;
            String mText;
            CardView cv;

            public ViewHolder(final View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.txt);
                cv = itemView.findViewById(R.id.cv);
            }

        }
    }

    /**
     * The hosting activity implements this to receive a bundle holding SELECTEDITEM_ARG and
     * TYPE_ARG.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Bundle arguments);
    }
}
