// A plan day handed to the reader: the day's readings, the one to open first and the started plan.
package app.core;

import com.beltelix.app.wedevotebible.model.PlanDetailEntity;
import com.beltelix.app.wedevotebible.model.StartedPlanEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class PlanReadArgs implements Serializable {
    private ArrayList<PlanDetailEntity> details = new ArrayList<>();
    private int index;
    private StartedPlanEntity entity;

    public ArrayList<PlanDetailEntity> getDetails() { return details; }
    public void setDetails(ArrayList<PlanDetailEntity> details) { this.details = details; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public StartedPlanEntity getEntity() { return entity; }
    public void setEntity(StartedPlanEntity entity) { this.entity = entity; }
    /** Whether the text of reading i is on the device (an article counts as such). */
    public boolean isDownloaded(int i) {
        PlanDetailEntity detail = details.get(i);
        return !detail.getPlanArticleId().isEmpty() || ServiceLocator.INSTANCE.getBookRepository().hasText(detail.getChapterUsfm());
    }
}
