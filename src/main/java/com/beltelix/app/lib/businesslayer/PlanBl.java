/*
 * Declares a business-layer API for reading plans as an abstract type, and backs it with CppProxy,
 * a thin wrapper around a native object. Callers get an instance from the native create factory by
 * passing a Platform, then call the abstract methods. CppProxy turns each call into a native
 * method call, with its stored nativeRef handle as the first argument, and returns the native
 * result unchanged. The only state shared across calls is that handle and a destroyed flag, which
 * lets destroy, whether called directly or from finalize, release the native object through this
 * class at most once.
 */
package com.beltelix.app.lib.businesslayer;

import com.beltelix.app.wedevotebible.model.StartedPlanEntity;
import com.beltelix.app.wedevotebible.model.StartedPlanStatusEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 查经计划
 */
@SuppressWarnings("ALL")
public abstract class PlanBl {

    /**
     * The abstract methods from here through createGroupPlan form the whole contract that callers
     * program against. The shown subclass CppProxy implements every one of them by plain
     * delegation, so changing a signature here means changing the matching native_ declaration and
     * wrapper below in step.
     */
    public abstract FormatText getPlanArticleFormatText(String id, long articleId);

    public abstract String getPlanArticleText(String id, long articleId);

    public abstract int getBookChapterScope(CustomPlanRuleEntity entity);

    public abstract ArrayList<BibleBookEntity> getBibleBookEntityList();

    public abstract ArrayList<BibleChapterEntity> getBibleChapterEntityList(String book);

    /**
     * Returns a list of lists rather than a flat list. The grouping of the inner lists comes from
     * the implementation, and nothing in Java regroups or flattens them.
     */
    public abstract ArrayList<ArrayList<CustomPlanRuleItem>> getCustomPlanDailyRules(String id, int day);

    /**
     * Like most mutating calls here, this reports its outcome only as an int. No Java code defines
     * what the values mean, so callers must follow the implementation's codes.
     */
    public abstract int deleteCustomPlan(String id);

    public abstract int terminatePlan(String id);

    /**
     * These three day-count queries, like the other started-plan calls, key a plan by the pair of
     * a PlanParticipantType and an id, not by the id alone.
     */
    public abstract int getStartedPlanDaysCount(PlanParticipantType type, String id/*plan id*/);

    public abstract int getPlanExpiredDaysCount(PlanParticipantType type, String id/*plan id*/);

    public abstract int getPlanFinishedDaysCount(PlanParticipantType type, String id/*plan id*/);

    public abstract int getCustomPlanChapterCount(String id);

    public abstract ArrayList<PlanStatisticEntity> getFinishedPlanStatisticEntityList(PlanParticipantType type, int plantype);

    /**
     * The days are keyed by Integer in a HashMap, so callers look each day up by key and get no
     * ordering. How start and days bound the returned keys is set by the implementation.
     */
    public abstract HashMap<Integer, PlanDayStatus> getStartedPlanStatusList(PlanParticipantType type, String id/*plan id*/, long start, int days);

    public abstract ArrayList<PlanEntity> getPlanEntityList(int index, int column);

    /**
     * Returns a String, unlike the int-returning mutations, so the result here is a value and not
     * a status code.
     */
    public abstract String startPlan(String id, int day);

    public abstract int adjustPlanStartDay(PlanParticipantType type, String id, int offset);

    public abstract ArrayList<PlanDetailEntity> getPlanDetailEntityList(String id, int day);

    public abstract PlanEntity getPlanEntity(String id);

    public abstract StartedPlanEntity getStartedPlanEntity(PlanParticipantType type, String id/*plan id*/);

    public abstract boolean hasExpiredItem(PlanParticipantType type, String id/*plan id*/);

    public abstract StartedPlanStatusEntity getStartedPlanStatusEntity(PlanParticipantType type, String id/*plan id*/);

    /**
     * Takes a long date where getStartedPlanDetailEntityListByDayid takes an int dayid. The two
     * lookups address plan days in different ways.
     */
    public abstract ArrayList<ArrayList<PlanDetailEntity>> getExpiredPlanDetailEntityList(PlanParticipantType type, String id, long date);

    public abstract ArrayList<StartedPlanEntity> getStartedPlanEntityList(PlanParticipantType type, int limit);

