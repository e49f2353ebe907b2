/*
 * Turns a list of favourites into display rows in which favourites that share a group collapse
 * into one group row, and binds each row to a card that shows either the favourite's four fields
 * or the group's colour and description. The raw list and the derived row list are rebuilt
 * together by arrangeItems, first in the constructor and again in setItems. A tap opens a
 * favourite's first arrival result or the group's result screen, and a long press starts the
 * delete action mode and selects the row. Both actions use the shared MultiSelector.
 */
package lm.apps.cuandollegabus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.GroupResultActivity;
import lm.apps.cuandollegabus.activities.ResultActivity;
import lm.apps.cuandollegabus.base.multiselector.ModalMultiSelectorCallback;
import lm.apps.cuandollegabus.base.multiselector.MultiSelector;
import lm.apps.cuandollegabus.base.multiselector.SwappingHolder;
import lm.apps.cuandollegabus.database.repositories.GroupRepository;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.taks.GetDataTask;
import lm.apps.cuandollegabus.utils.StringUtil;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    /**
     * Source favourites: the caller's list object itself, so setItems clearing and refilling it
     * changes the caller's list as well.
     */
    private final List<Favourite> mDataFavourites;
    /**
     * Rows shown by the RecyclerView, derived from mDataFavourites; positions index into this
     * list, not into the favourites.
     */
    private List<FavouriteItem> mDataItems;
    private final Context mContext;
    /**
     * Shared with every ViewHolder so that selection state and tap handling agree across rows.
     */
    private final MultiSelector mMultiSelector;
    private final ModalMultiSelectorCallback mDeleteMode;

    /**
     * Returns the live row list, not a copy.
     */
    public List<FavouriteItem> getDataItems() {
        return mDataItems;
    }

    public FavouriteAdapter(Context ctx, List<Favourite> data, MultiSelector multiselector, ModalMultiSelectorCallback deleteMode) {
        mContext = ctx;
        mDataFavourites = data;
        mMultiSelector = multiselector;
        mDeleteMode = deleteMode;
        // Built before any binding so getItemCount is valid as soon as the adapter is attached.
        arrangeItems();
    }

    /**
     * A favourite with no group becomes its own row. A grouped favourite adds a group row only if
     * no row with the same groupid exists yet, so the group appears where its first member
     * appeared. Example: favourites A, B, C with A and C in group g1 give rows [g1, B]. Each
     * grouped favourite costs one repository query plus a scan of the rows built so far.
     */
    private void arrangeItems() {
        mDataItems = new ArrayList<>();
        for (Favourite fav: mDataFavourites) {
            // Needs GroupRepository to be initialized before this runs.
            Group group = GroupRepository.sInstance.getGroupByFavourite(fav.id);
            if (group == null)
                mDataItems.add(new FavouriteItem(fav));
            else {
                boolean found = false;
                for (FavouriteItem favItem: mDataItems)
                    if (favItem.mGroup!=null && StringUtil.compareString(favItem.mGroup.groupid, group.groupid)) {
                        found = true;
                        break;
                    }
                if (!found) {
                    mDataItems.add(new FavouriteItem(group));
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favourite_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Kept on the holder so the click handlers act on the item bound to that row.
        FavouriteItem item = mDataItems.get(position);
        holder.fav = item;
        // Each FavouriteItem constructor sets exactly one field, so when mFav is null mGroup is
        // the one that is set.
        if (holder.fav.mFav != null) {
            holder.cvFav.setVisibility(View.VISIBLE);
            holder.cvGroup.setVisibility(View.GONE);
            holder.txtCity.setText(item.mFav.city);
            holder.txtLine.setText(item.mFav.line);
            holder.txtStreet.setText(item.mFav.street);
            holder.txtIntersection.setText(item.mFav.intersection);
        } else {
            holder.cvFav.setVisibility(View.GONE);
            holder.cvGroup.setVisibility(View.VISIBLE);
            holder.imgGroup.setColorFilter(item.mGroup.color);
            holder.txtTitleGroup.setText(item.mGroup.description);
        }
    }

    @Override
    public int getItemCount() {
        return mDataItems.size();
    }

    /**
     * Clears and refills the shared source list, then rebuilds the rows; notifyDataSetChanged
     * redraws everything because grouping can shift every position.
     */
    public void setItems(List<Favourite> items) {
        mDataFavourites.clear();
        mDataFavourites.addAll(items);
        arrangeItems();
        notifyDataSetChanged();
    }

    /**
     * A row is either one favourite or one group, never both.
     */
    public class FavouriteItem {
        public Favourite mFav;
        public Group mGroup;

        private FavouriteItem(Favourite fav) {
            mFav = fav;
        }

        private FavouriteItem(Group group) {
            mGroup = group;
        }
    }

    /**
     * Row holder whose click and long-click handlers drive selection and navigation through the
     * shared MultiSelector.
     */
    public class ViewHolder extends SwappingHolder
            implements View.OnLongClickListener, View.OnClickListener {

        FavouriteItem fav;
        TextView txtCity;
        TextView txtLine;
        TextView txtStreet;
        TextView txtIntersection;
        CardView cvFav;
        CardView cvGroup;
        TextView txtTitleGroup;
        ImageView imgGroup;

        public ViewHolder(View itemView) {
            super(itemView, mMultiSelector);

            txtCity = itemView.findViewById(R.id.txtCity);
            txtLine = itemView.findViewById(R.id.txtLine);
            txtStreet = itemView.findViewById(R.id.txtStreet);
            txtIntersection = itemView.findViewById(R.id.txtIntersection);
            cvFav = itemView.findViewById(R.id.cvFav);
            cvGroup = itemView.findViewById(R.id.cvGroup);
            txtTitleGroup = itemView.findViewById(R.id.txtTitleGroup);
            imgGroup = itemView.findViewById(R.id.imgGroup);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The row and both cards get the same handlers, so a touch on whichever card is
            // visible reaches onClick or onLongClick.
            cvFav.setOnClickListener(this);
            cvGroup.setOnClickListener(this);
            cvFav.setOnLongClickListener(this);
            cvGroup.setOnLongClickListener(this);
            cvFav.setLongClickable(true);
            cvGroup.setLongClickable(true);
            itemView.setLongClickable(true);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public boolean onLongClick(View v) {
            ((AppCompatActivity) mContext).startSupportActionMode(mDeleteMode);
            mMultiSelector.setSelected(this, true);
            return true;
        }

        @Override
        public void onClick(View view) {
            // A result opens only when tapSelection returns false, so a tap is handled either as
            // selection or as navigation, not both.
            if (fav != null && !mMultiSelector.tapSelection(this))
                showResult(fav);
        }

        private void showResult(final FavouriteItem fav) {
            if (fav.mFav != null) {
                // GetDataTask runs asynchronously, and the listener gets its list later.
                new GetDataTask(mContext, fav.mFav.city, fav.mFav.line, fav.mFav.street, fav.mFav.intersection)
                        .setListenerOnCompleted(list -> {
                            // Only the first entry is passed on; a null or empty list opens
                            // nothing.
                            if (list != null && list.size() > 0) {
                                String resultText = list.get(0);
                                showFavResult(fav.mFav, resultText);
                            }
                        })
                        .execute();
            } else {
                showGroupResult(fav.mGroup);
            }
        }

        private void showFavResult(Favourite fav, String resultText) {
            // ResultActivity receives the first result and the favourite's four lookup fields
            // under these string keys.
            Intent result = new Intent(mContext, ResultActivity.class);
            result.putExtra("result", resultText);
            result.putExtra("city", fav.city);
            result.putExtra("line", fav.line);
            result.putExtra("street", fav.street);
            result.putExtra("intersection", fav.intersection);
            ActivityCompat.startActivity((Activity)mContext, result, null);
        }

        private void showGroupResult(Group group) {
            Intent result = new Intent(mContext, GroupResultActivity.class);
            // The group's groupid rows are not expanded here; GroupResultActivity gets just this
            // one Group object as an extra.
            result.putExtra("group", group);
            ActivityCompat.startActivity((Activity) mContext, result, null);
        }

    }

}
