package app.core;

/** What the download manager's lists tell their screens; each screen takes the calls it needs (the lists' other names for them lead there). */
public interface DownloadTaskListener {
    default void onLoaded() {}
    default void onSelectionChanged() {}
    default void onItemChecked(int position, boolean checked) {}
    default void onCategoryClick(String categoryId, String categoryName, String typeId) {}
    default void onItemClick(int position) {}
    default void onStateChanged() {}
    default void onStatusChanged() { onStateChanged(); }
    default void onTasksChanged() {}
    default void onListChanged() { onTasksChanged(); }
    default void onTaskStateChanged(int downloadId, boolean isDownloading) {}
    default void onTaskFailed(String documentId, String title, String error) {}
    default void onProgressChanged(int totalProgress) {}
    default void onCountChanged(int downloadNum) {}
    default void onDataLoaded(String downloadType, String categoryName, String categoryId) {}
    default void onDataChanged() {}
    default void onDeleteFinished() { onDataChanged(); }
}
