/*
 * Feeds a list view with one row per parsed word entry, skipping the first entry, and fills each
 * row's text views from an SnParsingEntity. setEntities picks the mode. In detailed mode it
 * switches the span markers to "<!"/"!>", filters "+" entries out through buildEntityList, keeps a
 * label per remaining entry in plusLabels, and getView turns declension codes into words with
 * formatDeclension. Otherwise the list is used as given and declension text is parsed for markers
 * by buildSpannable, which turns each stripped marker pair into a font span or image link spans;
 * remark text goes through buildSpannable in both modes. Fonts are loaded lazily and cached in the
 * adapter's fields, a tap on a row's number passes its text to clickListener, and remark touches
 * go to BibleLinks.
 */
package com.beltelix.app.wedevotebible.snparsing;

import app.core.BibleLinks;
import app.core.LocalizedStrings;
import app.core.ThemeColors;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;
import com.beltelix.app.wedevotebible.model.SnParsingEntity;

import java.util.ArrayList;

public class SnParsingAdapter extends BaseAdapter {

    /**
     * Cached by loadTypeface on first use and returned whenever detailedMode is true.
     */
    public Typeface greekTypeface;
    /**
     * Cached counterpart, loaded from fonts/cobsh.ttf, returned whenever detailedMode is false.
     */
    public Typeface defaultTypeface;
    /**
     * Receives the number text of a tapped row; while null, taps do nothing.
     */
    public SnParsingView.ParseCallback clickListener;
    /**
     * Row p shows entities.get(p + 1), so element 0 is never displayed.
     */
    public ArrayList<SnParsingEntity> entities;
    /**
     * Rebuilt by buildEntityList in step with the filtered entity list, so index i labels
     * entities.get(i); getView reads it with the same p + 1 offset and shows it only in detailed
     * mode.
     */
    public ArrayList<String> plusLabels;
    /**
     * Size in sp applied to every text view of a row on each bind; change it through setTextSize
     * so visible rows redraw.
     */
    public int textSize;
    public final Activity activity;
    /**
     * formatDeclension indexes this array from 0 up to 37, so the resource array needs at least 38
     * entries.
     */
    public String[] nominalMessages;
    /**
     * Paired by index with lexicalKeys: translateNominal returns lexicalValues[i] for the key at
     * lexicalKeys[i], so the two arrays must line up.
     */
    public String[] lexicalValues;
    public String[] lexicalKeys;
    /**
     * Set only by setEntities; it decides the marker pair, whether "+" entries are filtered, which
     * font loadTypeface returns and whether declension text is formatted or span-parsed.
     */
    public boolean detailedMode;
    /**
     * Opener of a font span. It is "12" by default and after setEntities(..., false), and "<!" in
     * detailed mode. replaceFirst treats it as a regular expression, so a new value must not
     * contain regex metacharacters.
     */
    public String startMarker;
    public String endMarker;

    /**
     * Delimiters around a comma-separated list of image ids; extractRelativeSpans turns each id
     * into its own link span.
     */
    public final String openBracket = "[#";
    public final String closeBracket = "#]";
    /**
     * Appended to each trimmed id to form the image address.
     */
    public final String imageSuffix = ".png";

    /**
     * Starts with the non-detailed markers and 16 sp, and reads the three lexical string arrays
     * once from the activity's resources.
     */
    public SnParsingAdapter(Activity activity) {
        this.startMarker = "12";
        this.endMarker = "21";
        this.textSize = 16;
        this.activity = activity;
        this.nominalMessages = activity.getResources().getStringArray(R.array.SNLEXICAL_MSG);
        this.lexicalValues = activity.getResources().getStringArray(R.array.SNLEXICAL);
        this.lexicalKeys = activity.getResources().getStringArray(R.array.SNLEXICAL_KEY);
    }

    @Override
    public int getCount() {
        // the first entry is not listed
        return entities == null ? 0 : entities.size() - 1;
    }

