/*
 * Lets the user pick one string from a list passed in by the intent and returns it as the activity
 * result. initViews titles the screen after one of four list types and adds a ListFragment built
 * from the list and type. When the fragment reports a choice through onFragmentInteraction, the
 * selection and type are put into a result intent with RESULT_OK and the activity finishes. The
 * search button opens the fragment's search view.
 */
package lm.apps.cuandollegabus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.fragments.FormFragment;
import lm.apps.cuandollegabus.fragments.ListFragment;

public class ListActivity extends BaseActivity implements ListFragment.OnFragmentInteractionListener {

    public final static int LISTACTIVITY = 12333;
    private CoordinatorLayout mRootCoordinator;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private FloatingActionButton mFabSearch;
    private TextView txtTitle;

    private ListFragment mFragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Passed to the fragment unchanged, even when the extra is absent.
        ArrayList<String> list = getIntent().getStringArrayListExtra("list_arg");
        // A missing type defaults to the city list. Values outside the four types leave the title
        // as the layout set it.
        int type = getIntent().getIntExtra("type_arg", FormFragment.CITY);

        switch (type){
            case FormFragment.LINE:
                txtTitle.setText(R.string.line);
                break;
            case FormFragment.STREET:
                txtTitle.setText(R.string.street);
                break;
            case FormFragment.INTERSECTION:
                txtTitle.setText(R.string.intersection);
                break;
            case FormFragment.CITY:
                txtTitle.setText(R.string.city);
                break;
        }

        // The list and type go into the fragment, which sends both back in onFragmentInteraction.
        // After a configuration change the restored fragment is kept, and no second one is added.
        if (savedInstanceState == null) {
            setFragment(list, type);
        } else {
            mFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(ListFragment.TAG);
        }

        mFabSearch.setOnClickListener(v -> {
            // After a restore, mFragment is null if no fragment with the tag was found, so the
            // button then does nothing.
            if(mFragment != null){
                mFragment.expandSearchView();
            }
        });
    }

    private void setFragment(ArrayList<String> list, int type){
        mFragment = ListFragment.newInstance(list, type);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added under ListFragment.TAG so that initViews can find the same fragment with
        // findFragmentByTag after a configuration change.
        ft.add(R.id.form_container, mFragment, ListFragment.TAG);
        ft.commit();
    }

    @Override
    protected void findViews() {
        txtTitle = findViewById(R.id.txtTitle);
        mFabSearch = findViewById(R.id.fabSearch);
        mRootCoordinator = findViewById(R.id.root_coordinator);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
    }

    @Override
    protected int getLayoutResoureID() {
        return R.layout.activity_list;
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        Intent intent = new Intent();
        // Copies the selection and its type out of the fragment's bundle under the same keys this
        // activity reads on input.
        intent.putExtra("selecteditem_arg", bundle.getString("selecteditem_arg"));
        intent.putExtra("type_arg", bundle.getInt("type_arg"));
        // The result is set before finish so that it is delivered when the activity closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
