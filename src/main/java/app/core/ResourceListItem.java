package app.core;

import com.beltelix.app.wedevotebible.model.ResourceEntity;

/** A row of a resource list (versions, dictionaries, original resources): a title or group row (no resource), or a resource with its download state. */
public class ResourceListItem {
    private final ResourceEntity resource;
    private String title;
    private int status;
    private int progress;
    private boolean sectionHeader;
    private boolean stateHidden;

    public ResourceListItem(ResourceEntity resource) {
        this.resource = resource;
    }

    public ResourceEntity getResource() { return resource; }
    public String getResourceId() { return resource == null ? "" : resource.getResourceId(); }
    public String getFileId() { return resource == null ? "" : resource.getFileId(); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDisplayName() { return title; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; this.stateHidden = false; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setSectionHeader(boolean sectionHeader) { this.sectionHeader = sectionHeader; }

    /** A title or group row: it carries no resource. */
    public boolean isTitle() { return resource == null; }
    public boolean isHeader() { return isTitle(); }
    public boolean isGroup() { return sectionHeader; }
    public boolean isResourceItem() { return resource != null; }
    /** A version on the device (downloaded, or with an update): it can be checked and moved. */
    public boolean isSelectable() { return resource != null && (status == 3 || (status == 5 && !stateHidden) || DownloadStatusChecker.isInstalled(getResourceId())); }

    /** The row's download state is not shown (status 5 hides the progress indicator). */
    public void hideState() { stateHidden = !isSelectable(); status = 5; }
}
