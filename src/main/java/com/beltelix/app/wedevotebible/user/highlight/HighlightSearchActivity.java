/*
 * Searches the user's highlights by keyword and shows the matches in a HighlightSearchAdapter.
 * SearchBarView drives it: a search action calls performSearch with the bar's keyword, and
 * clearing calls updateResultState(-1). updateResultState hides both the result and empty-state
 * layouts and then shows at most one of them, so -1 leaves both hidden.
 */
package com.beltelix.app.wedevotebible.user.highlight;

import app.core.LocalizedStrings;
import app.core.ServiceLocator;
import app.core.ServiceLocatorRecordsKt;
import app.core.Strings;
import app.core.ToastUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.bible.search.SearchBarView;

import java.util.ArrayList;
import java.util.Locale;

public class HighlightSearchActivity extends RootActivity {

    public TextView resultCountText;
    public ListView resultListView;
    public LinearLayout noDataLayout;
    public LinearLayout resultLayout;
    public HighlightSearchAdapter searchAdapter;
    public SearchBarView searchBar;

    /**
     * State codes for updateResultState; any other value, such as the -1 sent on clear, shows
     * neither layout.
     */
    public final int STATE_RESULTS = 1;
    public final int STATE_EMPTY = 2;

    private void createAdapter() {
        searchAdapter = new HighlightSearchAdapter(this);
        resultListView.setAdapter(searchAdapter);
    }

    private void initSearchHelper() {
        searchBar = new SearchBarView(this);
        // The same keyword string serves as the bar's hint and as the toast performSearch shows on
        // empty input.
        searchBar.setHint(Strings.INSTANCE.getKeyword());
        searchBar.setListener(new SearchBarView.SearchActionListener() {
            @Override
            public void onClear() {
                updateResultState(-1);
            }

            @Override
            public void onSearch() {
                performSearch(searchBar.getKeyword());
            }
        });
        searchBar.showKeyboardDelayed();
    }

    private void updateResultState(int state) {
        noDataLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        switch (state) {
            case STATE_RESULTS:
                resultLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                noDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void findViews() {
        noDataLayout = findViewById(R.id.highlight_search_no_data_layout);
        resultCountText = findViewById(R.id.highlight_search_result_count_TextView);
        resultListView = findViewById(R.id.highlight_search_result_ListView);
        resultLayout = findViewById(R.id.highlight_search_result_layout);
        TextView noDataText = findViewById(R.id.search_no_data_title_TextView);
        noDataText.setText(Strings.INSTANCE.getSearchHighlight());
    }

    public final void performSearch(String keyword) {
        // An empty keyword only shows a toast; nothing is searched and the layouts are left as
        // they are.
        if (keyword.isEmpty()) {
            ToastUtils.show(Strings.INSTANCE.getKeyword(), false);
            return;
        }
        // Matches from the highlight service are copied into a new list; a non-empty list fills
        // the adapter, hides the keyboard and shows the result layout, while an empty one shows
        // the no-data layout.
        ArrayList matches = new ArrayList<>(
            ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE).searchHighlights(keyword));
        if (!matches.isEmpty()) {
            searchAdapter.setResults(matches, keyword);
            searchAdapter.notifyDataSetChanged();
            ToastUtils.hideKeyboard(this);
            updateResultState(STATE_RESULTS);
            String label = Strings.INSTANCE.getLabelHighlightSearchResult();
            // Formats with Locale.US so the count uses ASCII digits whatever the device locale,
            // for example 3 matches yields "3" in the label.
            resultCountText.setText(String.format(Locale.US, label, searchAdapter.getCount()));
        } else {
            updateResultState(STATE_EMPTY);
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard on every close that goes through finish.
        ToastUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchLoading() returns true, no layout, adapter or search bar is created.
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_highlight_search_layout);
        findViews();
        createAdapter();
        initSearchHelper();
    }
}
