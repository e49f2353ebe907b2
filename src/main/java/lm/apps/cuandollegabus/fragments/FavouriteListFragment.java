/*
 * Lists stored favourites in a RecyclerView and offers a multi-select action mode for deleting or
 * grouping them. The adapter gets the MultiSelector and the ModalMultiSelectorCallback. Picking a
 * menu action finishes the mode and then reads the selected positions from the selector. Grouping
 * opens a dialog with a validated name field and a colour palette, then saves one Group row per
 * ungrouped selected favourite, all sharing a new id. Selection state is saved under TAG in the
 * instance bundle and restored in onActivityCreated, which re-enters the action mode if the
 * restored state was selectable.
 */
package lm.apps.cuandollegabus.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.thebluealliance.spectrum.SpectrumPalette;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.adapters.FavouriteAdapter;
import lm.apps.cuandollegabus.base.BaseFragment;
import lm.apps.cuandollegabus.base.multiselector.ModalMultiSelectorCallback;
import lm.apps.cuandollegabus.base.multiselector.MultiSelector;
import lm.apps.cuandollegabus.database.repositories.FavouriteRepository;
import lm.apps.cuandollegabus.database.repositories.GroupRepository;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.utils.StringUtil;

public class FavouriteListFragment extends BaseFragment
{

    private RecyclerView mList;
    private FavouriteAdapter mAdapter;
    private List<Favourite> mAllFavourite;
    /**
     * Shared by the palette listener and the create button. It is reset to the accent colour each
     * time the dialog opens.
     */
    int selectedColor;

    private MultiSelector mMultiSelector = new MultiSelector() {
        @Override
        public void setSelectable(boolean selectable) {
            super.setSelectable(selectable);
            // Leaving selection mode reloads the list from the repository.
            if (!selectable) {
                FavouriteListFragment.this.setData();
            }
        }
    };

