/*
 * Lists either video collections or audio categories as albums in a RecyclerView, depending on the
 * intent's isVideo flag. The intent's columnName becomes the title. The video branch fetches
 * collections by categoryId (default 0), and the audio branch fetches categories by columnId
 * (default 1); each goes through DataManager into an ArticleAlbumAdapter. After loading, an
 * empty-text view replaces the list when the adapter has no items, and the bottom audio bar is
 * released when the activity is destroyed.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video;

import common.ArticleAlbumAdapter;
import common.DataManager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.base.BaseRecycleAdapter;
import com.ralterix.lib.widget.view.CustomRecyclerView;
import com.beltelix.app.lib.businesslayer.AudioCategoryEntity;
import com.beltelix.app.lib.businesslayer.VideoCollectionEntity;
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MultimediaAlbumListActivity extends RootActivity {
    public CommTopTitleLayout titleLayout;
    public CustomRecyclerView dataRecyclerView;
    public TextView emptyTextView;
    public AudioBarBottomLayout audioBarBottomLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutInflater().inflate(R.layout.activity_multimedia_album_list_layout, (ViewGroup) null));

        this.titleLayout = (CommTopTitleLayout) this.findViewById(R.id.multimedia_album_list_top_title_layout);

        this.dataRecyclerView = (CustomRecyclerView) this.findViewById(R.id.multimedia_album_list_data_RecyclerView);
        this.emptyTextView = this.findViewById(R.id.multimedia_album_list_empty_TextView);
        this.audioBarBottomLayout = this.findViewById(R.id.multimedia_album_list_AudioBottomLayout);

        String columnName = this.getIntent().getStringExtra("columnName");
        // When the flag is absent, the activity defaults to the audio branch.
        boolean inIntent = this.getIntent().getBooleanExtra("isVideo", false);
        titleLayout.getTitleTextView().setText(columnName);
        BaseRecycleAdapter baseRecycleAdapter;
        if (inIntent) {
            int intent = this.getIntent().getIntExtra("categoryId", 0);
            ArrayList<VideoCollectionEntity> videoCollectionEntityList = DataManager.getVideoRepository().getVideoCollectionEntityList(intent);
            baseRecycleAdapter = new ArticleAlbumAdapter<>();
            baseRecycleAdapter.setData(videoCollectionEntityList);
        } else {
            // The audio branch falls back to column 1 when no columnId is passed, unlike the video
            // branch, which falls back to category 0.
            int intent = this.getIntent().getIntExtra("columnId", 1);
            ArrayList<AudioCategoryEntity> audioCategoryEntityList = DataManager.getAudioRepository().getAudioCategoryEntityList(intent);
            baseRecycleAdapter = new ArticleAlbumAdapter<>();
            baseRecycleAdapter.setData(audioCategoryEntityList);
        }

        // Visibility is decided once, here, from the freshly loaded data. An item count of 0 hides
        // the list and shows the empty text.
        if (baseRecycleAdapter.getItemCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            dataRecyclerView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            dataRecyclerView.setVisibility(View.VISIBLE);
        }
        dataRecyclerView.setAdapter(baseRecycleAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy(), so the bar is released once the base class has
        // finished its own teardown.
        audioBarBottomLayout.release();
    }

    private LinkedHashMap _$_findViewCache = new LinkedHashMap();
}
