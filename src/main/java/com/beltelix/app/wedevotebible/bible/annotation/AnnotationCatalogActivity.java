/*
 * Shows either a commentary resource's catalog (CatalogAdapter) or a book's verse list
 * (BookAdapter) in one ListView, with two tabs to switch between them. It reads the extras
 * bibleVerses, ResourceId, initPath, BookUsfm and fromDic from the launching intent. The first
 * switchMode call builds both adapters and may hide the tab bar and show a title instead. When
 * another screen returns data, the resource is reloaded and the catalog adapter is rebuilt at the
 * returned initPath.
 */
package com.beltelix.app.wedevotebible.bible.annotation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.BookAdapter;
import app.core.LocalizedStrings;
import app.core.ResourceManager;
import app.core.Strings;
import app.core.CatalogAdapter;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;

public class AnnotationCatalogActivity extends RootActivity implements View.OnClickListener {

    public CatalogAdapter verseAdapter;
    public BookAdapter bookAdapter;
    public TextView backView;
    public ListView catalogListView;
    public TextView catalogTab;
    public TextView verseTab;
    public String resourceId;
    public View switchLayout;
    public TextView titleView;

    public void initViews() {
        backView = findViewById(R.id.annotation_catalog_back_View);
        backView.setText(LocalizedStrings.INSTANCE.getButtonTitleCancel());
        catalogListView = findViewById(R.id.annotation_catalog_listView);
        catalogTab = findViewById(R.id.annotation_catalog_TextView);
        catalogTab.setText(Strings.INSTANCE.getNavigationViewTitleCommentaryToc());
        verseTab = findViewById(R.id.annotation_verse_TextView);
        verseTab.setText(LocalizedStrings.INSTANCE.getReferenceVerse());
        switchLayout = findViewById(R.id.annotation_catalog_switch_layout);
        titleView = findViewById(R.id.annotation_title_View);
        titleView.setText(Strings.INSTANCE.getNavigationViewTitleCommentaryToc());
    }

    public final void setListeners() {
        backView.setOnClickListener(this);
        catalogTab.setOnClickListener(this);
        verseTab.setOnClickListener(this);

        boolean bibleVerses = getIntent().getBooleanExtra("bibleVerses", false);
        resourceId = getIntent().getStringExtra("ResourceId");
        // resourceId has to be read before switchMode, because the first call builds the
        // CatalogAdapter with it.
        switchMode(bibleVerses);
    }

    public final void scrollToSelection() {
        int selectedPosition = verseAdapter.selectedPosition();
        // Only positive positions scroll; 0 or below leaves the list where it is.
        if (selectedPosition > 0)
            catalogListView.setSelection(selectedPosition);
    }

    public final void switchMode(final boolean bibleVerse) {
        boolean select = bibleVerse;
        // Both adapters are built only once, on the first call. Later tab taps just swap which
        // adapter is shown.
        if (verseAdapter == null || bookAdapter == null) {
            String initPath = getIntent().getStringExtra("initPath");
            verseAdapter = new CatalogAdapter(this, resourceId, catalogListView, initPath);
            String bookUsfm = getIntent().getStringExtra("BookUsfm");
            bookAdapter = new BookAdapter(this, bookUsfm);
            boolean getFromDic = getIntent().getBooleanExtra("fromDic", false);
            // Opening from the dictionary hides the tabs and forces the catalog view.
            if (getFromDic) {
                switchLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                select = false;
            }
            else if (this.verseAdapter.isCatalogEmpty()){
                switchLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                select = true;
            }

            // Without a book code the verse list can't be shown. If the catalog is also empty, the
            // method returns with no adapter set. Otherwise the catalog is shown, even over the
            // empty-catalog choice above. Example: bibleVerses true, a non-empty catalog and an
            // empty BookUsfm give select false.
            if (bookUsfm == null || bookUsfm.isEmpty()) {
                switchLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                if (this.verseAdapter.isCatalogEmpty())
                    return;
                select = false;
            }
        }

        if (!select) {
            catalogListView.setAdapter(verseAdapter);
            catalogTab.setSelected(true);
            verseTab.setSelected(false);
            // Restoring the selected row applies only to the catalog; the verse list keeps its own
            // position.
            scrollToSelection();
        } else {
            catalogListView.setAdapter(bookAdapter);
            verseTab.setSelected(true);
            catalogTab.setSelected(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result rebuilds the catalog, whatever the result code, and replaces the
        // verse list if that tab was showing.
        if (data != null)
        {
            String initPath = data.getStringExtra("initPath");
            ResourceManager.INSTANCE.reloadResource(this.resourceId);
            verseAdapter = new CatalogAdapter(this, resourceId, catalogListView, initPath);
            catalogListView.setAdapter(verseAdapter);
            scrollToSelection();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        } else if (v == catalogTab) {
            switchMode(false);
        } else if (v == verseTab) {
            switchMode(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_annotation_catalog);
        initViews();
        setListeners();
    }
}
