/*
 * Shows one image full screen, zoomable through SubsamplingScaleImageView, with a loading image
 * until the picture is decoded. The address must be set with setImgpath before the view is
 * created, because setdata reads it there. If a copy already exists under ALBUM_PATH it is shown
 * at once; otherwise GetImageCacheTask downloads it with Glide, copies it to that path and signals
 * imageHandler, which then shows the downloaded file. Tapping the image closes the activity with
 * its exit transition.
 */
package yszj.ymm.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import yszj.ymm.R;
import yszj.ymm.base.BaseFragment;
import yszj.ymm.utils.UtilsLog;

/**
 * Shows one image zoomable with subsampling and keeps a copy under ALBUM_PATH, named by the image's
 * encoded address.
 */
public class PicViewPagerFragment extends BaseFragment {

    /**
     * Remote image address; it stays null until setImgpath is called.
     */
    private String imgpath;
    private SubsamplingScaleImageView subImageview;
    /**
     * Cache path for imgpath; setdata sets it, and GetImageCacheTask reads it as the copy
     * destination.
     */
    private String newfilepath;
    /**
     * Made visible in setdata and hidden in onImageLoaded once the image is decoded.
     */
    private ImageView see_loading;

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.seeorgimg_view, container, false);
        sharedPreferences = getContext().getSharedPreferences("lnUser", Activity.MODE_PRIVATE);

        findviews(rootView);
        setdata();
        return rootView;
    }

    private void findviews(View v) {
        subImageview = (SubsamplingScaleImageView) v.findViewById(R.id.sea_orgimg);
        subImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.finishAfterTransition(getActivity());

            }
        });
        subImageview.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                UtilsLog.e("onReady:" + System.currentTimeMillis());
            }

            @Override
            public void onImageLoaded() {
                // Only a successful load hides the loading image; the error callbacks below only
                // log, so it stays visible on failure.
                see_loading.setVisibility(View.GONE);
                UtilsLog.e("onImageLoaded:" + System.currentTimeMillis());
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                UtilsLog.e("onPreviewLoadError");
            }

            @Override
            public void onImageLoadError(Exception e) {
                UtilsLog.e("onImageLoadError");
            }

            @Override
            public void onTileLoadError(Exception e) {
                UtilsLog.e("onTileLoadError");
            }

            @Override
            public void onPreviewReleased() {
                UtilsLog.e("onPreviewReleased");
            }
        });
        see_loading= (ImageView) v.findViewById(R.id.see_loading);
    }

    private void setdata() {
        subImageview.setVisibility(View.VISIBLE);
        see_loading.setVisibility(View.VISIBLE);
        UtilsLog.e("setdata:" + System.currentTimeMillis());
        // The whole address, encoded, so each address has its own cache file and no "/" leads out
        // of ALBUM_PATH: "http://h/a/photo.jpg" gives "http%3A%2F%2Fh%2Fa%2Fphoto.jpg".
        String imgname = Uri.encode(imgpath);
        // The mkdirs result is not checked; if the folder is missing, opening the output stream in
        // copyFile throws, and the catch there handles it.
        File rootfile = new File(ALBUM_PATH);
        if (!rootfile.exists()) {
            rootfile.mkdirs();
        }
        newfilepath = ALBUM_PATH + imgname;
        File file = new File(newfilepath);
        // A cache hit shows the local file without any network request.
        if (file.exists()) {
            subImageview.setImage(ImageSource.uri(file.getPath()));
        } else {
            new GetImageCacheTask().execute(imgpath);
        }
    }

    /**
     * Only the Glide download runs on the worker thread; the copy and the handler message happen
     * in onPostExecute on the main thread.
     */
    private class GetImageCacheTask extends AsyncTask<String, Void, File> {
        private String imgurl;
        @Override
        protected File doInBackground(String... params) {
            imgurl = params[0];
            File file = null;
            try {
                // get() blocks until Glide has the original-size file; any failure gives null, so
                // nothing is shown and the loading image stays.
                file = Glide.with(PicViewPagerFragment.this).load(imgurl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception ex) {
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            if (result != null) {
                // filePath must be set before the message is sent, because the handler reads it
                // and shows Glide's own file rather than the new copy.
                filePath = result.getPath();
                copyFile(filePath, newfilepath);
                imageHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Acts only on what == 0, which onPostExecute sends after it sets filePath.
     */
    private Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                subImageview.setImage(ImageSource.uri(filePath));
            }
        }
    };
    private String filePath;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Ends with a slash, so ALBUM_PATH plus the encoded name in setdata forms a file inside this
     * folder.
     */
    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + "/YMM/";

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public void copyFile(String oldPath, String newPath) {
        // Copies in 1444-byte chunks; when the source does not exist, nothing is written and the
        // destination is left as it was.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial copy would be taken for the cached image by later views.
            new File(newPath).delete();
        }
    }
}