    public abstract ArrayList<PlanDetailEntity> getStartedPlanDetailEntityListByDate(PlanParticipantType type, String id, long date);

    public abstract ArrayList<PlanDetailEntity> getStartedPlanDetailEntityListByDayid(PlanParticipantType type, String id, int dayid);

    public abstract ArrayList<StartedPlanEntity> getFinishedPlanEntityListByDate(PlanParticipantType type, long date);

    public abstract int updateStartedPlanDetailStatus(PlanParticipantType type, PlanDetailEntity entity);

    public abstract ArrayList<PlanCategoryEntity> getPlanCategoryEntityList(String id, int parentcategoryid);

    public abstract PlanUserEntity getGroupPlanUserEntity(String groupid, String userid);

    /**
     * parseCustomPlanRule turns a rule String into a CustomPlanRuleEntity, and saveCustomPlanRule
     * takes a CustomPlanEntity and returns a String. The two are declared as the rule's read and
     * write sides, but the format that ties them together is not visible in Java.
     */
    public abstract CustomPlanRuleEntity parseCustomPlanRule(String rule);

    public abstract String saveCustomPlanRule(CustomPlanEntity entity);

    public abstract CustomPlanEntity getCustomPlanEntity(String id);

    /**
     * From here, many group-plan calls take a transfer object, such as PlanDataTransfer or a
     * report transfer, as their last argument and return an int. The caller supplies that object
     * on every call.
     */
    public abstract int getGroupPlanCode(String id, PlanDataTransfer response);

    public abstract int removeGroupPlanUser(String id, ArrayList<String> uids, PlanDataTransfer response);

    public abstract ArrayList<PlanApproveEntity> getApproveRequestList(String id);

    public abstract int getGroupPlanUserCount(String id);

    public abstract ArrayList<PlanUserEntity> getGroupPlanUserEntityList(String id, int serialnumberfrom);

    public abstract int getGroupPlanEntityFromServer(String id, PlanDataTransfer response);

    public abstract int getGroupPlanOnlineUserList(String id, PlanDataTransfer response);

    public abstract int getGroupPlanReportEntity(String id, int viewmode, PlanReportTransfer response);

    public abstract int getGroupPlanDailyReportEntity(String id, int dayid, DailyReportTransfer response);

    public abstract int confirmGroupPlanNotification(String id);

    /**
     * Besides the plan id, the overview takes the kind of overview, a sort key and a sort
     * direction. All four pass straight through to the implementation along with the transfer
     * object.
     */
    public abstract int getGroupPlanUserOverview(String id, UserOverviewType type, ReportOrderType order, boolean asc, UserOverviewReportTransfer response);

    public abstract int getGroupPlanUserReportEntity(String id, String userid, UserReportTransfer response);

    public abstract int sendApproveRequest(String id, ArrayList<String> users, PlanApproveResult result, PlanDataTransfer response);

    public abstract ArrayList<PlanUserEntity> searchGroupPlanUser(String id, String filter);

    public abstract int getPlanCount(int planType);

    public abstract int getPlanCategoryCount(String id);

    public abstract int applyGroupPlan(String id, String uid, PlanDataTransfer response);

    public abstract int getGroupPlanByCode(String code, PlanDataTransfer response);

    public abstract int terminateGroupPlan(String id, PlanDataTransfer response);

    public abstract int removeGroupPlanOnlineUser(String id);

    public abstract int quitGroupPlan(String id, PlanDataTransfer response);

    public abstract int getFinishedPlanCount(PlanParticipantType type);

    public abstract int getStartedPlanCount(PlanParticipantType type);

    public abstract int getGroupPlanNumber(String id, PlanDataTransfer response);

    public abstract int getGroupPlanByNumber(String number, PlanDataTransfer response);

    public abstract int createGroupPlan(String planName, int planType, long date, boolean togather, PlanDataTransfer response);

    /**
     * A static native factory. The Java side only declares it, so which PlanBl subclass it returns
     * and how the Platform is used are decided outside Java.
     */
    public static native PlanBl create(Platform platform);

