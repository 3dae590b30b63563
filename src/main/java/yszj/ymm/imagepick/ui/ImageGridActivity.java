/*
 * onCreate chooses one of two flows from the intent. In camera mode it sets no layout and only
 * checks the camera permission; takePicture then launches the capture app, and onActivityResult
 * builds the reply. In album mode it builds the grid first, and loadImages fills images once
 * storage may be read. onRequestPermissionsResult tells the two waits apart by request code and
 * resumes the flow that was waiting. The adapter and onImageClick share images and selectedImages,
 * and every exit that carries pictures goes through returnItems, which sets the result and
 * finishes.
 */
package yszj.ymm.imagepick.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import yszj.ymm.R;
import yszj.ymm.imagepick.ImagePicker;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.imagepick.util.ProviderUtil;

/**
 * Picks pictures, from the camera or from the album.
 * <p>
 * With extra "TAKE" true it opens the camera at once (the photo is written through
 * ImagePickerProvider) and, when a photo was taken, returns it alone. Otherwise it shows the album's
 * pictures, newest first, in a grid; extra "IMAGES" is the current selection, which the user
 * changes by tapping pictures, within ImagePicker's select limit.
 * <p>
 * A selection comes back with result code 1004 and extra "extra_result_items", an
 * ArrayList&lt;ImageItemT&gt;. Closing the album with nothing chosen (back, or done with an empty
 * selection) gives result code 11111, which callers use to restore their "add" cell. A cancelled
 * camera gives RESULT_CANCELED.
 */
public class ImageGridActivity extends Activity {

    private static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final String EXTRAS_IMAGES = "IMAGES";
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final int RESULT_CODE_NOTHING = 11111;

    /**
     * Request codes are private to this screen: 1001 picks out the camera reply in
     * onActivityResult, and 1 and 2 route the permission answers.
     */
    private static final int REQUEST_TAKE_PICTURE = 1001;
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    private static final int REQUEST_PERMISSION_STORAGE = 2;

    private ImagePicker imagePicker;
    /**
     * Set just before the camera opens, so the capture app writes to this file; onActivityResult
     * reads it back, and a null or empty file counts as no photo.
     */
    private File takeImageFile;

    /**
     * Backing list of the grid: the adapter's count, items and click positions all index this
     * list, so it must change only together with notifyDataSetChanged.
     */
    private ArrayList<ImageItemT> images = new ArrayList<ImageItemT>();         //相册里的图片
    /**
     * Membership is tested with contains and remove, so whether a picture counts as already
     * selected depends on ImageItemT's equals.
     */
    private ArrayList<ImageItemT> selectedImages = new ArrayList<ImageItemT>(); //已选中的图片
    private Button btnOk;
    private TextView tvEmpty;
    private ImageGridAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();

