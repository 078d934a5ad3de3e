/*
 * Pages through a list of photos full screen, one page per item, each showing the uploader, the
 * mandal's name and address, and close, download and share buttons. A ViewPager calls
 * instantiateItem to build and attach a page and destroyItem to remove it. Downloading runs in
 * DownloadFileFromURL, which streams the full-size image into the public Pictures folder under a
 * progress dialog. Only when the file is saved does it start UpdateCounter to record the download
 * in PhotoDB. Sharing sends the image currently shown in the page's view, together with a text
 * caption.
 */
package in.norrato.ganeshdarshan.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.customview.RoundedImageView;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.global.Global;
import in.norrato.ganeshdarshan.imageutility.ImageLoader;
import in.norrato.ganeshdarshan.imageutility.TouchImageView;
import in.norrato.ganeshdarshan.imageutility.Utils;
import in.norrato.ganeshdarshan.model.PhotoListItem;
import in.norrato.ganeshdarshan.utility.FileAccessCheck;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FullScreenImageAdapter extends PagerAdapter {

    /**
     * Starts empty, so getCount is 0 until the constructor replaces it with the caller's list,
     * which is then held directly.
     */
    List<PhotoListItem> photoListItemList = Collections.emptyList();
    Activity activity;
    ImageLoader imageLoader;
    Context context;
    private LayoutInflater inflater;
    private int progressBarStatus = 0;
    private int itemposition;
    /**
     * photoid and isdownlaod are written by the download click and read by the download task: the
     * task copies photoid when it is constructed, while isdownlaod is read later, in
     * onPostExecute.
     */
    String photoid;
    String isdownlaod;

    public FullScreenImageAdapter(Context context, Activity activity, List<PhotoListItem> photoListItemList) {
        this.photoListItemList = photoListItemList;
        // A single ImageLoader serves every page, loading both the photo and the uploader picture.
        imageLoader = new ImageLoader(context);
        this.context = context;
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.photoListItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated layout roots.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        itemposition = position;
        final PhotoListItem photoListItem = photoListItemList.get(position);
        // The layout is inflated with attachToRoot false and added to the container explicitly at
        // the end; that same root view is returned as the page key.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        final TouchImageView imgDisplay = (TouchImageView) viewLayout
                .findViewById(R.id.imgDisplay);
        Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);

        RoundedImageView img_user_image = (RoundedImageView) viewLayout.findViewById(R.id.img_user_image);
        TextView tv_fullimage_page = (TextView) viewLayout.findViewById(R.id.tv_fullimage_page);
        TextView tv_fullimage_mandaldetail = (TextView) viewLayout.findViewById(R.id.tv_fullimage_mandaldetail);
        TextView tv_fullimage_mandaladdress = (TextView) viewLayout.findViewById(R.id.tv_fullimage_mandaladdress);
        ImageView btn_fullimage_download = (ImageView) viewLayout.findViewById(R.id.btn_fullimage_download);
        ImageView btn_fullimage_share = (ImageView) viewLayout.findViewById(R.id.btn_fullimage_share);
        final TextView img_user_name = (TextView) viewLayout.findViewById(R.id.img_user_name);
        final TextView tv_fullimage_mandaltag = (TextView) viewLayout.findViewById(R.id.tv_fullimage_mandaltag);
        // The tag label starts hidden and is shown only when the photo has a non-empty tag name.
        tv_fullimage_mandaltag.setVisibility(View.GONE);


        // The page displays the URL from getImge, while the download button fetches getFullImge
        // instead.
        if (photoListItem.getImge() != null) {
            imageLoader.DisplayImage(photoListItem.getImge(), imgDisplay);
        }
        if (photoListItem.getPicture() != null) {
            // "?sz=" and the size are appended directly, so the picture URL must not already carry a query
            // string.
            imageLoader.DisplayImage(photoListItem.getPicture() + "?sz=" + Global.USER_IMAGE_SIZE, img_user_image);
        }
        // When the uploader name is not empty, the label reads "Upload By :" above the name;
        // otherwise the layout's own text stays.
        if (!"".equals(photoListItem.getUName())) {
            img_user_name.setText("Upload By : \n" + photoListItem.getUName());
        }
        if (!photoListItem.getTagName().isEmpty()) {
            tv_fullimage_mandaltag.setVisibility(View.VISIBLE);
            tv_fullimage_mandaltag.setText(photoListItem.getTagName());
        }

        // Page numbers are one-based, e.g. position 0 in a list of 12 reads "1 Out Of 12".
        tv_fullimage_page.setText((position + 1) + " Out Of " + photoListItemList.size());
        // Names are upper-cased with Locale.US so the device locale cannot change the letter
        // mapping. The state name is left as stored, so the address reads ADDRESS1, a line break,
        // then AREA, CITY, DISTRICT(State).
        tv_fullimage_mandaldetail.setText(photoListItemList.get(position).getName().toUpperCase(Locale.US));
        tv_fullimage_mandaladdress.setText(photoListItemList.get(position).getAddress1().toUpperCase(Locale.US) + "\n" + photoListItemList.get(position).getArea().toUpperCase(Locale.US) + ", " + photoListItemList.get(position).getCityName().toUpperCase(Locale.US) + ", " + photoListItemList.get(position).getDistrictName().toUpperCase(Locale.US) + "(" + photoListItemList.get(position).getStateName() + ")");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the host activity as a whole, not just this page.
                activity.finish();
            }
        });

        btn_fullimage_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list item is read by position at click time, so the id and URL match
                // whatever the list holds at that moment.
                if (NetworkStatusCheck.getInstance(context).isOnline(context)) {
                    // photoid and isdownlaod hand the photo to the new task, which keeps its own
                    // copy of the id, so a second download does not change the first's.
                    photoid = String.valueOf(photoListItemList.get(position).getPhotoGalleyId());
                    isdownlaod = "Y";
                    // Order matters here: photoid must be set before the task is created, because
                    // the task's field initializer copies the outer value at construction.
                    new DownloadFileFromURL().execute(photoListItemList.get(position).getFullImge());
                } else {
                    L.t(context, "Please check your internet connection.");
                }
            }
        });

        btn_fullimage_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.t(context, "Please wait..");
                // The bitmap is taken from whatever imgDisplay currently shows; when
                // getLocalBitmapUri returns null, the click does nothing further.
                Uri bmpUri = Utils.getLocalBitmapUri(imgDisplay);

                if (bmpUri != null) {
                    Intent shareIntent = new Intent();
                    // The caption lines are the name, the tag name, and the district followed by
                    // the state in parentheses.
                    shareIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    photoListItemList.get(position).getName()
                                            + "\n"
                                            + photoListItemList.get(position).getTagName()
                                            + "\n"
                                            + photoListItemList.get(position).getDistrictName()
                                            + "("
                                            + photoListItemList.get(position).getStateName() + ")");

                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ganesh Darshan App");
                    shareIntent.setType("image/*");
                    // Both the intent and its chooser carry FLAG_ACTIVITY_NEW_TASK, which Android
                    // requires to start an activity from a context that is not an Activity.
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page's root view undoes the addView call in instantiateItem.
        container.removeView((View) object);

    }

    /**
     * Saves the full image to Pictures/Ganesh Darshan under a timestamped name and reports percent
     * progress. The result is null when the file was saved, and the download is then recorded;
     * else it is the message that tells why it was not.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        // Each download keeps its own photo id and dialog.
        private final String photoid = FullScreenImageAdapter.this.photoid;
        private ProgressDialog pdg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog belongs to this task and is built on the UI thread before doInBackground
            // runs; its 0 to 100 range matches the percent values published below.
            pdg = new ProgressDialog(activity);
            pdg.setCancelable(true);
            pdg.setIcon(R.drawable.ic_launcher);
            pdg.setMessage("Please wait while File downloading ...");
            pdg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdg.setProgress(0);
            pdg.setMax(100);
            pdg.show();
            progressBarStatus = 0;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This first connection supplies only the content length; the bytes are read from
                // a separate stream opened by url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ganesh Darshan");
                // The folder is used if it exists or can be created; otherwise the task returns
                // the directory message without writing anything.
                if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
                    // Names are unique only to the second, e.g. IMG_20160905_103000.jpg. A name
                    // already taken that second gets a number, e.g. IMG_20160905_103000_1.jpg.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String imagePath = mediaStorageDir.toString() + File.separator + "IMG_" + timeStamp + ".jpg";
                    for (int n = 1; new File(imagePath).exists(); n++) {
                        imagePath = mediaStorageDir.toString() + File.separator + "IMG_" + timeStamp + "_" + n + ".jpg";
                    }
                    // This check runs after the input stream is already open, so returning here
                    // still passes through finally, which closes that stream.
                    if (FileAccessCheck.isExternalStorageWritable()) {
                        output = new FileOutputStream(imagePath);
                    } else {
                        return "Make sure disk is not write protected.";
                    }
                    // Copying runs in 1 KB chunks from an 8 KB buffered stream until read returns
                    // -1 at the end of the data.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage is computed in long arithmetic before the cast, so
                        // total*100 cannot overflow. For example, 512000 of 1024000 bytes gives
                        // 50. With no length from the server (-1 or 0) the bar stays at 0.
                        if (lenghtOfFile > 0) {
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // The streams are closed before null is returned, and finally closes them
                    // again, ignoring any IOException.
                    return null;
                } else {
                    return "Oops! Failed to create directory";
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a failed read, is logged, and the task
                // then falls through finally to the generic not-downloaded message.
                Log.e("Error: ", e.toString());
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
            }
            return "File has not been downloaded.";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Values arrive as strings because of the task's progress type, so they are parsed
            // back into the percent here.
            pdg.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            // The dialog is dismissed on every outcome, before the result is reported.
            pdg.dismiss();
            // A failed download shows its message and is not counted.
            if (error != null) {
                L.T(context, error);
                return;
            }
            // isdownlaod is read from the adapter at this point, not from when the download began.
            new UpdateCounter().execute(photoid, isdownlaod);
            L.T(context, "File has been downloaded successfully.");
        }
    }

    /**
     * Records a download in PhotoDB off the UI thread; params[0] is the photo id and params[1] the
     * download flag, passed in that order by onPostExecute.
     */
    class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            PhotoDB.UpdateDownloadCount(context, params[0], params[1]);
            return null;
        }
    }
}
