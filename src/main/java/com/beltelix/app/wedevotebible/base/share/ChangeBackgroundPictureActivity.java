/*
 * Lets the user choose a background picture from the phone's gallery, the camera, or a server
 * picture grid, and hands the final image URI to other screens by posting a ShareTextEvent on the
 * default EventDispatcher before finishing. onCreate inflates the layout, runs initViews and then
 * setListeners, and creates the PhotoPicker. onClick starts the chosen source. onActivityResult
 * sends gallery and camera results through ImageUtils.startCrop, then handles the crop result or
 * the grid's result. If launchLoading returns true, none of this setup runs, and the views and
 * pictureHelper stay null.
 */
package com.beltelix.app.wedevotebible.base.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.EventDispatcher;
import app.core.ImageUtils;
import app.core.LocalizedStrings;
import app.core.PhotoPicker;
import app.core.ShareTextEvent;
import app.core.Strings;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.crop.CropImage;
import com.beltelix.app.wedevotebible.tools.crop.CropImageView;

import java.io.File;

public class ChangeBackgroundPictureActivity extends RootActivity implements View.OnClickListener {

    public FrameLayout selectFromPhoneLayout;
    public FrameLayout takePhotoLayout;
    public FrameLayout getFromServerLayout;

    public PhotoPicker pictureHelper;

    /**
     * Needs initViews to have run first, because it dereferences the three layouts that initViews
     * looks up.
     */
    private void setListeners() {
        this.selectFromPhoneLayout.setOnClickListener(this);
        this.takePhotoLayout.setOnClickListener(this);
        this.getFromServerLayout.setOnClickListener(this);
    }

    public void initViews() {
        this.selectFromPhoneLayout = this.findViewById(R.id.change_background_select_from_phone_Layout);
        this.takePhotoLayout = this.findViewById(R.id.change_background_take_photo_Layout);
        this.getFromServerLayout = this.findViewById(R.id.change_background_get_from_server_Layout);

        TextView takePhotoTextView = this.findViewById(R.id.change_background_take_photo_TextView);
        takePhotoTextView.setText(Strings.INSTANCE.getButtonTitleTakePhoto());
        TextView selectTextView = this.findViewById(R.id.change_background_select_TextView);
        selectTextView.setText(LocalizedStrings.INSTANCE.getPickPhotoFromAlbumButton());
        TextView pickPhotoTextView = this.findViewById(R.id.change_background_pick_photo_TextView);
        pickPhotoTextView.setText(LocalizedStrings.INSTANCE.getPickPhotoSystemButton());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel ends handling for every request code, including the crop screen, so nothing is
        // posted and the activity stays open.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == 12310) {
            // picture picked from the album, falling back to the temp file
            Uri uri;
            // With no result intent, the image is read from the shared temp path that PhotoPicker
            // also uses for captures.
            if (data == null) {
                uri = Uri.fromFile(new File(PhotoPicker.getShareImagePath()));
            } else {
                uri = data.getData();
                // Some pickers return the selection only as ClipData; only the first item is used,
                // even when several are returned.
                if (uri == null) {
                    if (data.getClipData() != null) {
                        if (data.getClipData().getItemCount() > 0) {
                            ClipData.Item item = data.getClipData().getItemAt(0);
                            uri = item.getUri();
                        }
                    }
                }
                // If neither getData nor ClipData gave a URI, fall back to the temp file, as when
                // data is null.
                if (uri == null) {
                    uri = Uri.fromFile(new File(PhotoPicker.getShareImagePath()));
                }
            }

            ImageUtils.startCrop(uri, this, false);

        } else if (requestCode == 12311) {
            // photo taken into the temp file
            Uri uri = Uri.fromFile(new File(PhotoPicker.getShareImagePath()));

            ImageUtils.startCrop(uri, this, false);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Crop results come back under the crop request code; only RESULT_OK posts the cropped URI
            // and closes the screen.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                EventDispatcher.getDefault().post(new ShareTextEvent(result.getUri()));
                finish();
            }
        } else if (requestCode == 513 && resultCode == 513) {
            String url = data.getStringExtra("sharePictureUrl");
            EventDispatcher.getDefault().post(new ShareTextEvent(Uri.parse(url)));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.selectFromPhoneLayout) {
            pictureHelper.launchGalleryPicker();
        } else if (v == this.takePhotoLayout) {
            // The camera writes to the same share image path that the capture branch of
            // onActivityResult reads back.
            pictureHelper.capturePhoto(PhotoPicker.getShareImagePath());
        } else if (v == this.getFromServerLayout) {
            Intent intent = new Intent(this, PictureCategoryGridActivity.class);
            this.startActivityForResult(intent, 513);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_change_background_picture_layout);
        initViews();
        setListeners();
        // pictureHelper is set after the listeners are attached, but clicks are only delivered
        // after onCreate returns, so onClick sees it.
        pictureHelper = new PhotoPicker(this);
    }
}
