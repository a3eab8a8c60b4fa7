/*
 * Builds and manages one editable rule card: a day range, a start and end chapter (optionally
 * narrowed to verses by the switch) and a summary line. bind fills the card from a saved rule or a
 * generated default. The day and chapter picker dialogs then edit both the rule and the shown
 * texts, and getValidatedRuleText turns the finished rule into a reference string. Whether a field
 * is still unset is read back from its TextView: getPickerFlags compares each text with its
 * placeholder title, so every update must rewrite the text as well as the rule.
 */
package com.beltelix.app.wedevotebible.plan.custom;

import app.core.ServiceLocator;
import app.core.BibleApiFacade;
import app.core.ChapterPickerDialog;
import app.core.DayPickerDialog;
import app.core.LocalizedStrings;
import app.core.PlanRangeUtils;
import app.core.ToastUtils;
import app.core.ServiceLocatorPlanKt;
import app.core.Strings;
import app.core.VerseRef;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.BibleBookEntity;
import com.beltelix.app.wedevotebible.model.BibleChapterEntity;
import com.beltelix.app.wedevotebible.model.CustomPlanRuleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义计划任务单项视图封装类
 */
public class CustomPlanRuleCard implements View.OnClickListener {
    private final Activity activity;
    private final View rootView;

    // 界面组件
    private TextView startDayText;
    private TextView startChapterText;
    private TextView endChapterText;
    private TextView endDayText;
    private TextView descText; // 计划简介
    private TextView titleText; // 标题
    private TextView deleteText;
    private LinearLayout endDayLayout;
    private LinearLayout openVerseLayout; // 开启分节的布局


    // 是否按节分段的开关
    private SwitchCompat verseSwitch;
    // 绑定已保存规则时为true, 此时开关状态变化不改动规则
    private boolean binding = false;
    /**
     * Edited in place by the pickers and the switch, and replaced by bind. bind must therefore run
     * before any click or picker callback touches it.
     */
    private CustomPlanRuleEntity rule; // 当前约束规则

    // 弹窗
    private ChapterPickerDialog chapterPicker;
    private DayPickerDialog dayPicker;
    // 计划总天数, 由外层设置
    private int dayCount = 0;


    // 当前天, 小于0表示未指定
    private int currentDay = -1;


    // 删除当前卡片监听器
    private OnDeleteClickListener deleteListener;
    /**
     * Passed back unchanged to the delete listener; the owner sets it with setPosition.
     */
    private int position = -1; // 当前任务位置

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * One bit per field still showing its placeholder, combined by getPickerFlags. A card with
     * nothing chosen yields 1 | 2 | 4 | 8 = 15.
     */
    private static final int startDayFlag = 1 << 0;
    private static final int endDayFlag = 1 << 1;
    private static final int startChapterFlag = 1 << 2;
    private static final int endChapterFlag = 1 << 3;

    /**
     * Inflates the card once; the rule stays null until bind is called.
     */
    public CustomPlanRuleCard(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();

        rootView = inflater.inflate(R.layout.card_daily_plan_task_layout, null);
        bindViews(rootView);
        setupListeners();

        setupPickers();
    }


    /**
     * 重新初始化约束规则
     *
     * @param modelData  卡片的规则数据, 为null时使用默认规则
     * @param currentDay 当前天, 小于0表示未指定
     * @param dayCount   当前计划总天数
     */
    public void bind(CustomPlanRuleEntity modelData, int currentDay, int dayCount) {
        this.currentDay = currentDay;
        this.dayCount = dayCount;
        titleText.setText(LocalizedStrings.INSTANCE.getPlanRuleTitle());
        CustomPlanRuleEntity rule;
        // Default rule: the chapter texts get their placeholders, so both chapters count as unset
        // until picked. The verse switch row is offered only here, while delete is hidden.
        if (modelData == null) {//默认
            rule = createDefaultRule();
            this.rule = rule;
            startChapterText.setText(Strings.INSTANCE.getPickerViewTitleFromChapter());
            endChapterText.setText(LocalizedStrings.INSTANCE.getPickerViewTitleEndChapter());
            openVerseLayout.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.GONE);
        } else {
            deleteText.setVisibility(View.VISIBLE);
            openVerseLayout.setVisibility(View.GONE);
            rule = modelData;
            this.rule = rule;
            // The flag makes the switch listener skip collapsing the end onto the start, and
            // finally clears it even if the listener throws. A start verse above 0 marks a
            // verse-based rule.
            binding = true;
            try {
                verseSwitch.setChecked(rule.getStartVerseId() > 0);//是否启用分节,以起始节作为标识
            } finally {
                binding = false;
            }
            startChapterText.setText(formatRuleText(rule, true));
            endChapterText.setText(formatRuleText(rule, false));
            // The day texts are only written further down, so this check sees whatever day texts
            // the card had before this call.
            if (getPickerFlags() == 0) {
                descText.setText(buildCountText(rule));
                descText.setVisibility(View.VISIBLE);
            }
        }

