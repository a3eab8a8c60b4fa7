package app.core;

import com.beltelix.app.wedevotebible.model.ResourceEntity;

/** A row of the font list: a section title (no entity), a divider (neither) or a font resource. */
public class FontListItem {
    public ResourceEntity entity;
    public String title;
    public int downloadStatus;

    public FontListItem(ResourceEntity entity) {
        this.entity = entity;
    }

    public boolean isTitle() {
        return entity == null && title != null;
    }

    /** The stored font preference names a font by its resource id (TypesettingFonts finds its faces by it); "system" for the system font. */
    public String getFontFileName() {
        return entity == null ? null : entity.getResourceId().isEmpty() ? entity.getFileId() : entity.getResourceId();
    }

    public String getFileId() {
        return getFontFileName();
    }

    /** A font row, the only kind that download events reach. */
    public boolean isDownloaded() {
        return entity != null;
    }
}
