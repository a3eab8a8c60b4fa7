/*
 * Inflates one row of the downloads list and fills it from a DownloadItemData according to its
 * type: 0 is a group header, 3 is a closing label, and any other type is a content row with size
 * text and an optional cover. bind records the type in state, and setSelectionMode and onClick
 * both act on it, so bind must run before either of them. In selection mode a click flips selected
 * and reports the row position; otherwise it opens or shows the item.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralterix.bible.R;

import java.util.Locale;

public class DownloadItemHolder implements View.OnClickListener {
    public View itemView;
    public View mainLayout;
    public ImageView coverImage;
    public TextView typeText;
    public TextView groupText;
    public TextView lastText;
    public TextView titleText;
    public TextView sizeText;
    public ImageView arrowImage;
    public ImageView dividerImage;
    public ImageView checkImage;
    public Activity activity;
    public int position;
    /**
     * Holds the last cover URL loaded into coverImage. Because it starts empty, the first
     * non-empty URL always loads, and a later bind with the same URL skips the reload.
     */
    public String coverUrl = "";
    public DownloadTaskListener listener = null;
    /**
     * Holds the type of the last bound item. It stays 0 until bind runs, so setSelectionMode
     * ignores an unbound holder.
     */
    public int state = 0;

    public String itemId;
    public String itemPath;
    public String itemName;

    public boolean selectionMode = false;
    public boolean selected = false;


    public DownloadItemHolder(Activity activity, int position) {
        this.activity = activity;
        this.position = position;
        setupView();
    }

    public final void setupView() {
        itemView = LayoutInflater.from(activity).inflate(R.layout.download_cover_item_layout, null);
        checkImage = itemView.findViewById(R.id.downloaded_item_check_ImageView);
        sizeText = itemView.findViewById(R.id.downloaded_item_TextView_size);
        coverImage = itemView.findViewById(R.id.downloaded_item_ImageView);
        typeText = itemView.findViewById(R.id.downloaded_item_type_TextView);
        titleText = itemView.findViewById(R.id.downloaded_item_title_TextView);
        groupText = itemView.findViewById(R.id.downloaded_item_group_TextView);
        mainLayout = itemView.findViewById(R.id.downloaded_item_main_Layout);
        lastText = itemView.findViewById(R.id.downloaded_item_last_TextView);
        arrowImage = itemView.findViewById(R.id.downloaded_item_right_arrow_ImageView);
        dividerImage = itemView.findViewById(R.id.downloaded_item_divider_ImageView);
    }

    public View getItemView() {
        return itemView;
    }

    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }


    /**
     * Has no effect outside selection mode; inside it, the check image's selected look follows the
     * flag.
     */
    public void setSelected(boolean selected) {
        if (selectionMode) {
            this.selected = selected;
            checkImage.setSelected(selected);
        }
    }

    public void setSelectionMode(boolean mode) {
        // Group headers (state 0) never take part in selection.
        if(state == 0) return;
        if (mode) {
            checkImage.setVisibility(View.VISIBLE);
            selectionMode = true;
            sizeText.setVisibility(View.VISIBLE);
        } else {
            // Leaving selection mode clears the check image's look but leaves the selected field
            // as it was.
            checkImage.setSelected(false);
            checkImage.setVisibility(View.GONE);
            selectionMode = false;
        }
    }

    public void bind(DownloadItem.DownloadItemData item) {
        // Each bind first hides the arrow and divider and restores the 16 dp start padding,
        // because a cover-less row changes them and a later bind must not inherit that.
        arrowImage.setVisibility(View.GONE);
        dividerImage.setVisibility(View.GONE);
        titleText.setPaddingRelative(DensityUtils.dpToPx(16), 0, 0, 0);
        sizeText.setPaddingRelative(DensityUtils.dpToPx(16), 0, 0, 0);
        if (item.type == 0) {
            mainLayout.setVisibility(View.GONE);
            groupText.setVisibility(View.VISIBLE);
            groupText.setText(item.groupName);
            lastText.setVisibility(View.GONE);
        } else if(item.type == 3) {
            mainLayout.setVisibility(View.GONE);
            groupText.setVisibility(View.GONE);
            lastText.setVisibility(View.VISIBLE);
            lastText.setText(Strings.INSTANCE.labelAllContentAbove());
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            groupText.setVisibility(View.GONE);
            lastText.setVisibility(View.GONE);
            sizeText.setVisibility(View.VISIBLE);
            // bind attaches the click listener only for content rows.
            attachClickListener();
            // A count of 0 or less shows only the formatted size; a positive count, say 12, is put
            // together with the formatted size into the album size label.
            if (item.count <= 0) {
                sizeText.setText(SizeFormatter.format(item.size));
            } else {
                String countAndSize = String.format(Locale.US, Strings.INSTANCE.getLabelAlbumDownloadSize(), item.count, SizeFormatter.format(item.size));
                sizeText.setText(countAndSize);
            }
            if (!item.coverUrl.isEmpty()) {
                typeText.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                if (!coverUrl.equals(item.coverUrl)) {
                    ImageLoader.loadImage(coverImage,
                            item.coverUrl, R.drawable.default_img_square, -1.0F, null, 8, false);
                    coverUrl = item.coverUrl;
                }
                typeText.setText(item.typeName);
            } else {
                // Without a cover the row drops the 16 dp padding and shows the arrow and divider
                // in place of the image and type.
                typeText.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                titleText.setPaddingRelative(0, 0, 0, 0);
                sizeText.setPaddingRelative(0, 0, 0, 0);
                arrowImage.setVisibility(View.VISIBLE);
                dividerImage.setVisibility(View.VISIBLE);
            }

            titleText.setText(item.groupName);
        }
        // Saved for every type, headers included, so state and the item fields reflect the latest
        // bind.
        state = item.type;
        itemId = item.itemId;
        itemPath = item.itemPath;
        itemName = item.itemName;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Outside selection mode, type 2 opens the item through the listener using the shown
        // title, and type 1 shows a toast only when id and path are set. Other types do nothing.
        if (!selectionMode) {
            if (state == 2) {
                listener.onOpenItem(itemPath, titleText.getText().toString(), itemId);
            } else if(state == 1) {
                if (itemId != null && itemPath != null) {
                    ToastUtils.show(activity, itemPath, itemId, itemName);
                }
            }
        } else {
            // In selection mode a click flips selected and, if a listener is set, passes it the
            // row position and the new value.
            if (checkImage != null) {
                selected = !selected;
                if (listener != null) {
                    listener.onSelectionChanged(position, selected);
                }
            }
        }
    }
}
