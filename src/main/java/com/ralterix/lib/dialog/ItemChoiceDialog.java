/*
 * Shows a dialog that lists items in a vertical RecyclerView and lets the user pick one or
 * several, with every setting read from the public fields of a Builder. onCreate inflates the
 * layout, finds the views, builds the adapter from the builder, styles the views, wires the clicks
 * and then sizes the window; each later step uses views found by bindViews, so that step comes
 * first. Selection lives in the builder: selectedIndex in single mode (choiceMode 0) and the
 * selectedItems list otherwise, and the adapter both reads and writes it. Pressing OK hands the
 * selection to the callback and dismisses the dialog. The builder field must be non-null before
 * onCreate runs, since each step dereferences it.
 */
package com.ralterix.lib.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.lib.widget.R;

import java.util.List;

public class ItemChoiceDialog extends BaseDialog implements View.OnClickListener {

    public Builder builder;

    public TextView titleText;
    public TextView okText;
    public RelativeLayout titleContainer;
    public RecyclerView dataRecycler;
    public LinearLayout rootContainer;
    public FrameLayout rootLayout;

    public ItemRecyclerAdapter adapter;

    /**
     * Sizes the window from the screen's pixel size times the builder's ratios, truncated to int;
     * for example, a width of 1080 px with widthRatio 0.8 gives 864. The same gravity also places
     * the content container inside its parent.
     */
    public final void layoutWindow() {
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        int screenWidth = d.widthPixels;
        int screenHeight = d.heightPixels;
        applyWindowLayout(Builder.getGravity(builder), (int) (screenWidth * Builder.getWidthRatio(builder)), (int) (screenHeight * Builder.getHeightRatio(builder)));

        // The cast assumes the container's parent is a FrameLayout; otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootContainer.getLayoutParams();
        rootParams.gravity = Builder.getGravity(builder);
        rootContainer.setLayoutParams(rootParams);
    }

    /**
     * Must run after setContentView, because findViewById only finds views once the layout has
     * been inflated.
     */
    public final void bindViews() {
        titleText = findViewById(R.id.item_choice_title_TextView);
        okText = findViewById(R.id.item_choice_OK_TextView);
        titleContainer = findViewById(R.id.item_choice_title_container_Layout);
        dataRecycler = findViewById(R.id.item_choice_data_RecyclerView);
        rootContainer = findViewById(R.id.item_choice_root_container_layout);
        rootLayout = findViewById(R.id.item_choice_root_layout);
    }

