/*
 * Shows a city's RSS news feed in a list and fetches it again each time the fragment resumes. The
 * city comes from the "newsCity" argument that newInstance stores and restoreArguments reads.
 * initViews attaches the adapter to the list that findViews bound. getData empties the list, shows
 * the progress bar and starts an RssReader with this fragment as its listener. onSuccess drops
 * items whose description contains common English words and gives the rest to the adapter;
 * onFailure hides the bar and shows a toast.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crazyhitty.chdev.ks.rssmanager.OnRssLoadListener;
import com.crazyhitty.chdev.ks.rssmanager.RssItem;
import com.crazyhitty.chdev.ks.rssmanager.RssReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseFragment;

import org.jsoup.helper.StringUtil;

public class NewsListFragment extends BaseFragment implements OnRssLoadListener {

    /**
     * Inserted as a path segment of the feed URL; it is null if the argument was never set.
     */
    private String mNewsCity;
    private RecyclerView mList;
    private Adapter mAdapter;
    private ProgressBar progressBar;

    @Override
    protected void initViews(View view) {
        setHasOptionsMenu(true);
        mAdapter = new Adapter();
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setHasFixedSize(true);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means coming back to the fragment always shows a fresh feed, not the
        // previous one.
        getData();
    }

    private void getData() {
        // Clears old items so they are not shown while the new request is running.
        mAdapter.setData(new ArrayList<>());
        progressBar.setVisibility(View.VISIBLE);
        // The city sits between the site root and "/feed/rss/", so the same feed layout serves
        // every city.
        String[] urlArr = {"http://www.rosariobus.com.ar/" + mNewsCity + "/feed/rss/"};
        // The reader's own dialog is turned off so the progress bar is the only loading indicator;
        // results arrive in onSuccess or onFailure.
        new RssReader(getActivity()).showDialog(false).urls(urlArr).parse(this);
    }

    @Override
    protected void findViews(View view) {
        mList = view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void restoreArguments(Bundle arguments) {
        mNewsCity = arguments.getString("newsCity");
    }

    public static NewsListFragment newInstance(String newsCity) {
        NewsListFragment f = new NewsListFragment();
        // Relies on a new instance already having an arguments bundle; putString would fail on a
        // null one.
        f.getArguments().putString("newsCity", newsCity);
        return f;
    }

    @Override
    public void onSuccess(List<RssItem> rssItems) {
        List<RssItem> filtered = new ArrayList<>();
        for(RssItem rssItem : rssItems) {
            // Keeps only items not flagged as English, so the list shows only the remaining items.
            if (!isInEnglish(rssItem)) {
                filtered.add(rssItem);
            }
        }

        mAdapter.setData(filtered);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String message) {
        progressBar.setVisibility(View.GONE);
        // Uses the list's context for the toast, so mList must already be bound.
        Toast.makeText(mList.getContext(), R.string.we_cant_get_the_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Lowercases the description and looks for any listed word as a whole word. For example, "The
     * bus" becomes "the bus" and matches "the", giving true, while "Theater" does not match
     * because of the word boundaries. Any exception, such as a null description, leaves the result
     * false, so the item is kept.
     */
    private boolean isInEnglish(RssItem rssItem) {
        boolean result = false;

        try {
            List<String> englishWords = new ArrayList<>();
            englishWords.add("when");
            englishWords.add("what");
            englishWords.add("good");
            englishWords.add("very");
            englishWords.add("and");
            englishWords.add("the");

            // Builds \b(when|what|good|very|and|the)\b, which matches any one of the words.
            String patternString = "\\b(" + StringUtil.join(englishWords, "|") + ")\\b";
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(rssItem.getDescription().toLowerCase());
            if (matcher.find()) {
                result = true;
            }
        }
        catch (Exception ignored) { }

        return result;
    }

    public class Adapter extends RecyclerView.Adapter<NewsListFragment.Adapter.ViewHolder> {

        private final ArrayList<RssItem> mData = new ArrayList<>();

        public Adapter() {
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not affect
         * the rows.
         */
        public void setData(List<RssItem> items) {
            mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public NewsListFragment.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_item, parent, false);
            return new NewsListFragment.Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NewsListFragment.Adapter.ViewHolder holder, int position) {
            RssItem item = mData.get(position);
            holder.mItem = item;
            holder.txtTitle.setText(item.getTitle());
            holder.txtDescription.setText(item.getDescription());
            holder.txtDate.setText(item.getPubDate());

            // Each listener reads holder.mItem when the tap happens, so a recycled holder opens
            // the item it is currently bound to.
            holder.cv.setOnClickListener(v -> {
                click(holder.mItem);
            });
            holder.txtTitle.setOnClickListener(v -> {
                click(holder.mItem);
            });
            holder.txtDescription.setOnClickListener(v1 -> {
                click(holder.mItem);
            });
            holder.txtDate.setOnClickListener(v2 -> {
                click(holder.mItem);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private void click(RssItem item) {
            // Opens the item's link in whatever app handles ACTION_VIEW for that URI; getActivity
            // must be non-null here.
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.getLink()));
            getActivity().startActivity(intent);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RssItem mItem;
            CardView cv;
            TextView txtTitle;
            TextView txtDate;
            TextView txtDescription;

            public ViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                txtTitle = itemView.findViewById(R.id.txtTitle);
                txtDate = itemView.findViewById(R.id.txtDate);
                txtDescription = itemView.findViewById(R.id.txtDescription);
            }
        }
    }
}