    /**
     * Implements every abstract operation by delegating to a native counterpart. Each public
     * method has a private native_ twin that takes the handle explicitly, so the Java object
     * carries no plan data of its own.
     */
    public static final class CppProxy extends PlanBl {
        /**
         * A handle to the native object, fixed at construction and never zero once the constructor
         * returns. It is passed as the first argument of every native_ call and of nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true on the first destroy, which keeps nativeDestroy from
         * being reached twice for the same handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so Java code outside CppProxy cannot create one.
         */
        private CppProxy(long nativeRef) {
            // A zero handle is rejected at once with a RuntimeException. For example, new
            // CppProxy(0L) throws, while any nonzero value, negative ones included, is stored as
            // it is.
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object named by the given handle. It is reached only through
         * destroy, which supplies this.nativeRef.
         */
        private native void nativeDestroy(long nativeRef);
        /**
         * Release is idempotent. On the first call, getAndSet(true) returns false, so
         * nativeDestroy runs. On every later call it returns true, so nothing happens. If two
         * threads call destroy together, only the one that sees false performs the release.
         */
        public void destroy() {
            // The local variable shadows the field and holds the flag's previous value, not its
            // new one. Reading and setting happen in one atomic step, so there is no window
            // between a check and a set.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Lets garbage collection release the native object when destroy was never called
         * explicitly. If destroy already ran, the flag makes this call skip nativeDestroy.
         */
        public void finalize() throws java.lang.Throwable {
            destroy();
            // Runs after destroy, so the native release is attempted before the superclass
            // finalization. If destroy throws, super.finalize is not reached.
            super.finalize();
        }

        private native FormatText native_getPlanArticleFormatText(long _nativeRef, String id, long articleId);
        /**
         * Each public method follows this pattern: it forwards its arguments unchanged and in the
         * same order, prepending this.nativeRef, and returns whatever the native call returns.
         * There are no null checks or conversions on the Java side, so nulls pass through in both
         * directions.
         */
        public FormatText getPlanArticleFormatText(String id, long articleId) {
            return native_getPlanArticleFormatText(this.nativeRef, id, articleId);
        }

        private native String native_getPlanArticleText(long _nativeRef, String id, long articleId);
        public String getPlanArticleText(String id, long articleId) {
            return native_getPlanArticleText(this.nativeRef, id, articleId);
        }

        private native int native_getBookChapterScope(long _nativeRef, CustomPlanRuleEntity entity);
        /**
         * The CustomPlanRuleEntity is passed as an object reference, and the int scope comes back
         * from the native call as it is.
         */
        public int getBookChapterScope(CustomPlanRuleEntity entity) {
            return native_getBookChapterScope(this.nativeRef, entity);
        }

        private native ArrayList<BibleBookEntity> native_getBibleBookEntityList(long _nativeRef);
        public ArrayList<BibleBookEntity> getBibleBookEntityList() {
            return native_getBibleBookEntityList(this.nativeRef);
        }

        private native ArrayList<BibleChapterEntity> native_getBibleChapterEntityList(long _nativeRef, String book);
        public ArrayList<BibleChapterEntity> getBibleChapterEntityList(String book) {
            return native_getBibleChapterEntityList(this.nativeRef, book);
        }

        private native ArrayList<ArrayList<CustomPlanRuleItem>> native_getCustomPlanDailyRules(long _nativeRef, String id, int day);
        /**
         * The nested list is returned exactly as the native call builds it. The wrapper neither
         * copies nor flattens it.
         */
        public ArrayList<ArrayList<CustomPlanRuleItem>> getCustomPlanDailyRules(String id, int day) {
            return native_getCustomPlanDailyRules(this.nativeRef, id, day);
        }

        private native int native_deleteCustomPlan(long _nativeRef, String id);
        public int deleteCustomPlan(String id) {
            return native_deleteCustomPlan(this.nativeRef, id);
        }

        private native int native_terminatePlan(long _nativeRef, String id);
        public int terminatePlan(String id) {
            return native_terminatePlan(this.nativeRef, id);
        }

        private native int native_getStartedPlanDaysCount(long _nativeRef, PlanParticipantType type, String id);
        /**
         * The three day-count wrappers pass the same (type, id) pair, so one plan is addressed the
         * same way across them.
         */
        public int getStartedPlanDaysCount(PlanParticipantType type, String id/*plan id*/) {
            return native_getStartedPlanDaysCount(this.nativeRef, type, id);
        }

        private native int native_getPlanExpiredDaysCount(long _nativeRef, PlanParticipantType type, String id);
        public int getPlanExpiredDaysCount(PlanParticipantType type, String id/*plan id*/) {
            return native_getPlanExpiredDaysCount(this.nativeRef, type, id);
        }

        private native int native_getPlanFinishedDaysCount(long _nativeRef, PlanParticipantType type, String id);
        public int getPlanFinishedDaysCount(PlanParticipantType type, String id/*plan id*/) {
            return native_getPlanFinishedDaysCount(this.nativeRef, type, id);
        }

        private native int native_getCustomPlanChapterCount(long _nativeRef, String id);
        public int getCustomPlanChapterCount(String id) {
            return native_getCustomPlanChapterCount(this.nativeRef, id);
        }

        private native ArrayList<PlanStatisticEntity> native_getFinishedPlanStatisticEntityList(long _nativeRef, PlanParticipantType type, int plantype);
        public ArrayList<PlanStatisticEntity> getFinishedPlanStatisticEntityList(PlanParticipantType type, int plantype) {
            return native_getFinishedPlanStatisticEntityList(this.nativeRef, type, plantype);
        }

        private native HashMap<Integer, PlanDayStatus> native_getStartedPlanStatusList(long _nativeRef, PlanParticipantType type, String id, long start, int days);
        /**
         * start stays a long and days stays an int all the way to the native call. Neither is
         * widened nor checked for range here.
         */
        public HashMap<Integer, PlanDayStatus> getStartedPlanStatusList(PlanParticipantType type, String id/*plan id*/, long start, int days) {
            return native_getStartedPlanStatusList(this.nativeRef, type, id, start, days);
        }

        private native ArrayList<PlanEntity> native_getPlanEntityList(long _nativeRef, int index, int column);
        public ArrayList<PlanEntity> getPlanEntityList(int index, int column) {
            return native_getPlanEntityList(this.nativeRef, index, column);
        }

        private native String native_startPlan(long _nativeRef, String id, int day);
        /**
         * The returned String comes straight from native_startPlan. This wrapper adds no
         * empty-string or null handling.
         */
        public String startPlan(String id, int day) {
            return native_startPlan(this.nativeRef, id, day);
        }

        private native int native_adjustPlanStartDay(long _nativeRef, PlanParticipantType type, String id, int offset);
        /**
         * offset is forwarded as a signed int without any bounds check, so negative values reach
         * the native side unchanged.
         */
        public int adjustPlanStartDay(PlanParticipantType type, String id, int offset) {
            return native_adjustPlanStartDay(this.nativeRef, type, id, offset);
        }

        private native ArrayList<PlanDetailEntity> native_getPlanDetailEntityList(long _nativeRef, String id, int day);
        public ArrayList<PlanDetailEntity> getPlanDetailEntityList(String id, int day) {
            return native_getPlanDetailEntityList(this.nativeRef, id, day);
        }

        private native PlanEntity native_getPlanEntity(long _nativeRef, String id);
        public PlanEntity getPlanEntity(String id) {
            return native_getPlanEntity(this.nativeRef, id);
        }

        private native StartedPlanEntity native_getStartedPlanEntity(long _nativeRef, PlanParticipantType type, String id);
        public StartedPlanEntity getStartedPlanEntity(PlanParticipantType type, String id/*plan id*/) {
            return native_getStartedPlanEntity(this.nativeRef, type, id);
        }

        private native boolean native_hasExpiredItem(long _nativeRef, PlanParticipantType type, String id);
        /**
         * The boolean comes from the native call with no Java-side default, so the wrapper has no
         * fallback if the native side fails.
         */
        public boolean hasExpiredItem(PlanParticipantType type, String id/*plan id*/) {
            return native_hasExpiredItem(this.nativeRef, type, id);
        }

        private native StartedPlanStatusEntity native_getStartedPlanStatusEntity(long _nativeRef, PlanParticipantType type, String id);
        public StartedPlanStatusEntity getStartedPlanStatusEntity(PlanParticipantType type, String id/*plan id*/) {
            return native_getStartedPlanStatusEntity(this.nativeRef, type, id);
        }

        private native ArrayList<ArrayList<PlanDetailEntity>> native_getExpiredPlanDetailEntityList(long _nativeRef, PlanParticipantType type, String id, long date);
        /**
         * The nested list from the expired-detail query is returned as the native call produced
         * it, with no regrouping.
         */
        public ArrayList<ArrayList<PlanDetailEntity>> getExpiredPlanDetailEntityList(PlanParticipantType type, String id, long date) {
            return native_getExpiredPlanDetailEntityList(this.nativeRef, type, id, date);
        }

        private native ArrayList<StartedPlanEntity> native_getStartedPlanEntityList(long _nativeRef, PlanParticipantType type, int limit);
        public ArrayList<StartedPlanEntity> getStartedPlanEntityList(PlanParticipantType type, int limit) {
            return native_getStartedPlanEntityList(this.nativeRef, type, limit);
        }

        private native ArrayList<PlanDetailEntity> native_getStartedPlanDetailEntityListByDate(long _nativeRef, PlanParticipantType type, String id, long date);
        public ArrayList<PlanDetailEntity> getStartedPlanDetailEntityListByDate(PlanParticipantType type, String id, long date) {
            return native_getStartedPlanDetailEntityListByDate(this.nativeRef, type, id, date);
        }

        private native ArrayList<PlanDetailEntity> native_getStartedPlanDetailEntityListByDayid(long _nativeRef, PlanParticipantType type, String id, int dayid);
        public ArrayList<PlanDetailEntity> getStartedPlanDetailEntityListByDayid(PlanParticipantType type, String id, int dayid) {
            return native_getStartedPlanDetailEntityListByDayid(this.nativeRef, type, id, dayid);
        }

        private native ArrayList<StartedPlanEntity> native_getFinishedPlanEntityListByDate(long _nativeRef, PlanParticipantType type, long date);
        public ArrayList<StartedPlanEntity> getFinishedPlanEntityListByDate(PlanParticipantType type, long date) {
            return native_getFinishedPlanEntityListByDate(this.nativeRef, type, date);
        }

        private native int native_updateStartedPlanDetailStatus(long _nativeRef, PlanParticipantType type, PlanDetailEntity entity);
        /**
         * The PlanDetailEntity passed in is the caller's own object. The int result is the only
         * outcome this wrapper reports.
         */
        public int updateStartedPlanDetailStatus(PlanParticipantType type, PlanDetailEntity entity) {
            return native_updateStartedPlanDetailStatus(this.nativeRef, type, entity);
        }

        private native ArrayList<PlanCategoryEntity> native_getPlanCategoryEntityList(long _nativeRef, String id, int parentcategoryid);
        public ArrayList<PlanCategoryEntity> getPlanCategoryEntityList(String id, int parentcategoryid) {
            return native_getPlanCategoryEntityList(this.nativeRef, id, parentcategoryid);
        }

        private native PlanUserEntity native_getGroupPlanUserEntity(long _nativeRef, String groupid, String userid);
        public PlanUserEntity getGroupPlanUserEntity(String groupid, String userid) {
            return native_getGroupPlanUserEntity(this.nativeRef, groupid, userid);
        }

        private native CustomPlanRuleEntity native_parseCustomPlanRule(long _nativeRef, String rule);
        /**
         * The rule String goes to the native parser unchanged. The Java side does not trim or
         * validate it.
         */
        public CustomPlanRuleEntity parseCustomPlanRule(String rule) {
            return native_parseCustomPlanRule(this.nativeRef, rule);
        }

        private native String native_saveCustomPlanRule(long _nativeRef, CustomPlanEntity entity);
        /**
         * The CustomPlanEntity goes in as an object reference, and the String result is returned
         * without inspection.
         */
        public String saveCustomPlanRule(CustomPlanEntity entity) {
            return native_saveCustomPlanRule(this.nativeRef, entity);
        }

        private native CustomPlanEntity native_getCustomPlanEntity(long _nativeRef, String id);
        public CustomPlanEntity getCustomPlanEntity(String id) {
            return native_getCustomPlanEntity(this.nativeRef, id);
        }

        private native int native_getGroupPlanCode(long _nativeRef, String id, PlanDataTransfer response);
        /**
         * The caller's PlanDataTransfer instance is forwarded as is, next to the id, and the int
         * from the native call is returned directly.
         */
        public int getGroupPlanCode(String id, PlanDataTransfer response) {
            return native_getGroupPlanCode(this.nativeRef, id, response);
        }

        private native int native_removeGroupPlanUser(long _nativeRef, String id, ArrayList<String> uids, PlanDataTransfer response);
        /**
         * uids is forwarded as the caller's ArrayList reference. The wrapper neither checks it for
         * empty nor removes duplicates, so such inputs reach the native call unchanged.
         */
        public int removeGroupPlanUser(String id, ArrayList<String> uids, PlanDataTransfer response) {
            return native_removeGroupPlanUser(this.nativeRef, id, uids, response);
        }

        private native ArrayList<PlanApproveEntity> native_getApproveRequestList(long _nativeRef, String id);
        public ArrayList<PlanApproveEntity> getApproveRequestList(String id) {
            return native_getApproveRequestList(this.nativeRef, id);
        }

        private native int native_getGroupPlanUserCount(long _nativeRef, String id);
        public int getGroupPlanUserCount(String id) {
            return native_getGroupPlanUserCount(this.nativeRef, id);
        }

        private native ArrayList<PlanUserEntity> native_getGroupPlanUserEntityList(long _nativeRef, String id, int serialnumberfrom);
        /**
         * serialnumberfrom is passed through untouched. Its meaning as a starting point or a
         * filter is decided by the implementation.
         */
        public ArrayList<PlanUserEntity> getGroupPlanUserEntityList(String id, int serialnumberfrom) {
            return native_getGroupPlanUserEntityList(this.nativeRef, id, serialnumberfrom);
        }

        private native int native_getGroupPlanEntityFromServer(long _nativeRef, String id, PlanDataTransfer response);
        public int getGroupPlanEntityFromServer(String id, PlanDataTransfer response) {
            return native_getGroupPlanEntityFromServer(this.nativeRef, id, response);
        }

        private native int native_getGroupPlanOnlineUserList(long _nativeRef, String id, PlanDataTransfer response);
        public int getGroupPlanOnlineUserList(String id, PlanDataTransfer response) {
            return native_getGroupPlanOnlineUserList(this.nativeRef, id, response);
        }

        private native int native_getGroupPlanReportEntity(long _nativeRef, String id, int viewmode, PlanReportTransfer response);
        /**
         * viewmode is an int, not an enum, so any int reaches the native call. The wrapper does
         * not restrict it to known modes.
         */
        public int getGroupPlanReportEntity(String id, int viewmode, PlanReportTransfer response) {
            return native_getGroupPlanReportEntity(this.nativeRef, id, viewmode, response);
        }

        private native int native_getGroupPlanDailyReportEntity(long _nativeRef, String id, int dayid, DailyReportTransfer response);
        /**
         * Like the plan report wrapper, but it takes a dayid and a DailyReportTransfer. The native
         * twin sees all three arguments after the handle.
         */
        public int getGroupPlanDailyReportEntity(String id, int dayid, DailyReportTransfer response) {
            return native_getGroupPlanDailyReportEntity(this.nativeRef, id, dayid, response);
        }

        private native int native_confirmGroupPlanNotification(long _nativeRef, String id);
        public int confirmGroupPlanNotification(String id) {
            return native_confirmGroupPlanNotification(this.nativeRef, id);
        }

        private native int native_getGroupPlanUserOverview(long _nativeRef, String id, UserOverviewType type, ReportOrderType order, boolean asc, UserOverviewReportTransfer response);
        /**
         * This wrapper forwards the most arguments of any: the id, two enum values, a boolean and
         * the transfer object, all in the declared order after nativeRef.
         */
        public int getGroupPlanUserOverview(String id, UserOverviewType type, ReportOrderType order, boolean asc, UserOverviewReportTransfer response) {
            return native_getGroupPlanUserOverview(this.nativeRef, id, type, order, asc, response);
        }

        private native int native_getGroupPlanUserReportEntity(long _nativeRef, String id, String userid, UserReportTransfer response);
        public int getGroupPlanUserReportEntity(String id, String userid, UserReportTransfer response) {
            return native_getGroupPlanUserReportEntity(this.nativeRef, id, userid, response);
        }

        private native int native_sendApproveRequest(long _nativeRef, String id, ArrayList<String> users, PlanApproveResult result, PlanDataTransfer response);
        /**
         * Both the users list and the PlanApproveResult reach the native call as given, with the
         * transfer object last.
         */
        public int sendApproveRequest(String id, ArrayList<String> users, PlanApproveResult result, PlanDataTransfer response) {
            return native_sendApproveRequest(this.nativeRef, id, users, result, response);
        }

        private native ArrayList<PlanUserEntity> native_searchGroupPlanUser(long _nativeRef, String id, String filter);
        /**
         * filter is forwarded verbatim, so an empty String or null reaches the native search
         * without any Java-side handling.
         */
        public ArrayList<PlanUserEntity> searchGroupPlanUser(String id, String filter) {
            return native_searchGroupPlanUser(this.nativeRef, id, filter);
        }

        private native int native_getPlanCount(long _nativeRef, int planType);
        /**
         * planType is an int code, passed through with no mapping to any Java type.
         */
        public int getPlanCount(int planType) {
            return native_getPlanCount(this.nativeRef, planType);
        }

        private native int native_getPlanCategoryCount(long _nativeRef, String id);
        public int getPlanCategoryCount(String id) {
            return native_getPlanCategoryCount(this.nativeRef, id);
        }

        private native int native_applyGroupPlan(long _nativeRef, String id, String uid, PlanDataTransfer response);
        /**
         * Passes both the plan id and the uid, followed by the transfer object, and returns the
         * int from the native call.
         */
        public int applyGroupPlan(String id, String uid, PlanDataTransfer response) {
            return native_applyGroupPlan(this.nativeRef, id, uid, response);
        }

        private native int native_getGroupPlanByCode(long _nativeRef, String code, PlanDataTransfer response);
        /**
         * getGroupPlanByCode and getGroupPlanByNumber, further below, each look up a group plan
         * from a single String key. Neither wrapper normalizes that key.
         */
        public int getGroupPlanByCode(String code, PlanDataTransfer response) {
            return native_getGroupPlanByCode(this.nativeRef, code, response);
        }

        private native int native_terminateGroupPlan(long _nativeRef, String id, PlanDataTransfer response);
        public int terminateGroupPlan(String id, PlanDataTransfer response) {
            return native_terminateGroupPlan(this.nativeRef, id, response);
        }

        private native int native_removeGroupPlanOnlineUser(long _nativeRef, String id);
        /**
         * Takes only the plan id and no transfer object, so the int result is all this call
         * returns.
         */
        public int removeGroupPlanOnlineUser(String id) {
            return native_removeGroupPlanOnlineUser(this.nativeRef, id);
        }

        private native int native_quitGroupPlan(long _nativeRef, String id, PlanDataTransfer response);
        public int quitGroupPlan(String id, PlanDataTransfer response) {
            return native_quitGroupPlan(this.nativeRef, id, response);
        }

        private native int native_getFinishedPlanCount(long _nativeRef, PlanParticipantType type);
        /**
         * getFinishedPlanCount and getStartedPlanCount take only a PlanParticipantType and no plan
         * id, so their counts are per participant type, not per plan.
         */
        public int getFinishedPlanCount(PlanParticipantType type) {
            return native_getFinishedPlanCount(this.nativeRef, type);
        }

        private native int native_getStartedPlanCount(long _nativeRef, PlanParticipantType type);
        public int getStartedPlanCount(PlanParticipantType type) {
            return native_getStartedPlanCount(this.nativeRef, type);
        }

        private native int native_getGroupPlanNumber(long _nativeRef, String id, PlanDataTransfer response);
        public int getGroupPlanNumber(String id, PlanDataTransfer response) {
            return native_getGroupPlanNumber(this.nativeRef, id, response);
        }

        private native int native_getGroupPlanByNumber(long _nativeRef, String number, PlanDataTransfer response);
        /**
         * number is a String even though the name suggests a numeric value, so leading zeros or
         * non-digit text pass through as is.
         */
        public int getGroupPlanByNumber(String number, PlanDataTransfer response) {
            return native_getGroupPlanByNumber(this.nativeRef, number, response);
        }

        private native int native_createGroupPlan(long _nativeRef, String planName, int planType, long date, boolean togather, PlanDataTransfer response);
        /**
         * createGroupPlan is the only call here that takes a plan name, a plan type, a long date
         * and a boolean flag together. All of them go to the native call with the transfer object
         * last.
         */
        public int createGroupPlan(String planName, int planType, long date, boolean togather, PlanDataTransfer response) {
            return native_createGroupPlan(this.nativeRef, planName, planType, date, togather, response);
        }
    }
}