    /**
     * An int setting of -1 leaves the layout's own value in place. A background resource wins over
     * a background colour, and a null title hides the whole title bar rather than showing it
     * empty. Text sizes are applied in sp.
     */
    public final void applyBuilder() {
        setCancelable(Builder.isCancelable(builder));
        setCanceledOnTouchOutside(Builder.isCanceledOnTouchOutside(builder));
        if (Builder.getBackgroundRes(builder) != -1) {
            rootContainer.setBackgroundResource(Builder.getBackgroundRes(builder));
        } else if (Builder.getBackgroundColor(builder) != -1) {
            rootContainer.setBackgroundColor(Builder.getBackgroundColor(builder));
        }
        if (Builder.getTitle(builder) != null) {
            titleContainer.setVisibility(View.VISIBLE);
            titleText.setText(Builder.getTitle(builder));
        } else {
            titleContainer.setVisibility(View.GONE);
        }
        if (Builder.getTitleTextSize(builder) != -1) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Builder.getTitleTextSize(builder));
        }
        if (Builder.getTitleHintColor(builder) != -1) {
            titleText.setHintTextColor(Builder.getTitleHintColor(builder));
        }

        if (Builder.getOkText(builder) != null) {
            okText.setText(Builder.getOkText(builder));
        }
        if (Builder.getOkTextColor(builder) != -1) {
            okText.setTextColor(Builder.getOkTextColor(builder));
        }
        if (Builder.getOkTextSize(builder) != -1) {
            okText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Builder.getOkTextSize(builder));
        }

    }

    /**
     * rootContainer gets a listener that onClick ignores, so taps inside the content are consumed
     * there and never reach rootLayout, which would dismiss the dialog.
     */
    public final void bindListeners() {
        okText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        rootContainer.setOnClickListener(this);
    }

    /**
     * OK dismisses the dialog even when no callback is set, and it passes both the single item and
     * the list whatever the mode. A tap on the outer layer closes the dialog only when both cancel
     * flags are on.
     */
    @Override
    public void onClick(View view) {
        if (view == okText) {
            if (Builder.getCallback(builder) != null)
                Builder.getCallback(builder).onConfirm(adapter.getSelectedItem(), adapter.getSelectedItems());
            dismiss();
        } else if (view == rootLayout) {
            if (Builder.isCancelable(builder) && Builder.isCanceledOnTouchOutside(builder)) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_choice_layout);

        bindViews();

        // The adapter is created after bindViews and before applyBuilder; its constructor reads
        // the builder's index and items.
        dataRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ItemRecyclerAdapter(builder);
        dataRecycler.setAdapter(adapter);

        applyBuilder();

        bindListeners();

        layoutWindow();
    }

    /**
     * Shares the dialog's builder, so a change to the selection made here is what the builder, and
     * through it the confirm callback, sees.
     */
    public static class ItemRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        public List<IGetContentTextInterface> items;
        /**
         * Overwritten in the constructor with the builder's index and then kept equal to it by
         * single-mode clicks.
         */
        public int selectedIndex = -1;

        public Builder builder;

        public ItemRecyclerAdapter(Builder builder) {
            this.builder = builder;
            this.selectedIndex = Builder.getSelectedIndex(builder);
            setItems(Builder.getItems(builder));
        }

        /**
         * Reads the adapter's own copy of the index, which the click handler updates together with
         * the builder.
         */
        public IGetContentTextInterface getSelectedItem() {
            if (items != null && !items.isEmpty() && selectedIndex >= 0) {
                // The index wraps around the item count: index 5 with 3 items returns item 2. Null
                // or empty items or a negative index give null.
                return items.get(selectedIndex % getItemCount());
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // In single mode a row is checked by comparing its position with the builder's index.
            // In multi mode it is checked by whether the list contains the item; when that list is
            // null, setChecked is not called and the row keeps its previous state.
            final IGetContentTextInterface item = items.get(position);
            holder.bind(item);
            // 选择模式 0 为单选，否则为多选
            if (Builder.getChoiceMode(builder) == 0) {
                if (Builder.getSelectedIndex(builder) == position) {
                    holder.setChecked(true);
                } else {
                    holder.setChecked(false);
                }
            } else {
                if (Builder.getSelectedItems(builder) != null)
                    holder.setChecked(Builder.getSelectedItems(builder).contains(item));
            }
            // The listener is replaced on every bind and captures that bind's position and item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Builder.getChoiceMode(builder) == 0) {
                        selectedIndex = Builder.setSelectedIndex(builder, position);
                    } else {
                        // In multi mode the add-or-remove decision follows the image's selected
                        // state set by setChecked, and the contains checks keep the list free of
                        // duplicates.
                        if (ItemViewHolder.getImage(holder).isSelected()) {
                            if (Builder.getSelectedItems(builder).contains(item))
                                Builder.getSelectedItems(builder).remove(item);
                        } else {
                            if (!Builder.getSelectedItems(builder).contains(item))
                                Builder.getSelectedItems(builder).add(item);
                        }
                    }
                    // Rebinds every row, so in single mode picking row 2 while row 0 was chosen
                    // stores 2 and the rebind unchecks row 0.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Styling from the builder is applied once per holder at creation, not on each bind.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ItemViewHolder holder = new ItemViewHolder(viewGroup);
            holder.applyBuilder(builder);
            return holder;
        }

        public void setItems(List<IGetContentTextInterface> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null item list counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Returns the builder's own list, so the callback receives the same object the clicks have
         * been changing.
         */
        public List<IGetContentTextInterface> getSelectedItems() {
            return Builder.getSelectedItems(builder);
        }
    }

    /**
     * Mode 0 marks a chosen row with selectedImage; mode 1 uses image's selected state. Any other
     * mode changes only the text's selected state.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public int mode = 0;

        public static ImageView getImage(ItemViewHolder holder) {
            return holder.image;
        }

        public ImageView image;
        public ImageView selectedImage;
        public TextView contentText;

        /**
         * A null builder leaves the inflated defaults. A ColorStateList wins over a single text
         * colour. Content gravity is set even when it is 0, while height and size are skipped at
         * -1.
         */
        public void applyBuilder(Builder builder) {
            if (builder == null) {
                return;
            }
            if (Builder.getItemHeight(builder) != -1) {
                // The params are non-null because the constructor inflates against the parent
                // without attaching; the height is in pixels.
                ViewGroup.LayoutParams p = itemView.getLayoutParams();
                p.height = Builder.getItemHeight(builder);
                itemView.setLayoutParams(p);
            }
            if (Builder.getContentTextColorList(builder) != null) {
                contentText.setTextColor(Builder.getContentTextColorList(builder));
            } else if (Builder.getContentTextColor(builder) != -1) {
                contentText.setTextColor(Builder.getContentTextColor(builder));
            }
            contentText.setGravity(Builder.getContentGravity(builder));
            if (Builder.getContentTextSize(builder) != -1) {
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Builder.getContentTextSize(builder));
            }
            setMode(Builder.getChoiceMode(builder));
        }

        public ItemViewHolder(ViewGroup viewGroup) {
            // Inflating with the RecyclerView as parent but not attaching gives the row proper
            // layout params for applyBuilder to edit.
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dialog_choice_layout, viewGroup, false));
            image = itemView.findViewById(R.id.item_dialog_choice_ImageView);
            selectedImage = itemView.findViewById(R.id.item_dialog_choice_selected_ImageView);
            contentText = itemView.findViewById(R.id.item_dialog_choice_content_TextView);
        }

        /**
         * Any item that does not implement IGetContentTextInterface throws ClassCastException
         * here.
         */
        public <T> void bind(T item) {
            contentText.setText(((IGetContentTextInterface) item).getContentText());
        }

        public void setChecked(boolean b) {
            if (mode == 0)
                selectedImage.setVisibility(b ? View.VISIBLE : View.GONE);
            else {
                if (mode == 1) {
                    image.setSelected(b);
                }
            }
            contentText.setSelected(b);
        }

        /**
         * A mode other than 0 or 1 is stored but leaves the image's visibility as inflated.
         */
        public void setMode(int mode) {
            this.mode = mode;
            if (mode == 0) {
                image.setVisibility(View.GONE);
            } else if (mode == 1) {
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemConfirmCallBack {
        /**
         * item is null when nothing is selected or the list is null or empty; items is the
         * builder's selectedItems, which may be null.
         */
        void onConfirm(IGetContentTextInterface item, List<IGetContentTextInterface> items);
    }

    public interface IGetContentTextInterface {
        String getContentText();
    }

    /**
     * Holds the dialog's settings in public fields, read through static accessors. Fields start at
     * Java defaults (0, false, null), while the dialog treats -1 in an int field as unset, so a
     * caller must set -1 to keep a layout default.
     */
    public static class Builder {
        /**
         * 窗口重力
         */
        public int gravity;
        public int titleTextSize;
        public int titleHintColor;
        public CharSequence okText;
        public int okTextColor;
        public int okTextSize;
        public OnItemConfirmCallBack callback;

        /**
         * 此项目选中索引（单选模式）
         */
        public int selectedIndex;
        /**
         * 此项目选中项集合（多选模式）
         */
        public List<IGetContentTextInterface> selectedItems;

        /**
         * 选择模式：0 单选，1 多选
         */
        public int choiceMode;
        /**
         * Multiplied by the screen width in pixels; the product is truncated to int.
         */
        public float widthRatio;
        /**
         * Row height in pixels; -1 keeps the row layout's height.
         */
        public int itemHeight;
        public ColorStateList contentTextColorList;
        public int contentTextColor;
        /**
         * A Gravity value for the row text, applied even when it is 0.
         */
        public int contentGravity;
        public int contentTextSize;
        public float heightRatio;
        public List<IGetContentTextInterface> items;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /**
         * Used in place of backgroundColor whenever it is not -1.
         */
        public int backgroundRes;
        public int backgroundColor;
        public CharSequence title;

        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

        public static int getTitleTextSize(Builder builder) {
            return builder.titleTextSize;
        }

        public static int getTitleHintColor(Builder builder) {
            return builder.titleHintColor;
        }

        public static CharSequence getOkText(Builder builder) {
            return builder.okText;
        }

        public static int getOkTextColor(Builder builder) {
            return builder.okTextColor;
        }

        public static int getOkTextSize(Builder builder) {
            return builder.okTextSize;
        }

        public static OnItemConfirmCallBack getCallback(Builder builder) {
            return builder.callback;
        }

        public static int getSelectedIndex(Builder builder) {
            return builder.selectedIndex;
        }

        /**
         * Returns the value it stores so the caller can update its own copy in the same
         * expression.
         */
        public static int setSelectedIndex(Builder builder, int selectedIndex) {
            builder.selectedIndex = selectedIndex;
            return selectedIndex;
        }

        /**
         * Returns a raw List, which the caller can assign to a typed list without a cast, though
         * unchecked.
         */
        public static List getSelectedItems(Builder builder) {
            return builder.selectedItems;
        }

        public static int getChoiceMode(Builder builder) {
            return builder.choiceMode;
        }

        public static float getWidthRatio(Builder builder) {
            return builder.widthRatio;
        }

        public static int getItemHeight(Builder builder) {
            return builder.itemHeight;
        }

        public static ColorStateList getContentTextColorList(Builder builder) {
            return builder.contentTextColorList;
        }

        public static int getContentTextColor(Builder builder) {
            return builder.contentTextColor;
        }

        public static int getContentGravity(Builder builder) {
            return builder.contentGravity;
        }

        public static int getContentTextSize(Builder builder) {
            return builder.contentTextSize;
        }

        public static float getHeightRatio(Builder builder) {
            return builder.heightRatio;
        }

        public static List getItems(Builder builder) {
            return builder.items;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static int getBackgroundRes(Builder builder) {
            return builder.backgroundRes;
        }

        public static int getBackgroundColor(Builder builder) {
            return builder.backgroundColor;
        }

        public static CharSequence getTitle(Builder builder) {
            return builder.title;
        }
    }

}
