/*
 * A form fragment that has the user pick a city, line, street and intersection in that order, then
 * shows when the bus arrives. Tapping a selection button opens ListActivity with the options.
 * Cities come from a resource array. Each later list is fetched by GetDataTask using the
 * selections made so far. setValue stores a chosen value by type code. The final button fetches
 * with all four selections and opens ResultActivity with the first returned string.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.ListActivity;
import lm.apps.cuandollegabus.activities.ResultActivity;
import lm.apps.cuandollegabus.base.EditFragment;
import lm.apps.cuandollegabus.taks.GetDataTask;

public class FormFragment extends EditFragment implements View.OnClickListener {
    /**
     * Extra keys used when starting ListActivity; PINNED_CITY is instead a shared-preferences key
     * read in initViews.
     */
    public static final String LIST_ARG = "list_arg";
    public static final String TYPE_ARG = "type_arg";
    public static final String PINNED_CITY = "pinned_city";
    /**
     * Selection type codes, sent as TYPE_ARG and accepted by setValue to choose which field and
     * button to update.
     */
    public static final int CITY = 0;
    public static final int LINE = 1;
    public static final int STREET = 2;
    public static final int INTERSECTION = 3;
    private FragmentManager cfm;
    private Button btnCity;
    private Button btnLine;
    private Button btnStreet;
    private Button btnIntersection;
    private Button btnWhenArrive;

    /**
     * Current selections; null or empty means not chosen, and each fetch method requires every
     * earlier selection to be non-empty.
     */
    private String mCity;
    private String mLine;
    private String mStreet;
    private String mIntersection;

    public FormFragment() {

    }

    public static FormFragment newInstance() {

        FormFragment fragment = new FormFragment();

        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void findViews(View view) {
        btnCity = view.findViewById(R.id.btnCity);
        btnLine = view.findViewById(R.id.btnLine);
        btnStreet = view.findViewById(R.id.btnStreet);
        btnIntersection = view.findViewById(R.id.btnIntersection);
        btnWhenArrive = view.findViewById(R.id.btnWhenArrive);
    }

    @Override
    protected void initViews(View view) {
        btnCity.setOnClickListener(this);
        btnLine.setOnClickListener(this);
        btnStreet.setOnClickListener(this);
        btnIntersection.setOnClickListener(this);
        btnWhenArrive.setOnClickListener(this);

        cfm = getChildFragmentManager();

        // Reads the pinned city from private preferences named after the package; the empty
        // default means none is pinned, so nothing is set. setCityValue writes to the buttons, so
        // findViews must already have assigned them.
        String pinnedCity = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString(FormFragment.PINNED_CITY, "");
        if(!pinnedCity.isEmpty()){
            setCityValue(pinnedCity);
        }
    }


    @Override
    protected void restoreArguments(Bundle arguments) {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCity) {
            showCities();
        } else if (v.getId() == R.id.btnLine) {
            showLines();
        } else if (v.getId() == R.id.btnStreet) {
            showStreets();
        } else if (v.getId() == R.id.btnIntersection) {
            showIntersections();
        } else if (v.getId() == R.id.btnWhenArrive) {
            showResult();
        }
    }

    private void showResult() {
        // Does nothing unless all four selections are set; if the task returns null or an empty
        // list, no screen opens, otherwise only the first string is shown.
        if (mCity != null && !mCity.isEmpty()
                && mLine != null && !mLine.isEmpty()
                && mStreet != null && !mStreet.isEmpty()
                && mIntersection != null && !mIntersection.isEmpty()) {
            // The four-argument task asks for the arrival result, while the shorter constructors
            // below ask for the next list of options.
            new GetDataTask(getActivity(), mCity, mLine, mStreet, mIntersection)
                    .setListenerOnCompleted(result -> {
                        if (result != null && result.size() > 0) {
                            String resultText = result.get(0);
                            showResult(resultText);
                        }
                    }).execute();
        }
    }

    /**
     * The result and all four selections go to ResultActivity under literal keys, separate from
     * the LIST_ARG and TYPE_ARG constants.
     */
    private void showResult(String resultText) {
        Intent result = new Intent(getActivity(), ResultActivity.class);
        result.putExtra("result", resultText);
        result.putExtra("city", mCity);
        result.putExtra("line", mLine);
        result.putExtra("street", mStreet);
        result.putExtra("intersection", mIntersection);
        ActivityCompat.startActivity(getActivity(), result, null);
    }

    private void showIntersections() {
        if (mCity != null && !mCity.isEmpty()
                && mLine != null && !mLine.isEmpty()
                && mStreet != null && !mStreet.isEmpty()) {
            // Intersections need city, line and street; an empty result leaves the screen
            // unchanged.
            new GetDataTask(getActivity(), mCity, mLine, mStreet)
                    .setListenerOnCompleted(result -> {
                        if (result != null && result.size() > 0) {
                            startListActivity(new ArrayList<>(result), INTERSECTION);
                        }
                    }).execute();
        }
    }

    private void showStreets() {
        if (mCity != null && !mCity.isEmpty() && mLine != null && !mLine.isEmpty()) {
            // Streets depend on city and line, so tapping this before a line is chosen does
            // nothing.
            new GetDataTask(getActivity(), mCity, mLine)
                    .setListenerOnCompleted(result -> {
                        if (result != null && result.size() > 0) {
                            startListActivity(new ArrayList<>(result), STREET);
                        }
                    }).execute();
        }
    }

    private void showLines() {
        if (mCity != null && !mCity.isEmpty()) {
            // Lines depend only on the city; this one, like streets and intersections, copies the
            // result into an ArrayList first.
            new GetDataTask(getActivity(), mCity)
                    .setListenerOnCompleted(result -> {
                        if (result != null && result.size() > 0) {
                            startListActivity(new ArrayList<>(result), LINE);
                        }
                    }).execute();
        }
    }

    private void showCities() {
        // Cities come from resources, so this list opens without a network task and needs no
        // earlier selection.
        String[] cities = getResources().getStringArray(R.array.cities);
        List<String> list = Arrays.asList(cities);
        startListActivity(list, CITY);
    }

    private void startListActivity(List<String> list, int type) {
        Intent result = new Intent(getActivity(), ListActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes that type, and
        // Arrays.asList from showCities does not return one.
        result.putStringArrayListExtra(LIST_ARG, new ArrayList<>(list));
        result.putExtra(TYPE_ARG, type);
        // Started through the activity, so the result with request code LISTACTIVITY reaches the
        // activity's onActivityResult, not this fragment's.
        ActivityCompat.startActivityForResult(getActivity(), result, ListActivity.LISTACTIVITY, null);
    }

    /**
     * Type codes other than the four constants are ignored because there is no default case. Only
     * CITY clears later selections. LINE, STREET and INTERSECTION replace their own field and
     * label only.
     */
    public void setValue(int type, String value) {
        switch (type) {
            case CITY: {
                setCityValue(value);
                break;
            }
            case LINE: {
                btnLine.setText(value);
                mLine = value;
                break;
            }
            case STREET: {
                btnStreet.setText(value);
                mStreet = value;
                break;
            }
            case INTERSECTION: {
                btnIntersection.setText(value);
                mIntersection = value;
                break;
            }
        }
    }

    // Choosing a city clears the dependent line, street and intersection selections
    private void setCityValue(String value) {
        // Each cleared field's button shows its placeholder string again, so the labels match the
        // null fields.
        btnCity.setText(value);
        mCity = value;
        mLine = null;
        btnLine.setText(R.string.line);
        mStreet = null;
        btnStreet.setText(R.string.street);
        mIntersection = null;
        btnIntersection.setText(R.string.intersection);
    }

}