        // Camera mode returns before setContentView, so btnOk, tvEmpty and adapter stay null;
        // loadImages and updateOkButton must not run in this mode.
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
            return;
        }

        setContentView(R.layout.activity_image_grid);
        // Null when the caller passes no IMAGES extra; the selection then starts empty.
        ArrayList<ImageItemT> preselected = (ArrayList<ImageItemT>) getIntent().getSerializableExtra(EXTRAS_IMAGES);
        if (preselected != null) {
            selectedImages.addAll(preselected);
        }

        // Sized for three cells across the screen width less two gaps: with density 3 and width
        // 1080, spacing is 6 and cellSize is (1080 - 12) / 3 = 356.
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * 2) / 3;

        findViewById(R.id.image_grid_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnOk = (Button) findViewById(R.id.image_grid_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection closes the same way as back, with 11111, so the caller sees
                // no pictures rather than an empty list.
                if (selectedImages.isEmpty()) {
                    setResult(RESULT_CODE_NOTHING);
                    finish();
                } else {
                    returnItems(selectedImages);
                }
            }
        });
        tvEmpty = (TextView) findViewById(R.id.image_grid_empty);
        GridView gridView = (GridView) findViewById(R.id.image_grid_gridview);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(images.get(position));
            }
        });
        // Runs before loading so the label already counts any preselected pictures.
        updateOkButton();

        // Without read permission the grid stays empty until the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults may be empty when the request is interrupted; that is treated as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                takePicture();
            } else {
                Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
                // A refused camera ends like a cancelled shot, and a refused album ends like
                // closing it with nothing chosen, so each caller handles only the codes it already
                // expects.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CODE_NOTHING);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_NOTHING);
        finish();
    }

    // ---- camera ----

    private void takePicture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getExternalFilesDir returns null when storage is unavailable, and resolveActivity
        // returns null when no app can take pictures; either way the screen ends as cancelled.
        if (dir == null || intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        dir.mkdirs();
        // The name has one-second resolution, so a second shot within the same second reuses the
        // name and overwrites the file.
        takeImageFile = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), takeImageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(takeImageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PICTURE) {
            return;
        }
        // A camera can report RESULT_OK without writing anything, so the file must also exist with
        // a non-zero length.
        if (resultCode == RESULT_OK && takeImageFile != null && takeImageFile.length() > 0) {
            ImageItemT item = new ImageItemT();
            item.name = takeImageFile.getName();
            item.path = takeImageFile.getAbsolutePath();
            item.size = takeImageFile.length();
            item.mimeType = "image/jpeg";
            // Seconds, to match the album's DATE_ADDED values.
            item.addTime = takeImageFile.lastModified() / 1000;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixels are loaded; an unreadable file leaves
            // width and height at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, options);
            item.width = options.outWidth;
            item.height = options.outHeight;
            ArrayList<ImageItemT> taken = new ArrayList<ImageItemT>();
            taken.add(item);
            returnItems(taken);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    // ---- album ----

    private void loadImages() {
        String[] projection = {
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED};
        // Cleared first so a second load doesn't append duplicates.
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItemT item = new ImageItemT();
                // The column indexes 0 to 6 follow the order of projection, so both must change
                // together.
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                // Rows with a null path or a file that no longer exists are skipped, so every grid
                // cell has a file to load.
                if (item.path != null && new File(item.path).exists()) {
                    images.add(item);
                }
            }
            cursor.close();
        }
        tvEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void onImageClick(ImageItemT item) {
        // In single mode the first tap returns that one picture and ends the screen; the selection
        // and button are not used.
        if (!imagePicker.isMultiMode()) {
            ArrayList<ImageItemT> single = new ArrayList<ImageItemT>();
            single.add(item);
            returnItems(single);
            return;
        }
        // Deselecting is always allowed, while adding stops at the limit: with the limit 9 and 9
        // selected, a tenth tap only shows the toast. A preselection already over the limit can
        // only shrink.
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
        } else if (selectedImages.size() >= imagePicker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(item);
        }
        adapter.notifyDataSetChanged();
        updateOkButton();
    }

    private void updateOkButton() {
        // Shows selected and limit counts, e.g. "完成(3/9)".
        btnOk.setText("完成(" + selectedImages.size() + "/" + imagePicker.getSelectLimit() + ")");
    }

    private void returnItems(ArrayList<ImageItemT> items) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItemT getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The cell height is set only when a view is inflated; recycled views keep it.
                convertView = getLayoutInflater().inflate(R.layout.imagepick_grid_item, parent, false);
                ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
                image.getLayoutParams().height = cellSize;
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
            ImageView check = (ImageView) convertView.findViewById(R.id.image_grid_item_check);
            ImageItemT item = getItem(position);
            // Requires that ImagePicker's ImageLoader was set before this screen opened. It is
            // called on every bind, including recycled views, so the loader must replace any
            // earlier load into the same view.
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, image, cellSize, cellSize);
            // Recomputed on every bind, since recycled cells may carry another picture's check
            // state.
            check.setImageResource(selectedImages.contains(item) ? R.mipmap.icon_success_select : R.mipmap.icon_success);
            return convertView;
        }
    }
}