        // With a known day, both days are shown as values and a one-day range hides the end-day
        // row. Without one, the day texts get placeholders and count as unset, even though the
        // default rule spans the whole plan.
        if (currentDay >= 0) {
            if (rule.getStartDayId() == rule.getEndDayId()) endDayLayout.setVisibility(View.INVISIBLE);
            startDayText.setText(formatDay(rule.getStartDayId()));
            endDayText.setText(formatDay(rule.getEndDayId()));
        } else {
            startDayText.setText(Strings.INSTANCE.getPickerViewTitleFromDay());
            endDayText.setText(Strings.INSTANCE.getPickerViewTitleEndDay());
        }
    }

    /**
     * The start is fixed at GEN.1 verse 1, while the book name comes from the first book the
     * repository lists, or from a built-in GEN entity when the list is empty. The end is that
     * book's last chapter and that chapter's verse count. For example, a first book with 50
     * chapters gives an end chapter of its usfm followed by .50.
     */
    private CustomPlanRuleEntity createDefaultRule() {
        final CustomPlanRuleEntity rule = new CustomPlanRuleEntity();
        rule.setStartChapterUsfm("GEN.1");
        rule.setStartVerseId(1);
        //! 保证有值, 如果书卷列表为空，则使用GEN
        BibleApiFacade chapterRepository = ServiceLocator.INSTANCE.getBookRepository();
        List<BibleBookEntity> books = chapterRepository.getAllBooks();
        BibleBookEntity startBook = books.isEmpty() ? new BibleBookEntity("GEN", "", "创", "",
                new ArrayList<>(), 0, 0) :
                books.get(0);
        rule.setStartBookAbbrName(startBook.getBookAbbrName());
        rule.setStartDayId(currentDay);

        String startBookUsfm = startBook.getBookUsfm();
        int startChapterNumber = startBook.getChapterCount();
        String endChapterUsfm = startBookUsfm + "." + startChapterNumber;
        //!保证至少一章
        rule.setEndChapterUsfm(endChapterUsfm);
        rule.setEndBookAbbrName(startBook.getBookAbbrName());//保证有值

        //!保证至少一节
        int endVerseId = chapterRepository.getChapter(rule.getEndChapterUsfm()).getVerseCount();
        rule.setEndVerseId(endVerseId);
        // Without a current day the rule covers every plan day from 0 to dayCount - 1, e.g. 0 to
        // 29 for 30 days. Otherwise it covers only the current day.
        if (currentDay < 0) {
            rule.setEndDayId(dayCount - 1);
            rule.setStartDayId(0);
        } else {
            rule.setEndDayId(currentDay);
        }
        return rule;
    }

    private void setupPickers() {
        chapterPicker = new ChapterPickerDialog(activity);
        chapterPicker.setChapterPickedListener(chapterPickListener);
        dayPicker = new DayPickerDialog(activity);
        dayPicker.setOnOptionsSelectListener(dayPickListener);
    }

    private DayPickerDialog.DayPickedListener dayPickListener = new DayPickerDialog.DayPickedListener() {
        @Override
        public void onOptionsSelect(int value, boolean isStart) {
            // A start day is accepted while the start chapter is still unset, when it is not after
            // the end day, or when the end row is hidden. In the hidden case the end day follows
            // the start, so the range stays one day. Example: with end day 4, a chapter chosen and
            // the end row visible, picking start day 6 shows the toast.
            if (isStart) {
                // 起始章已设置、结束天可见且起始天晚于结束天时提示, 否则更新
                if ((getPickerFlags() & startChapterFlag) != 0
                        || value <= rule.getEndDayId()
                        || endDayLayout.getVisibility() == View.INVISIBLE) {
                    rule.setStartDayId(value);
                    if (endDayLayout.getVisibility() == View.INVISIBLE) {
                        rule.setEndDayId(value);
                        endDayText.setText(formatDay(value));
                    }
                    startDayText.setText(formatDay(value));
                } else {
                    ToastUtils.show(LocalizedStrings.INSTANCE.getStartDayLaterThanEnd(), false);
                }
            } else {
                // An end day is accepted only if it is not before the start day.
                if (value >= rule.getStartDayId()) {
                    rule.setEndDayId(value);
                    endDayText.setText(formatDay(value));
                } else {
                    ToastUtils.show(LocalizedStrings.INSTANCE.getStartDayLaterThanEnd(), false);
                }
            }
            // In verse mode the end day is tied to the start, so its placeholder flag is dropped
            // before deciding whether to show the summary.
            int flags = getPickerFlags();
            if (verseSwitch.isChecked()) {
                flags &= ~endDayFlag;
            }
            if (flags == 0) {
                descText.setText(buildCountText(rule));
                descText.setVisibility(View.VISIBLE);
            }
            // The card is marked dirty after every pick, including one rejected with a toast.
            setDirty(true);
        }
    };
    /**
     * Set only by the picker callbacks, not by bind or by the switch.
     */
    private boolean dirty = false;

    /**
     * 是否通过弹窗修改过
     */
    public boolean isDirty() {
        return dirty;
    }

    private ChapterPickerDialog.ChapterPickedListener chapterPickListener = new ChapterPickerDialog.ChapterPickedListener() {
        @Override
        public void onChapterPicked(boolean isStart, int dayLimit, String chapterUsfm, int verse, String abbName) {
            // An invalid pick is dropped only in chapter mode. In verse mode it goes on, and the
            // end branch checks the range itself.
            if (!validateSelection(isStart, dayLimit, chapterUsfm, verse) && !verseSwitch.isChecked()) {
                ToastUtils.show(LocalizedStrings.INSTANCE.getToastChapterSelectError(), false);
                return;
            }
            if (isStart) {
                // Read before the start is changed: true when an end chapter has already been
                // chosen.
                boolean isChapterThrough = (getPickerFlags() & endChapterFlag) == 0;
                // The day limit is kept so validateSelection can compare a later end pick against
                // it.
                startDayLimit = dayLimit;
                rule.setStartBookAbbrName(abbName);
                rule.setStartChapterUsfm(chapterUsfm);
                rule.setStartVerseId(verse <= 0 ? 1 : verse);
                // With no end chosen yet, the end defaults to the last chapter and verse of the
                // picked book. The end text keeps its placeholder, so the end still counts as
                // unset.
                if ((getPickerFlags() & endChapterFlag) == endChapterFlag) {
                    rule.setEndBookAbbrName(abbName);
                    final BibleApiFacade repository = ServiceLocator.INSTANCE.getBookRepository();
                    String bookIndex = VerseRef.parseBookChapter(chapterUsfm).book;
                    BibleBookEntity book = repository.getBook(bookIndex);
                    String endChapterUsfm = book.getBookUsfm() + "." + book.getChapterCount();
                    rule.setEndChapterUsfm(endChapterUsfm);
                    rule.setEndBookAbbrName(abbName);
                    BibleChapterEntity endChapter = repository.getChapter(rule.getEndChapterUsfm());
                    int endVerseId = endChapter.getVerseCount();
                    rule.setEndVerseId(endVerseId);
                }
                startChapterText.setText(formatRuleText(rule, true));

                // In verse mode the range is kept inside the picked chapter unless the end already
                // lies in a later chapter. The end verse is clamped between the start verse and
                // the chapter's verse count: with start verse 10, an end verse of 5 becomes 10,
                // and in a 31-verse chapter an end verse of 40 becomes 31. The end pick is then
                // replayed for the same chapter so the end chapter and its text follow.
                if (verseSwitch.isChecked() && !isMultiChapterRange(isChapterThrough, chapterUsfm)) {
                    final BibleApiFacade repo = ServiceLocator.INSTANCE.getBookRepository();
                    BibleChapterEntity curChapInfo = repo.getChapter(chapterUsfm);
                    int endVerseCount = curChapInfo.getVerseCount();
                    if (rule.getEndVerseId() < verse)
                        rule.setEndVerseId(verse);
                    if (rule.getEndVerseId() > endVerseCount)
                        rule.setEndVerseId(endVerseCount);

                    onChapterPicked(false, dayLimit, chapterUsfm, rule.getEndVerseId(), abbName);
                }
            } else {
                // In verse mode the end is checked against the current start here. In chapter mode
                // it was already checked by validateSelection.
                endDayLimit = dayLimit;
                if (verseSwitch.isChecked()
                        && !isValidRange(rule.getStartChapterUsfm(), rule.getStartVerseId(), chapterUsfm, verse)) {
                    ToastUtils.show(LocalizedStrings.INSTANCE.getToastChapterSelectError(), false);
                } else {
                    rule.setEndChapterUsfm(chapterUsfm);
                    rule.setEndBookAbbrName(abbName);
                    rule.setEndVerseId(verse);
                    endChapterText.setText(formatRuleText(rule, false));
                }
            }
            int flags = getPickerFlags();
            if (verseSwitch.isChecked()) {
                flags &= ~endDayFlag;
            }
            if (flags == 0) {
                descText.setText(buildCountText(rule));
                descText.setVisibility(View.VISIBLE);
            }
            setDirty(true);
        }
    };

    // 删除按钮点击监听器
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (deleteListener != null) {
                deleteListener.onDeleteClick(position);
            }
        }
    };

    /**
     * Checks a pick against the other end's last pick using the day limits the picker reported; -1
     * means that end was not picked yet, so anything passes. Day limits are compared first, then
     * chapter numbers only (books are not compared), then verses, but only in verse mode. Example:
     * after an end pick with day limit 3 in chapter 5, a start with day limit 3 in chapter 6 is
     * refused.
     */
    private boolean validateSelection(boolean isStart, int dayLimit, String chapterUsfm, int verse) {
        int startChapter = VerseRef.parseBookChapter(rule.getStartChapterUsfm()).chapter;
        int endChapter = VerseRef.parseBookChapter(rule.getEndChapterUsfm()).chapter;
        int currentChapter = VerseRef.parseBookChapter(chapterUsfm).chapter;


        if (isStart) {
            if (endDayLimit >= 0) {
                if (dayLimit > endDayLimit) {
                    return false;
                } else if (dayLimit == endDayLimit) {
                    if (currentChapter > endChapter) {
                        return false;
                    } else if (currentChapter == endChapter) {
                        return !verseSwitch.isChecked() || rule.getEndVerseId() >= verse;
                    }
                }
            }
        } else {
            if (startDayLimit >= 0) {
                if (dayLimit < startDayLimit) {
                    return false;
                } else if (dayLimit == startDayLimit) {
                    if (currentChapter < startChapter) {
                        return false;
                    } else if (currentChapter == startChapter) {
                        return !verseSwitch.isChecked() || rule.getStartVerseId() <= verse;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when an end chapter is set, the picked start is a different chapter, and the chapters
     * from the pick to the end span more than one. Only then may a verse-mode start leave the end
     * outside its own chapter.
     */
    private boolean isMultiChapterRange(boolean isChapterThrough, String chapterUsfm) {
        return isChapterThrough && !chapterUsfm.equals(rule.getEndChapterUsfm())
                && isValidRange(chapterUsfm, rule.getStartVerseId(), rule.getEndChapterUsfm(),
                rule.getEndVerseId());
    }


    /**
     * Within one chapter the end verse must not come before the start verse, so 5 to 5 passes and
     * 6 to 5 fails. Across chapters only the number of chapters between the two ends counts, and
     * it must exceed one.
     */
    private boolean isValidRange(String startChapterUsfm, int startVerse, String endChapterUsfm, int endVerse) {
        if (startChapterUsfm.equals(endChapterUsfm)) {
            return endVerse >= startVerse;
        } else {//计算按章计划
            final List<String> chapters = getChapterRange(startChapterUsfm, endChapterUsfm);
            return chapters.size() > 1;
        }
    }


    /**
     * Unset fields are detected by comparing the shown text with the placeholder titles, so the
     * texts must always be written with formatDay or formatRuleText. Setting a rule value alone
     * never clears a flag.
     */
    private int getPickerFlags() {
        int flag = 0;
        String sv = startDayText.getText().toString();
        if (sv.equals(Strings.INSTANCE.getPickerViewTitleFromDay())) {
            flag |= startDayFlag;
        }
        if (endDayText.getText().toString().equals(Strings.INSTANCE.getPickerViewTitleEndDay())) {
            flag |= endDayFlag;
        }
        if (startChapterText.getText().toString().equals(Strings.INSTANCE.getPickerViewTitleFromChapter())) {
            flag |= startChapterFlag;
        }
        if (endChapterText.getText().toString().equals(LocalizedStrings.INSTANCE.getPickerViewTitleEndChapter())) {
            flag |= endChapterFlag;
        }
        return flag;
    }

    private String buildCountText(CustomPlanRuleEntity rule) {
        int total = ServiceLocatorPlanKt.getGroupPlanBl(ServiceLocator.INSTANCE).getChapterCount(rule);
        //规则天数
        int ruleDays = rule.getEndDayId() - rule.getStartDayId() + 1;
        // Rounds up, e.g. 10 chapters over 3 days gives 3 + 1 = 4 a day.
        int daily = total / ruleDays + (total % ruleDays > 0 ? 1 : 0);
        if (verseSwitch.isChecked()) {
            int totalVerse;
            // Across chapters, the verse total comes from PlanRangeUtils using each chapter's
            // verse count. Within one chapter it is end - start + 1, e.g. verses 5 to 12 give 8.
            if (!rule.getStartChapterUsfm().equals(rule.getEndChapterUsfm())) {
                List<Integer> verses = new ArrayList<>();
                for (String id : getChapterRange(rule.getStartChapterUsfm(), rule.getEndChapterUsfm())) {
                    BibleChapterEntity chapter = ServiceLocator.INSTANCE.getBookRepository().getChapter(id);
                    verses.add(chapter.getVerseCount());
                }
                totalVerse = PlanRangeUtils.countVersesInRange(verses,
                        rule.getStartVerseId(), rule.getEndVerseId());
            } else {
                totalVerse = rule.getEndVerseId() - rule.getStartVerseId() + 1;
            }
            return String.format(Locale.US, LocalizedStrings.INSTANCE.getLabelParamsTotalReadVerse(), totalVerse);
        } else {
            // Only a single-day rule on a current day above 0 shows the plain chapter total. Day
            // 0, no current day, or a longer range shows the total together with the daily figure.
            if (currentDay > 0 && ruleDays == 1) {
                return String.format(Locale.US, LocalizedStrings.INSTANCE.getLabelParamsTotalReadChapter(),
                        total);
            } else {
                return String.format(Locale.US, LocalizedStrings.INSTANCE.getRuleMessageFormatExactChapters(),
                        total, daily);
            }
        }
    }


    /**
     * Chapter mode and single-chapter verse mode build the text here. It is the start day, a
     * dollar sign and the start chapter, then either colon start-end verses or a tilde and the end
     * chapter, plus /_ and the day count when the range covers more than one day. Example: days 2
     * to 4 with GEN.1 to GEN.3 give 2$GEN.1~GEN.3/_3. Verse ranges over several chapters are built
     * by PlanRangeUtils.formatRange from the chapter list and the start chapter's verse total.
     */
    private String buildRuleRef(CustomPlanRuleEntity rule, boolean isVerseChecked) {
        if (!isVerseChecked || rule.getStartChapterUsfm().equals(rule.getEndChapterUsfm())) {
            StringBuilder ruleRef = new StringBuilder();
            ruleRef.append(rule.getStartDayId()).append("$").append(rule.getStartChapterUsfm());
            if (isVerseChecked) {
                ruleRef.append(":").append(rule.getStartVerseId()).append("-").append(rule.getEndVerseId());
            } else {
                ruleRef.append("~").append(rule.getEndChapterUsfm());
            }
            int dayCount = rule.getEndDayId() - rule.getStartDayId() + 1;
            if (dayCount > 1) {
                ruleRef.append("/").append("_").append(dayCount);
            }
            return ruleRef.toString();
        } else {
            final BibleApiFacade chapterRepository = ServiceLocator.INSTANCE.getBookRepository();
            int verseTotal = chapterRepository.getChapter(rule.getStartChapterUsfm()).getVerseCount();
            List<String> chapters = getChapterRange(rule.getStartChapterUsfm(), rule.getEndChapterUsfm());
            return PlanRangeUtils.formatRange(rule.getStartDayId(), chapters, rule.getStartVerseId(), verseTotal,
                    rule.getEndVerseId());
        }
    }

    private List<String> getChapterRange(String startChapterUsfm, String endChapterUsfm) {
        return PlanRangeUtils.getChaptersBetween(ServiceLocator.INSTANCE.getBookRepository().getAllBooks(), startChapterUsfm, endChapterUsfm);
    }


    /**
     * The delete check stands apart from the chain below, which never matches deleteText. Day
     * pickers list options built from dayCount and open on the current value. Chapter pickers open
     * on the current chapter and verse, in verse mode when the switch is on.
     */
    @Override
    public void onClick(View v) {
        if (v == deleteText && deleteListener != null) {
            deleteListener.onDeleteClick(position);
        }
        if (v == startDayText) {
            dayPicker.setOptionsData(PlanRangeUtils.getDayOptions(dayCount), rule.getStartDayId(), true);
            dayPicker.show();
        } else if (v == endDayText) {
            dayPicker.setOptionsData(PlanRangeUtils.getDayOptions(dayCount), rule.getEndDayId(), false);
            dayPicker.show();
        } else if (v == startChapterText) {
            chapterPicker.showPicker(rule.getStartChapterUsfm(), rule.getStartVerseId(), true, verseSwitch.isChecked());
            chapterPicker.setTitle(Strings.INSTANCE.getPickerViewTitleFromVerse());
            chapterPicker.show();
        } else if (v == endChapterText) {
            chapterPicker.showPicker(rule.getEndChapterUsfm(), rule.getEndVerseId(), false, verseSwitch.isChecked());
            chapterPicker.setTitle(Strings.INSTANCE.getPickerViewTitleEndVerse());
            chapterPicker.show();
        }
    }


    /**
     * Only the first unset field is reported, in the order start day, end day, start chapter, end
     * chapter. Both chapter cases share one message.
     */
    private void showError(int flags) {
        if ((flags & startDayFlag) != 0) {
            ToastUtils.show(Strings.INSTANCE.getPleaseSetStartDay(), false);
        } else if ((flags & endDayFlag) != 0) {
            ToastUtils.show(Strings.INSTANCE.getPleaseSetEndDay(), false);
        } else if ((flags & startChapterFlag) != 0) {
            ToastUtils.show(LocalizedStrings.INSTANCE.getMessageRuleMissVerse(), false);
        } else if ((flags & endChapterFlag) != 0) {
            ToastUtils.show(LocalizedStrings.INSTANCE.getMessageRuleMissVerse(), false);
        }
    }

    // 记录弹窗选择的起止天限制（影响后续限制）
    private int startDayLimit = -1;
    private int endDayLimit = -1;

    private void setDirty(boolean d) {
        dirty = d;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Looks up the views and sets the fixed labels. The summary starts hidden until every needed
     * field is set.
     */
    private void bindViews(View view) {
        verseSwitch = view.findViewById(R.id.card_daily_item_verse_Switch);
        startDayText = view.findViewById(R.id.card_daily_item_start_day_id_TextView);
        startChapterText = view.findViewById(R.id.card_daily_item_start_chapter_TextView);
        endChapterText = view.findViewById(R.id.card_daily_item_end_chapter_TextView);
        endDayText = view.findViewById(R.id.card_daily_item_end_day_id_TextView);
        endDayLayout = view.findViewById(R.id.card_daily_item_end_day_layout);
        descText = view.findViewById(R.id.card_daily_item_desc_TextView);
        deleteText = view.findViewById(R.id.card_daily_item_delete_TextView);
        deleteText.setText(LocalizedStrings.INSTANCE.getDeleteButtonTitle());
        titleText = view.findViewById(R.id.card_daily_item_title_TextView);
        openVerseLayout = view.findViewById(R.id.card_daily_item_open_verse_layout);

        descText.setVisibility(View.GONE);


        ((TextView) view.findViewById(R.id.card_daily_item_verse_TextView))
                .setText(LocalizedStrings.INSTANCE.label_custom_plan_to_verse());
        ((TextView) view.findViewById(R.id.card_daily_item_to_TextView))
                .setText(LocalizedStrings.INSTANCE.label_custom_plan_to());
        ((TextView) view.findViewById(R.id.card_daily_item_day_to_TextView))
                .setText(LocalizedStrings.INSTANCE.label_custom_plan_to());
    }

    private void setupListeners() {
        startDayText.setOnClickListener(this);
        startChapterText.setOnClickListener(this);
        endChapterText.setOnClickListener(this);
        endDayText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // Turning verse mode on outside bind collapses the end onto the start: same book, chapter
        // and day, with the start verse at least 1 and an unset end verse made equal to it.
        // Turning the switch off changes no rule values.
        verseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton ignoredView, boolean b) {
                if (b && !binding) {
                    rule.setEndBookAbbrName(rule.getStartBookAbbrName());
                    rule.setEndBookUsfm(rule.getStartBookUsfm());
                    rule.setEndChapterName(rule.getStartChapterName());
                    rule.setEndChapterUsfm(rule.getStartChapterUsfm());
                    rule.setEndDayId(rule.getStartDayId());

                    if (rule.getStartVerseId() <= 0) {
                        rule.setStartVerseId(1);
                    }
                    if (rule.getEndVerseId() <= 0) {
                        rule.setEndVerseId(rule.getStartVerseId());
                    }
                }
                // Only fields already chosen are rewritten, so placeholders and their unset flags
                // stay. Rewriting adds or drops the verse part of the texts to match the switch.
                int flags = getPickerFlags();
                if ((flags & startChapterFlag) != startChapterFlag) {
                    startChapterText.setText(formatRuleText(rule, true));
                }
                if ((flags & endChapterFlag) != endChapterFlag) {
                    endChapterText.setText(formatRuleText(rule, false));
                }
                // Without a current day the end-day row is hidden in verse mode, where the end day
                // equals the start.
                if (currentDay < 0) {
                    endDayLayout.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                    endDayText.setText(formatDay(rule.getEndDayId()));
                }
                if (verseSwitch.isChecked()) {
                    flags &= ~endDayFlag;
                }
                if (flags == 0) {
                    descText.setText(buildCountText(rule));
                    descText.setVisibility(View.VISIBLE);
                }
                // The summary text is refreshed even when it stays hidden.
                descText.setText(buildCountText(rule));
            }
        });
    }

    /**
     * Gives the book abbreviation, a space and the chapter number, plus a colon and the verse in
     * verse mode, e.g. abbr 3 or abbr 3:5. A verse of 0 or less is shown as 1.
     */
    private String formatRuleText(CustomPlanRuleEntity rule, boolean fromStart) {
        StringBuilder text = new StringBuilder();
        if (fromStart) {
            text.append(rule.getStartBookAbbrName()).append(" ").append(VerseRef.parseBookChapter(rule.getStartChapterUsfm()).chapter);
            if (verseSwitch.isChecked()) {
                text.append(":").append(rule.getStartVerseId() > 0 ? rule.getStartVerseId() : 1);
            }
        } else {
            text.append(rule.getEndBookAbbrName()).append(" ").append(VerseRef.parseBookChapter(rule.getEndChapterUsfm()).chapter);
            if (verseSwitch.isChecked()) {
                text.append(":").append(rule.getEndVerseId() > 0 ? rule.getEndVerseId() : 1);
            }
        }
        return text.toString();
    }

    //删除按钮回调监听器
    public void setDeleteListener(OnDeleteClickListener l) {
        this.deleteListener = l;
    }

    /**
     * Returns the rule reference, or null after a toast. In verse mode the end-day flag is
     * ignored, and once both chapters are set the verse range is rechecked with isValidRange.
     */
    public String getValidatedRuleText() {
        int flags = getPickerFlags();
        if (verseSwitch.isChecked()) {
            flags &= ~endDayFlag;
            if ((flags & (startChapterFlag | endChapterFlag)) == 0) {
                if (!isValidRange(rule.getStartChapterUsfm(), rule.getStartVerseId(), rule.getEndChapterUsfm(),
                        rule.getEndVerseId())) {
                    ToastUtils.show(LocalizedStrings.INSTANCE.getToastChapterSelectError(), false);
                    return null;
                }
            }
        }
        if (flags == 0) {
            return buildRuleRef(rule, verseSwitch.isChecked());
        }
        showError(flags);
        return null;
    }

    /**
     * Days are stored from 0 and shown from 1, so day 0 prints as day 1 in the localized format.
     */
    private String formatDay(int day) {
        return String.format(Locale.US, LocalizedStrings.INSTANCE.getPlanStartedDays(), day + 1);
    }
}