    /**
     * Returns the position itself, not an entity; code that needs the entry must read
     * entities.get(position + 1).
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View holder pattern: a new row is inflated and its views are looked up once, and later
        // binds reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.sn_scripture_list_item, null);
            holder = new ViewHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Font and size are set on every bind, not only at inflation, so recycled rows pick up a
        // changed textSize or mode.
        applyTypeface(holder);
        applyTextSize(holder);

        // Position 0 maps to entry 1 because getCount hides the first entry.
        SnParsingEntity entity = entities.get(position + 1);
        String originalText = entity.getOriginalText();
        // Guarded by null, size and element checks, so a null or shorter label list yields empty
        // text rather than an exception.
        String plus = (plusLabels != null && (position + 1) < plusLabels.size() && plusLabels.get(position + 1) != null)
                ? plusLabels.get(position + 1) : "";
        // Computed for every row but displayed only in detailed mode.
        String nominalValue = translateNominal(entity.getNominal());

        if (detailedMode) {
            // originalPlus is only ever made visible here. A recycled row whose new entry has no
            // label gets its text cleared and the label hidden.
            if (plus != null && !plus.isEmpty()) {
                holder.originalPlus.setText(plus);
                holder.originalPlus.setVisibility(View.VISIBLE);
            } else {
                holder.originalPlus.setText("");
                holder.originalPlus.setVisibility(View.GONE);
            }
            // Inflation hides this section, and this branch is the only place that shows it.
            holder.wordsCharacterContent.setText(nominalValue);
            holder.wordsCharacterLayout.setVisibility(View.VISIBLE);
        }

        holder.originalNumber.setText(entity.getStrongNumber());
        // Line breaks are removed so the original word shows as one run of text.
        holder.originalText.setText(originalText.replaceAll("\n", ""));

        // A blank declension hides the analysis section. Otherwise non-detailed mode parses it for
        // marker spans, and detailed mode expands the code into localized words.
        if (!entity.getDeclension().trim().isEmpty()) {
            if (!detailedMode) {
                SpannableString span = buildSpannable(entity.getDeclension());
                holder.wordAnalysisContent.setText(span);
            } else {
                holder.wordAnalysisContent.setText(formatDeclension(entity.getNominal(), entity.getDeclension()));
            }
            holder.wordAnalysisLayout.setVisibility(View.VISIBLE);
        } else {
            holder.wordAnalysisLayout.setVisibility(View.GONE);
        }

        // Shown on every bind, undoing the GONE that bindViews set at inflation.
        holder.prototypeContent.setText(entity.getArchType());
        holder.prototypeLayout.setVisibility(View.VISIBLE);

        String remark = entity.getRemark();
        // Remarks are span-parsed in both modes, using whichever marker pair the current mode set.
        if (!remark.trim().isEmpty()) {
            holder.remarkContent.setText(buildSpannable(remark));
            holder.remarkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.remarkLayout.setVisibility(View.GONE);
        }

        holder.simplePrototypeContent.setText(entity.getTranslatedText());
        holder.simplePrototypeLayout.setVisibility(View.VISIBLE);

        // Reading the text back gives the lambda its own copy. Both listeners are replaced on each
        // bind, so a recycled row never reports the previous entry's number.
        String strongNumber = holder.originalNumber.getText().toString();
        holder.originalNumber.setOnClickListener(v -> notifyWordClicked(strongNumber, v));
        // Touches are routed to BibleLinks.onTextViewTouch, which is how link spans in the remark
        // react to taps.
        holder.remarkContent.setOnTouchListener((v, event) -> onRemarkTouch(v, event));

        return convertView;
    }

    /**
     * While a complete pair of either kind remains, strips the earliest opener and its closer from
     * the text and records the stripped range as a SpanInfo; the spans are applied only after the
     * loop, to the final text. Each SpanInfo's offsets refer to the text as it stood right after
     * its own pair was removed.
     */
    public final SpannableString buildSpannable(String text) {
        ArrayList<SpanInfo> spans = new ArrayList<>();
        while (hasMarkers(text)) {
            int openIdx = text.indexOf(startMarker);
            // closeIdx holds the index of the first "[#"; comparing it with openIdx handles
            // whichever opener appears first in the text.
            int closeIdx = text.indexOf(openBracket);
            if (openIdx >= 0 && (closeIdx < 0 || closeIdx > openIdx)) {
                text = extractOriginalSpan(spans, text, openIdx);
            } else if (closeIdx >= 0 && (openIdx < 0 || closeIdx < openIdx)) {
                text = extractRelativeSpans(spans, text, closeIdx);
            }
        }

        SpannableString result = new SpannableString(text);
        for (SpanInfo span : spans) {
            if (span.getType() == SpanType.TYPE_ORIGINAL) {
                // Font spans use the same typeface that loadTypeface returns for the current mode.
                result.setSpan(new SNTypeFace(loadTypeface(activity, detailedMode)),
                        span.getStart(), span.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (span.getType() == SpanType.TYPE_RELATIVE) {
                // Each id becomes a link to a PNG image under a fixed remote path; the id is
                // trimmed so spaces around commas don't enter the address.
                String url = "https://bible.fhl.net/new/pimg/" + span.extractText(text).trim() + imageSuffix;
                result.setSpan(new WDLinkSpan(url),
                        span.getStart(), span.getEnd(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return result;
    }

    /**
     * True while a start/end pair or a bracket pair is present; only presence is checked, not
     * order.
     */
    public final boolean hasMarkers(String text) {
        return (text.contains(startMarker) && text.contains(endMarker)) ||
                (text.contains(openBracket) && text.contains(closeBracket));
    }

    /**
     * start is the index of the first startMarker, so replaceFirst removes exactly that
     * occurrence. The end is the first endMarker at or after start in the shortened text, and that
     * marker is replaced by a space instead of removed. Trace with "12"/"21": "ab12xyz21cd", start
     * 2, becomes "abxyz21cd", end is 5, then "abxyz cd" with a span 2..5 over "xyz".
     */
    public final String extractOriginalSpan(ArrayList<SpanInfo> list, String text, int start) {
        SpanInfo span = new SpanInfo();
        span.setStart(start);
        text = text.replaceFirst(startMarker, "");
        span.setEnd(text.indexOf(endMarker, start));
        text = text.substring(0, start) + text.substring(start).replaceFirst(endMarker, " ");
        span.setType(SpanType.TYPE_ORIGINAL);
        list.add(span);
        return text;
    }

    public final String extractRelativeSpans(ArrayList<SpanInfo> list, String text, int start) {
        // The backslash makes the leading '[' literal in the regex. Since start is the first "[#",
        // this removes that same occurrence.
        text = text.replaceFirst("\\" + openBracket, "");
        // end is found after the opener is removed, so it is already the offset in the final text
        // once the closer goes too.
        int end = text.indexOf(closeBracket);
        text = text.replaceFirst("\\" + closeBracket, "");
        int pos = start;
        String content = text.substring(pos, end);
        // Each comma-separated id gets its own span; pos moves past the id and then one more for
        // the comma. Trace: "see [#a1,b2#] x", start 4, becomes "see a1,b2 x" with content "a1,b2"
        // and spans 4..6 and 7..9.
        for (String id : content.split(",")) {
            SpanInfo span = new SpanInfo();
            span.setStart(pos);
            pos += id.length();
            span.setEnd(pos);
            pos++;
            span.setType(SpanType.TYPE_RELATIVE);
            list.add(span);
        }
        return text;
    }

    /**
     * Drops each entry whose trimmed text is "+" and labels each kept entry by the count of "+"
     * entries seen so far, cycling modulo 3; it also replaces plusLabels, so the returned list and
     * plusLabels have the same length. Trace: [A, +, B, C, +, D, +, E] gives A "", B and C the
     * first label, D the second, and E "" again because 3 % 3 is 0.
     */
    public final ArrayList<SnParsingEntity> buildEntityList(ArrayList<SnParsingEntity> source) {
        ArrayList<SnParsingEntity> result = new ArrayList<>();
        plusLabels = new ArrayList<>();
        int counter = 0;
        for (SnParsingEntity entity : source) {
            String text = entity.getOriginalText().trim();
            // "+" entries are not listed; their count picks the label of the following entries
            if ("+".equals(text)) {
                counter++;
                continue;
            }
            switch (counter % 3) {
                case 0:
                    plusLabels.add("");
                    break;
                case 1:
                    plusLabels.add(LocalizedStrings.INSTANCE.getLabelSnOriginalWei());
                    break;
                case 2:
                    plusLabels.add(LocalizedStrings.INSTANCE.getOriginalLian());
                    break;
            }
            result.add(entity);
        }
        return result;
    }

    /**
     * Number, label and analysis fields use the shared ThemeColors typeface, while the original
     * word and prototype use the mode-dependent font from loadTypeface.
     */
    public final void applyTypeface(ViewHolder holder) {
        holder.originalPlus.setTypeface(ThemeColors.typeface);
        holder.originalNumber.setTypeface(ThemeColors.typeface);
        holder.simplePrototypeContent.setTypeface(ThemeColors.typeface);
        holder.wordAnalysisContent.setTypeface(ThemeColors.typeface);
        holder.wordsCharacterContent.setTypeface(ThemeColors.typeface);
        holder.originalText.setTypeface(loadTypeface(activity, detailedMode));
        holder.prototypeContent.setTypeface(loadTypeface(activity, detailedMode));
    }

    /**
     * Titles and contents all get the same sp size, so every section of a row scales together.
     */
    public final void applyTextSize(ViewHolder holder) {
        holder.originalPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.originalNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.originalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.wordsCharacterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.wordAnalysisTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.prototypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.simplePrototypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.remarkTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.prototypeContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.simplePrototypeContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.remarkContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.wordAnalysisContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.wordsCharacterContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * The parameter, not the field, picks the font, and callers pass detailedMode. Each font is
     * read from assets once and then reused from its field.
     */
    public Typeface loadTypeface(Activity activity, boolean isOriginal) {
        if (isOriginal) {
            if (greekTypeface == null) {
                greekTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/COBSGreek.ttf");
            }
            return greekTypeface;
        }
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/cobsh.ttf");
        }
        return defaultTypeface;
    }

    /**
     * Runs only when a row is inflated: it finds every view, sets the fixed localized section
     * titles and hides four sections, which getView shows again as needed.
     */
    public final void bindViews(View view, ViewHolder holder) {
        holder.originalText = view.findViewById(R.id.sn_item_original_text);
        holder.originalPlus = view.findViewById(R.id.sn_item_original_plus);
        holder.originalNumber = view.findViewById(R.id.sn_item_original_number);
        holder.prototypeContent = view.findViewById(R.id.sn_item_prototype_content);
        holder.simplePrototypeContent = view.findViewById(R.id.sn_item_simple_prototype_content);
        holder.remarkContent = view.findViewById(R.id.sn_item_remark_content);
        holder.wordAnalysisContent = view.findViewById(R.id.sn_item_word_analysis_content);
        holder.wordsCharacterContent = view.findViewById(R.id.sn_item_words_character_content);
        holder.wordsCharacterTitle = view.findViewById(R.id.sn_item_words_character_title);
        holder.wordAnalysisTitle = view.findViewById(R.id.sn_item_word_analysis_title);
        holder.prototypeTitle = view.findViewById(R.id.sn_item_prototype_title);
        holder.simplePrototypeTitle = view.findViewById(R.id.sn_item_simple_prototype_title);
        holder.remarkTitle = view.findViewById(R.id.sn_item_remark_title);
        holder.remarkLayout = view.findViewById(R.id.sn_item_remark_layout);
        holder.wordsCharacterLayout = view.findViewById(R.id.sn_item_words_character_layout);
        holder.prototypeLayout = view.findViewById(R.id.sn_item_prototype_layout);
        holder.wordAnalysisLayout = view.findViewById(R.id.sn_item_word_analysis_layout);
        holder.simplePrototypeLayout = view.findViewById(R.id.sn_item_simple_prototype_layout);

        LocalizedStrings strings = LocalizedStrings.INSTANCE;
        holder.wordsCharacterTitle.setText(strings.getOriginalLexical());
        holder.simplePrototypeTitle.setText(strings.getParsingTranslatedCnWordText());
        holder.prototypeTitle.setText(strings.getParsingArchetypeText());
        holder.remarkTitle.setText(strings.getParsingRemarkText());
        holder.wordAnalysisTitle.setText(strings.labelTextLexicalAnalysis());

        // wordAnalysisLayout and originalPlus are left alone here because getView sets their
        // visibility on the paths that use them.
        holder.remarkLayout.setVisibility(View.GONE);
        holder.wordsCharacterLayout.setVisibility(View.GONE);
        holder.simplePrototypeLayout.setVisibility(View.GONE);
        holder.prototypeLayout.setVisibility(View.GONE);
    }

    /**
     * Passes only the word to clickListener; with no listener set, the tap is dropped.
     */
    public final void notifyWordClicked(String word, View view) {
        if (clickListener != null) {
            clickListener.onTextSelected(word);
        }
    }

    /**
     * Returns true in every case, so the remark view consumes the whole touch sequence.
     */
    public final boolean onRemarkTouch(View view, MotionEvent event) {
        BibleLinks.onTextViewTouch(activity, view, event);
        return true;
    }

    /**
     * Linear search on the trimmed code. If no key matches, the code comes back as given,
     * untrimmed. The loop runs to lexicalValues.length, so lexicalKeys must be at least that long.
     */
    public final String translateNominal(String code) {
        String key = code.trim();
        for (int i = 0; i < lexicalValues.length; i++) {
            if (lexicalKeys[i].equals(key)) {
                return lexicalValues[i];
            }
        }
        return code;
    }

    public void setOnWordClickListener(SnParsingView.ParseCallback listener) {
        this.clickListener = listener;
    }

    /**
     * notifyDataSetChanged makes visible rows rebind, and applyTextSize in getView then applies
     * the new size.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        notifyDataSetChanged();
    }

    /**
     * Sets mode and markers together, because buildSpannable and formatDeclension both read them.
     * In detailed mode the list is rebuilt through buildEntityList; otherwise the caller's list is
     * kept. notifyDataSetInvalidated tells the list view that the previous data set is no longer
     * valid.
     */
    public void setEntities(ArrayList<SnParsingEntity> entities, boolean isMandarin) {
        this.detailedMode = isMandarin;
        if (isMandarin) {
            startMarker = "<!";
            endMarker = "!>";
            this.entities = buildEntityList(entities);
        } else {
            startMarker = "12";
            endMarker = "21";
            this.entities = entities;
        }
        this.notifyDataSetInvalidated();
    }

    /**
     * Turns a short declension code into localized words from nominalMessages, reading one letter
     * per position with tables chosen by the part code in trimStr. A letter with no table entry is
     * copied as is, and each piece is followed by a comma. A part code that no branch handles, or
     * blank input, gives an empty string. Example: trimStr "n" with declension "gsm" gives
     * nominalMessages[1], nominalMessages[5] and nominalMessages[8] joined by commas.
     */
    public String formatDeclension(String trimStr, String declension) {
        // 截取前后空格
        String nominal = trimStr.trim();
        String declensionTrim = declension.trim();
        String strString = "";

        // 请注意，如需修改，请在SNLEXICAL_MSG中修改值
        if (!nominal.isEmpty() && !declensionTrim.isEmpty()) {
            // nominal is non-empty here, so charAt(0) is in range. The branches are exclusive,
            // since "v" and "a" fail this test; this one reads up to four letters against tables
            // 0–4, 5–7, 8–10 and 11–13.
            if ("n".equals(nominal) || nominal.charAt(0) == 'r' || "drp".equals(nominal) || "crp".equals(nominal)) {
                switch (declensionTrim.charAt(0)) {
                    case 'n':
                        strString += nominalMessages[0];
                        break;
                    case 'g':
                        strString += nominalMessages[1];
                        break;
                    case 'd':
                        strString += nominalMessages[2];
                        break;
                    case 'a':
                        strString += nominalMessages[3];
                        break;
                    case 'v':
                        strString += nominalMessages[4];
                        break;
                    default:
                        strString += declensionTrim.charAt(0);
                        break;
                }
                strString += ",";

                if (declensionTrim.length() > 1) {
                    switch (declensionTrim.charAt(1)) {
                        case 's':
                            strString += nominalMessages[5];
                            break;
                        case 'p':
                            strString += nominalMessages[6];
                            break;
                        case 'd':
                            strString += nominalMessages[7];
                            break;
                        default:
                            strString += declensionTrim.charAt(1);
                            break;
                    }
                    strString += ",";
                }

                if (declensionTrim.length() > 2) {
                    switch (declensionTrim.charAt(2)) {
                        case 'm':
                            strString += nominalMessages[8];
                            break;
                        case 'f':
                            strString += nominalMessages[9];
                            break;
                        case 'n':
                            strString += nominalMessages[10];
                            break;
                        default:
                            strString += declensionTrim.charAt(2);
                            break;
                    }
                    strString += ",";
                }

                if (declensionTrim.length() > 3) {
                    switch (declensionTrim.charAt(3)) {
                        case '1':
                            strString += nominalMessages[11];
                            break;
                        case '2':
                            strString += nominalMessages[12];
                            break;
                        case '3':
                            strString += nominalMessages[13];
                            break;
                        default:
                            strString += declensionTrim.charAt(3);
                            break;
                    }
                    strString += ",";
                }
            }

            // Verb codes read the first letter against entries 14–24, the second against 25–29 and
            // the third against 30–35.
            if ("v".equals(nominal)) {
                switch (declensionTrim.charAt(0)) {
                    case 'p':
                        strString += nominalMessages[14];
                        break;
                    case 'i':
                        strString += nominalMessages[15];
                        break;
                    case 'f':
                        strString += nominalMessages[16];
                        break;
                    case 'a':
                        strString += nominalMessages[17];
                        break;
                    case 'b':
                        strString += nominalMessages[18];
                        break;
                    case 'e':
                        strString += nominalMessages[19];
                        break;
                    case 'x':
                        strString += nominalMessages[20];
                        break;
                    case 'c':
                        strString += nominalMessages[21];
                        break;
                    case 'y':
                        strString += nominalMessages[22];
                        break;
                    case 'd':
                        strString += nominalMessages[23];
                        break;
                    case 'g':
                        strString += nominalMessages[24];
                        break;
                    default:
                        strString += declensionTrim.charAt(0);
                        break;
                }
                strString += ",";

                if (declensionTrim.length() > 1) {
                    switch (declensionTrim.charAt(1)) {
                        case 'a':
                            strString += nominalMessages[25];
                            break;
                        case 'm':
                            strString += nominalMessages[26];
                            break;
                        case 'p':
                            strString += nominalMessages[27];
                            break;
                        case 'n':
                            strString += nominalMessages[28];
                            break;
                        case 'o':
                            strString += nominalMessages[29];
                            break;
                        default:
                            strString += declensionTrim.charAt(1);
                            break;
                    }
                    strString += ",";
                }

                // num becomes 1 only when the third letter is 'p' and the code is exactly six
                // letters long, which changes how letters four to six are read.
                int num = 0;
                if (declensionTrim.length() > 2) {
                    switch (declensionTrim.charAt(2)) {
                        case 'i':
                            strString += nominalMessages[30];
                            break;
                        case 'd':
                            strString += nominalMessages[31];
                            break;
                        case 's':
                            strString += nominalMessages[32];
                            break;
                        case 'o':
                            strString += nominalMessages[33];
                            break;
                        case 'n':
                            strString += nominalMessages[34];
                            break;
                        case 'p':
                            strString += nominalMessages[35];
                            num = (declensionTrim.length() == 6) ? 1 : 0;
                            break;
                        default:
                            strString += declensionTrim.charAt(2);
                            break;
                    }
                    strString += ",";
                }

                // six-letter code with 'p' in third place: the last three letters are read like a noun's
                if (num == 1) {
                    // Length 6 is known here, so charAt(3) through charAt(5) are in range. Trace:
                    // "papnsm" gives entries 14, 25, 35, then 0, 5, 8.
                    switch (declensionTrim.charAt(3)) {
                        case 'n':
                            strString += nominalMessages[0];
                            break;
                        case 'g':
                            strString += nominalMessages[1];
                            break;
                        case 'd':
                            strString += nominalMessages[2];
                            break;
                        case 'a':
                            strString += nominalMessages[3];
                            break;
                        case 'v':
                            strString += nominalMessages[4];
                            break;
                        default:
                            strString += declensionTrim.charAt(3);
                            break;
                    }
                    strString += ",";

                    switch (declensionTrim.charAt(4)) {
                        case 's':
                            strString += nominalMessages[5];
                            break;
                        case 'p':
                            strString += nominalMessages[6];
                            break;
                        case 'd':
                            strString += nominalMessages[7];
                            break;
                        default:
                            strString += declensionTrim.charAt(4);
                            break;
                    }
                    strString += ",";

                    switch (declensionTrim.charAt(5)) {
                        case 'm':
                            strString += nominalMessages[8];
                            break;
                        case 'f':
                            strString += nominalMessages[9];
                            break;
                        case 'n':
                            strString += nominalMessages[10];
                            break;
                        default:
                            strString += declensionTrim.charAt(5);
                            break;
                    }
                    strString += ",";
                } else {
                    // Other verb codes read the fourth letter against 11–13 and the fifth against
                    // 5–7, and ignore any later letters. Trace: "pai3s" gives entries 14, 25, 30,
                    // 13, 5.
                    if (declensionTrim.length() > 3) {
                        switch (declensionTrim.charAt(3)) {
                            case '1':
                                strString += nominalMessages[11];
                                break;
                            case '2':
                                strString += nominalMessages[12];
                                break;
                            case '3':
                                strString += nominalMessages[13];
                                break;
                            default:
                                strString += declensionTrim.charAt(3);
                                break;
                        }
                        strString += ",";
                    }

                    if (declensionTrim.length() > 4) {
                        switch (declensionTrim.charAt(4)) {
                            case 's':
                                strString += nominalMessages[5];
                                break;
                            case 'p':
                                strString += nominalMessages[6];
                                break;
                            case 'd':
                                strString += nominalMessages[7];
                                break;
                            default:
                                strString += declensionTrim.charAt(4);
                                break;
                        }
                        strString += ",";
                    }
                }
            }

            // Reads the first three letters against the same tables as the noun branch, and the
            // fourth against entries 36–37.
            if ("a".equals(nominal)) {
                switch (declensionTrim.charAt(0)) {
                    case 'n':
                        strString += nominalMessages[0];
                        break;
                    case 'g':
                        strString += nominalMessages[1];
                        break;
                    case 'd':
                        strString += nominalMessages[2];
                        break;
                    case 'a':
                        strString += nominalMessages[3];
                        break;
                    case 'v':
                        strString += nominalMessages[4];
                        break;
                    default:
                        strString += declensionTrim.charAt(0);
                        break;
                }
                strString += ",";

                if (declensionTrim.length() > 1) {
                    switch (declensionTrim.charAt(1)) {
                        case 's':
                            strString += nominalMessages[5];
                            break;
                        case 'p':
                            strString += nominalMessages[6];
                            break;
                        case 'd':
                            strString += nominalMessages[7];
                            break;
                        default:
                            strString += declensionTrim.charAt(1);
                            break;
                    }
                    strString += ",";
                }

                if (declensionTrim.length() > 2) {
                    switch (declensionTrim.charAt(2)) {
                        case 'm':
                            strString += nominalMessages[8];
                            break;
                        case 'f':
                            strString += nominalMessages[9];
                            break;
                        case 'n':
                            strString += nominalMessages[10];
                            break;
                        default:
                            strString += declensionTrim.charAt(2);
                            break;
                    }
                    strString += ",";
                }

                if (declensionTrim.length() > 3) {
                    switch (declensionTrim.charAt(3)) {
                        case 'c':
                            strString += nominalMessages[36];
                            break;
                        case 's':
                            strString += nominalMessages[37];
                            break;
                        default:
                            strString += declensionTrim.charAt(3);
                            break;
                    }
                    strString += ",";
                }
            }

            // Every piece ends with exactly one comma, so removing one trailing comma leaves a
            // clean comma-separated list.
            if (!strString.isEmpty() && ",".equals(strString.substring(strString.length() - 1))) {
                strString = strString.substring(0, strString.length() - 1);
            }
        }

        return strString;
    }

    /**
     * Kind of recorded range: a font span from start/end markers, or a link span from one
     * bracketed id.
     */
    public enum SpanType {

        TYPE_ORIGINAL,
        TYPE_RELATIVE,
    }

    /**
     * A half-open range [start, end) in the stripped text built by buildSpannable, plus its kind.
     * As a non-static inner class, each instance keeps a reference to its adapter.
     */
    public class SpanInfo {

        public int start;
        public int end;
        public SpanType spanType;

        public SpanInfo() {
            this.start = 0;
            this.end = 0;
        }

        /**
         * end is exclusive, matching String.substring and setSpan.
         */
        public String extractText(String text) {
            return text.substring(start, end);
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public SpanType getType() {
            return spanType;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setType(SpanType spanType) {
            this.spanType = spanType;
        }
    }

    /**
     * Row views looked up once in bindViews and stored in the row's tag for reuse.
     */
    public static class ViewHolder {
        public TextView originalText;
        public TextView originalPlus;
        public TextView originalNumber;
        public TextView prototypeContent;
        public TextView simplePrototypeContent;
        public TextView remarkContent;
        public TextView wordAnalysisContent;
        public TextView wordsCharacterContent;
        public TextView wordsCharacterTitle;
        public TextView wordAnalysisTitle;
        public TextView prototypeTitle;
        public TextView simplePrototypeTitle;
        public TextView remarkTitle;
        public LinearLayout remarkLayout;
        public LinearLayout wordsCharacterLayout;
        public LinearLayout prototypeLayout;
        public LinearLayout wordAnalysisLayout;
        public LinearLayout simplePrototypeLayout;

        public ViewHolder() {}
    }
}
