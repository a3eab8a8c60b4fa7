/*
 * Backs a list view of verses that the user can check. setVerses turns the verse list into rows,
 * adds a row for each verse number missing between entries, and clears the selection. getView
 * binds each row, shows its 1-based position as the number and wires the checkbox. Checked rows
 * are tracked as 1-based positions in selectedPositions, which the checkbox listener updates;
 * Item.checked restores each box when its view is rebound.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectedVerseAdapter extends BaseAdapter {
   public final LayoutInflater inflater;
   /**
    * One row per list position; getView indexes it directly by position.
    */
   public ArrayList<SelectedVerseAdapter.Item> items;
   // 1-based positions of the checked rows
   public final ArrayList<Integer> selectedPositions = new ArrayList();
   public Activity activity;

   public SelectedVerseAdapter(Activity activity) {
      this.inflater = activity.getLayoutInflater();
      this.items = new ArrayList();
      this.activity = activity;
   }

   /**
    * Static accessors that the row listeners use to reach the adapter's lists.
    */
   public static ArrayList selectionOf(SelectedVerseAdapter adapter) {
      return adapter.selectedPositions;
   }

   public static ArrayList itemsOf(SelectedVerseAdapter adapter) {
      return adapter.items;
   }

   /**
    * Returns the live list in the order rows were checked, not sorted.
    */
   public ArrayList<Integer> getSelectedPositions() {
      return this.selectedPositions;
   }

   /** The picked verses' numbers in order: the checked rows with the filler rows that follow them. */
   public ArrayList<Integer> getSelectedVerses() {
      // Copies before sorting so the live selection keeps its order.
      ArrayList<Integer> verses = new ArrayList<>(this.selectedPositions);
      java.util.Collections.sort(verses);
      return verses;
   }

   /**
    * Expects verses in ascending id order. For example, ids 1, 2 and 5 give five rows: 1, 2,
    * filler rows for 3 and 4, then 5, so each row's position + 1 equals its verse number. A verse
    * whose id is at or below the running number gets no filler and takes the next row.
    */
   public void setVerses(ArrayList<BibleVerseEntity> verses) {
      this.items.clear();
      Iterator<BibleVerseEntity> iterator = verses.iterator();

      int verseNumber;
      for(verseNumber = 1; iterator.hasNext(); ++verseNumber) {
         BibleVerseEntity verse;
         // fill gaps in the verse numbering with empty rows
         for(verse = iterator.next(); verseNumber < verse.getVerseId(); ++verseNumber) {
            SelectedVerseAdapter.Item filler = new SelectedVerseAdapter.Item(new BibleVerseEntity("", verseNumber, VerseDefaults.INSTANCE.placeholderValue()));
            this.items.add(filler);
         }

         SelectedVerseAdapter.Item item = new SelectedVerseAdapter.Item(verse);
         this.items.add(item);
      }

      // Old positions would refer to rows of the previous list, so the selection is reset before
      // the view is invalidated.
      this.selectedPositions.clear();
      this.notifyDataSetInvalidated();
   }

   @Override
   public int getCount() {
      ArrayList list = this.items;
      int count;
      if(list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public Object getItem(int position) {
      // Returns the position boxed as an Integer, not the row's Item.
      return Integer.valueOf(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      SelectedVerseAdapter.ViewHolder holder;
      if(convertView == null) {
         // Only new views get a holder and the text size; recycled views reuse the holder stored
         // in their tag.
         convertView = this.inflater.inflate(R.layout.bible_reader_list_verse_content_layout, null);
         holder = new SelectedVerseAdapter.ViewHolder(convertView);
         holder.contentView.setTextSize(DimenUtils.getTextSizeSetting(this.activity));
         convertView.setTag(holder);
      } else {
         holder = (SelectedVerseAdapter.ViewHolder)convertView.getTag();
      }

      final SelectedVerseAdapter.Item item = this.items.get(position);
      // Shows position + 1, matching the 1-based numbers kept in selectedPositions.
      holder.numberView.setText("" + (position + 1));
      holder.contentView.setText(item.verse.getContent());
      // Rows without a chapter cannot be checked on their own.
      if(item.verse.getChapterUsfm().isEmpty()) {
         holder.checkBox.setVisibility(View.GONE);
      } else {
         holder.checkBox.setVisibility(View.VISIBLE);
      }

      final SelectedVerseAdapter.ViewHolder clickHolder = holder;
      final int itemPosition = position;
      // The new listener is attached before setChecked below, so a recycled box that changes state
      // runs this row's listener rather than the previous row's. The contains checks keep that
      // call from adding a position twice.
      holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // following rows without a chapter are selected together with this one
            if(isChecked) {
               // For example, checking position 2 when positions 3 and 4 have no chapter and
               // position 5 has one stores 3, 4 and 5; unchecking it removes those same values.
               if(!SelectedVerseAdapter.selectionOf(SelectedVerseAdapter.this).contains(itemPosition + 1)) {
                  SelectedVerseAdapter.selectionOf(SelectedVerseAdapter.this).add(itemPosition + 1);

                  int next;
                  for(next = itemPosition + 1; next < SelectedVerseAdapter.itemsOf(SelectedVerseAdapter.this).size() && ((SelectedVerseAdapter.Item)SelectedVerseAdapter.itemsOf(SelectedVerseAdapter.this).get(next)).verse.getChapterUsfm().isEmpty(); ++next) {
                     SelectedVerseAdapter.selectionOf(SelectedVerseAdapter.this).add(next + 1);
                  }
               }
            } else if(SelectedVerseAdapter.selectionOf(SelectedVerseAdapter.this).contains(itemPosition + 1)) {
               // Integer.valueOf makes remove delete by value; an int argument would delete by
               // index.
               SelectedVerseAdapter.selectionOf(SelectedVerseAdapter.this).remove(Integer.valueOf(itemPosition + 1));

               int next;
               for(next = itemPosition + 1; next < SelectedVerseAdapter.itemsOf(SelectedVerseAdapter.this).size() && ((SelectedVerseAdapter.Item)SelectedVerseAdapter.itemsOf(SelectedVerseAdapter.this).get(next)).verse.getChapterUsfm().isEmpty(); ++next) {
                  SelectedVerseAdapter.selectionOf(SelectedVerseAdapter.this).remove(Integer.valueOf(next + 1));
               }
            }

            // Stored on the Item so the box comes back in the right state when the row is rebound.
            item.checked = isChecked;
         }
      });
      convertView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(!item.verse.getChapterUsfm().isEmpty()) {
               clickHolder.checkBox.performClick();
            }

         }
      });
      holder.checkBox.setChecked(item.checked);
      return convertView;
   }

   public class Item {
      public BibleVerseEntity verse;
      public boolean checked;

      public Item(BibleVerseEntity verse) {
         this.verse = verse;
         this.checked = false;
      }
   }

   /**
    * Looks up a row's views once. The version label is hidden here, and getView sets checkbox
    * visibility again for each row.
    */
   public static class ViewHolder {
      public CheckBox checkBox;
      public TextView contentView;
      public TextView numberView;
      public TextView versionView;

      public ViewHolder(View view) {
         this.numberView = (TextView)view.findViewById(R.id.comp_list_item_verse_number);
         this.checkBox = (CheckBox)view.findViewById(R.id.comp_list_item_checkbox);
         this.versionView = (TextView)view.findViewById(R.id.comp_list_item_version_name);
         this.contentView = (TextView)view.findViewById(R.id.comp_list_item_verse_content);
         this.numberView.setTypeface(ThemeColors.typeface);
         this.contentView.setTypeface(ThemeColors.typeface);
         this.versionView.setTypeface(ThemeColors.typeface);
         this.versionView.setVisibility(View.GONE);
         this.checkBox.setVisibility(View.VISIBLE);
      }
   }
}