    private ModalMultiSelectorCallback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            FavouriteListFragment.this.getActivity().getMenuInflater().inflate(R.menu.favourites, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // The mode is finished first, and the chosen action then reads the selections still
            // held by mMultiSelector.
            actionMode.finish();

            boolean r = true;

            if (menuItem.getItemId() == R.id.menu_item_delete) {
                FavouriteListFragment.this.deleteFavourite();
            }
            else if (menuItem.getItemId() == R.id.menu_item_group) {
                FavouriteListFragment.this.groupFavourite();
            }
            else
                r = false;

            return r;
        }
    };

    private void groupFavourite()
    {
        //GET ALL SELECTED ITEMS AND VALIDATE IF THEY ARE NOT YET GROUPED
        List<FavouriteAdapter.FavouriteItem> selected=new ArrayList<>();
        // Walks positions from the end back to zero and checks each one's selection in column 0.
        for (int i = mAdapter.getDataItems().size(); i >= 0; i--) {
            if (mMultiSelector.isSelected(i, 0)) {
                FavouriteAdapter.FavouriteItem s=mAdapter.getDataItems().get(i);

                // Only favourites without a group are collected. If every selected item is already
                // grouped, no dialog is shown.
                if(s.mGroup==null)
                    selected.add(s);
            }
        }

        //SHOW DIALOG
        if(!selected.isEmpty()) {
            selectedColor=getResources().getColor(R.color.colorAccent);
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.view_create_group, null);
            MaterialEditText title=customView.findViewById(R.id.txtTitleGroup);
            title.setLines(1);
            title.setSingleLine(true);
            title.setMinCharacters(1);
            title.setMaxCharacters(24);
            title.setIconLeft(R.drawable.ic_group);
            title.addValidator(new METValidator(getString(R.string.groupname_required)) {
                @Override
                public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                    // Checking the trimmed text also rejects names made only of spaces, such as "
                    // ".
                    return !isEmpty && !text.toString().isEmpty() && !text.toString().trim().isEmpty();
                }
            });
            title.addValidator(new METValidator(getString(R.string.groupname_maxlength)) {
                @Override
                public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                    // The limit of under 25 characters matches setMaxCharacters(24): a
                    // 24-character name passes and a 25-character one fails.
                    return !isEmpty && !text.toString().isEmpty() && !text.toString().trim().isEmpty() && text.length()<25;
                }
            });

            SpectrumPalette palette = customView.findViewById(R.id.paletteGroup);
            palette.setSelectedColor(getResources().getColor(R.color.colorAccent));
            // Each palette pick updates selectedColor and tints the field's icon to preview it.
            palette.setOnColorSelectedListener((color) -> setSelectedColor(color,title));

            MaterialDialog.Builder builder=new MaterialDialog.Builder(getActivity());
            builder.title(R.string.create_group)
                    .autoDismiss(false)
                    .positiveColorRes(R.color.colorPrimary)
                    .negativeColorRes(R.color.colorPrimary)
                    .customView(customView, false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.create)
                    .onNegative((d, w) -> d.dismiss())
                    .onPositive((d, w) -> {
                        // Since autoDismiss is off, an invalid name leaves the dialog open with
                        // its errors shown. Only a valid name dismisses the dialog and creates the
                        // group.
                        if(title.validate())
                        {
                            d.dismiss();
                            createGroup(selected,title.getText().toString(),selectedColor);
                        }
                    });

            builder.show();
        }
    }

    private void setSelectedColor(int color, MaterialEditText txtTitle)
    {
        selectedColor = color;

        Drawable d = getResources().getDrawable(R.drawable.ic_group);
        // SRC_IN replaces the icon's colour with the chosen colour and keeps its shape.
        d.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);

        txtTitle.setIconLeft(d);
    }

    private void createGroup(List<FavouriteAdapter.FavouriteItem> selected, String title, int color)
    {
        if(selected!=null && !selected.isEmpty()) {
            // One id is shared by every row written below, which is what ties the favourites into
            // one group. Each Group row links a single favourite.
            String groupId=StringUtil.newGuid();

            for (FavouriteAdapter.FavouriteItem fav : selected) {
                // The check is repeated here because items without a favourite, or already
                // grouped, must not get a group row.
                if (fav.mGroup == null && fav.mFav!=null) {
                    Group g = Group.newInstance();
                    g.favouriteid = fav.mFav.id;
                    g.description = title;
                    g.color = color;
                    g.groupid = groupId;
                    g.save();
                }
            }

            setData();
        }
    }

    private void deleteFavourite()
    {
        // Delete the selected favourites and groups
        for (int i = mAdapter.getDataItems().size(); i >= 0; i--) {
            if (mMultiSelector.isSelected(i, 0)) {
                FavouriteAdapter.FavouriteItem r=mAdapter.getDataItems().get(i);

                if(r.mFav!=null)
                    r.mFav.delete();

                if(r.mGroup!=null)
                    GroupRepository.sInstance.deleteAllGroup(r.mGroup);

                // The adapter is reloaded after each deletion, so later positions are read from
                // the refreshed list.
                setData();
            }
        }

        // Selections are cleared only after the whole loop, because the loop reads them.
        mMultiSelector.clearSelections();
    }

    @Override
    protected void initViews(View view) {

        setHasOptionsMenu(true);

        // The adapter starts empty and setData fills it. mList must already be assigned by
        // findViews.
        mAdapter = new FavouriteAdapter(getActivity(), new ArrayList<>(), mMultiSelector, mDeleteMode);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(mAdapter);
        setData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Selections are restored before super runs. If the restored state is selectable, the
        // action mode is started again with clear-on-prepare turned off for this start.
        if (mMultiSelector != null) {
            if (savedInstanceState != null) {
                mMultiSelector.restoreSelectionStates(savedInstanceState.getBundle(TAG));
            }

            if (mMultiSelector.isSelectable()) {
                if (mDeleteMode != null) {
                    mDeleteMode.setClearOnPrepare(false);
                    ((AppCompatActivity)getActivity()).startSupportActionMode(mDeleteMode);
                }
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.recent, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Selection state is stored under TAG, the same key read back in onActivityCreated.
        outState.putBundle(TAG, mMultiSelector.saveSelectionStates());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void findViews(View view) {
        mList = view.findViewById(R.id.list);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_favourite_list;
    }

    @Override
    protected void restoreArguments(Bundle savedInstanceState) {}

    public void setData()
    {
        // The null guard covers calls made before initViews creates the adapter, such as from the
        // selector's setSelectable override.
        if( mAdapter !=null) {
            mAllFavourite = FavouriteRepository.sInstance.getAll();
            mAdapter.setItems(mAllFavourite);
        }
    }

    public static FavouriteListFragment newInstance() {
        FavouriteListFragment f = new FavouriteListFragment();
        return f;
    }
}
